/*
 * Builds and immediately shows a right-click menu for choosing mail recipients, then turns the
 * user's choice into calls to mailInstance.setDestination. The constructor fills the menu from two
 * sources: the server group map from UserServices and the chat groups held by mailInstance. Three
 * listener fields handle the clicks: one for the fixed entries, one for group entries, and a mouse
 * listener on the user picker's OK control. The picker is created lazily the first time "Selected
 * Users" is chosen and kept in cbox, so later uses of the same popup only show it again.
 */
package Popup;

import MailForm.CustomGroup;
import MailForm.MailInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.OM.CheckboxTree;
import org.OM.GroupInfo;
import org.OM.MailModule;
import org.OM.UserServices;

public class MailPopup 
{
            /**
             * Receives every chosen destination; the listeners read it when clicked, long after
             * the constructor returns.
             */
            private MailInterface mailInstance;
            /**
             * Null until "Selected Users" is first chosen; after that the same tree is reused and
             * only made visible again.
             */
            private CheckboxTree cbox;
            public MailPopup(MouseEvent me, MailInterface mailInstance) 
            {
                        this.mailInstance = mailInstance;
                        JPopupMenu popup = new JPopupMenu();
                        JMenuItem item = new JMenuItem("All Users");
                        JMenuItem item3 = new JMenuItem("Selected Users");
                        // The listener fields are instance initializers, which run before this
                        // constructor body, so they are already set when attached here.
                        item.addActionListener(listener);
                        item3.addActionListener(listener);
                        JMenu group  = new JMenu("To Group...");
                        // When the map is empty the "To Group..." submenu is still added but holds
                        // no items, unlike the chat-group submenu below, which gets a disabled
                        // "None".
                        Map gMap = UserServices.getGroupList();
                        if(!gMap.isEmpty()){
                        Iterator it = gMap.entrySet().iterator();
                        JMenuItem mItem;
                        while(it.hasNext())
                        {
                                    Map.Entry entry = (Map.Entry)it.next();
                                    GroupInfo gInfo = (GroupInfo) entry.getValue();
                                    // The label doubles as the action command, so groupListener
                                    // passes the whole text, count included, to setDestination; a
                                    // group named G with 4 users sends "G (4)".
                                    mItem = new JMenuItem(gInfo.getGroupName()+" ("+gInfo.getUserCount()+")");                                    
                                    mItem.addActionListener(groupListener);
                                    group.add(mItem);
                        }
                        }
                        
                        //Custom Group
                        JMenu cGroup = new JMenu("Chat Groups");
                        HashMap<String, CustomGroup> _cGroup = mailInstance.getCustomGroup();
                        
                        // A disabled "None" entry keeps the submenu from opening empty and cannot
                        // be clicked.
                        if(_cGroup.isEmpty())
                        {
                            JMenuItem mItem = new JMenuItem("None");
                            mItem.setEnabled(false);
                            cGroup.add(mItem);
                        }
                        else
                        {
                            Iterator it = _cGroup.entrySet().iterator();
                            while(it.hasNext())
                            {
                                Map.Entry entry = (Map.Entry) it.next();
                                CustomGroup _customGroup = (CustomGroup) entry.getValue();
                                // No space comes before the parenthesis here, so chat-group labels
                                // differ in form from the server-group labels above, e.g. "G(3)".
                                JMenuItem mItem = new JMenuItem(_customGroup.getGroupName()+"("+_customGroup.getGroupCount()+")");
                                mItem.addActionListener(groupListener);
                                cGroup.add(mItem);
                            }
                        }
                        popup.add(item);
                        popup.add(group);
                        popup.add(cGroup);
                        popup.add(item3);
                        // Shown at the click position, relative to the component that received the
                        // mouse event.
                        popup.show(me.getComponent(), me.getX(), me.getY());
            }
            ActionListener listener = new ActionListener()
            {
                        public void actionPerformed(ActionEvent ae) 
                        {
                                    String cmd=ae.getActionCommand();
                                    // Only "All Users" and "Selected Users" use this listener, so
                                    // any other command means the user picker.
                                    if(cmd.equals("All Users"))
                                    {
                                                // The literal menu text itself is passed as the
                                                // destination.
                                                mailInstance.setDestination(cmd);
                                    }
                                    else
                                    {
                                            ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/om.png"));
                                            if(cbox == null)
                                            {
                                                // The OK listener is attached only once, when the
                                                // tree is created, so reopening the tree does not
                                                // add a second listener that would set each
                                                // destination twice.
                                                cbox = new CheckboxTree(formIcon, MailModule.appDataPath);
                                                cbox.ok.addMouseListener(mListener);
                                            }                                                
                                            else
                                            {
                                                cbox.setVisible(true);
                                            }
                                    }
                        }
            };
            
            MouseAdapter mListener = new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent me)
                {
                    // Runs on each click of OK and calls setDestination once per selected entry,
                    // in list order.
                    List list =  cbox.getSelectedUsers();
                    for(Iterator it = list.iterator(); it.hasNext();){
                            String s =  (String) it.next();
                            // Entries are '^'-separated; the first field is the user
                            String[] split = s.split("\\^");
                            // For an entry "u1 ^ x" the first field "u1 " is trimmed to "u1".
                            mailInstance.setDestination(split[0].trim());                                
                    }
                }
            };
            
            ActionListener groupListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent ae) 
                {
                    // Receives both server-group and chat-group labels, count suffix included.
                    mailInstance.setDestination(ae.getActionCommand());                    
                }
            };
}
