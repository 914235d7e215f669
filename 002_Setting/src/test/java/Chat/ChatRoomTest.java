package Chat;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;

/** A chat room of Alice (owner), Bob (admin) and Carol (member), in tabbed view. */
public class ChatRoomTest {

    static MainPanel alice, bob, carol;
    static String key;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        bob = Program.signedIn("12", "bob1");
        carol = Program.signedIn("13", "carol1");
        key = Rooms.make(alice, "Standup", "Bob", "Carol", alice, bob, carol);
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.closeAll();
    }

    /** The labels of the popup menu now showing. */
    static List<String> popupItems() throws Exception {
        final List<String> items = new ArrayList<String>();
        Program.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0, 5000);
        Program.onEdt(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            for (Component c : ((java.awt.Container) path[0].getComponent()).getComponents()) {
                if (c instanceof JMenuItem) {
                    items.add(((JMenuItem) c).getText());
                }
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        return items;
    }

    @Test
    public void roomMessagesTypingAndMembersWithRoles() throws Exception {
        Chats.doubleClick(room(carol), "Standup");
        final ChatPanel c = Chats.tab(carol, key);
        Chats.doubleClick(room(alice), "Standup");
        final ChatPanel a = Chats.tab(alice, key);
        // opened again from the list, the open room stays usable
        Chats.doubleClick(room(alice), "Standup");
        assertTrue(a.message.isShowing());
        Chats.type(a, "Room hello");
        Chats.waitText(c, "Room hello");
        // Bob has not opened the room: the message opens it
        final ChatPanel b = Chats.tab(bob, key);
        Chats.waitText(b, "Room hello");
        Chats.type(c, "Carol here");
        Chats.waitText(a, "Carol here");
        Chats.waitText(b, "Carol here");
        assertEquals(1, Chats.text(c).split("Carol here", -1).length - 1);
        Program.waitFor(() -> {
            Chats.keyTyped(b, 'x');
            return Chats.label(a, "stateLabel").contains("Bob is typing");
        }, 6000);
        Program.waitFor(() -> Chats.loggedGC(alice, key, "Alice", "Room hello") && Chats.loggedGC(alice, key, "Carol", "Carol here")
                && Chats.loggedGC(carol, key, "Alice", "Room hello") && Chats.loggedGC(bob, key, "Carol", "Carol here"), 5000);
        // a reopened room shows its history from the log
        Chats.type(c, "/q");
        Program.waitFor(() -> carol.getContentMap() == null || carol.getContentMap().get(key) == null, 5000);
        Chats.doubleClick(room(carol), "Standup");
        Chats.waitText(Chats.tab(carol, key), "Room hello");

        // members with their roles: the admin is shown bold
        String shown = Chats.members(a);
        assertTrue(shown, shown.contains("Alice;") && shown.contains("Bob;") && shown.contains("Carol;"));
        JList users = (JList) Program.field(a, "userList");
        assertTrue(bold(users, "Bob"));
        assertFalse(bold(users, "Carol"));
        // a plain member's menu on the room has no Edit; the admin's has
        Chats.click(room(carol), "Standup", 1, 3);
        assertFalse(popupItems().contains("Edit Chat Room"));
        Chats.click(room(bob), "Standup", 1, 3);
        assertTrue(popupItems().contains("Edit Chat Room"));
    }

    @Test
    public void fileInARoomReachesTheOnlineMembersAndIsLogged() throws Exception {
        Chats.doubleClick(room(alice), "Standup");
        final ChatPanel a = Chats.tab(alice, key);
        Chats.paste(alice, a, Chats.file("agenda.txt", 30000));
        for (final MainPanel m : new MainPanel[]{bob, carol}) {
            final FileTransfer.ReceivePanel card = Chats.receiveCard(m, "agenda.txt");
            Program.waitFor(() -> (Boolean) Program.field(card, "isComplete"), 10000);
            assertEquals(30000, new java.io.File((String) Program.field(card, "fPath")).length());
            Program.waitFor(() -> Chats.loggedGC(m, key, "Alice", "agenda.txt") && Chats.loggedFile(m, "agenda.txt", "file received"), 5000);
        }
        Program.waitFor(() -> Chats.loggedFile(alice, "agenda.txt", "file sent"), 5000);
    }

    /** The contact list with the Chat Rooms group opened. */
    static JList room(MainPanel m) throws Exception {
        JList l = Chats.list(m);
        if (Chats.row(l, "Standup") < 0) {
            Chats.doubleClick(l, "Chat Rooms");
        }
        return l;
    }

    static boolean bold(JList l, String name) {
        int i = Chats.row(l, name);
        Component c = l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(i), i, false, false);
        return ((javax.swing.JLabel) c).getText().contains("<b>" + name + "</b>");
    }
}
