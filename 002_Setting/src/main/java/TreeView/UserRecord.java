/*
 * Extends UserInfo with what the contact tree needs per row: flags for group, hidden, detail and
 * room rows, contact and host strings, a full-size photo, chat room members, the open chat panel
 * and a multi-user chat. Most members are plain accessors. compareTo sets list order and reads the
 * static OutputMainForm.sortType at the time of each comparison.
 */
package TreeView;

import Chat.ChatPanel;

import SyteNia.OutputMainForm;

import Setting.Display.ChatRoomUserBean;

import java.awt.image.BufferedImage;
import java.util.List;

import org.OM.UserInfo;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class UserRecord extends UserInfo implements Comparable  {
    private boolean GROUP = false;
    private boolean HIDE = false;
    private boolean DETAIL = false;
    private boolean ROOM = false;
    
    /**
     * These string fields start empty, except email, phone and roomKey, which stay null until set.
     */
    private String photoPath = "";
    private String email;
    private String phone;
    private String hostName = "";
    private String userName = "";
    private String gender = "";
    private String hostIp = "";
    private String roomId = "";
    private String roomKey;

    /**
     * Full-size photo; LoadPhoto stores the resized copy through the inherited setPhoto.
     */
    private BufferedImage maxPhoto;
    private List<ChatRoomUserBean> chatRoomUsers;
    
    private ChatPanel cPanel;
    private MultiUserChat mChat;
    
    public void setChatPanel(ChatPanel cPanel){
         this.cPanel = cPanel; 
    }
    
    public ChatPanel getChatPanel(){
        return this.cPanel;
    }
    
    public void setMultiUserChat(MultiUserChat mChat){
        this.mChat = mChat;
    }
    
    public MultiUserChat getMultiUserChat(){
        return this.mChat;
    }
    
    public boolean getDetail() {
        return DETAIL;
    }

    public void setDetail(boolean DETAIL) {
        this.DETAIL = DETAIL;
    }
    
    public void setGroup(boolean GROUP) {
        this.GROUP = GROUP;    
    }
    
    public void setHostIp(String hostIp){
        this.hostIp = hostIp;
    }
    
    public String getHostIp(){
        return hostIp;
    }
    
    public void setHostName(String hostName){
        this.hostName = hostName;
    }
    
    public String getHostName(){
        return hostName;
    }

    public void setUserName(String userName){
        this.userName = userName;
    }
    
    public String getUserName(){
        return userName;
    }
    
    public void setGender(String gender){
        this.gender = gender;
    }
    
    public String getGender(){
        return gender;
    }
    
    public boolean getGroup() {
        return GROUP;
    }

    public void setHide(boolean HIDE) {
        this.HIDE = HIDE;
    }   
    
    public boolean getHide() {
        return HIDE;
    }
        
    public void setPhotoPath(String photoPath){
        this.photoPath = photoPath;
    }
    
    public String getPhotoPath(){
        return photoPath;
    }
    
    public void setEMail(String email){
        this.email = email;
    }
    
    public void setPhone(String phone){
        this.phone = phone;
    }
    
    public String getEMail(){
        return email;
    }
    
    public String getPhone(){
        return phone;
    }

    public void setRoom(boolean ROOM){
        this.ROOM = ROOM;
    }
    
    public boolean getRoom() {
        return ROOM;
    }
    
    public void setMaxPhoto(BufferedImage maxPhoto){
        this.maxPhoto = maxPhoto;
    }
    
    public BufferedImage getMaxPhoto(){
        return this.maxPhoto;
    }
    
    /**
     * Takes a raw List, so element types are not checked here.
     */
    public void setChatRoomUsers(List chatRoomUsers){
        this.chatRoomUsers = chatRoomUsers;
    }
    
    public List<ChatRoomUserBean> getChatRoomUsers(){
        return chatRoomUsers;
    }
    
    public void setRoomId(String roomId){
        this.roomId = roomId;
    }
    
    public String getRoomId(){
        return roomId;
    }
    
    public void setRoomKey(String roomKey){
        this.roomKey = roomKey;
    }
    
    public String getRoomKey(){
        return roomKey;
    }
   
    /**
     * Returns -1 when no member list was set, so callers can tell that case from an empty list,
     * which gives 0.
     */
    public int getChatRoomUserCount(){
        if(chatRoomUsers != null)
            return this.chatRoomUsers.size();
        else
            return -1;
    }
    
    /**
     * Every branch compares lower-cased strings. With sortType 0, only names count. Otherwise, two
     * group rows compare by group name, and if either side has status F (any case), names are
     * used. For the rest, a matching group name falls back to names, and different groups order by
     * group name. For example, with sortType 1, bob in Sales and Amy in Dev, neither F: dev comes
     * before sales, so Amy sorts first.
     */
    public int compareTo(Object o) {
        // Any argument that is not a UserRecord throws ClassCastException here.
        UserRecord rec = (UserRecord)o;
        int result = 0;
        
        if(OutputMainForm.sortType == 0)
            result = getName().toLowerCase().compareTo(rec.getName().toLowerCase());
        else if(rec.GROUP && this.GROUP)
            result = getGroupName().toLowerCase().compareTo(rec.getGroupName().toLowerCase());
        else if(rec.getStatus().equalsIgnoreCase("F") || this.getStatus().equalsIgnoreCase("F"))
            result = getName().toLowerCase().compareTo(rec.getName().toLowerCase());
        else{
            if(getGroupName().equalsIgnoreCase(rec.getGroupName()))
                result = getName().toLowerCase().compareTo(rec.getName().toLowerCase());
            else
                result = getGroupName().toLowerCase().compareTo(rec.getGroupName().toLowerCase());
        }
           
        return result;
    }
}
