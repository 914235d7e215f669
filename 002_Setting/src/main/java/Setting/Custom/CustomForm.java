package Setting.Custom;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;
import Setting.SettingsInterface;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.OM.OutputForm;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Editor window around CustomPanel, in two modes.
 *
 * Custom group (cGroup true): a name and the chosen users and roster groups. Save hands the group
 * to the settings window (addCustomGroup for a new group, editCustomGroup for the bean given to
 * setGroup, which is changed in place) and closes; the settings Save writes it to the DB.
 *
 * Chat room (cGroup false): a name and the chosen members with their roles. Save creates (or joins)
 * the room on the server and sends the room configuration form. The server answers with a chat
 * room presence, which reaches setChatRoom(exist) through UserAccess.setChatRoom; only then is the
 * room stored (om_chatroom), added to or changed in the contact list, and the form closed.
 *
 * The window shows itself when built.
 */
public class CustomForm extends OutputForm implements WindowListener {

    private static final String ROOM_NAME = "muc#roomconfig_roomname";
    private static final String ROOM_OWNERS = "muc#roomconfig_roomowners";
    private static final String ROOM_ADMINS = "muc#roomconfig_roomadmins";
    private static final String ROOM_MEMBERS = "muc#roomconfig_roommembers";

    private UserAccess treeView;
    private SettingsInterface settingObj;
    private OMPreferences dbInstance;
    private CustomPanel cPanel;
    private boolean cGroup;
    private boolean isEdit;

    //Custom group
    private HashMap<CustomBean, ArrayList<CustomBean>> gMap;
    private CustomBean group;

    //Chat room
    private String formKey = "";
    private String roomKey = "";
    private ChatRoomBean editRoom;
    /**
     * The room sent to the server and not answered yet.
     */
    private ChatRoomBean pendingRoom;
    private long pendingTime;
    /**
     * The room stored after a successful answer; read by UserAccess right after setChatRoom.
     */
    private ChatRoomBean chatRoomBean;
    /**
     * Set once this form has taken itself out of UserAccess's form map.
     */
    private boolean removed = false;

    /**
     * Custom group editor.
     */
    public CustomForm(UserAccess treeView, SettingsInterface settingObj, ImageIcon formIcon, boolean cGroup, String caption) {
        this(treeView, settingObj, formIcon, cGroup, caption, false, null);
    }

