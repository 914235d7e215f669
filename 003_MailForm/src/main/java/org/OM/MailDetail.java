/*
 * Wraps a MailPanel in a detail view for one of three uses: composing a mail, composing an
 * announcement, or showing a received announcement. Each constructor sets the inherited title,
 * icon and key, and pluginFocus forwards focus to the panel.
 */
package org.OM;

import MailForm.MailPanel;

import java.awt.BorderLayout;

import org.jivesoftware.smack.packet.Message;

public class MailDetail extends Details
{
    private MailPanel mForm;
    /**
     * List here is the org.OM List type from the same package, not java.util.List. Only this
     * constructor calls Init with the list form and paths.
     */
    public MailDetail(IPluginHost host, List listForm, boolean defaultView, String rootPath, String selUserKey) 
    {
        Init(host, listForm, defaultView, rootPath, selUserKey);
        mForm = new MailPanel(host, selUserKey, true);
        setLayout(new BorderLayout());
        Title="New Mail";
        titleIcon = new javax.swing.ImageIcon(getClass().getResource("/Image/mailIcon.png"));
        setKey(selUserKey);
        add(mForm);
    }
    
    public MailDetail(IPluginHost host, String selUserKey)
    {
        mForm = new MailPanel(host, selUserKey, false);
        // Marked as not received: this is the compose side of an announcement.
        mForm.setReceive(false);
        Title= "New Announcement";
        titleIcon = new javax.swing.ImageIcon(getClass().getResource("/Image/announcement.png"));
        setKey(selUserKey);
        setLayout(new BorderLayout());
        add(mForm);
    }
    
    public MailDetail(Message msg, IPluginHost host, String omLogDBPath, String appDataPath)
    {
        mForm = new MailPanel(msg, host, omLogDBPath, appDataPath);
        mForm.setReceive(true);
        // The message id becomes the key, so each received announcement gets its own key.
        setKey(msg.getMessageId());
        Title= "Announcement";        
        titleIcon = new javax.swing.ImageIcon(getClass().getResource("/Image/announcement.png"));
        setLayout(new BorderLayout());
        add(mForm);
    }
    
    public void pluginFocus()
    {
        mForm.setPluginFocus();
    }
}
