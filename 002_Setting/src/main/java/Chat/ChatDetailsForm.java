/*
 * Details wrapper around a ChatPanel that keeps per-conversation state and passes most calls on to
 * the panel. After construction, one setup call picks the mode. setChatProperty sets up a
 * one-to-one chat. The setGroupChatProperty variants join a multi-user chat and invite members,
 * and setChatRoomProperty loads a room's member list. Flags such as drop, clipboard, fileOpen and
 * showForm are only stored here for other code to read back. fileOpen is the one flag this class
 * acts on: showFileDialog() clears it.
 */
package Chat;

import DataStore.OMPreferences;

import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.PluginMain;

import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.OM.Details;
import org.OM.IPluginHost;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatDetailsForm extends Details{
    
    private Chat chat;
    private ChatPanel cForm;
    private UserRecord rec;
    private boolean selected = false, gc, fileOpen = false, isOffline = false, cRoom = false;
    private boolean drop = false, clipboard = false, showForm = true, incomingGC = false;
    private String cText,roomName;
    private PluginMain mainObj;
    private MultiUserChat mChat;
    private List fileList;
    private UserAccess accessUser;

    /**
     * Invites users and adds them to the panel's list, never the current user or a hidden user.
     * The name "online users" (any case) takes every user in the map; any other name takes users
     * whose group name matches exactly, case included.
     */
    private void addGroup(String gName){
        
        Map userMap = accessUser.getUserMap();
        String currentUserId = accessUser.getUserId();
        List hidedUsers = accessUser.getHideUsers();
        
        if(gName.equalsIgnoreCase("online users")){
            
            Iterator it = userMap.entrySet().iterator();
            
            while (it.hasNext()) {
            
                Map.Entry entry = (Map.Entry)it.next();                        
                UserRecord rec = (UserRecord)entry.getValue();
                String uid = rec.getUserId();

                if(!currentUserId.equals(uid) && !hidedUsers.contains(uid)){
                    
                    // Each user is first invited to the chat, then listed in the panel with no
                    // room bean.
                    cForm.invite(rec.getJId(), rec.getName());
                    cForm.addUser(rec.getName(), null);
                }
            }
        }
        else{
            Iterator it = userMap.entrySet().iterator();
            while (it.hasNext()) {
            
                Map.Entry entry = (Map.Entry)it.next();                         
                UserRecord rec = (UserRecord)entry.getValue();

                if(rec.getGroupName().equals(gName)){

                    String uid = rec.getUserId();

                    if(!currentUserId.equals(uid) && !hidedUsers.contains(uid)){
                        
                        cForm.invite(rec.getJId(), rec.getName());
                        cForm.addUser(rec.getName(), null);
                    }
                    
                    
                }
            }
            
        }
    }
    
    protected void setFormActive(boolean isActive){
        cForm.setFormActive(isActive);
    }
    
    /**
     * Protected pass-through, so the owning classes can check the panel's secure lock.
     */
    protected boolean getSecureMessageLock(){
        return cForm.getSecureMessageLock();
    }
    
    public void sendDisplayedNotification(){
        cForm.sendDisplayedNotification();
    }
    
    /**
     * Sends nothing unless the panel's secure lock is on. When it is on, sends a securechat packet
     * from the own Jabber ID to the peer's JID with se "0". Uses rec, so setChatProperty must have
     * run first.
     */
    public void sendSecureMessage(){
        
        if(cForm.getSecureMessageLock()){
            
            Message msg = new Message();

            msg.setType(Message.Type.securechat);
            msg.setFrom(accessUser.getJabberId());
            msg.setTo(rec.getJId());
            msg.setSe("0");

            mainObj.getConnection().sendPacket(msg);
        }
        
    }
    
    public void setLock(boolean isLock){
        cForm.setLock(isLock);
    }

    public void removeUser(String name){
        
        cForm.removeUser(name);
    }

    /**
     * Skips only the current user; unlike addGroup, hidden users are not filtered.
     */
    public void addUser(UserRecord rec){

        String currentUserId = accessUser.getUserId();
        
        if(!currentUserId.equals(rec.getUserId())){

            cForm.invite(rec.getJId(), rec.getName());
            cForm.addUser(rec.getName(), null);
        }
    }

    /**
     * The cRoom argument goes only to the panel. This form's own cRoom flag stays false until
     * setChatRoom is called.
     */
    public ChatDetailsForm(IPluginHost host, boolean defaultView, String rootPath, 
            String selUserKey, UserAccess accessUser, boolean gc, PluginMain mainObj, 
            OMPreferences dbInstance, boolean cRoom) {
            
        Init(host, listForm, defaultView, rootPath, selUserKey);
        
        this.gc = gc;
        this.mainObj = mainObj;
        this.accessUser = accessUser;
        cForm = new ChatPanel(accessUser, gc, mainObj, dbInstance);
        cForm.setChatRoom(cRoom);
        setLayout(new java.awt.BorderLayout());
        Title = "Chat";
        add(cForm);
    }
    
    /**
     * Reuses an existing ChatPanel and always marks this form as a group chat.
     */
    public ChatDetailsForm(IPluginHost host, boolean defaultView, String rootPath,
            String selUserKey, UserAccess accessUser, PluginMain mainObj, 
            OMPreferences dbInstance, ChatPanel cForm) {
            
        Init(host, listForm, defaultView, rootPath, selUserKey);
        this.gc = true;
        this.mainObj = mainObj;
        this.accessUser = accessUser;
        this.cForm = cForm;
        setLayout(new java.awt.BorderLayout());
        Title = "Chat";
        add(cForm);
    }
    
    /**
     * One-to-one setup. It stores the record and chat, then gives the panel the offline state,
     * chat, JID and record before its border is set.
     */
    public void setChatProperty(UserRecord rec, Chat sc, boolean isOffline, boolean showForm){
        
        this.rec = rec;
        this.chat = sc;
        this.showForm = showForm;
        this.isOffline = isOffline;
        cForm.setChatOffline(isOffline);
        cForm.setChat(sc);
        cForm.setJabberId(rec.getJId());
        cForm.setUserRecord(rec);
        cForm.setSplitPaneBorder();
    }
    
    public Chat getChat(){
        return chat;
    }
    
    /**
     * Stores the room name and lists every member, including the current user. For each member,
     * name and status come from the online record first, else the offline one; an id in neither
     * keeps the bean's own name and status. This method does not attach mChat to the panel.
     */
    public void setChatRoomProperty(ChatRoomBean crb, MultiUserChat mChat){
        
        this.mChat = mChat;
        this.roomName = crb.getRoomName();
        cForm.setStyle();
        cForm.setSplitPaneBorder();
        
        String connectedUser = accessUser.getUserId();
        List<ChatRoomUserBean> users = crb.getChatRoomUser();
        
        Iterator it = users.iterator();
        
        while(it.hasNext()){
            
            ChatRoomUserBean crub = (ChatRoomUserBean)it.next();
            String name = crub.getName();
            // Bean ids are turned into strings so they can be compared with the access layer's
            // String ids.
            String userId = String.valueOf(crub.getUserId());
            
            if(accessUser.isOnlineUser(userId)){
                
                crub.setUserStatus(true);
                UserRecord rec = accessUser.getOnlineRecord(userId);
                name = rec.getName();
                crub.setName(name);
            }
            else if(accessUser.isOfflineUser(userId)){
                
                crub.setUserStatus(false);
                UserRecord rec = accessUser.getOfflineRecord(userId);
                name = rec.getName();
                crub.setName(name);
                
            }
            
            // A role of "M" (any case) on the connected user gives the panel room permissions.
            if(userId.equalsIgnoreCase(connectedUser)&&crub.getRole().equalsIgnoreCase("M"))
                cForm.setRoomPermission();
            
            cForm.addUser(name, crub);
        }
    }

    /**
     * Order matters here: the chat is attached and joined under the current display name before
     * the group's members are invited.
     */
    public void setGroupChatProperty(String gName, MultiUserChat mChat){
        
        this.mChat = mChat;
        cForm.setStyle();
        cForm.setMultiUserChat(mChat, false);
        cForm.setSplitPaneBorder();
        cForm.join(mainObj.getCurrentUserDisplayName());
        addGroup(gName);
    }
    
    public void setChatRoom(){
        cRoom = true;
    }
    
    public boolean getChatRoom() {
        return cRoom;
    }

    public String getRoomName() {
        return roomName;
    }
    
    /**
     * Only invites the group; it expects a multi-user chat already joined by another
     * setGroupChatProperty call.
     */
    public void setGroupChatProperty(String gName){
        addGroup(gName);
    }
    
    public void setGroupChatProperty(boolean cUser, String dname, String JabberId, 
            MultiUserChat mChat){
        
        this.mChat = mChat;
        
        cForm.setStyle();
        cForm.setMultiUserChat(mChat, false);
        cForm.setSplitPaneBorder();
        cForm.join(mainObj.getCurrentUserDisplayName());
        
        // Skips the invite when cUser is true or the name is blank once trimmed, so "  " counts as
        // no name.
        if(!cUser && !dname.trim().equals("")){
            
            cForm.invite(JabberId, dname);
            cForm.addUser(dname, null);
        }
    }
    
    public void setFocus(){
        
       cForm.setFocus();
    }   
    
    public ChatPanel getChatPanel(){
        return cForm;
    }
    
    public boolean getSelected(){
        return selected;
    }
    
    /**
     * Leaves only when this form was made for group chat.
     */
    protected void closeGroupChat(){
        
        if(gc)
            cForm.leaveChat();
    }
    
    public void setShowForm(boolean showForm) {
        this.showForm = showForm;
    }

    public boolean getShowForm() {
        return showForm;
    }
    
    public void setIncomingGC(boolean incomingGC) {
        this.incomingGC = incomingGC;
    }

    public boolean getIncomingGC() {
        return incomingGC;
    }
    
    public UserRecord getRecord(){
        return rec;
    }
    
    public void sendClipboard(String msg){
        cForm.sendMessage(msg);
    }
    
    public void setTabInstance(TabInterface tabInstance){
        cForm.setTabInstance(tabInstance);
    }
    
    public void setNotification(String mid, int flag){
        cForm.replaceMsgNotification(mid, flag);
    }
    
    public void incomingChat(Message message, Date date){
        cForm.incomingChat(message, date);
    }
    
    public void setCRoomMessage(String userName, Message message){
        cForm.setGCMessage(userName, message);
    }

    public void setDrop(boolean drop) {
        this.drop = drop;
    }

    public boolean getDrop() {
        return drop;
    }

    public void setChatOffline(boolean isOffline){
        this.isOffline = isOffline;
        cForm.setChatOffline(isOffline);
    }
    
    public boolean getChatOffline(){
        return isOffline;
    }
    
    public void setClipboard(boolean clipboard){
        this.clipboard = clipboard;
    }
    
    public boolean getClipboard(){
        return clipboard;
    }
    
    public void setClipboardText(String cText){
        this.cText = cText;
    }
    
    public String getClipboardText(){
        return cText;
    }
    
    public void setState(){
        cForm.setState();
    }
    
    public void setChatRoomTyping(String userName){
        cForm.setState(userName);
    }
    
    public void setFileList(List fileList){
        this.fileList = fileList;
    }
    
    public List getFileList(){
        return fileList;
    }
    
    /**
     * Kept here and also passed on to the panel.
     */
    public void setSelected(boolean selected){
        this.selected = selected;
        cForm.setSelected(selected);
    }

    /**
     * List items are cast to File; directories and missing paths fail isFile and are skipped. Each
     * remaining file is sent by its absolute path.
     */
    public void sendFile(List fileList){
        
        for(int k = 0; k < fileList.size(); k++) {
            File f = (File)fileList.get(k);
            
            if(f.isFile()) {
                
                String fPath = f.getAbsolutePath(); 
                cForm.sendFile(fPath, false, null);
            }
        }
    }
    
    protected void historyPopup(java.awt.event.MouseEvent me){
        cForm.historyPopup(me,me.getX(), me.getY());
    }
    
    public boolean getGC(){
        return gc;
    }
    
    public MultiUserChat getMultiUserChat(){
        return mChat;
    }
    
    public void setFileOpen(boolean fileOpen){
        this.fileOpen = fileOpen;
    }
    
    public boolean getFileOpen(){
        return fileOpen;
    }
    
    /**
     * Passes the argument on to the panel without touching the stored fileOpen flag.
     */
    public void showFileDialog(boolean fileOpen){
        cForm.showFileDialog(fileOpen,null);
    }
    
    /**
     * Runs only when a file open is pending, and clears the flag first so a second call does
     * nothing. Returns the panel's cancel result, or false when nothing was pending.
     */
    public boolean showFileDialog(){
        
        boolean isCancel = false;
        
        if(fileOpen){
            fileOpen = false;
            isCancel = cForm.showFileDialog(fileOpen,this);
        }
        
        return isCancel;
    }
    
    public void pluginFocus(){
        cForm.setPluginFocus();
    }
}
