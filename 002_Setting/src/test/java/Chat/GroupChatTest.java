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

    /** Keys of the group chats the window has had open, so each test finds its own new one. */
    static java.util.Set<String> seen = new java.util.HashSet<String>();

    /** The key of the newest group chat tab the window holds, or null. */
    static String room(MainPanel m) {
        if (m.getContentMap() != null) {
            for (String k : m.getContentMap().keySet()) {
                if (k.contains("conference") && !seen.contains(m.hashCode() + k)) {
                    return k;
                }
            }
        }
        return null;
    }

    /** Waits for the new group chat tab and remembers it. */
    static String newRoom(final MainPanel m) throws Exception {
        Program.waitFor(() -> room(m) != null, 5000);
        String k = room(m);
        seen.add(m.hashCode() + k);
        return k;
    }

    /** The panel of the group chat, shown or still hidden, once the invitation has arrived. */
    static ChatPanel gc(final MainPanel m, final String room) throws Exception {
        Program.waitFor(() -> m.getGroupChat(room) != null || (m.getContentMap() != null && m.getContentMap().get(room) != null), 10000);
        return m.getContentMap() != null && m.getContentMap().get(room) != null ? m.getContentMap().get(room).getChatPanel()
                : m.getGroupChat(room).getChatPanel();
    }

    @Test
    public void groupChatFromAContactInvitesTalksAndLeaves() throws Exception {
        // Alice starts a group chat from Bob's row and invites her chat group Helpers (Carol) from its toolbar
        Chats.click(Chats.list(alice), "Bob", 1, 3);
        Program.menu("Group Chat");
        final String room = newRoom(alice);
        final ChatPanel a = alice.getContentMap().get(room).getChatPanel();
        final ChatPanel b = gc(bob, room);
        // a chat group of Alice's (as the Chat Groups settings save it) holding Carol
        DataStore.OMPreferences prefs = (DataStore.OMPreferences) Program.field(alice, "dbInstance");
        java.util.ArrayList<Object[]> helpers = new java.util.ArrayList<Object[]>();
        helpers.add(new Object[]{Boolean.FALSE, "", "13"});
        prefs.addCustomGroup("Helpers", helpers);
        final TreeView.TreeViewPanel aliceList = Chats.list(alice);
        Program.onEdt(() -> aliceList.setSettingsDB(prefs));
        Program.mouse((JLabel) Program.field(a, "inviteLabel"));
        Program.menu("Chat Groups", "helpers (1)"); // the list keys chat groups by lower-case name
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

    @Test
    public void fileInAGroupChatReachesEveryMemberAndIsLogged() throws Exception {
        // a group chat started from the group Support (its header's menu): Carol is invited
        Chats.click(Chats.list(alice), "Support", 1, 3);
        Program.menu("Group Chat");
        final String room = newRoom(alice);
        final ChatPanel a = alice.getContentMap().get(room).getChatPanel();
        final ChatPanel c = gc(carol, room);
        Program.waitFor(() -> Chats.members(a).contains("Carol;") && Chats.members(c).contains("Alice;"), 10000);
        java.io.File f = Chats.file("minutes.txt", 20000);
        Chats.paste(alice, a, f);
        final FileTransfer.ReceivePanel card = Chats.receiveCard(carol, "minutes.txt");
        Program.waitFor(() -> (Boolean) Program.field(card, "isComplete"), 10000);
        assertEquals(20000, new java.io.File((String) Program.field(card, "fPath")).length());
        assertSame(c, Chats.tab(carol, room));
        Program.waitFor(() -> Chats.loggedGC(alice, room, "Alice", "minutes.txt") && Chats.loggedGC(carol, room, "Alice", "minutes.txt")
                && Chats.loggedFile(alice, "minutes.txt", "file sent") && Chats.loggedFile(carol, "minutes.txt", "file received"), 5000);
        Chats.type(a, "/q");
    }

    @Test
    public void logIsStillWrittenAfterAGroupChatAndANewSignIn() throws Exception {
        Chats.click(Chats.list(bob), "Carol", 1, 3);
        Program.menu("Group Chat");
        final String room = newRoom(bob);
        Program.waitFor(() -> Chats.members(bob.getContentMap().get(room).getChatPanel()).contains("Carol;"), 10000);
        Thread.sleep(500);
        Program.signOut(bob);
        bob = Program.signedIn("12", "bob1");
        ChatPanel b = Chats.open(bob, "Carol", "13");
        Chats.type(b, "Logged after signing in again");
        Program.waitFor(() -> Chats.logged(bob, 13, "S", "Logged after signing in again"), 5000);
    }
}
