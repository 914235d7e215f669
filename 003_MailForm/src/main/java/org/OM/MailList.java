/*
 * Hosts a MailMainForm as a list view with mail icons and a key listener that only logs key
 * releases.
 */
package org.OM;

import MailForm.MailMainForm;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

public class MailList extends List 
{
    private MailMainForm mailList;
    /**
     * Static, so each new MailList overwrites the path seen by all instances and by other classes.
     */
    public static String rootPath;
        public MailList(IPluginHost host, boolean defaultView, String rootPath, String selUserKey) 
        {
            super(host, defaultView, rootPath);
            MailList.rootPath = rootPath;
            // The form receives this list and is initialised before being added to the layout.
            mailList = new MailMainForm(host, this, defaultView, rootPath, selUserKey);
            mailList.init();
            Icon = new ImageIcon(getClass().getResource("/Image/mail.png"));
            selectedIcon = new ImageIcon(getClass().getResource("/Image/mail_w.png"));
            setLayout(new BorderLayout());
            add(mailList);
            
            pluginListener = new KeyListener() 
            {
                public void keyReleased(KeyEvent ke)
                {
                    // Prints to standard output on every key release; presses and typed keys are
                    // ignored.
                    System.out.println("Key Released");
                }
                public void keyPressed(KeyEvent ke){}
                public void keyTyped(KeyEvent ke){}
            };
        }
}