    /**
     * Chat room editor (cGroup false); settingObj is null when opened from the contact list.
     */
    public CustomForm(UserAccess treeView, SettingsInterface settingObj, ImageIcon formIcon, boolean cGroup, String caption, boolean isEdit, OMPreferences dbInstance) {
        super(caption + " - Output Messenger", caption + " - Output Messenger", true, formIcon);
        this.treeView = treeView;
        this.settingObj = settingObj;
        this.cGroup = cGroup;
        this.isEdit = isEdit;
        this.dbInstance = dbInstance;
        cPanel = new CustomPanel(treeView, cGroup, isEdit);
        setContentPanel(cPanel);
        setOutputSize(0, 0, 410, 380, 410, 380);
        addWindowListener(this);

        cPanel.save.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        cPanel.cancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        cPanel.save.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                save();
            }
        });
        cPanel.cancel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                cancel();
            }
        });
        cPanel.gName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                save();
            }
        });
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        cPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "escape");
        cPanel.getActionMap().put("escape", new AbstractAction("escape") {
            public void actionPerformed(ActionEvent ae) {
                cancel();
            }
        });
        setVisible(true);
    }

    public CustomPanel getCustomPanel() {
        return cPanel;
    }

    //Custom group

    /**
     * The existing custom groups, for the duplicate name check.
     */
    public void setCustomGroup(HashMap<CustomBean, ArrayList<CustomBean>> gMap) {
        this.gMap = gMap;
    }

    /**
     * The group to edit; it is changed in place on Save.
     */
    public void setGroup(CustomBean cb) {
        group = cb;
        if (cb != null) {
            cPanel.gName.setText(cb.getName());
        }
    }

    /**
     * The members of the group being edited.
     */
    public void setCGroup(ArrayList<CustomBean> customList) {
        if (customList != null) {
            cPanel.setCGroup(customList);
        }
    }

    //Chat room

    public void setFormKey(String formKey) {
        this.formKey = formKey == null ? "" : formKey;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey == null ? "" : roomKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    /**
     * Fills the form with a room to edit. The members are copied, so role changes made here do not
     * reach the room unless it is saved.
     */
    public void editChatRoom(ChatRoomBean crb) {
        editRoom = crb;
        if (roomKey.length() == 0 && crb.getRoomKey() != null) {
            roomKey = crb.getRoomKey();
        }
        cPanel.gName.setText(crb.getRoomName());
        String connectedUser = treeView.getUserId();
        List<ChatRoomUserBean> users = new ArrayList<ChatRoomUserBean>();
        Iterator it = crb.getChatRoomUser().iterator();
        while (it.hasNext()) {
            ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
            ChatRoomUserBean copy = new ChatRoomUserBean();
            copy.setName(crub.getName());
            copy.setUserId(crub.getUserId());
            copy.setRole(crub.getRole());
            copy.setActive(crub.getActive());
            copy.setJabberID(crub.getJabberID());
            if (String.valueOf(crub.getUserId()).equals(connectedUser)) {
                copy.setConnectedUser();
            }
            users.add(copy);
        }
        cPanel.setChatRooms(users);
    }

    /**
     * The server's answer to Save. exist true means the room presence carried an error: the room
     * could not be created or changed, and the form stays open. Otherwise the room is stored and
     * the form closes. Runs on the connection's listener thread.
     */
    public void setChatRoom(boolean exist) {
        ChatRoomBean crb = takePendingRoom();
        if (crb == null) {
            // No save waiting for an answer.
            chatRoomBean = null;
            return;
        }
        if (exist) {
            chatRoomBean = null;
            showMessage(isEdit ? "Unable to save the chat room." : "Unable to create the chat room. It already exists.");
            return;
        }
        ArrayList<Object[]> users = new ArrayList<Object[]>();
        Iterator it = crb.getChatRoomUser().iterator();
        while (it.hasNext()) {
            ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
            Object[] obj = new Object[3];
            obj[0] = String.valueOf(crub.getUserId());
            obj[1] = crub.getRole();
            users.add(obj);
        }
        if (dbInstance != null) {
            if (isEdit) {
                Object[] key = new Object[2];
                key[0] = crb.getRoomName();
                key[1] = Integer.valueOf(crb.getRoomId());
                dbInstance.editChatRoom(key, users);
            } else {
                int roomId = dbInstance.addChatRoom(crb.getRoomName(), crb.getRoomKey(), users);
                crb.setRoomId(roomId);
            }
        }
        chatRoomBean = crb;
        if (!isEdit) {
            // Answers for this key now go to its edit form, which UserAccess looks up by the key
            // only when the key is no longer the new room's.
            treeView.setNewRoomKey("");
        }
        removed = true;
        treeView.removeChatRoomForm(formKey);
        final ChatRoomBean room = crb;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (isEdit) {
                    treeView.editChatRoom(room);
                } else {
                    treeView.addChatRoom(room);
                }
                setVisible(false);
                dispose();
            }
        });
    }

    /**
     * The room stored by the last successful setChatRoom, else null.
     */
    public ChatRoomBean getChatRoomBean() {
        return chatRoomBean;
    }

    private synchronized ChatRoomBean takePendingRoom() {
        ChatRoomBean crb = pendingRoom;
        pendingRoom = null;
        return crb;
    }

    private synchronized void setPendingRoom(ChatRoomBean crb) {
        pendingRoom = crb;
        pendingTime = System.currentTimeMillis();
    }

    /**
     * True while a save sent in the last 10 seconds waits for the server's answer; another save
     * then would create a second room.
     */
    private synchronized boolean isWaiting() {
        return pendingRoom != null && System.currentTimeMillis() - pendingTime < 10000;
    }

    //Actions

    /**
     * Same as a click on Save.
     */
    public void save() {
        if (cGroup) {
            saveCustomGroup();
        } else {
            saveChatRoom();
        }
    }

    /**
     * Same as a click on Cancel.
     */
    public void cancel() {
        setVisible(false);
        dispose();
    }

    private void saveCustomGroup() {
        String name = cPanel.gName.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Enter the custom group name.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            cPanel.gName.requestFocus();
            return;
        }
        if (cPanel.isGroupExist(name)) {
            JOptionPane.showMessageDialog(this, "A group named '" + name + "' already exists.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            cPanel.gName.requestFocus();
            return;
        }
        if (gMap != null) {
            Iterator it = gMap.keySet().iterator();
            while (it.hasNext()) {
                CustomBean cb = (CustomBean) it.next();
                if (cb != group && cb.getName() != null && cb.getName().equalsIgnoreCase(name)) {
                    JOptionPane.showMessageDialog(this, "A custom group named '" + name + "' already exists.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
                    cPanel.gName.requestFocus();
                    return;
                }
            }
        }
        ArrayList<CustomBean> users = new ArrayList<CustomBean>();
        int size = cPanel.rightModel.size();
        for (int i = 0; i < size; i++) {
            users.add((CustomBean) cPanel.rightModel.getElementAt(i));
        }
        if (users.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Select at least one user or group.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (group == null) {
            // "-1" marks a group that is not in the DB yet.
            CustomBean cb = new CustomBean(name, "-1");
            cb.setHideIcon();
            cb.setUsers(users);
            if (settingObj != null) {
                settingObj.addCustomGroup(cb);
            }
        } else {
            group.setName(name);
            group.setUsers(users);
            if (settingObj != null) {
                settingObj.editCustomGroup(group);
            }
        }
        setVisible(false);
        dispose();
    }

    private boolean isRoomNameExist(String name) {
        List<ChatRoomBean> rooms = treeView.getChatRooms();
        if (rooms == null) {
            return false;
        }
        Iterator it = rooms.iterator();
        while (it.hasNext()) {
            ChatRoomBean crb = (ChatRoomBean) it.next();
            if (isEdit && editRoom != null && crb.getRoomId() == editRoom.getRoomId()) {
                continue;
            }
            if (crb.getRoomName() != null && crb.getRoomName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void saveChatRoom() {
        if (isWaiting()) {
            return;
        }
        String name = cPanel.gName.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Enter the chat room name.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            cPanel.gName.requestFocus();
            return;
        }
        if (isRoomNameExist(name)) {
            JOptionPane.showMessageDialog(this, "A chat room named '" + name + "' already exists.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            cPanel.gName.requestFocus();
            return;
        }
        XMPPConnection conn = treeView.getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            JOptionPane.showMessageDialog(this, "Not connected.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String domain = StringUtils.parseServer(conn.getUser());
        String connectedUser = treeView.getUserId();

        String key;
        if (isEdit) {
            key = roomKey;
        } else {
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            key = (domain + "_" + time + "@conference." + domain).toLowerCase();
        }

        ChatRoomBean crb = new ChatRoomBean();
        crb.setRoomName(name);
        crb.setRoomKey(key);
        if (isEdit && editRoom != null) {
            crb.setRoomId(editRoom.getRoomId());
        }
        boolean self = false;
        int size = cPanel.rightModel.size();
        for (int i = 0; i < size; i++) {
            ChatRoomUserBean crub = (ChatRoomUserBean) cPanel.rightModel.getElementAt(i);
            if (String.valueOf(crub.getUserId()).equals(connectedUser)) {
                self = true;
                // The server makes the creator the owner of a new room.
                if (!isEdit) {
                    crub.setRole("O");
                }
            }
            crb.addChatRoomUser(crub);
        }
        if (!self && !isEdit) {
            try {
                ChatRoomUserBean crub = new ChatRoomUserBean();
                crub.setName(treeView.getCurrentUserDisplayName());
                crub.setUserId(Integer.parseInt(connectedUser));
                crub.setRole("O");
                crub.setActive(true);
                crub.setConnectedUser();
                crub.setJabberID(connectedUser + "@" + domain);
                crb.addChatRoomUser(crub);
            } catch (NumberFormatException ex) {
            }
        }

        Form form = getConfigurationForm(crb, domain);
        setPendingRoom(crb);
        if (!isEdit) {
            // The answering presence comes from this key; UserAccess finds the "NewRoom" form by it.
            roomKey = key;
            treeView.setNewRoomKey(key);
        }
        String nick = treeView.getCurrentUserDisplayName();
        MultiUserChat mChat = new MultiUserChat(conn, key);
        boolean joined = false;
        try {
            if (isEdit) {
                try {
                    mChat.join(nick);
                    joined = true;
                } catch (XMPPException ex) {
                    // The owner form is still accepted from a member who is not in the room.
                }
            } else {
                mChat.create(nick);
                joined = true;
            }
            mChat.sendConfigurationForm(form);
        } catch (XMPPException ex) {
            if (takePendingRoom() != null) {
                showMessage((isEdit ? "Unable to save the chat room." : "Unable to create the chat room.")
                        + (ex.getMessage() == null ? "" : "\n" + ex.getMessage()));
            }
        } catch (Exception ex) {
            if (takePendingRoom() != null) {
                showMessage(isEdit ? "Unable to save the chat room." : "Unable to create the chat room.");
            }
        } finally {
            if (joined) {
                try {
                    mChat.leave();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * muc#owner submit form: the name, then owners, admins and members as {id}@{domain} by role
     * ("O", "A", anything else is a member).
     */
    private Form getConfigurationForm(ChatRoomBean crb, String domain) {
        Form form = new Form(Form.TYPE_SUBMIT);
        FormField roomName = new FormField(ROOM_NAME);
        roomName.setType(FormField.TYPE_TEXT_SINGLE);
        roomName.addValue(crb.getRoomName());
        form.addField(roomName);

        FormField owners = new FormField(ROOM_OWNERS);
        owners.setType(FormField.TYPE_JID_MULTI);
        FormField admins = new FormField(ROOM_ADMINS);
        admins.setType(FormField.TYPE_JID_MULTI);
        FormField members = new FormField(ROOM_MEMBERS);
        members.setType(FormField.TYPE_JID_MULTI);
        Iterator it = crb.getChatRoomUser().iterator();
        while (it.hasNext()) {
            ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
            String jid = crub.getUserId() + "@" + domain;
            String role = crub.getRole() == null ? "" : crub.getRole().trim();
            if (role.equalsIgnoreCase("O")) {
                owners.addValue(jid);
            } else if (role.equalsIgnoreCase("A")) {
                admins.addValue(jid);
            } else {
                members.addValue(jid);
            }
        }
        form.addField(owners);
        form.addField(admins);
        form.addField(members);
        return form;
    }

    private void showMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(CustomForm.this, message, "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    @Override
    public void resize(int width, int height) {
    }

    public void windowOpened(WindowEvent we) {
    }

    public void windowClosing(WindowEvent we) {
    }

    /**
     * A chat room form is registered with UserAccess by its form key until it closes.
     */
    public void windowClosed(WindowEvent we) {
        if (!cGroup) {
            takePendingRoom();
            if (!removed) {
                removed = true;
                treeView.removeChatRoomForm(formKey);
            }
        }
    }

    public void windowIconified(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowActivated(WindowEvent we) {
    }

    public void windowDeactivated(WindowEvent we) {
    }
}
