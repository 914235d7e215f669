/*
 * Rounded panel that, when clicked, pops up an Inbox/Sent menu and switches the mail view. The
 * chosen item's text goes to the border, and mailMain.inbox records which view is loaded, so
 * picking the current view again does not reload it. After any pick the host repaints the main
 * form.
 */
package MailForm;

import CustomBorder.RoundedCornerBorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPopupMenu;

import org.OM.IPluginHost;
import org.OM.MailDefine;

public class MailDropDown extends javax.swing.JPanel 
{
    
    private RoundedCornerBorder border;
    private JPopupMenu popup;
    private javax.swing.JMenuItem menu1;
    private javax.swing.JMenuItem menu2;
    private MailDefine mailMain;
    private IPluginHost host;
    
    /**
     * Creates new form MailDropDown
     */
    public MailDropDown(MailDefine mailMain, IPluginHost host)
    {
        
        this.mailMain = mailMain;
        this.host = host;
        
        border = new RoundedCornerBorder(false,false,new java.awt.Color(101,164,217)); 
        border.setMenuItem("Inbox");
        
        popup = new JPopupMenu();
        // The popup is sized by hand to 67 by 40 rather than from its two items.
        popup.setPopupSize(67, 40);
        
        menu1 = new javax.swing.JMenuItem("Inbox");
        menu2 = new javax.swing.JMenuItem("Sent");
        
        // Listener is an instance field initializer, which Java runs before the constructor body,
        // so it is already set when the items register it.
        menu1.addActionListener(Listener);
        menu2.addActionListener(Listener);
        
        menu1.setSelected(true);
        
        popup.add(menu1);
        popup.add(menu2);
    
        initComponents();
        
        setBorder(border);
        
        this.menu1.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent fe) {
                System.out.println("Inside");
            }

            public void focusGained(FocusEvent fe) {
            }
        });
    }
    
    /* ActionListener object */
    ActionListener Listener = new ActionListener() {
        // The command is the item's text, Inbox or Sent. The border is updated even when the view
        // does not change, but mails load only on a switch: choosing Sent while inbox is true sets
        // it to false and calls loadSentMails.
        public void actionPerformed(ActionEvent ae) {
            String cmd = ae.getActionCommand() ;
            border.setMenuItem(cmd);
            
            if(cmd.trim().equals("Inbox")) {
                //check whether inbox button is already selected or not
                if(!mailMain.inbox) {
                    mailMain.inbox = true;
                    mailMain.loadInboxMails();
                }
            }
            else if(cmd.trim().equals("Sent")) {
                //check whether sent button is already selected or not
                if(mailMain.inbox) {
                    mailMain.inbox = false;
                    mailMain.loadSentMails();
                }
            }
            
            // Runs on every pick, including a repeat pick of the current view.
            host.RepaintMainForm();
        }
    };
    
    private void showPopup(java.awt.event.MouseEvent evt) {
           
        // The popup is placed 5 left of and 14 below the component's own top-left corner.
        popup.show(evt.getComponent(), -5, 14);

        mailMain.formRepaint();
    }
    
    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        // Null layout: the panel holds no child components, and what it shows comes from its
        // border.
        setLayout(null);

    }

    private void formMouseClicked(java.awt.event.MouseEvent evt) {
        showPopup(evt);
    }
    
    
}
