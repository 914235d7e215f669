/*
 * Builds the right-click menu for the contact tree in one of three shapes. A group header named
 * "chat room" gets only room creation, a chat-room entry gets edit and remove, and a contact, the
 * signed-in user or any other group header gets the general menu. The menu is filled once in the
 * constructor, with check items set from the current preferences. Each item is wired to one of
 * five listeners that dispatch on the item's action command and pass the work to UserAccess, and a
 * few of them also write preferences or the static sort type in OutputMainForm.
 */
package TreeView;

import DataStore.OMPreferences;

import SyteNia.OpenHelp;
import SyteNia.OutputMainForm;

import Setting.Custom.CustomBean;
import Setting.Display.ChatRoomUserBean;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class TreePopup extends JPopupMenu
{
    /**
     * Receives the menu's actions and also supplies the signed-in user id, the connection and the
     * current settings.
     */
    private UserAccess accessUser;
    /**
     * Null for group-header menus, whose items never reach the code that reads it.
     */
    private UserRecord rec;
    private boolean currentUser;
    private boolean group=false;
    private String gName;
    private Font font;
    private OMPreferences dbInstance;
    /**
     * Kept as a field because viewListener reads its checked state after a click.
     */
    private JCheckBoxMenuItem profile;
    /**
     * Number of users in the group, used in the Group Announcement target text.
     */
    private int userCount;
    
    /**
     * Group-header constructor. The name "chat room", compared after trimming and ignoring case,
     * gets the room-creation menu; any other group gets the general menu with group set.
     */
    protected TreePopup(UserAccess accessUser,String gName,int userCount,OMPreferences dbInstance)
    {
        this.group=true;
        this.gName=gName;
        this.userCount=userCount;
        this.dbInstance=dbInstance;
        this.accessUser=accessUser;
        this.font =new Font("Segoe UI", Font.PLAIN, 12);
        if(gName.trim().equalsIgnoreCase("chat room"))
            chatRoomMenu(true);
        else
            setMenu();
    }
    /**
     * Contact constructor: a record flagged as a room gets the room menu and any other record gets
     * the general menu. currentUser marks the signed-in user's own entry.
     */
    protected TreePopup(UserAccess accessUser,UserRecord rec,boolean currentUser,OMPreferences dbInstance)
    {
        this.rec=rec;
        this.dbInstance=dbInstance;
        this.accessUser=accessUser;
        this.currentUser=currentUser;
        this.font =new Font("Segoe UI", Font.PLAIN, 12);
        if(rec.getRoom())
            chatRoomMenu(false);
        else
            setMenu();
    }
    private void chatRoomMenu(boolean add)
    {
        // menu2 stays null unless editing is allowed, and that is how the Edit item is left out.
        JMenuItem menu2 = null,menu1;
        if(!add)
        {
            List<ChatRoomUserBean> users=rec.getChatRoomUsers();
            String connectedUser=accessUser.getUserId();
            boolean isEdit=false;
            // Finds the signed-in user in the room's member list by id, ignoring case, and the
            // first match decides. Editing is allowed unless that member's role is "M"; a user
            // missing from the list gets no Edit item.
            for(ChatRoomUserBean crub:users)
            {
                String uid=String.valueOf(crub.getUserId());
                if(uid.equalsIgnoreCase(connectedUser))
                {
                    if(!(crub.getRole().equalsIgnoreCase("M")))
                        isEdit=true;
                    break;
                }
            }
            if(isEdit)
                menu2 =new JMenuItem("Edit Chat Room");
            menu1 =new JMenuItem("Remove Chat Room");
        }else
        {
            menu1 =new JMenuItem("Create a Chat Room");
        }
        if(menu2!=null)
        {
            menu2.setFont(font);
            menu2.addActionListener(chatRoomListener);
            add(menu2);
        }
        menu1.setFont(font);
        menu1.addActionListener(chatRoomListener);
        add(menu1);
    }
    private void setMenu()
    {
        // Item text doubles as the action command, so treeListener's string comparisons must match
        // these labels exactly.
        JMenuItem menu1 =new JMenuItem("Chat");
        JMenuItem menu2 =new JMenuItem("Send Clipboard Text");
        JMenuItem menu3 =new JMenuItem("File");
        JMenuItem menu4 =new JMenuItem("Group Chat");
        JMenuItem menu5 =new JMenuItem("Open Received Files");
        JMenuItem menu6 =new JMenuItem("Settings");
        JMenuItem menu7 =new JMenuItem("View Log");
        JMenuItem menu8 =new JMenuItem("Signout");
        JMenuItem menu9 =new JMenuItem("View Profile");
        menu1.setFont(font);
        menu2.setFont(font);
        menu3.setFont(font);
        menu4.setFont(font);
        menu5.setFont(font);
        menu6.setFont(font);
        menu7.setFont(font);
        menu8.setFont(font);
        menu9.setFont(font);
        // Full menu for another contact. The signed-in user's entry and group headers take the
        // else branch.
        if(!currentUser && !group)
        {
            add(menu1);
            add(menu2);
            JMenu send=new JMenu("Send");
            send.setFont(font);
            JMenuItem announcement=new JMenuItem("Announcement");
            announcement.setFont(font);
            announcement.addActionListener(treeListener);
            send.add(announcement);
            send.add(menu3);
            add(send);
            addSeparator();
            // Group Chat is left out when the contact's status is "F".
            if(!rec.getStatus().equalsIgnoreCase("F"))
                add(menu4);
            JMenu status = new JMenu("Chat Groups");
            status.setFont(font);
            // Each custom group appears as "name (count)", for example "Sales (4)" for a list of
            // four, and cGroupListener parses that label back. HashMap iteration gives these items
            // no fixed order.
            HashMap<CustomBean,ArrayList<CustomBean>> gMap=accessUser.getCustomGroupMap();
            if(gMap.isEmpty())
            {
                JMenuItem none=new JMenuItem("None");
                none.setFont(font);
                none.setEnabled(false);
                status.add(none);
            }else
            {
                Iterator it=gMap.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry entry =(Map.Entry)it.next();
                    CustomBean cb=(CustomBean)entry.getKey();
                    ArrayList customList=(ArrayList)entry.getValue();
                    String cStatus=cb.getName()+" ("+customList.size()+")";
                    JMenuItem statusMenu=new JMenuItem(cStatus);
                    statusMenu.setFont(font);
                    statusMenu.addActionListener(cGroupListener);
                    status.add(statusMenu);
                }
            }
            add(status);
            addSeparator();
            JCheckBoxMenuItem statusChange=new JCheckBoxMenuItem("Alert On Status Change");
            statusChange.setFont(font);
            // Shows the stored alert setting; the listener toggles the stored value rather than
            // reading this check state.
            if(accessUser.getStatusAlert(rec.getUserId()))
                statusChange.setSelected(true);
            else
                statusChange.setSelected(false);
            statusChange.addActionListener(treeListener);
            add(statusChange);
        }else
        {
            // The signed-in user's own entry gets only Group Chat here. A group header also gets
            // Group Announcement, because the group constructor leaves currentUser false.
            add(menu4);
            if(!currentUser)
            {
                JMenuItem groupAnnouncement=new JMenuItem("Group Announcement");
                groupAnnouncement.setFont(font);
                groupAnnouncement.addActionListener(treeListener);
                add(groupAnnouncement);
            }
        }
        addSeparator();
        // The sort check items are not grouped, so both states are set explicitly from
        // OutputMainForm.sortType: 0 checks Name, and any other value checks Groups.
        JMenu sort=new JMenu("Sort By");
        sort.setFont(font);
        JCheckBoxMenuItem groupSort=new JCheckBoxMenuItem("Groups");
        groupSort.setFont(font);
        groupSort.addActionListener(sortListener);
        sort.add(groupSort);
        JCheckBoxMenuItem nameSort=new JCheckBoxMenuItem("Name");
        nameSort.setFont(font);
        nameSort.addActionListener(sortListener);
        sort.add(nameSort);
        if(OutputMainForm.sortType==0)
        {
            nameSort.setSelected(true);
            groupSort.setSelected(false);
        }else
        {
            groupSort.setSelected(true);
            nameSort.setSelected(false);
        }
        add(sort);
        JMenu view =new JMenu("View");
        view.setFont(font);
        JCheckBoxMenuItem popupView=new JCheckBoxMenuItem("Popup");
        popupView.addActionListener(viewListener);
        popupView.setFont(font);
        view.add(popupView);
        JCheckBoxMenuItem tabView=new JCheckBoxMenuItem("Tabbed");
        tabView.addActionListener(viewListener);
        tabView.setFont(font);
        view.add(tabView);
        // getView returning true means the tabbed view.
        if(accessUser.getView())
        {
            popupView.setSelected(false);
            tabView.setSelected(true);
        }else
        {
            popupView.setSelected(true);
            tabView.setSelected(false);
        }
        profile =new JCheckBoxMenuItem("Show Profile Picture");
        profile.addActionListener(viewListener);
        profile.setFont(font);
        // The check state is the inverse of the hide setting.
        if(accessUser.hideProfilePicture())
        {
            profile.setSelected(false);
        }else
        {
            profile.setSelected(true);
        }
        view.addSeparator();
        view.add(profile);
        add(view);
        addSeparator();
        add(menu5);
        add(menu6);
        add(menu7);
        // View Profile needs a record, so group headers leave it out.
        if(!group)
        add(menu9);
        addSeparator();
        add(menu8);
        // All nine items get listeners, including items not added for this menu shape; those can
        // never be clicked.
        menu1.addActionListener(treeListener);
        menu2.addActionListener(treeListener);
        menu3.addActionListener(treeListener);
        menu4.addActionListener(treeListener);
        menu5.addActionListener(treeListener);
        menu6.addActionListener(treeListener);
        menu7.addActionListener(treeListener);
        menu8.addActionListener(treeListener);
        menu9.addActionListener(treeListener);
    }
    private void deleteChatRoom()
    {
        int n=JOptionPane.showConfirmDialog(this,"Are you sure to remove '"+rec.getName()+"' chatroom?","Output Messenger",JOptionPane.YES_NO_OPTION);
        // Choosing No or closing the dialog does nothing.
        if(n==JOptionPane.YES_OPTION)
        {
            try
            {
                // An unavailable presence with the chatRoom property takes the user off the
                // room's members on the server. MultiUserChat.leave() sends nothing for a room not
                // joined, so it is sent directly.
                Presence leave=new Presence(Presence.Type.unavailable);
                leave.setTo(rec.getRoomKey()+"/"+StringUtils.parseName(accessUser.getConnection().getUser()));
                leave.setChatRoom("1");
                accessUser.getConnection().sendPacket(leave);
            }catch(Exception e)
            {
                // A send failure is only printed, and the local deletion below still runs.
                e.printStackTrace();
            }
            // The room id must be numeric text, otherwise parseInt throws outside the try.
            accessUser.deleteChatRoom(Integer.parseInt(rec.getRoomId()),rec.getRoomKey());
        }
    }
    protected void showPopup(Component com,int x,int y)
    {
        show(com, x,y);
    }
    ActionListener chatRoomListener =new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Commands are the item labels built in chatRoomMenu.
            String cmd=ae.getActionCommand().trim();
            if(cmd.equals("Create a Chat Room"))
            {
               accessUser.openChatRoomWindow();
            }else if(cmd.equals("Remove Chat Room"))
            {
               deleteChatRoom();
            }else if(cmd.equals("Edit Chat Room"))
            {
               accessUser.editChatRoomWindow(rec);
            }
        }
    };
    ActionListener cGroupListener =new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            String cmd=ae.getActionCommand().trim();
            // Keeps only the text before the first "(" and trims it, so "Sales (4)" becomes
            // "Sales". A name containing "(" is cut at that point.
            StringTokenizer token=new StringTokenizer(cmd,"(");
            String cGroup=token.nextToken();
            accessUser.showCustomGroupUsers(cGroup.trim());
        }
    };
    ActionListener viewListener =new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            String cmd=ae.getActionCommand().trim();
            // These calls do not touch the check items, whose states come from getView when the
            // menu is built.
            if(cmd.equals("Popup"))
            {
                accessUser.omViewChange(false);
            }else if(cmd.equals("Tabbed"))
            {
                accessUser.omViewChange(true);
            }else if(cmd.equals("Show Profile Picture"))
            {
                // The item has already toggled when the action fires, so isSelected is the new
                // state. Checked shows pictures and stores "true" under chkHidePhoto; cleared
                // hides them and stores "false".
                if(profile.isSelected())
                {
                    accessUser.hideProfilePicture(false);
                    dbInstance.writeSettingValue("chkHidePhoto","true");
                }else
                {
                    accessUser.hideProfilePicture(true);
                    dbInstance.writeSettingValue("chkHidePhoto","false");
                }
                accessUser.reloadList();
            }
        }
    };
    ActionListener sortListener =new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            String cmd=ae.getActionCommand().trim();
            // Only the Name and Groups items use this listener, so anything but Name selects type
            // 2. The static OutputMainForm.sortType, which the menu reads for its check marks, and
            // the UserAccess copy are both updated before the reload.
            if(cmd.equals("Name"))
            {
                OutputMainForm.sortType=0;
                accessUser.setSortType(0);
            }else
            {
                OutputMainForm.sortType=2;
                accessUser.setSortType(2);
            }
            accessUser.reloadList();
        }
    };
    ActionListener treeListener =new ActionListener()
    {
        public void actionPerformed(ActionEvent ae)
        {
            String cmd=ae.getActionCommand().trim();
            if(cmd.equals("Chat"))
            {
                // Chat and File both open the chat form for this record; the two calls differ only
                // in the second argument.
                accessUser.showChatForm(rec,false,false,null,false,"");
            }else if(cmd.equals("Group Chat"))
            {
                // A group header opens group chat by the group name; a contact opens it with the
                // contact's JID and name and the currentUser flag.
                if(group)
                    accessUser.showGC(gName);
                else
                    accessUser.showGroupChat(rec.getJId(),rec.getName(),currentUser);
            }else if(cmd.equals("File"))
            {
                accessUser.showChatForm(rec,true,false,null,false,"");
            }else if(cmd.equals("Announcement"))
            {
                accessUser.showAnnouncementForm("");
            }else if(cmd.equals("Group Announcement"))
            {
                // The target text is the group name followed by the count in parentheses with no
                // space, e.g. "Sales(4)".
                accessUser.showAnnouncementForm(gName+"("+userCount+")");
            }else if(cmd.equals("View Log"))
            {
                accessUser.showLogForm("","");
            }else if(cmd.equals("Send Clipboard Text"))
            {
                accessUser.sendClipboard();
            }else if(cmd.equals("Signout"))
            {
                accessUser.Signout();
            }else if(cmd.equals("Settings"))
            {
                accessUser.openSettings("Display");
            }else if(cmd.equals("Open Received Files"))
            {
                 String receivePath=accessUser.getReceivedFilePath();
                 new OpenHelp().OpenFile(receivePath);
            }else if(cmd.equals("View Profile"))
            {
                accessUser.showUserProperty(rec);
            }else if(cmd.equals("Alert On Status Change"))
            {
                // Flips the stored alert for this user id, regardless of the check item's state.
                String userId=rec.getUserId();
                if(accessUser.getStatusAlert(userId))
                {
                    accessUser.setStatusAlert(userId,false);
                }else
                {
                    accessUser.setStatusAlert(userId,true);
                }
            }
        }
    };
}
