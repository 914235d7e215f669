/*
 * Lists the user's custom groups in a settings panel and holds adds, edits and deletes until
 * save() writes them to the database. The constructor fills the list from the tree view's group
 * map. The Add, Edit and Delete icons, a double click and the Delete key drive the changes, and
 * the results arrive through addCustomGroup and editCustomGroup. New groups carry the user id "-1"
 * and wait in addedGroup, edits of saved groups wait in editedGroup by id, and removed saved
 * groups wait in deletedGroup. save() then writes all three sets and passes the results on to the
 * settings object and the tree view.
 */
package Setting.Custom;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import Setting.SettingsInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class CustomGroup extends JPanel {

    /**
     * Source of the saved groups, and the view that save() tells about each deleted group.
     */
    private UserAccess treeView;
    /**
     * Store that save() writes added, deleted and edited groups to; its addCustomGroup returns the
     * id a new group keeps.
     */
    private OMPreferences dbInstance;
    private DefaultListModel dlm;
    private SettingsInterface settingObj;
    /**
     * Groups created since the panel opened, still with user id "-1", and saved groups the user
     * removed; both are acted on only in save().
     */
    private List<CustomBean> addedGroup, deletedGroup;
    /**
     * Pending edits of saved groups keyed by user id, so editing group "7" twice leaves one entry
     * holding the latest bean and save() sends one update.
     */
    private HashMap<String, CustomBean> editedGroup;

    public CustomGroup(UserAccess treeView, OMPreferences dbInstance, SettingsInterface settingObj) {
        this.treeView = treeView;
        this.dbInstance = dbInstance;
        this.settingObj = settingObj;
        this.addedGroup = new ArrayList<>();
        this.editedGroup = new HashMap<>();
        this.deletedGroup = new ArrayList<>();
        this.dlm = new DefaultListModel();
        initComponents();
        cGroup.setModel(dlm);
        //Set Custom Groups
        HashMap<CustomBean, ArrayList<CustomBean>> gMap = treeView.getCustomGroupMap();
        // A null map leaves the list empty; each key becomes one list entry with load true, so
        // nothing loaded here is queued for save().
        if (gMap != null) {
            Iterator it = gMap.keySet().iterator();
            while (it.hasNext()) {
                CustomBean cb = (CustomBean) it.next();
                addCustomGroup(cb, true);
            }
        }
        cGroup.setCellRenderer(new CustomRenderer(treeView));
        // The last argument true makes the stroke fire on key release, and WHEN_IN_FOCUSED_WINDOW
        // lets it fire while the window has focus, not only while the list does.
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
        cGroup.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(deleteKey, "Delete");
        cGroup.getActionMap().put("Delete", new AbstractAction("Delete") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteCGroup();
            }
        });
    }

    /**
     * With no selection nothing happens. Otherwise opens the group dialog on the selected group,
     * giving it the saved groups merged with unsaved ones and the group's members taken from that
     * merged map.
     */
    private void editCGroup() {
        CustomBean cb = (CustomBean) cGroup.getSelectedValue();
        if (cb != null) {
            ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/Settings/cGroup.png"));
            CustomForm cForm = new CustomForm(treeView, settingObj, formIcon, true, "Custom Groups");
            HashMap<CustomBean, ArrayList<CustomBean>> gMap = getGroups();
            cForm.setCustomGroup(gMap);
            cForm.setGroup(cb);
            ArrayList<CustomBean> customList = gMap.get(cb);
            cForm.setCGroup(customList);
        }
    }

    /**
     * Asks for confirmation, then drops the selected group from the list. An unsaved group only
     * leaves the add queue, so nothing reaches the database. A saved one is queued for deletion
     * and its pending edit is discarded, so save() does not update a row it deletes.
     */
    private void deleteCGroup() {
        CustomBean cb = (CustomBean) cGroup.getSelectedValue();
        // Read before the dialog opens; single selection mode keeps this index on the same row as
        // cb.
        int index = cGroup.getSelectedIndex();
        if (cb != null) {
            int n = JOptionPane.showConfirmDialog(this, "Are you sure to delete the selected item '" + cb.getName() + "'?", "Output Messenger", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                // Unsaved groups have no database id, so the queued bean is found by name, and
                // only the first match is removed.
                if (cb.getUserId().equals("-1")) {
                    String gName = cb.getName();
                    Iterator it = addedGroup.iterator();
                    while (it.hasNext()) {
                        CustomBean cBean = (CustomBean) it.next();
                        if (cBean.getName().equals(gName)) {
                            it.remove();
                            break;
                        }
                    }
                } else {
                    deletedGroup.add(cb);
                    editedGroup.remove(cb.getUserId());
                }
                // Runs only after the queues are updated; choosing No leaves the list and the
                // queues as they were.
                dlm.remove(index);
            }
        }
    }

    //Add Object
    public void addCustomGroup(CustomBean cb, boolean load) {
        // With load false the group is queued for save(). Either way it is appended to the list.
        if (!load) {
            // The contact list gets the group in save(), not here, so Cancel drops it.
            addedGroup.add(cb);
        }
        dlm.addElement(cb);
    }

    //Inform UserAccess
    public void _addCustomGroup(CustomBean cb) {
        treeView.addCustomGroup(cb);        //Tree View of Custom group
    }

    //Edit Group Name
    public void editCustomGroup(CustomBean cb) {
        // Applies a group returned by the dialog to the first matching list entry; an empty list
        // or no match changes nothing. Unsaved groups ("-1") are matched by name and queued for
        // adding, saved ones by user id ignoring case and queued in editedGroup.
        String uid = cb.getUserId();
        String name = cb.getName();
        int size = dlm.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                CustomBean element = (CustomBean) dlm.getElementAt(i);
                // The test depends only on cb, so every entry in the loop is compared the same
                // way.
                if (uid.equals("-1")) {
                    if (element.getName().equals(name)) {
                        if (!addedGroup.contains(cb)) addedGroup.add(cb); // CustomForm hands back the queued bean: queue it once
                        element.setName(name);
                        element.setUsers(cb.getUsers());
                        dlm.set(i, element);
                        break;
                    }
                } else {
                    // The list entry is changed in place and set back so the list shows it, while
                    // editedGroup keeps the dialog's bean for save().
                    if (element.getUserId().equalsIgnoreCase(cb.getUserId())) {
                        editedGroup.put(cb.getUserId(), cb);
                        element.setName(cb.getName());
                        element.setUsers(cb.getUsers());
                        dlm.set(i, element);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes the three queues in order: adds, then deletes, then edits. Each member becomes a row
     * {group, name, user id}. The settings object is then told of each added and edited group, and
     * the tree view of each deleted one.
     */
    public void save() {
        Iterator it;
        ArrayList<Object[]> cList;
        // The member rows are rebuilt for each group; a group with no members sends an empty row
        // list.
        for (CustomBean cb : addedGroup) {
            String groupName = cb.getName();
            ArrayList<CustomBean> customList = cb.getUsers();
            cList = new ArrayList<>();
            for (CustomBean element : customList) {
                Object[] obj = new Object[3];
                obj[0] = element.getGroup();
                obj[1] = element.getName();
                obj[2] = element.getUserId();
                cList.add(obj);
            }
            cb.setUserId(String.valueOf(dbInstance.addCustomGroup(groupName, cList))); // keep the new DB id, so a later edit or delete reaches the row
            settingObj._addCustomGroup(cb);
        }
        // Deletes use the database id the bean kept from when the constructor loaded it.
        for (CustomBean cb : deletedGroup) {
            dbInstance.deleteCustomGroup(cb.getUserId());
            treeView.deleteCustomGroup(cb);
        }
        // deleteCGroup removed deleted groups from this map, so no edit is sent for a row deleted
        // just above.
        it = editedGroup.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            CustomBean cb = (CustomBean) entry.getValue();
            cList = new ArrayList<>();
            ArrayList<CustomBean> customList = cb.getUsers();
            for (CustomBean element : customList) {
                Object[] obj = new Object[3];
                obj[0] = element.getGroup();
                obj[1] = element.getName();
                obj[2] = element.getUserId();
                cList.add(obj);
            }
            // The group itself is identified in the same three-slot layout as its member rows:
            // group, name, user id.
            Object[] key = new Object[3];
            key[0] = cb.getGroup();
            key[1] = cb.getName();
            key[2] = cb.getUserId();
            dbInstance.editCustomGroup(key, cList);
            settingObj.setCustomGroup(cb, customList);
        }
    }

    //Set Custom Group
    public void setCustomGroup(CustomBean gName, ArrayList<CustomBean> customList) {
        treeView.setCustomGroup(gName, customList);     //Tree View of Custom
    }

    private JLabel add;
    private JList cGroup;
    private JLabel delete;
    private JLabel edit;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JScrollPane jScrollPane1;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        cGroup = new JList();
        add = new JLabel();
        edit = new JLabel();
        delete = new JLabel();
        jLabel6 = new JLabel();

        setBackground(new Color(255, 255, 255));
        // With no layout manager, each component is placed only by the setBounds call that follows
        // its add.
        setLayout(null);

        jLabel1.setFont(new Font("Segoe UI", 0, 15));
        jLabel1.setForeground(new Color(20, 99, 158));
        jLabel1.setText("Custom Groups");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 260, 20);

        jLabel2.setFont(new Font("Segoe UI", 0, 11));
        jLabel2.setForeground(new Color(160, 160, 160));
        jLabel2.setText("Manage your own group of users for communication.");
        add(jLabel2);
        jLabel2.setBounds(45, 50, 340, 20);

        cGroup.setFont(new Font("Segoe UI", 0, 12));
        // Single selection keeps getSelectedValue and getSelectedIndex on the same row, which
        // deleteCGroup relies on.
        cGroup.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cGroup.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cGroupMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(cGroup);

        add(jScrollPane1);
        jScrollPane1.setBounds(20, 80, 280, 100);

        add.setIcon(new ImageIcon(getClass().getResource("/Image/add1.png")));
        add.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                addMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                addMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(310, 90, 19, 19);

        edit.setIcon(new ImageIcon(getClass().getResource("/Image/Settings/edit.png")));
        edit.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                editMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                editMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                editMouseExited(evt);
            }
        });
        add(edit);
        edit.setBounds(310, 120, 19, 19);

        delete.setIcon(new ImageIcon(getClass().getResource("/Image/delete1.png")));
        delete.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                deleteMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                deleteMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                deleteMouseExited(evt);
            }
        });
        add(delete);
        delete.setBounds(310, 150, 19, 19);

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/Image/Settings/cGroup.png")));
        add(jLabel6);
        jLabel6.setBounds(20, 50, 20, 20);
    }

    /**
     * Opens the dialog for a new group, giving it the saved and unsaved groups but no selected
     * group or member list.
     */
    private void addMouseClicked(MouseEvent evt) {
        ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/Settings/cGroup.png"));
        CustomForm cForm = new CustomForm(treeView, settingObj, formIcon, true, "Custom Groups");
        HashMap<CustomBean, ArrayList<CustomBean>> gMap = getGroups();
        cForm.setCustomGroup(gMap);
    }

    /**
     * The saved groups and the ones added since the window opened, which reach the contact list
     * only in save().
     */
    private HashMap<CustomBean, ArrayList<CustomBean>> getGroups() {
        // Builds a new map, so adding the unsaved groups here leaves the tree view's map
        // unchanged; each unsaved group maps to its own member list.
        HashMap<CustomBean, ArrayList<CustomBean>> gMap = new HashMap<>(treeView.getCustomGroupMap());
        for (CustomBean cb : addedGroup) {
            gMap.put(cb, cb.getUsers());
        }
        return gMap;
    }

    private void editMouseClicked(MouseEvent evt) {
        editCGroup();
    }

    private void cGroupMouseClicked(MouseEvent evt) {
        // Only a left double click opens the editor; a single click just selects.
        if (SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2) {
            editCGroup();
        }
    }

    private void deleteMouseClicked(MouseEvent evt) {
        deleteCGroup();
    }

    private void addMouseEntered(MouseEvent evt) {
        add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void addMouseExited(MouseEvent evt) {
        add.setCursor(Cursor.getDefaultCursor());
    }

    private void editMouseEntered(MouseEvent evt) {
        edit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void editMouseExited(MouseEvent evt) {
        edit.setCursor(Cursor.getDefaultCursor());
    }

    private void deleteMouseEntered(MouseEvent evt) {
        delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void deleteMouseExited(MouseEvent evt) {
        delete.setCursor(Cursor.getDefaultCursor());
    }
}
