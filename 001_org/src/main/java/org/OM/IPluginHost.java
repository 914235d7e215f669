package org.OM;

import java.util.HashMap;

import javax.swing.ImageIcon;

import org.jivesoftware.smack.packet.Message;

/**
 * Active OM Plugin Host Commands
 */
public  interface IPluginHost {

    public void RepaintMainForm() ;
    public void ShowDetailForm(Details plugin) ;
    
    public HashMap MailCollection() ;
    public HashMap NotesCollection() ;
    public HashMap ReminderCollection();
    public HashMap AnnouncementCollection();
    
    public ImageIcon GetUsersPhoto(int UserID);
    
    public String SearchText();
    public boolean GetServerDisconnect();
    
    public void closeTab(String name);
    
    public void ShowSettings();
    public boolean isFileBlock();
    
    /**
     * Module has two Init overloads: one takes the host and rootPath, the other the selected
     * user's key, name and photo. OnReceived gets a Smack XMPP Message.
     */
    interface Module {
      
       void Init(IPluginHost host,String rootPath) ;
       void Init(String SelUserKey,String UserName,String UserPhoto) ;
       void Close() ;
       void OnReceived(Message text) ;
    }
}
