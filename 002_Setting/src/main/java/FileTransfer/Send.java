package FileTransfer;

import Chat.ChatDetailsForm;

import SyteNia.PluginMain;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class Send{
    private String userID, path;
    private PluginMain mainObj;
    private MultiUserChat mChat;
    private boolean fileOpen=false;
    private ChatDetailsForm detailForm;
    public Send(String userID, String path,PluginMain mainObj,boolean fileOpen, ChatDetailsForm detailForm)
    {
        this.userID = userID;
        this.path = path;
        this.mainObj = mainObj;
        this.fileOpen = fileOpen;
        this.detailForm = detailForm;
    }
    
    public Send(String userID, String path, MultiUserChat mChat,PluginMain mainObj)
    {
        this.path = path;
        this.userID = userID;
        this.mChat = mChat;
        this.mainObj = mainObj;
    }
    
   public void sendFile()
   {
       String uid = StringUtils.parseName(userID);
       mainObj.fileSendRequest(uid,new File(path), fileOpen,userID, detailForm);
   }
    
}
