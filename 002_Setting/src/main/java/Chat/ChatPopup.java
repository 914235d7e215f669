/*
 * Builds and shows a popup menu for inviting people into the current chat through the
 * ChatInterface given to the constructor. It has a User item that opens a ChooseUser dialog, a
 * Group submenu with one entry per visible group, and a Chat Groups submenu with one entry per
 * custom group; each entry label ends with a member count in parentheses. The group and
 * custom-group listeners get the name back by cutting the label at the first "(" and then call
 * ChatInterface.invite for each matching member. User, group and hide lists all come from the
 * shared UserAccess, which is read when the menu is built and again on each click.
 */
package Chat;

import TreeView.GroupRecord;
import TreeView.UserAccess;
import TreeView.UserRecord;

import Setting.Custom.CustomBean;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Entries are built once, in the constructor, so groups or users added or hidden later appear only
 * in a newly created ChatPopup.
 */
public class ChatPopup extends JPopupMenu
{
    private UserAccess accessUser=null;
    private ChatInterface ref=null;
    /**
     * Not read here; it is passed unchanged to each ChooseUser dialog opened from the User item.
     */
    private SortedSet gcUsers=null;
    private Font font=null;
    protected ChatPopup(UserAccess accessUser,ChatInterface ref,SortedSet gcUsers)
    {
        this.accessUser=accessUser;
        this.ref=ref;
        this.gcUsers=gcUsers;
        this.font=new Font("Segoe UI",Font.PLAIN,12);
        // Field initializers run before the constructor body, so the three listener fields already
        // exist when setMenuItem attaches them.
        setMenuItem();
    }    
    //Add Menu
    private void setMenuItem()
    {
        //User Menu
        final JMenuItem userMenu=new JMenuItem("User");
        userMenu.setFont(this.font);
        userMenu.addActionListener(this.chatListener);
        //Group Menu
        final JMenu groupMenu=new JMenu("Group");
        groupMenu.setFont(this.font);
        // A shallow clone of the group map is iterated, so changes to the shared map during the
        // loop do not disturb this iterator.
        HashMap groupMap=(HashMap)this.accessUser.getGroupMap().clone();
        Iterator iterator=groupMap.entrySet().iterator();
        final List<String> hideGroups=this.accessUser.getHideGroups();
        final List hideUsers=this.accessUser.getHideUsers();
        while(iterator.hasNext())
        {
            Map.Entry entry=(Map.Entry)iterator.next();
            GroupRecord rec=(GroupRecord)entry.getValue();
            // Hidden groups get no entry at all.
            if(!hideGroups.contains(rec.getGroupName()))
            {
                ArrayList alist=rec.getGroupUsers();
                // Counts only members not in the hide list: a group with users 1, 2 and 3, where 3
                // is hidden, is labelled "Sales (2)".
                int size=0;
                Iterator it=alist.iterator();
                while(it.hasNext())
                {
                    String uid=(String)it.next();
                    if(!hideUsers.contains(uid))
                        size++;
                }
                // The "name (count)" label is also the action command that groupListener parses to
                // recover the group name.
                JCheckBoxMenuItem mItem=new JCheckBoxMenuItem(rec.getGroupName()+" ("+size+")");
                mItem.setFont(this.font);            
                mItem.addActionListener(this.groupListener);
                groupMenu.add(mItem);
            }            
        }
        //Custom Group Menu
        JMenu cGroup=new JMenu("Chat Groups");
        cGroup.setFont(this.font);
        HashMap<CustomBean, ArrayList<CustomBean>> gMap=this.accessUser.getCustomGroupMap();
        Iterator it=gMap.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry=(Map.Entry)it.next();
            CustomBean cb=(CustomBean)entry.getKey();
            ArrayList customList=(ArrayList)entry.getValue();
            // This count is the raw list size, with no hidden users taken out.
            String cStatus=cb.getName()+" ("+customList.size()+")";
            JMenuItem statusMenu=new JMenuItem(cStatus);
            statusMenu.setFont(this.font);
            statusMenu.addActionListener(this.cGroupListener);
            cGroup.add(statusMenu);
        }
        this.add(userMenu);
        this.addSeparator();
        this.add(groupMenu);
        this.addSeparator();
        this.add(cGroup);
    }    
    //Invite Group Users
    private void inviteGroupUsers(String gName)
    {
        final List hideUsers=this.accessUser.getHideUsers();
        final Map userMap=this.accessUser.getUserMap();
        final String currentUserId=this.accessUser.getUserId();
        Iterator it=userMap.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry=(Map.Entry)it.next();
            UserRecord rec=(UserRecord)entry.getValue();                
            if(rec.getGroupName().equals(gName) && !currentUserId.equals(rec.getUserId()) && !hideUsers.contains(rec.getUserId()))
            {            
               this.ref.invite(rec.getJId(), rec.getName());
            }
        }
    }
    protected void showPopup(Component com,int x,int y)
    {
        this.show(com, x, y);
    }
    ActionListener cGroupListener=new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae) 
        {
           // For the command "Friends (4)" the first token is "Friends ", trimmed to "Friends"
           // before the lookup.
           String cmd=ae.getActionCommand().trim();                
           StringTokenizer token=new StringTokenizer(cmd,"(");
           String cGroup=token.nextToken();
           ResultSet rSet=accessUser.getCGroupUsers(cGroup.trim());                
           try
           {
               while(rSet.next())
               {
                   // The per-row try lets one failing row be printed and skipped while the
                   // remaining rows are still processed.
                   try
                   {
                       int userId=rSet.getInt("server_user_id");
                       final String gName=rSet.getString("groupname");
                       // A row whose server_user_id is 0 is handled as a whole group, named by its
                       // groupname column.
                       if(userId==0)
                       {
                           //Group
                          inviteGroupUsers(gName);
                       }
                       else
                       {
                            //User      
                            String uid=String.valueOf(userId);             
                            // Single users are invited only while online, using their online
                            // record for the JID and display name.
                            if(accessUser.isOnlineUser(uid))
                            {            
                                UserRecord rec=accessUser.getOnlineRecord(uid);                         
                                ref.invite(rec.getJId(),rec.getName());
                            }
                       }
                     }
                     catch(Exception e)
                     {
                         e.printStackTrace();
                     }            
               }         
           }
           catch(Exception e)
           {                
               e.printStackTrace();
           }            
           finally
           {
               try
               {
                   if(rSet!=null)
                   {
                       // The statement is fetched before the result set is closed, since JDBC does
                       // not allow getStatement on a closed result set.
                       Statement stmt=rSet.getStatement();
                       rSet.close();
                       if(stmt!=null)
                           stmt.close();
                   }
               }
               catch(Exception e)
               {
                   e.printStackTrace();
               }
           }
        }
    };
    //User chat showing
    ActionListener chatListener=new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae) 
        {
          // Each click builds a new ChooseUser dialog with this icon and shows it.
          final ImageIcon formIcon=new ImageIcon(getClass().getResource("/Image/Settings/cGroup.png"));
          ChooseUser cu= new ChooseUser(accessUser, ref,formIcon,gcUsers);
          cu.setVisible(true);
        }
    };
    //Group Invitation
    ActionListener groupListener=new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent ae) 
        {
           String cmd=ae.getActionCommand();
           StringTokenizer token=new StringTokenizer(cmd,"(");
           // The group name is the label text before the first "(", trimmed, e.g. "Sales (2)"
           // gives "Sales".
           String gName=token.nextToken().trim();
           inviteGroupUsers(gName);
        }
    };    
}
