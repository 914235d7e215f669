/*
 * A Swing panel that lets the user choose people by moving entries between a left "Available
 * Users" list and a right "Selected Users" list. It runs in three modes: custom group (cGroup
 * true, groups and users as CustomBean), chat room (cGroup and gc false, users as ChatRoomUserBean
 * with roles), and a plain user picker built by the Set constructor (gc true). Users come from the
 * UserAccess online and offline maps, filtered by its hidden-user and hidden-group lists. The >>
 * and << labels move selected entries and rebuild both lists in sorted order. Callers read
 * rightModel for the result and attach their own handlers to save and cancel.
 */
package Setting.Custom;

import TreeView.UserAccess;
import TreeView.UserRecord;

import Setting.Display.ChatRoomUserBean;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CustomPanel extends javax.swing.JPanel {

    /**
     * Holds CustomBean entries in custom-group and picker modes and ChatRoomUserBean entries in
     * chat-room mode; the move handlers and setChatRooms/setCGroup cast by mode, so mixing types
     * raises ClassCastException.
     */
    private DefaultListModel leftModel;
    /**
     * Public so the owner of the panel can read the final selection; in chat-room mode each bean
     * also carries its role.
     */
    public DefaultListModel rightModel;
    private UserAccess treeView;
    /**
     * Distinct group names of the users shown in custom-group mode; isGroupExist checks names
     * against it.
     */
    private GroupList gList;
    /**
     * True for custom-group mode; together with gc false it selects chat-room behaviour in the
     * move and popup handlers.
     */
    private boolean cGroup;
    /**
     * Set only by the Set constructor; it sends the move handlers to the CustomBean branch even
     * though cGroup stays false.
     */
    private boolean gc = false;
    protected javax.swing.JLabel cancel;
    protected javax.swing.JTextField gName;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    protected javax.swing.JList left;
    private javax.swing.JLabel leftMove;
    protected javax.swing.JList right;
    private javax.swing.JLabel rightMove;
    /**
     * Public so the caller can attach the save action; initComponents gives it no listener.
     */
    public javax.swing.JLabel save;

    /**
     * Builds a custom-group panel when cGroup is true, otherwise a chat-room panel. isEdit matters
     * only in chat-room mode: when false, the connected user is placed in the right list as admin;
     * when true, the right list starts empty and is expected to be filled with setChatRooms.
     */
    public CustomPanel(UserAccess treeView, boolean cGroup, boolean isEdit) {
        this.cGroup = cGroup;
        this.treeView = treeView;
        initComponents();
        leftModel = new DefaultListModel();
        left.setModel(leftModel);
        rightModel = new DefaultListModel();
        right.setModel(rightModel);
        gList = new GroupList();
        // In chat-room mode the label shrinks to 110 px and the field moves to x=120 with width
        // 270, so it still ends at x=390, the same right edge as the default 180+210.
        if (cGroup) {
            jLabel1.setText("Custom Group Name:");
        }else{
            jLabel1.setBounds(10, 11, 110, 20);
            jLabel1.setText("Chat Room:");
            gName.setBounds(120, 10, 270, 20);
        }
        Map userMap = treeView.getUserMap();
        List hideList = treeView.getHideUsers();
        List<String> hideGroups = treeView.getHideGroups();
        if (cGroup){
            jLabel1.setText("Custom Group Name:");
            ArrayList<CustomBean> userList = new ArrayList<CustomBean>();
            String connectedUser = treeView.getUserId();
            // Online users are kept only if neither their id nor their group is hidden and they
            // are not the connected user (case-insensitive id match); each kept user's group name
            // is added once to gList.
            Iterator it = userMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                UserRecord rec = (UserRecord) entry.getValue();
                String gname = rec.getGroupName();
                String userID = rec.getUserId();
                if (!hideList.contains(userID) && !hideGroups.contains(gname)) {
                    String userid = rec.getUserId();
                    if (!userid.equalsIgnoreCase(connectedUser)) {
                        if (!gList.contains(rec.getGroupName())) {
                            gList.add(rec.getGroupName());
                        }
                        CustomBean cb = new CustomBean(rec.getName(), rec.getUserId());
                        userList.add(cb);
                    }
                }
            }
            // Offline users are filtered only by the hidden-user list; the hidden-group and
            // connected-user checks above are not applied, but their groups are still recorded in
            // gList.
            Map offlineMap = treeView.getOfflineMap();
            Iterator it1 = offlineMap.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry entry = (Map.Entry) it1.next();
                UserRecord rec = (UserRecord) entry.getValue();
                String userID = rec.getUserId();
                if (!hideList.contains(userID)) {
                    if (!gList.contains(rec.getGroupName())) {
                        gList.add(rec.getGroupName());
                    }
                    CustomBean cb = new CustomBean(rec.getName(), rec.getUserId());
                    userList.add(cb);
                }
            }
            // Group entries are built from gList minus hidden groups, so a hidden group reached
            // through an offline user gets no group entry even though the user itself stays
            // listed.
            List<String> groups = treeView.getHideGroups();
            ArrayList<CustomBean> customList = new ArrayList<CustomBean>();
            Iterator it2 = gList.iterator();
            while (it2.hasNext()) {
                String group = (String) it2.next();
                if (!groups.contains(group)) {
                    CustomBean cb = new CustomBean(group);
                    customList.add(cb);
                }
            }
            // Groups are sorted and added before the sorted users, so every group appears above
            // every user in the left list; the move handlers keep this split.
            if (cGroup) {
                Collections.sort(customList);
                Iterator it3 = customList.iterator();
                while (it3.hasNext()) {
                    CustomBean cb = (CustomBean) it3.next();
                    leftModel.addElement(cb);
                }
            }
            Collections.sort(userList);
            Iterator it3 = userList.iterator();
            while (it3.hasNext()) {
                CustomBean cb = (CustomBean) it3.next();
                leftModel.addElement(cb);
            }
        }else{
            jLabel1.setBounds(10, 11, 110, 20);
            jLabel1.setText("Chat Room:");
            gName.setBounds(120, 10, 270, 20);
            // Chat-room mode builds ChatRoomUserBean entries; the user id goes through
            // Integer.parseInt, so a non-numeric id throws NumberFormatException and stops
            // construction.
            ArrayList<ChatRoomUserBean> userList = new ArrayList<ChatRoomUserBean>();
            String connectedUser = treeView.getUserId();
            Iterator it = userMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                UserRecord rec = (UserRecord) entry.getValue();
                String gname = rec.getGroupName();
                String userID = rec.getUserId();
                if (!hideList.contains(userID) && !hideGroups.contains(gname)) {
                    String userid = rec.getUserId();
                    if (!userid.equalsIgnoreCase(connectedUser)) {
                        ChatRoomUserBean crub = new ChatRoomUserBean();
                        crub.setName(rec.getName());
                        crub.setUserId(Integer.parseInt(rec.getUserId()));
                        crub.setRole("M");    // Member
                        crub.setActive(true); // Active
                        crub.setJabberID(rec.getJId());
                        userList.add(crub);
                    } else {
                        if (!isEdit) {
                            ChatRoomUserBean crub = new ChatRoomUserBean();
                            crub.setName(rec.getName());
                            crub.setUserId(Integer.parseInt(rec.getUserId()));
                            crub.setRole("A");    // Admin
                            crub.setActive(true); // Active
                            crub.setConnectedUser();
                            crub.setJabberID(rec.getJId());
                            rightModel.addElement(crub);
                        }
                    }
                }
            }
            // Offline users join as members with only the hidden-user filter applied, as in
            // custom-group mode.
            Map offlineMap = treeView.getOfflineMap();
            Iterator it1 = offlineMap.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry entry = (Map.Entry) it1.next();
                UserRecord rec = (UserRecord) entry.getValue();
                String userID = rec.getUserId();
                if (!hideList.contains(userID)) {
                    ChatRoomUserBean crub = new ChatRoomUserBean();
                    crub.setName(rec.getName());
                    crub.setUserId(Integer.parseInt(rec.getUserId()));
                    crub.setRole("M");    // Member
                    crub.setActive(true); // Active
                    crub.setJabberID(rec.getJId());
                    userList.add(crub);
                }
            }
            // Only the left list is sorted here; the right list holds at most the connected user
            // at this point.
            Collections.sort(userList);
            Iterator it2 = userList.iterator();
            while (it2.hasNext()) {
                ChatRoomUserBean crub = (ChatRoomUserBean) it2.next();
                leftModel.addElement(crub);
            }
        }
        left.setCellRenderer(new CustomRenderer(treeView));
        right.setCellRenderer(new CustomRenderer(treeView));
    }

    /**
     * Builds the plain picker: no name field, no separator or cancel, lists moved up to y=5, and
     * the save label renamed "Ok". gcUsers holds names already chosen elsewhere, which are left
     * out of the list. cGroup stays false and gList stays unset; gc true makes the move handlers
     * use CustomBean entries.
     */
    public CustomPanel(UserAccess treeView, Set gcUsers) {
        gc = true;
        this.treeView = treeView;
        initComponents();
        jSeparator1.setVisible(false);
        jLabel1.setVisible(false);
        gName.setVisible(false);
        cancel.setVisible(false);
        jScrollPane1.setBounds(10, 5, 160, 240);
        jScrollPane2.setBounds(250, 5, 160, 240);
        rightMove.setBounds(185, 85, 50, 23);
        leftMove.setBounds(185, 125, 50, 23);
        save.setBounds(345, 255, 65, 25);
        save.setText("Ok");
        leftModel = new DefaultListModel();
        left.setModel(leftModel);
        rightModel = new DefaultListModel();
        right.setModel(rightModel);
        // Hidden users are stored as ids, but the filter below compares names, so each id is
        // turned into a name via the online record, then the offline one; ids found in neither are
        // dropped. Two users who share a name are both excluded if either one is hidden.
        List<String> hidedUsers = new ArrayList<String>();
        List list = treeView.getHideUsers();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (treeView.isOnlineUser(key)) {
                UserRecord rec = treeView.getOnlineRecord(key);
                hidedUsers.add(rec.getName());
            } else if (treeView.isOfflineUser(key)) {
                UserRecord rec = treeView.getOfflineRecord(key);
                hidedUsers.add(rec.getName());
            }
        }
        // Only online users are offered. An entry is skipped if it is the connected user, has a
        // hidden name or group, or its name is already in gcUsers.
        Map userMap = treeView.getUserMap();
        ArrayList<CustomBean> userList = new ArrayList<CustomBean>();
        String connectedUser = treeView.getUserId();
        List<String> hideGroups = treeView.getHideGroups();
        Iterator it1 = userMap.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry entry = (Map.Entry) it1.next();
            UserRecord rec = (UserRecord) entry.getValue();
            String userid = rec.getUserId();
            String name = rec.getName();
            String gname = rec.getGroupName();
            if (!userid.equalsIgnoreCase(connectedUser) && !hidedUsers.contains(name) && !hideGroups.contains(gname) && !gcUsers.contains(name)) {
                CustomBean cb = new CustomBean(name, userid);
                userList.add(cb);
            }
        }
        Collections.sort(userList);
        Iterator it2 = userList.iterator();
        while (it2.hasNext()) {
            CustomBean cb = (CustomBean) it2.next();
            leftModel.addElement(cb);
        }
        // Only the left list gets a renderer here; the right one receives it the first time
        // entries are moved across.
        left.setCellRenderer(new CustomRenderer(treeView));
    }

    /**
     * One-item context menu for the right-list entry at a fixed index, toggling that chat-room
     * user between role "A" and "M"; the bean is read from rightModel again when the item is
     * clicked.
     */
    private class RoomPopup extends JPopupMenu {
        private int index;
        private Font font;
        RoomPopup(int index){
            this.index = index;
            font = new Font("Segoe UI", Font.PLAIN, 12);
            setMenuItem();
        }
        private void setMenuItem(){
            ChatRoomUserBean cb = (ChatRoomUserBean)rightModel.getElementAt(index);
            JMenuItem menu = null;
            // The label follows the current role; the check trims and ignores case, so "a " also
            // counts as admin.
            if (cb.getRole().trim().equalsIgnoreCase("A")){
                menu = new JMenuItem("Remove Admin Role");
            }else{
                menu = new JMenuItem("Set Admin Role");
            }
            menu.setFont(font);
            menu.addActionListener(Listener);
            add(menu);
        }
        private void showPopup(Component com, int x, int y) {
            show(com, x, y);
        }
        /**
         * Any role other than "A" becomes "A", and "A" becomes "M". Setting the same bean back at
         * its index makes DefaultListModel fire a change event, so the list repaints with the new
         * role.
         */
        ActionListener Listener = new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                ChatRoomUserBean cb = (ChatRoomUserBean)rightModel.getElementAt(index);
                String role = cb.getRole();
                if (role.trim().equalsIgnoreCase("A")){
                    cb.setRole("M");
                }else{
                    cb.setRole("A");
                }
                rightModel.setElementAt(cb, index);
            }
        };
    }

    /**
     * Preloads the right list with an existing room's members and removes them from the left list.
     * It casts left entries to ChatRoomUserBean, so it only suits chat-room panels, normally built
     * with isEdit true.
     */
    protected void setChatRooms(List<ChatRoomUserBean> roomUserList){
        GroupList cList = new GroupList();
        Iterator it = roomUserList.iterator();
        while(it.hasNext()){
            ChatRoomUserBean cb = (ChatRoomUserBean)it.next();
            // Beans may arrive with only a user id; the name is filled from the online record
            // first, then the offline one, and stays null if neither knows the id.
            if (cb.getName() == null){
                String uid = String.valueOf(cb.getUserId());
                if (treeView.isOnlineUser(uid)){
                    UserRecord rec = treeView.getOnlineRecord(uid);
                    cb.setName(rec.getName());
                }else if (treeView.isOfflineUser(uid)){
                    UserRecord rec = treeView.getOfflineRecord(uid);
                    cb.setName(rec.getName());
                }
            }
            cList.add(cb.getName());
            rightModel.addElement(cb);
        }
        // Left entries are matched to room members by name, not id. The loop runs from the last
        // index down so a removal never shifts an entry still to be checked: with 3 entries it
        // checks 2, 1, 0.
        int size = leftModel.size();
        for (int j = size - 1; j >= 0; j--) {
            ChatRoomUserBean cb = (ChatRoomUserBean) leftModel.getElementAt(j);
            if (cList.contains(cb.getName())){
                leftModel.removeElementAt(j);
            }
        }
        right.setCellRenderer(new CustomRenderer(treeView));
    }

    /**
     * Custom-group counterpart of setChatRooms: loads the saved members into the right list and
     * removes entries with the same names from the left, scanning backwards for the same index
     * reason. Names are used as given, with no lookup.
     */
    protected void setCGroup(ArrayList<CustomBean> customList){
        GroupList cList = new GroupList();
        Iterator it = customList.iterator();
        while(it.hasNext()){
            CustomBean cb = (CustomBean)it.next();
            cList.add(cb.getName());
            rightModel.addElement(cb);
        }
        int size = leftModel.size();
        for (int j = size - 1; j >= 0; j--) {
            CustomBean cb = (CustomBean) leftModel.getElementAt(j);
            if (cList.contains(cb.getName())){
                leftModel.removeElementAt(j);
            }
        }
        right.setCellRenderer(new CustomRenderer(treeView));
    }

    /**
     * Case-insensitive scan of gList, so "sales" matches "Sales". gList is filled only by the
     * custom-group branch of the first constructor; in chat-room mode it is empty and the result
     * is false.
     */
    protected boolean isGroupExist(String gName){
        boolean exist = false;
        Iterator it = gList.iterator();
        while (it.hasNext()){
            String groupName = (String)it.next();
            if (groupName.equalsIgnoreCase(gName)){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Builds every widget with a null layout and absolute bounds; positions match custom-group
     * mode and the constructors move or hide pieces for the other modes.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        gName = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        left = new javax.swing.JList<>();
        jScrollPane2 = new javax.swing.JScrollPane();
        right = new javax.swing.JList<>();
        save = new javax.swing.JLabel();
        cancel = new javax.swing.JLabel();
        rightMove = new javax.swing.JLabel();
        leftMove = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 15)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(95, 94, 94));
        jLabel1.setText("Custom Group Name:");
        add(jLabel1);
        jLabel1.setBounds(10, 11, 170, 20);

        gName.setFont(new java.awt.Font("Segoe UI", 0, 11));
        add(gName);
        gName.setBounds(180, 10, 210, 20);

        jScrollPane1.setViewportView(left);

        add(jScrollPane1);
        jScrollPane1.setBounds(10, 60, 160, 240);

        // Mouse clicks on the right list go to rightMouseClicked, which opens the role popup in
        // chat-room mode only.
        right.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rightMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(right);

        add(jScrollPane2);
        jScrollPane2.setBounds(230, 60, 160, 240);

        save.setBackground(new java.awt.Color(0, 192, 0));
        save.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        save.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        save.setText("Save");
        save.setOpaque(true);
        add(save);
        save.setBounds(240, 310, 70, 25);

        cancel.setBackground(new java.awt.Color(204, 204, 204));
        cancel.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        cancel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cancel.setText("Cancel");
        cancel.setOpaque(true);
        add(cancel);
        cancel.setBounds(320, 310, 70, 25);

        rightMove.setBackground(new java.awt.Color(204, 204, 204));
        rightMove.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        rightMove.setText(">>");
        rightMove.setOpaque(true);
        // The >> and << labels act as buttons through mouse listeners; save and cancel get none
        // here.
        rightMove.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rightMoveMouseClicked(evt);
            }
        });
        add(rightMove);
        rightMove.setBounds(180, 140, 40, 23);

        leftMove.setBackground(new java.awt.Color(204, 204, 204));
        leftMove.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        leftMove.setText("<<");
        leftMove.setOpaque(true);
        leftMove.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                leftMoveMouseClicked(evt);
            }
        });
        add(leftMove);
        leftMove.setBounds(180, 180, 40, 23);

        jSeparator1.setBackground(new java.awt.Color(229, 240, 248));
        jSeparator1.setForeground(new java.awt.Color(229, 240, 248));
        add(jSeparator1);
        jSeparator1.setBounds(0, 35, 500, 1);

        jLabel2.setFont(new java.awt.Font("Segoe UI", 0, 13));
        jLabel2.setForeground(new java.awt.Color(95, 94, 94));
        jLabel2.setText("Available Users");
        add(jLabel2);
        jLabel2.setBounds(20, 40, 160, 20);

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 13));
        jLabel3.setForeground(new java.awt.Color(95, 94, 94));
        jLabel3.setText("Selected Users");
        add(jLabel3);
        jLabel3.setBounds(230, 40, 160, 20);
    }

    /**
     * Moves the selected left entries to the right list. The right list is not appended to: its
     * contents and the moved entries are merged, sorted, and written back, so it stays in order
     * after every move.
     */
    private void rightMoveMouseClicked(MouseEvent evt) {
        int[] index = left.getSelectedIndices();
        if (index.length > 0) {
            // Chat-room branch; the same bean objects are moved, so roles set earlier through the
            // popup are kept.
            if (!cGroup && !gc){
                ArrayList<ChatRoomUserBean> userList = new ArrayList<ChatRoomUserBean>();
                int size = rightModel.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ChatRoomUserBean element = (ChatRoomUserBean) rightModel.getElementAt(i);
                        userList.add(element);
                    }
                }
                // getSelectedIndices is ascending, so removing from the end keeps lower indices
                // valid: with selection [1, 4], index 4 is removed before 1.
                for (int j = index.length - 1; j >= 0; j--) {
                    ChatRoomUserBean cb = (ChatRoomUserBean) leftModel.getElementAt(index[j]);
                    leftModel.removeElementAt(index[j]);
                    userList.add(cb);
                }
                Collections.sort(userList);
                rightModel.clear();
                Iterator it = userList.iterator();
                while (it.hasNext()) {
                    ChatRoomUserBean cBean = (ChatRoomUserBean) it.next();
                    rightModel.addElement(cBean);
                }
            }else{
                // Custom-group and picker branch: entries are split into groups and users, each
                // part sorted, then groups are written first so they stay above users.
                ArrayList<CustomBean> userList = new ArrayList<CustomBean>();
                ArrayList<CustomBean> customList = new ArrayList<CustomBean>();
                int size = rightModel.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        CustomBean element = (CustomBean) rightModel.getElementAt(i);
                        if (element.getGroup()) {
                            customList.add(element);
                        } else {
                            userList.add(element);
                        }
                    }
                }
                for (int j = index.length - 1; j >= 0; j--) {
                    CustomBean cb = (CustomBean) leftModel.getElementAt(index[j]);
                    leftModel.removeElementAt(index[j]);
                    if (cb.getGroup()) {
                        customList.add(cb);
                    } else {
                        userList.add(cb);
                    }
                }
                Collections.sort(customList);
                Collections.sort(userList);
                rightModel.clear();
                Iterator it = customList.iterator();
                while (it.hasNext()) {
                    CustomBean cBean = (CustomBean) it.next();
                    rightModel.addElement(cBean);
                }
                Iterator it1 = userList.iterator();
                while (it1.hasNext()) {
                    CustomBean cBean = (CustomBean) it1.next();
                    rightModel.addElement(cBean);
                }
            }
            // The renderer is reset on the list that received entries; the Set constructor gives
            // the right list none until this point.
            right.setCellRenderer(new CustomRenderer(treeView));
        }
    }

    /**
     * Mirror of the >> move, from right to left. In chat-room mode the connected user is never
     * moved: its entry is skipped and stays in the right list.
     */
    private void leftMoveMouseClicked(MouseEvent evt) {
        int[] index = right.getSelectedIndices();
        if (index.length > 0) {
            if (!cGroup && !gc){
                ArrayList<ChatRoomUserBean> userList = new ArrayList<ChatRoomUserBean>();
                int size = leftModel.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ChatRoomUserBean element = (ChatRoomUserBean) leftModel.getElementAt(i);
                        userList.add(element);
                    }
                }
                boolean found = false;
                // Removal runs from the highest selected index down, so a skipped entry does not
                // shift the indices of the ones still to be removed.
                for (int j = index.length - 1; j >= 0; j--) {
                    ChatRoomUserBean cb = (ChatRoomUserBean) rightModel.getElementAt(index[j]);
                    if (cb.isConnectedUser()){
                        found = true;
                    }else{
                        rightModel.removeElementAt(index[j]);
                        userList.add(cb);
                    }
                }
                Collections.sort(userList);
                leftModel.clear();
                Iterator it = userList.iterator();
                while (it.hasNext()) {
                    ChatRoomUserBean cBean = (ChatRoomUserBean) it.next();
                    leftModel.addElement(cBean);
                }
                // Only one message is shown after the move, however many flagged entries were
                // selected; the others are still moved.
                if (found){
                    JOptionPane.showMessageDialog(this,"Unable to move current user!","OutputMessenger",JOptionPane.INFORMATION_MESSAGE);
                }
            }else{
                ArrayList<CustomBean> userList = new ArrayList<CustomBean>();
                ArrayList<CustomBean> customList = new ArrayList<CustomBean>();
                int size = leftModel.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        CustomBean element = (CustomBean) leftModel.getElementAt(i);
                        if (element.getGroup()) {
                            customList.add(element);
                        } else {
                            userList.add(element);
                        }
                    }
                }
                // No connected-user check here: in custom-group and picker modes the connected
                // user is never listed, so every selected entry can move.
                for (int j = index.length - 1; j >= 0; j--) {
                    CustomBean cb = (CustomBean) rightModel.getElementAt(index[j]);
                    rightModel.removeElementAt(index[j]);
                    if (cb.getGroup()) {
                        customList.add(cb);
                    } else {
                        userList.add(cb);
                    }
                }
                Collections.sort(customList);
                Collections.sort(userList);
                leftModel.clear();
                Iterator it = customList.iterator();
                while (it.hasNext()) {
                    CustomBean cBean = (CustomBean) it.next();
                    leftModel.addElement(cBean);
                }
                Iterator it1 = userList.iterator();
                while (it1.hasNext()) {
                    CustomBean cBean = (CustomBean) it1.next();
                    leftModel.addElement(cBean);
                }
            }
            left.setCellRenderer(new CustomRenderer(treeView));
        }
    }

    /**
     * Right-click handling for chat-room mode only. locationToIndex returns -1 on an empty list
     * and otherwise the nearest cell, so a click below the last row targets the last entry.
     */
    private void rightMouseClicked(MouseEvent evt) {
        if (!cGroup && !gc){
            if (SwingUtilities.isRightMouseButton(evt)) {
                int selIndex = right.locationToIndex(evt.getPoint());
                if (selIndex < 0) {
                    return;
                }
                // The row is selected first so the user sees which entry the popup refers to; the
                // connected user gets no popup, so its admin role cannot be changed here.
                right.setSelectedIndex(selIndex);
                ChatRoomUserBean cb = (ChatRoomUserBean)rightModel.getElementAt(selIndex);
                if (!cb.isConnectedUser()){
                    RoomPopup popup = new RoomPopup(selIndex);
                    popup.showPopup(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        }
    }

}
