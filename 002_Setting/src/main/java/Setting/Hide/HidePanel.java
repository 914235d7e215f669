/*
 * Settings panel that lists hidden users and hidden groups, and holds every change until save()
 * writes it out. The constructor fills two list models from the hide keys held by the UserAccess.
 * The add icons open a HideUser chooser that calls back into insertHideUser, and the delete icons
 * remove the selected rows after a confirmation. Each add or delete is recorded in paired
 * added/deleted lists instead of being applied at once; save() then replays those lists against
 * both the UserAccess and the OMPreferences store.
 */
package Setting.Hide;

import DataStore.OMPreferences;

import TreeView.GroupRecord;
import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.OutputMainForm;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class HidePanel extends JPanel implements HideInterface{
    
    /**
     * Chooser windows, null until an add click creates one and again after closeHideUserForm;
     * while a field is set, add clicks reuse that window instead of building a new one.
     */
    private HideUser userInstance;
    private HideUser groupInstance;
    private UserAccess treeView;
    private OMPreferences dbInstance;
    private DefaultListModel userModel, groupModel;
    
    /**
     * Pending changes since construction. A record sits in at most one list of each added/deleted
     * pair, because inserting removes it from the deleted list and deleting removes it from the
     * added list.
     */
    private List<UserRecord> addedUsers;
    private List<UserRecord> deletedUsers;
    private List<GroupRecord> addedGroups;
    private List<GroupRecord> deletedGroups;
    
    private JLabel add;
    private JLabel addGroup;
    private JLabel delGroup;
    private JLabel delete;
    private JList hideGroup;
    private JList hidedUser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;

    public HidePanel(UserAccess treeView,OMPreferences dbInstance) {
        this.treeView=treeView;
        this.dbInstance=dbInstance;
        addedUsers=new ArrayList<UserRecord>();
        deletedUsers=new ArrayList<UserRecord>();
        addedGroups=new ArrayList<GroupRecord>();
        deletedGroups=new ArrayList<GroupRecord>();
        
        // initComponents must run first, since the JList fields the models are set on are created
        // there.
        initComponents();
        userModel=new DefaultListModel();
        hidedUser.setModel(userModel);

        groupModel=new DefaultListModel();
        hideGroup.setModel(groupModel);
        
        // Each hidden key is resolved to an online record first, then to an offline one; a key
        // that matches neither is left out of the list without notice.
        List list=treeView.getHideUsers();
        Iterator it=list.iterator();
        while(it.hasNext()){
            String key=(String)it.next();
            UserRecord rec;
            if(treeView.isOnlineUser(key)) {
                rec=treeView.getOnlineRecord(key);
                userModel.addElement(rec);
            } else if(treeView.isOfflineUser(key)){
                rec=treeView.getOfflineRecord(key);
                userModel.addElement(rec);
            }
        }
        hidedUser.setCellRenderer(new HideRenderer());

        List<String> groups=treeView.getHideGroups();
        Iterator it1=groups.iterator();
        while(it1.hasNext()){
            String key=(String)it1.next();
            GroupRecord rec=null;
            // group names are matched case-insensitively
            Iterator iterate=treeView.getGroupMap().entrySet().iterator();
            while(iterate.hasNext()){
                Map.Entry entry=(Map.Entry)iterate.next();
                String gName=(String)entry.getKey();
                if(gName.equalsIgnoreCase(key)) {
                    rec=(GroupRecord)entry.getValue();
                    break;
                }
            }
            // A group key with no case-insensitive match in the group map is skipped, so it is not
            // shown and cannot be removed from this panel.
            if(rec!=null) groupModel.addElement(rec);
        }
        hideGroup.setCellRenderer(new HideRenderer());
    }

    /**
     * Replays the buffered changes in this order: user additions, user removals, group additions,
     * then group removals. User ids are parsed as integers for the database, so a non-numeric id
     * throws NumberFormatException and stops the remaining writes. The lists are not cleared
     * afterwards, so a second call repeats the same writes.
     */
    public void save() {
        for(UserRecord rec:this.addedUsers) {
            // The id is parsed before either store is touched, so a bad id leaves both stores
            // unchanged for that record.
            int userId=Integer.parseInt(rec.getUserId());
            treeView.insertHideUser(rec.getUserId(),false, rec.getGroupName());
            dbInstance.insertHideUser(userId,rec.getGroupName());
        }
        for(UserRecord rec:this.deletedUsers) {
            treeView.removeHideUser(rec.getUserId(), false, rec.getGroupName());
            dbInstance.deleteHideUser(Integer.parseInt(rec.getUserId()));
        }
        
        for(GroupRecord rec:this.addedGroups) {
            // A group is stored through the same database call as a user, with id 0 and the group
            // name. The tree gets the group name as its key and true as the group flag.
            dbInstance.insertHideUser(0, rec.getGroupName());
            treeView.insertHideUser(rec.getGroupName(),true, rec.getGroupName());
        }
        
        for(GroupRecord rec:this.deletedGroups) {
            treeView.removeHideUser(rec.getGroupName(), true, rec.getGroupName());
            dbInstance.deleteHideGroup(rec.getGroupName());
        }
    }
    
    /**
     * Hides and forgets the open chooser, checking the user chooser first; one call releases only
     * one of the two.
     */
    public void closeHideUserForm() {
        if(userInstance!=null) {
            userInstance.setVisible(false);
            userInstance=null;
        } else if(groupInstance!=null) {
            groupInstance.setVisible(false);
            groupInstance=null;
        }
    }
    
    /**
     * Called by the group chooser with the picked record. The list model takes it without a
     * duplicate check and relies on the chooser having left out names already listed.
     */
    public void insertHideUser(GroupRecord rec) {
        if(!addedGroups.contains(rec)) {
            addedGroups.add(rec);
        }
        if(deletedGroups.contains(rec)) {
            deletedGroups.remove(rec);
        }
        
        groupModel.addElement(rec);
    }
    
    /**
     * User version of the group insert above, with the same bookkeeping; the chooser leaves out
     * names already listed.
     */
    public void insertHideUser(UserRecord rec) {
        if(!addedUsers.contains(rec)) {
            addedUsers.add(rec);
        }
        if(deletedUsers.contains(rec)) {
            deletedUsers.remove(rec);
        }
        userModel.addElement(rec);
    }

    /**
     * Builds the widgets with a null layout, so each component is placed only by its explicit
     * setBounds. The four icon labels act as buttons through mouse listeners, and their images are
     * loaded from the classpath when the panel is built.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        hidedUser = new JList<>();
        add = new JLabel();
        delete = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane2 = new JScrollPane();
        hideGroup = new JList<>();
        addGroup = new JLabel();
        delGroup = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new Font("Segoe UI", 0, 15));
        jLabel1.setForeground(new Color(20, 99, 158));
        jLabel1.setText("Hide Users/Hide Groups");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 250, 20);

        jLabel2.setFont(new Font("Segoe UI", 0, 12));
        jLabel2.setText("List of users you wish to hide in your display list.");
        add(jLabel2);
        jLabel2.setBounds(20, 50, 450, 20);

        hidedUser.setFont(new Font("Segoe UI", 0, 12));
        jScrollPane1.setViewportView(hidedUser);

        add(jScrollPane1);
        
        jScrollPane1.setBounds(20, 80, 290, 110);

        add.setHorizontalAlignment(SwingConstants.CENTER);
        add.setIcon(new ImageIcon(getClass().getResource("/Image/add1.png")));
        add.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                addMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                addMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(315, 80, 19, 19);

        delete.setHorizontalAlignment(SwingConstants.CENTER);
        delete.setIcon(new ImageIcon(getClass().getResource("/Image/delete1.png")));
        delete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                deleteMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                deleteMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                deleteMouseExited(evt);
            }
        });
        add(delete);
        delete.setBounds(315, 120, 19, 19);

        jLabel3.setFont(new Font("Segoe UI", 0, 12));
        jLabel3.setText("List of groups you wish to hide in your display list.");
        add(jLabel3);
        jLabel3.setBounds(20, 210, 450, 20);

        hideGroup.setFont(new Font("Segoe UI", 0, 12));
        jScrollPane2.setViewportView(hideGroup);

        add(jScrollPane2);
        jScrollPane2.setBounds(20, 240, 290, 110);

        addGroup.setHorizontalAlignment(SwingConstants.CENTER);
        addGroup.setIcon(new ImageIcon(getClass().getResource("/Image/add1.png")));
        addGroup.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                addGroupMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                addGroupMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                addGroupMouseExited(evt);
            }
        });
        add(addGroup);
        addGroup.setBounds(315, 240, 19, 19);

        delGroup.setHorizontalAlignment(SwingConstants.CENTER);
        delGroup.setIcon(new ImageIcon(getClass().getResource("/Image/delete1.png")));
        delGroup.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                delGroupMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                delGroupMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                delGroupMouseExited(evt);
            }
        });
        add(delGroup);
        delGroup.setBounds(315, 280, 19, 19);
    }

    /**
     * Builds the user chooser only on first use or after it was released. Online and offline
     * records are combined into one list and sorted before they are shown.
     */
    private void addMouseClicked(MouseEvent evt) {
        if(userInstance==null) {
            List<UserRecord> userList=new ArrayList<UserRecord>(treeView.getUserMap().values());
            
            List<UserRecord> offlineList=new ArrayList<UserRecord>(treeView.getOfflineMap().values());
            userList.addAll(offlineList);
            
            // the records compare by the global sort type, so switch it only while sorting
            int type=OutputMainForm.sortType;
            OutputMainForm.sortType=0;
            Collections.sort(userList);
            OutputMainForm.sortType=type;
            
            ImageIcon formIcon=new ImageIcon(getClass().getResource("/Image/Groups.gif"));
            // Names already listed are passed so the chooser leaves them out; the match uses
            // getName, not the user id.
            List<String> hidedRecords=new ArrayList<String>();
            int size=userModel.size();
            for(int i=0;i<size;i++) {
                UserRecord rec=(UserRecord)userModel.getElementAt(i);
                hidedRecords.add(rec.getName());
            }
            Map offlineMap=treeView.getOfflineMap();
            // The chooser receives this panel as its callback, the current user's id so it can
            // leave that user out, and the offline map.
            userInstance=new HideUser(userList,formIcon,this,false,hidedRecords,treeView.getUserId(),offlineMap);
        }
        userInstance.setVisible(true);
    }

    /**
     * Removes the selected rows after a Yes answer. With no selection, or on No, nothing changes.
     */
    private void deleteMouseClicked(MouseEvent evt) {
        int[] index=hidedUser.getSelectedIndices();
        if(index.length>0) {
            int n=JOptionPane.showConfirmDialog(this,"Are you sure to delete the selected item(s)?","Output Messenger",JOptionPane.YES_NO_OPTION);
            if(n==JOptionPane.YES_OPTION) {
                // Walks the selected indices from last to first so that no removal shifts a row
                // still to be removed. With rows 1 and 3 selected, removing 3 first leaves row 1
                // in place; removing 1 first would move the old row 3 to index 2.
                for(int j=index.length-1; j>=0; j--) {
                    UserRecord rec=(UserRecord)userModel.getElementAt(index[j]);
                    if(!deletedUsers.contains(rec)) {
                        deletedUsers.add(rec);
                    }
                    // Leaving the added list cancels the pending insert. The record stays in the
                    // deleted list, so save still issues a delete for it.
                    if(addedUsers.contains(rec)) {
                        addedUsers.remove(rec);
                    }
                    userModel.remove(index[j]);
                }
            }
        }
    }

    /**
     * Group version of the user add handler. Groups are sorted with the global sort type set to 1
     * for the sort only, and are left out by group name.
     */
    private void addGroupMouseClicked(MouseEvent evt) {
        if(groupInstance==null) {
            List<GroupRecord> groupList=new ArrayList<GroupRecord>(treeView.getGroupMap().values());
            
            int type=OutputMainForm.sortType;
            OutputMainForm.sortType=1;
            Collections.sort(groupList);
            OutputMainForm.sortType=type;
            
            ImageIcon formIcon=new ImageIcon(getClass().getResource("/Image/Groups.gif"));
            List<String> hidedRecords=new ArrayList<String>();
            int size=groupModel.size();
            for(int i=0;i<size;i++) {
                GroupRecord rec=(GroupRecord)groupModel.getElementAt(i);
                hidedRecords.add(rec.getGroupName());
            }
            // The offline map lets the chooser also offer groups known only from offline users.
            Map offlineMap=treeView.getOfflineMap();
            groupInstance=new HideUser(groupList,formIcon,this,true,hidedRecords,treeView.getUserId(),offlineMap);
        }
        groupInstance.setVisible(true);
    }

    /**
     * Same reverse-order removal and added/deleted bookkeeping as the user delete, applied to the
     * group list.
     */
    private void delGroupMouseClicked(MouseEvent evt) {
        int[] index=hideGroup.getSelectedIndices();
        if(index.length>0) {
            int n=JOptionPane.showConfirmDialog(this,"Are you sure to delete the selected item(s)?","Output Messenger",JOptionPane.YES_NO_OPTION);
            if(n==JOptionPane.YES_OPTION) {
                for(int j=index.length-1; j>=0; j--) {
                    GroupRecord rec=(GroupRecord)groupModel.getElementAt(index[j]);
                    if(!deletedGroups.contains(rec)) {
                        deletedGroups.add(rec);
                    }
                    if(addedGroups.contains(rec)) {
                        addedGroups.remove(rec);
                    }
                    groupModel.remove(index[j]);
                }
            }
        }
    }

    /**
     * The hover handlers give each icon label a hand cursor while the pointer is over it and
     * restore the default cursor on exit.
     */
    private void addMouseEntered(MouseEvent evt) {
        add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void addMouseExited(MouseEvent evt) {
        add.setCursor(Cursor.getDefaultCursor());
    }

    private void deleteMouseEntered(MouseEvent evt) {
        delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void deleteMouseExited(MouseEvent evt) {
        delete.setCursor(Cursor.getDefaultCursor());
    }

    private void addGroupMouseEntered(MouseEvent evt) {
        addGroup.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void addGroupMouseExited(MouseEvent evt) {
        addGroup.setCursor(Cursor.getDefaultCursor());
    }

    private void delGroupMouseEntered(MouseEvent evt) {
        delGroup.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void delGroupMouseExited(MouseEvent evt) {
        delGroup.setCursor(Cursor.getDefaultCursor());
    }
}
