package Chat;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;

/** Ad-hoc group chat between Alice, Bob and Carol, signed in to the server stand-in, in tabbed view. */
public class GroupChatTest {

    static MainPanel alice, bob, carol;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        bob = Program.signedIn("12", "bob1");
        carol = Program.signedIn("13", "carol1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.closeAll();
    }

    /** The key of the group chat (tab or hidden incoming one) the window holds, or null. */
    static String room(MainPanel m) {
        if (m.getContentMap() != null) {
            for (String k : m.getContentMap().keySet()) {
                if (k.contains("conference")) {
                    return k;
                }
            }
        }
        return null;
    }

    /** The panel of the group chat, shown or still hidden, once the invitation has arrived. */
    static ChatPanel gc(final MainPanel m, final String room) throws Exception {
        Program.waitFor(() -> m.getGroupChat(room) != null || (m.getContentMap() != null && m.getContentMap().get(room) != null), 10000);
        return m.getContentMap() != null && m.getContentMap().get(room) != null ? m.getContentMap().get(room).getChatPanel()
                : m.getGroupChat(room).getChatPanel();
    }

    @Test
    public void groupChatFromAContactInvitesTalksAndLeaves() throws Exception {
        // Alice starts a group chat from Bob's row and invites the group Support (Carol) from its toolbar
        Chats.click(Chats.list(alice), "Bob", 1, 3);
        Program.menu("Group Chat");
        Program.waitFor(() -> room(alice) != null, 5000);
        final String room = room(alice);
        final ChatPanel a = alice.getContentMap().get(room).getChatPanel();
        final ChatPanel b = gc(bob, room);
        Program.mouse((JLabel) Program.field(a, "inviteLabel"));
        Program.menu("Group", "Support (1)");
        final ChatPanel c = gc(carol, room);
        Program.waitFor(() -> Chats.members(a).contains("Bob;") && Chats.members(a).contains("Carol;")
                && Chats.members(b).contains("Alice;") && Chats.members(c).contains("Bob;"), 10000);

        Chats.type(a, "Hello group");
        Chats.waitText(b, "Hello group");
        Chats.waitText(c, "Hello group");
        // the first message brings the hidden chat up as a tab
        assertSame(b, Chats.tab(bob, room));
        Program.waitFor(() -> {
            Chats.keyTyped(b, 'x');
            return Chats.label(a, "stateLabel").contains("Bob is typing") && Chats.label(c, "stateLabel").contains("Bob is typing");
        }, 6000);
        Chats.type(b, "Hi from Bob");
        Chats.waitText(a, "Hi from Bob");
        Chats.waitText(c, "Hi from Bob");
        assertEquals(1, Chats.text(b).split("Hi from Bob", -1).length - 1);
        Program.waitFor(() -> Chats.loggedGC(alice, room, "Alice", "Hello group") && Chats.loggedGC(alice, room, "Bob", "Hi from Bob")
                && Chats.loggedGC(carol, room, "Alice", "Hello group") && Chats.loggedGC(bob, room, "Bob", "Hi from Bob"), 5000);

        // Carol leaves with /q: she drops from the others' member lists
        Chats.type(c, "/q");
        Program.waitFor(() -> !Chats.members(a).contains("Carol;") && !Chats.members(b).contains("Carol;"), 10000);
        Chats.type(a, "After Carol left");
        Chats.waitText(b, "After Carol left");
        Thread.sleep(500);
        assertFalse(Chats.text(c).contains("After Carol left"));
    }
}
