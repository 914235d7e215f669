/*
 * Settings panel that lists the user's chat rooms and lets the user add, edit and delete them.
 * Rooms are loaded from treeView into the list model dlm once, at construction. Later changes
 * arrive through setChatRoom, which replaces or appends a room by key. Add and edit open a
 * CustomForm registered in treeView under a form key, so a second request for the same key shows
 * the open form again instead of making another. Delete removes the row, sends an unavailable
 * presence to the room, then asks treeView to delete the room.
 */
package Setting.Display;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import Setting.Custom.CustomForm;
import Setting.SettingsInterface;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class ChatRooms extends javax.swing.JPanel {

    /**
     * Supplies the room list, the connected user's id and connection, and the registry of open
     * chat room forms keyed by form key.
     */
    private UserAccess treeView;
    private OMPreferences dbInstance;
    private SettingsInterface settingObj;
    /**
     * Model behind cRooms. Every element is a ChatRoomBean, which editChatRoom, setChatRoom and
     * deleteChatRoom cast to.
     */
    private DefaultListModel dlm;

    /**
     * Creates new form ChatRooms
     */
    public ChatRooms(UserAccess treeView, OMPreferences dbInstance, SettingsInterface settingObj) {
        this.treeView = treeView;
        this.dbInstance = dbInstance;
        this.settingObj = settingObj;

        dlm = new DefaultListModel<>();
        initComponents();

        // Must follow initComponents, which installs a placeholder model holding a single blank
        // string. Setting dlm before that call would be overwritten.
        cRooms.setModel(dlm);
        List<ChatRoomBean> roomList = treeView.getChatRooms();

        // A null room list leaves the list empty.
        if (roomList != null) {
            for (var it = roomList.iterator(); it.hasNext();) {
                var crb = it.next();
                dlm.addElement(crb);
            }
        }

        cRooms.setCellRenderer(new ChatRoomRenderer());

        // Delete, on key release and anywhere in the focused window, removes the selected room
        // after confirmation.
        var enter = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true);
        cRooms.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(enter, "Delete");
        cRooms.getActionMap().put("Delete", new AbstractAction("Delete") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteChatRoom();
            }
        });
    }

    /**
     * Looks up the connected user among the room's members by comparing user id strings, and the
     * first match decides. A member whose role is "M" (any case) is refused with a message. Any
     * other role, or not being in the list at all, allows editing.
     */
    private void editChatRoom() {
        var cb = (ChatRoomBean) cRooms.getSelectedValue();

        if (cb != null) {
            var users = cb.getChatRoomUser();
            var connectedUser = treeView.getUserId();
            boolean edit = true;
            for (var crub : users) {
                String id = String.valueOf(crub.getUserId());

                if (id.equals(connectedUser)) {
                     
                    if (crub.getRole().equalsIgnoreCase("M")) {
                        edit = false;
                        JOptionPane.showMessageDialog(this, "No permission to edit",
                                "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
                    }
                    break;
                }
            }
            if (edit) {
                ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/hash_dark_20.png"));
                String formKey = cb.getRoomKey();
                // The form key is the room key, so each room has at most one open edit form. If
                // one is registered it is shown again and no new form is built.
                if (treeView.isChatRoomFormAvailable(formKey)) {
                    treeView.showChatRoomForm(formKey);
                    return;
                }

                var cForm = new CustomForm(treeView, settingObj, formIcon, false, "Chat Room", true, dbInstance);
                cForm.setFormKey(formKey);
                cForm.setRoomKey(cb.getRoomKey());
                cForm.editChatRoom(cb);

                // The form is registered only after editChatRoom(cb) has filled it. Later edit
                // requests for this room then find it through isChatRoomFormAvailable.
                treeView.addChatRoomForm(formKey, cForm);
            }
        }
         
    }

    /**
     * Called from outside the panel to add or refresh a room, and does nothing when exist is true.
     * Otherwise the first element with an equal room key is replaced in place, keeping its row; if
     * none matches, crb is appended. Example: with model [r1, r2], r2's key replaces index 1, and
     * an unknown key gives [r1, r2, crb].
     */
    public void setChatRoom(String roomKey, boolean exist, ChatRoomBean crb) {
        if (!exist) {
            boolean found = false;
            int size = dlm.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    ChatRoomBean _crb = (ChatRoomBean) dlm.getElementAt(i);

                    if (_crb.getRoomKey().equals(roomKey)) {
                        found = true;
                        dlm.setElementAt(crb, i);
                        break;
                    }
                }
            }
            if (!found) {
                 dlm.addElement(crb);
            }
        }
    }

    /**
     * Asks for confirmation, then removes the first row whose room id equals the selected room's
     * id. Matching here is by id, while setChatRoom matches by key.
     */
    private void deleteChatRoom() {
        var crb = (ChatRoomBean) cRooms.getSelectedValue();
         
        if (crb != null) {
            int n = JOptionPane.showConfirmDialog(this, "Are you sure to remove '"
                    + crb.getRoomName() + "' chatroom?",
                    "Output Messenger", JOptionPane.YES_NO_OPTION);

            if (n == JOptionPane.YES_OPTION) {
                int size = dlm.size();

                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        ChatRoomBean _crb = (ChatRoomBean) dlm.getElementAt(i);

                        if (_crb.getRoomId() == crb.getRoomId()) {
                            dlm.remove(i);
                            break;
                        }
                    }
                }
                // Any exception while building or sending the presence is ignored. The room is
                // therefore still removed through treeView below even when the send fails.
                try {
                    // An unavailable presence with the chatRoom property takes the user off the
                    // room's members on the server. MultiUserChat.leave() sends nothing for a room
                    // not joined, so it is sent directly.
                    Presence leave = new Presence(Presence.Type.unavailable);
                    // The address is the room key, a slash, then the local part of the connected
                    // user's address as returned by StringUtils.parseName.
                    leave.setTo(crb.getRoomKey() + "/" + StringUtils.parseName(treeView.getConnection().getUser()));
                    leave.setChatRoom("1");
                    treeView.getConnection().sendPacket(leave);
                } catch (Exception ex) {
                }
                // Runs after the row removal and the presence, whatever happened in the try block.
                treeView.deleteChatRoom(crb.getRoomId(), crb.getRoomKey());
            }
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        cRooms = new javax.swing.JList<>();
        add = new javax.swing.JLabel();
        edit = new javax.swing.JLabel();
        delete = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 15)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(20, 99, 158));
        jLabel1.setText("Chat Rooms");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 250, 20);

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/hash_dark_20.png"))); // NOI18N
        add(jLabel2);
        jLabel2.setBounds(20, 45, 20, 20);

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 11)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(160, 160, 160));
        jLabel3.setText("Manage Chat Rooms for communication");
        add(jLabel3);
        jLabel3.setBounds(55, 45, 350, 20);

        cRooms.setFont(new java.awt.Font("Segoe UI", 0, 12)); // NOI18N
        // Placeholder with one blank entry, which the constructor replaces with dlm.
        cRooms.setModel(new javax.swing.AbstractListModel() {
            String[] strings = {" "};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        cRooms.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cRoomsMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(cRooms);

        add(jScrollPane1);
        jScrollPane1.setBounds(20, 70, 280, 200);

        add.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/add1.png"))); // NOI18N
        add.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                addMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                addMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(310, 80, 19, 19);

        edit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/edit.png"))); // NOI18N
        edit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                editMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                editMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                editMouseExited(evt);
            }
        });
        add(edit);
        edit.setBounds(310, 110, 19, 19);

        delete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/delete1.png"))); // NOI18N
        delete.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                deleteMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                deleteMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                deleteMouseExited(evt);
            }
        });
        add(delete);
        delete.setBounds(310, 140, 19, 19);
    }// </editor-fold>//GEN-END:initComponents

    private void addMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_addMouseClicked
    {//GEN-HEADEREND:event_addMouseClicked
        // Only one new-room form can exist, under the fixed key "NewRoom". If it is registered it
        // is shown again; otherwise one is created with an empty room key and registered.
        if (treeView.isChatRoomFormAvailable("NewRoom")) {
            treeView.showChatRoomForm("NewRoom");
        } else {
            ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/hash_dark_18.png"));
            var cForm = new CustomForm(treeView, settingObj, formIcon, false, "Chat Room", false, dbInstance);
            cForm.setRoomKey("");
            cForm.setFormKey("NewRoom");
            treeView.addChatRoomForm("NewRoom", cForm);
        }
    }//GEN-LAST:event_addMouseClicked

    private void editMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_editMouseClicked
    {//GEN-HEADEREND:event_editMouseClicked
        editChatRoom();
    }//GEN-LAST:event_editMouseClicked

    private void deleteMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_deleteMouseClicked
    {//GEN-HEADEREND:event_deleteMouseClicked
        deleteChatRoom();
    }//GEN-LAST:event_deleteMouseClicked

    private void addMouseEntered(java.awt.event.MouseEvent evt)//GEN-FIRST:event_addMouseEntered
    {//GEN-HEADEREND:event_addMouseEntered
        // The enter and exit handlers on the three icons switch to a hand cursor while the pointer
        // is over them, and back to the default cursor on leaving.
        add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_addMouseEntered

    private void addMouseExited(java.awt.event.MouseEvent evt)//GEN-FIRST:event_addMouseExited
    {//GEN-HEADEREND:event_addMouseExited
        add.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_addMouseExited

    private void editMouseEntered(java.awt.event.MouseEvent evt)//GEN-FIRST:event_editMouseEntered
    {//GEN-HEADEREND:event_editMouseEntered
        edit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_editMouseEntered

    private void editMouseExited(java.awt.event.MouseEvent evt)//GEN-FIRST:event_editMouseExited
    {//GEN-HEADEREND:event_editMouseExited
        edit.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_editMouseExited

    private void deleteMouseEntered(java.awt.event.MouseEvent evt)//GEN-FIRST:event_deleteMouseEntered
    {//GEN-HEADEREND:event_deleteMouseEntered
        delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_deleteMouseEntered

    private void deleteMouseExited(java.awt.event.MouseEvent evt)//GEN-FIRST:event_deleteMouseExited
    {//GEN-HEADEREND:event_deleteMouseExited
        delete.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_deleteMouseExited

    private void cRoomsMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_cRoomsMouseClicked
    {//GEN-HEADEREND:event_cRoomsMouseClicked
        // A left double click edits the row. The first click of the pair has already selected it,
        // so editChatRoom reads that row.
        if (SwingUtilities.isLeftMouseButton(evt)) {
            if (evt.getClickCount() == 2) {
                editChatRoom();
            }
        }
    }//GEN-LAST:event_cRoomsMouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel add;
    /**
     * Raw JList whose model is dlm once construction is done.
     */
    private javax.swing.JList cRooms;
    private javax.swing.JLabel delete;
    private javax.swing.JLabel edit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
