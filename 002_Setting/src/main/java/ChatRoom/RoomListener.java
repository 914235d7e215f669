/*
 * Handles room configuration forms (jabber:x:data packets) by reading the room name and its owner,
 * admin and member lists. It then chooses add, update or nothing, using the choice IncomingRooms
 * recorded with put or else a date comparison. Finally it writes the room through RoomInterface.
 * The parsed name and user lists sit in fields shared by processPacket and its helpers, so
 * roomMembers only sees the lists from the latest form.
 */
package ChatRoom;

import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;

public class RoomListener implements PacketListener {

    /**
     * These are the standard MUC room configuration field names read from the form.
     */
    private final String ROOM_NAME = "muc#roomconfig_roomname";
    private final String ROOM_OWNERS = "muc#roomconfig_roomowners";
    private final String ROOM_ADMINS = "muc#roomconfig_roomadmins";
    private final String ROOM_MEMBERS = "muc#roomconfig_roommembers";
    private final String ELEMENT_NAME = "x";
    private final String ELEMENT_NAMESPACE = "jabber:x:data";
    /**
     * Room key to ROPERATIONS ordinal, set by IncomingRooms before it requests the room. Entries
     * are removed once used, so later forms for the same room are validated.
     */
    private HashMap<String, Integer> rkeys;
    private SimpleDateFormat format = null;
    private Date dte1 = null;
    private Date dte2 = null;
    private StringBuilder builder = null;
    private ArrayList<String> list = null;
    private Form frm = null;
    private FormField frm_field = null;
    private String rname = null;
    private RoomInterface roomInstance;
    private List<ChatRoomUserBean> owners;
    private List<ChatRoomUserBean> admin;
    private List<ChatRoomUserBean> members;

    public enum ROPERATIONS {

        NONE, ADD, UPDATE;

        /**
         * This maps the ordinals stored by put back to constants: 1 is ADD, 2 is UPDATE, and any
         * other value is NONE.
         */
        public static ROPERATIONS fromInt(int value) {
            switch (value) {
                case 1:
                    return ADD;
                case 2:
                    return UPDATE;
                default:
                    return NONE;
            }
        }
    }

    public RoomListener(XMPPConnection connection, RoomInterface roomInstance) {
        this.roomInstance = roomInstance;
        connection.addPacketListener(this, new PacketExtensionFilter(ELEMENT_NAME, ELEMENT_NAMESPACE));

        // Dates use a 24-hour clock and GMT, and must match this pattern exactly or validate falls
        // back to NONE.
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        rkeys = new HashMap<String, Integer>();
    }

    protected void put(String rkey, ROPERATIONS value) {
        rkeys.put(rkey, value.ordinal());
    }

    @Override
    public void processPacket(Packet packet) {
        // Parse the room configuration form and map it to the local rooms.
        String myid = "0";
        frm = Form.getFormFrom(packet);
        // Get room name
        frm_field = frm.getField(ROOM_NAME);
        list = frm_field.getValuesAsList();
        // The room name's values are joined with commas, so a single-valued name comes through
        // unchanged.
        rname = getValues(list);
        // Get room owners
        frm_field = frm.getField(ROOM_OWNERS);
        list = frm_field.getValuesAsList();
        // Remove own id.
        list.remove(myid);
        // Each JID's local part must parse as an integer user id. At the first one that does not,
        // parsing stops and the users read so far are kept.
        owners = parseJSONString(list, packet.getFrom(), "O");

        // Get room admins
        frm_field = frm.getField(ROOM_ADMINS);
        list = frm_field.getValuesAsList();
        // Remove own id.
        list.remove(myid);
        admin = parseJSONString(list, packet.getFrom(), "A");

        // Get room members
        frm_field = frm.getField(ROOM_MEMBERS);
        list = frm_field.getValuesAsList();
        // Remove own id.
        list.remove(myid);
        members = parseJSONString(list, packet.getFrom(), "M");
        // Perform operations based on the flag.
        ROPERATIONS roperation;
        // If the key isn't available, then validate the key.
        if (rkeys.containsKey(packet.getFrom())) {
            // Removing the pending entry means a later form for this room goes through validate
            // again.
            roperation = ROPERATIONS.fromInt(rkeys.remove(packet.getFrom()));
        } else {
            // Without a pending entry, the packet is treated as an IQ and its date is checked
            // against the stored date.
            roperation = validate(packet.getFrom(), ((IQ) packet).getDt());
        }
        switch (roperation) {
            case ADD:
                String roomKey = packet.getFrom();
                ChatRoomBean crb = new ChatRoomBean();
                crb.setRoomName(rname);
                crb.setRoomKey(roomKey);
                addChatRoom(crb);
                break;

            case UPDATE:
                String roomKey1 = packet.getFrom();
                // An update reuses the locally stored id found by the room key.
                int roomId = roomInstance.getChatRoomId(roomKey1);
                ChatRoomBean crb1 = new ChatRoomBean();
                crb1.setRoomId(roomId);
                crb1.setRoomName(rname);
                crb1.setRoomKey(roomKey1);
                updateChatRoom(crb1);
                break;

            case NONE:
            default:
                break;
        }
        refreshRoomList();
    }

