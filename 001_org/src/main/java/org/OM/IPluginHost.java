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
    
    public void closeTab(String key);
    
    public void ShowSettings();
    public boolean isFileBlock();
    
    /**
     * Module has two Init overloads: one takes the host and the plugin's id, the other the user's
     * data folder, the database path and the log database path. OnReceived gets a Smack XMPP
     * Message.
     */
    interface Module {
      
       void Init(IPluginHost host,String pluginID) ;
       void Init(String appDataPath,String omDBPath,String omLogDBPath) ;
       void Close() ;
       void OnReceived(Message msg) ;
    }
}
