/*
 * Plugin entry point that records the host, plugin id and storage paths, creates the mail folders,
 * and opens a detail view for each received message. Both Init methods must run before OnReceived.
 */
package org.OM;

import java.io.File;

import org.jivesoftware.smack.packet.Message;

public class MailModule implements IPluginHost.Module
{
    private IPluginHost pluginHost;
    public static String PLUGIN_ID;
    /**
     * Static so other classes, such as MailPopup's user picker, can read it without the module
     * instance.
     */
    public static String appDataPath;
    private String omLogDBPath;
    public void Init( IPluginHost pluginHost ,String pluginID)
    {
       this.pluginHost = pluginHost;
       PLUGIN_ID = pluginID;
    }
    public void Init(String appDataPath, String omDBPath, String omLogDBPath)
    {
        MailModule.appDataPath = appDataPath;
        this.omLogDBPath = omLogDBPath;
        String mailInboxPath = appDataPath+File.separator+"MailInbox";
        String mailSentPath = appDataPath+File.separator+"MailSent";
        // Making the Directory
        new File(mailInboxPath).mkdir();
        new File(mailSentPath).mkdir();
    }
    public void Close(){}
    public void OnReceived(Message msg)
    {
         // Every message builds a new received-announcement view and hands it to the host to
         // display.
         MailDetail md = new MailDetail(msg, pluginHost, omLogDBPath, appDataPath);
         pluginHost.ShowDetailForm(md);
    }
}