    protected ROPERATIONS validate(String rkey, String rDate) {
        ROPERATIONS roperation = ROPERATIONS.NONE;
        // A known room whose stored date is earlier than rDate gives UPDATE, and an equal or later
        // stored date gives NONE. A parse failure or a missing stored date is swallowed and also
        // gives NONE.
        boolean exist = roomInstance.isChatRoomExist(rkey);
        if (exist) {
            try {
                dte1 = roomInstance.getChatRoomUpdatedDate(rkey);
                dte2 = format.parse(rDate);

                if (dte2.after(dte1)) {
                    roperation = ROPERATIONS.UPDATE;
                }

            } catch (Exception ex) {
            }

        } else {
            roperation = ROPERATIONS.ADD;
        }

        return roperation;
    }

    /**
     * Builds one array per user in the order owners, admins, members: index 0 is the id as text,
     * index 1 the role letter, and index 2 stays null. Each user bean is also attached to crb.
     */
    private ArrayList<Object[]> roomMembers(ChatRoomBean crb) {
        ArrayList<Object[]> cList = new ArrayList<Object[]>();
        if (!owners.isEmpty()) {
            Iterator it = owners.iterator();
            while (it.hasNext()) {
                ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
                Object[] obj = new Object[3];
                obj[0] = String.valueOf(crub.getUserId());
                obj[1] = crub.getRole();
                cList.add(obj);
                crb.addChatRoomUser(crub);
            }
        }
        if (!admin.isEmpty()) {
            Iterator it = admin.iterator();
            while (it.hasNext()) {
                ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
                Object[] obj = new Object[3];
                obj[0] = String.valueOf(crub.getUserId());
                obj[1] = crub.getRole();
                cList.add(obj);
                crb.addChatRoomUser(crub);
            }
        }
        if (!members.isEmpty()) {
            Iterator it = members.iterator();
            while (it.hasNext()) {
                ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
                Object[] obj = new Object[3];
                obj[0] = String.valueOf(crub.getUserId());
                obj[1] = crub.getRole();
                cList.add(obj);
                crb.addChatRoomUser(crub);
            }
        }
        return cList;
    }

    private void updateChatRoom(ChatRoomBean crb) {
        ArrayList<Object[]> cList = roomMembers(crb);
        Object[] key = new Object[2];
        key[0] = crb.getRoomName();
        key[1] = crb.getRoomId();
        // Storage is edited by name and id first, and only then is the bean passed on.
        roomInstance.editChatRoom(key, cList);

        roomInstance.editChatRoom(crb);
    }

    private void addChatRoom(ChatRoomBean crb) {
        ArrayList<Object[]> cList = roomMembers(crb);
        // The room is stored first to obtain its id, which the bean needs before it is handed
        // over.
        int roomId = roomInstance.addChatRoom(crb.getRoomName(), crb.getRoomKey(), cList);
        crb.setRoomId(roomId);

        roomInstance.addChatRoom(crb);
    }

    private String getValues(ArrayList<String> list) {
        builder = new StringBuilder();
        for (String value : list) {
            builder.append(value);
            builder.append(",");
        }
        if (builder.length() == 0) {
            return "";
        }
        // For example, ["a","b"] builds "a,b," and the trailing comma is cut to give "a,b"; an
        // empty list returns "".
        return builder.substring(0, builder.length() - 1);
    }

    private List<ChatRoomUserBean> parseJSONString(ArrayList<String> jids, String rkey, String role) {
        String uid;
        List<ChatRoomUserBean> users = new ArrayList<ChatRoomUserBean>();
        try {
            for (String jid : jids) {
                uid = StringUtils.parseName(jid);
                ChatRoomUserBean crub = new ChatRoomUserBean();
                crub.setUserId(Integer.parseInt(uid));
                crub.setName(roomInstance.getUserName(uid));
                crub.setRole(role);
                crub.setActive(true);
                users.add(crub);
            }
        } catch (Exception ex) {
        }
        return users;
    }

    protected synchronized void refreshRoomList() {
    }
}
