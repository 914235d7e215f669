/*
 * Fills a combo box with the users or groups a chooser may still hide and leaves out the entries
 * already hidden.
 */
package Setting.Hide;

import TreeView.GroupRecord;
import TreeView.UserRecord;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HideUserPanel extends JPanel {
    
     protected JLabel cancel;
     private JLabel jLabel1;
     protected JLabel ok;
     protected JComboBox users;

     /**
      * groupList holds GroupRecords when group is true and UserRecords otherwise; hidedRecords
      * holds the names already in the host's list.
      */
     public HideUserPanel(List groupList, boolean group,List<String> hidedRecords,String cUser,Map offlineMap) {
        initComponents();
        
        if(group) {
            // Lower-cased names seen so far, used to keep the offline pass from offering a group
            // twice.
            List<String> groups=new ArrayList<String>();
            // Hidden groups count as listed, so the offline pass does not offer them again.
            for(String hidden:hidedRecords) {
                groups.add(hidden.toLowerCase());
            }
            Iterator it=groupList.iterator();
            while(it.hasNext()){
                GroupRecord rec=(GroupRecord)it.next();
                // This check is case-sensitive on the exact name, whereas the offline pass below
                // compares lower-cased names.
                if(!hidedRecords.contains(rec.getGroupName())) {
                    groups.add(rec.getGroupName().toLowerCase());
                    users.addItem(rec);
                }
            }
            
            // offer groups of offline users that are not listed yet
            Iterator it1=offlineMap.entrySet().iterator();
            while(it1.hasNext()) {
                Map.Entry entry=(Map.Entry)it1.next();
                // Only UserRecord values are used and other map values are ignored. Example: with
                // hidden group Sales and listed group Dev, offline users in groups sales, QA and
                // QA add one QA entry and nothing for sales.
                if(entry.getValue() instanceof UserRecord){
                    UserRecord rec=(UserRecord)entry.getValue();
                    if(!groups.contains(rec.getGroupName().toLowerCase())) {
                        // The new record carries only the group name.
                        GroupRecord gRecord=new GroupRecord();
                        gRecord.setGroupName(rec.getGroupName());
                        users.addItem(gRecord);
                        groups.add(rec.getGroupName().toLowerCase());
                    }
                }
            }
            
        } else {
            Iterator it=groupList.iterator();
            while(it.hasNext()) {
                UserRecord rec=(UserRecord)it.next();
                String userId=rec.getUserId();
                // Leaves out users already hidden by name, and the user whose id equals cUser
                // ignoring case.
                if((!hidedRecords.contains(rec.getName())) && (!userId.equalsIgnoreCase(cUser))) { 
                    users.addItem(rec);
                }
            }
        }
        users.setRenderer(new HideRenderer());
    }

    /**
     * Null layout with fixed bounds. ok and cancel are opaque labels used as buttons, and their
     * protected fields let HideUser attach the listeners.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        users = new JComboBox<>();
        ok = new JLabel();
        cancel = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new Font("Segoe UI", 0, 12));
        jLabel1.setText("Specify the User name:");
        add(jLabel1);
        jLabel1.setBounds(10, 11, 160, 20);

        users.setFont(new Font("Segoe UI", 0, 12));
        add(users);
        users.setBounds(180, 10, 130, 20);

        ok.setBackground(new Color(204, 204, 204));
        ok.setFont(new Font("Segoe UI", 0, 14));
        ok.setHorizontalAlignment(SwingConstants.CENTER);
        ok.setText("Ok");
        ok.setOpaque(true);
        add(ok);
        ok.setBounds(140, 40, 80, 23);

        cancel.setBackground(new Color(204, 204, 204));
        cancel.setFont(new Font("Segoe UI", 0, 14));
        cancel.setHorizontalAlignment(SwingConstants.CENTER);
        cancel.setText("Cancel");
        cancel.setOpaque(true);
        add(cancel);
        cancel.setBounds(230, 40, 80, 23);
    }

}
