package Setting;

import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import ChatRoom.RoomInterface;
import ChatRoom.RoomListener;
import Setting.Custom.CustomForm;
import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;
import SyteNia.MainPanel;
import SyteNia.Program;

/** Chat rooms made in the settings window through the server, as every member's list shows them. */
public class ChatRoomsTest {

    static MainPanel alice, bob, carol;

    @BeforeClass
    public static void signIn() throws Exception {
        bob = Ui.signedIn("12", "bob1");
        carol = Ui.signedIn("13", "carol1");
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    /** The room of that name in the user's list as "id:role" by id, or null. */
    static String members(MainPanel m, String room) throws Exception {
        List<ChatRoomBean> rooms = Ui.list(m).getChatRooms();
        for (ChatRoomBean crb : rooms == null ? List.<ChatRoomBean>of() : rooms) {
            if (room.equals(crb.getRoomName())) {
                TreeMap<Integer, String> roles = new TreeMap<Integer, String>();
                for (ChatRoomUserBean u : crb.getChatRoomUser()) {
                    roles.put(u.getUserId(), u.getRole());
                }
                return roles.toString();
            }
        }
        return null;
    }

    static void waitMembers(final MainPanel m, final String room, final String expected) throws Exception {
        try {
            Program.waitFor(() -> String.valueOf(expected).equals(String.valueOf(members(m, room))), 10000);
        } catch (AssertionError e) {
            assertEquals(expected, members(m, room));
        }
    }

    static CustomForm roomForm() throws Exception {
        final CustomForm[] form = new CustomForm[1];
        Program.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof CustomForm && w.isShowing()) {
                    form[0] = (CustomForm) w;
                }
            }
            return form[0] != null;
        }, 5000);
        return form[0];
    }

    static int index(final JList l, String name) {
        DefaultListModel m = (DefaultListModel) l.getModel();
        for (int i = 0; i < m.size(); i++) {
            if (name.equals(((ChatRoomUserBean) m.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the named entries of the list and clicks the arrow. */
    static void move(CustomForm form, String list, String arrow, final String... names) throws Exception {
        final JList l = (JList) Program.field(form.getCustomPanel(), list);
        Program.onEdt(() -> {
            int[] sel = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                sel[i] = index(l, names[i]);
            }
            l.setSelectedIndices(sel);
        });
        Ui.click(form.getCustomPanel(), arrow);
    }

    static Object rooms(MainPanel m) throws Exception {
        SettingsForm f = Ui.gear(m);
        Ui.leaf(f, "ChatRooms");
        return Ui.section(f, "cRoom");
    }

    static void select(Object section, final String name) throws Exception {
        final JList l = (JList) Program.field(section, "cRooms");
        Program.onEdt(() -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                if (name.equals(((ChatRoomBean) l.getModel().getElementAt(i)).getRoomName())) {
                    l.setSelectedIndex(i);
                }
            }
        });
    }

    /** A room the server dated 12:30 GMT is newer than the one stored from 11:00 GMT the same day. */
    @Test
    public void roomDatedAfterMiddayIsSeenAsUpdated() throws Exception {
        final Date stored = Date.from(Instant.parse("2024-05-06T11:00:00Z"));
        RoomInterface rooms = (RoomInterface) Proxy.newProxyInstance(RoomInterface.class.getClassLoader(),
                new Class[]{RoomInterface.class}, (proxy, m, args) -> m.getName().equals("isChatRoomExist") ? Boolean.TRUE
                : m.getName().equals("getChatRoomUpdatedDate") ? stored : null);
        var listener = new RoomListener(new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 14121)), rooms) {

            ROPERATIONS check(String serverDate) {
                return validate("plan@conference.127.0.0.1", serverDate);
            }
        };
        assertEquals(RoomListener.ROPERATIONS.UPDATE, listener.check("2024-05-06T12:30:00"));
        assertEquals(RoomListener.ROPERATIONS.NONE, listener.check("2024-05-06T10:30:00"));
    }

    @Test
    public void roomMadeEditedAndRemovedReachesEveryMember() throws Exception {
        Object section = rooms(alice);
        Ui.click(section, "add");
        CustomForm form = roomForm();
        Program.fill(form.getCustomPanel(), "gName", "Plan");
        move(form, "left", "rightMove", "Bob", "Carol");
        JList right = (JList) Program.field(form.getCustomPanel(), "right");
        java.awt.Rectangle r = right.getCellBounds(index(right, "Bob"), index(right, "Bob"));
        Program.mouse(right, r.x + 10, r.y + 5, 1, 3);
        Program.menu("Set Admin Role");
        Ui.click(form.getCustomPanel(), "save");
        String made = "{11=O, 12=A, 13=M}";
        waitMembers(alice, "Plan", made);
        waitMembers(bob, "Plan", made);
        waitMembers(carol, "Plan", made);
        final JList listed = (JList) Program.field(section, "cRooms");
        Program.waitFor(() -> {
            for (int i = 0; i < listed.getModel().getSize(); i++) {
                if ("Plan".equals(((ChatRoomBean) listed.getModel().getElementAt(i)).getRoomName())) {
                    return true;
                }
            }
            return false;
        }, 5000);
        Ui.save(Ui.form(alice));

        // Members keep the time they took the room in, and the server dates changes to the
        // second: a change in the same second would be taken for old.
        Thread.sleep(1100);
        section = rooms(alice);
        select(section, "Plan");
        Ui.click(section, "edit");
        form = roomForm();
        Program.fill(form.getCustomPanel(), "gName", "Plan B");
        move(form, "right", "leftMove", "Carol");
        Ui.click(form.getCustomPanel(), "save");
        waitMembers(alice, "Plan B", "{11=O, 12=A}");
        waitMembers(bob, "Plan B", "{11=O, 12=A}");
        Ui.save(Ui.form(alice));

        section = rooms(alice);
        select(section, "Plan B");
        Program.mouseLater((java.awt.Component) Program.field(section, "delete"));
        Program.dialogButton("Yes");
        waitMembers(alice, "Plan B", null);
        waitMembers(bob, "Plan B", "{12=A}");
        Ui.save(Ui.form(alice));
        Program.signOut(alice);
        alice = Ui.signedIn("11", "alice1");
        Thread.sleep(2000);
        assertNull(members(alice, "Plan B"));
    }
}
