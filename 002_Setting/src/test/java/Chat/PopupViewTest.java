package Chat;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/** Chats in pop-up view: one-to-one chats and group chats in their own windows. */
public class PopupViewTest {

    static MainPanel alice, carol;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        carol = Program.signedIn("13", "carol1");
        Program.onEdt(() -> {
            alice.omViewChange(false);
            carol.omViewChange(false);
        });
    }

    @AfterClass
    public static void signOut() throws Exception {
        // the view is stored with each user's settings: later tests start in tabbed view again
        Program.onEdt(() -> {
            alice.omViewChange(true);
            carol.omViewChange(true);
        });
        Program.closeAll();
    }

    static ChatPanel frame(final MainPanel m, final String uid) throws Exception {
        final TreeViewPanel list = Chats.list(m);
        Program.waitFor(() -> list.getChatFrame(uid) != null && list.getChatFrame(uid).isShowing(), 10000);
        return list.getChatFrame(uid).getChatDetailsForm().getChatPanel();
    }

    static ChatPanel groupWindow(final MainPanel m, final String room) throws Exception {
        final TreeViewPanel list = Chats.list(m);
        Program.waitFor(() -> list.getGCForm(room) != null, 10000);
        return list.getGCForm(room).getChatDetailsForm().getChatPanel();
    }

    @Test
    public void oneToOneAndGroupChatInTheirOwnWindows() throws Exception {
        Chats.doubleClick(Chats.list(alice), "Carol");
        final ChatPanel a = frame(alice, "13");
        Chats.type(a, "Hello in a window");
        // Carol's window opens on the message
        final ChatPanel c = frame(carol, "11");
        Chats.waitText(c, "Hello in a window");
        Chats.type(c, "Answer in a window");
        Chats.waitText(a, "Answer in a window");
        Program.waitFor(() -> Chats.logged(carol, 11, "R", "Hello in a window") && Chats.logged(alice, 13, "R", "Answer in a window"), 5000);

        // a group chat from Carol's window: /i invites her into a new group chat window
        Chats.type(a, "/i Carol");
        final Map gcs = (Map) Program.field(Chats.list(alice), "gChatMap");
        Program.waitFor(() -> !gcs.isEmpty(), 5000);
        final String room = (String) gcs.keySet().iterator().next();
        final ChatPanel ga = groupWindow(alice, room);
        final ChatPanel gc = groupWindow(carol, room);
        Program.waitFor(() -> Chats.members(ga).contains("Carol;"), 10000);
        Chats.type(ga, "Group in a window");
        Chats.waitText(gc, "Group in a window");
        Program.waitFor(() -> Chats.list(carol).getGCForm(room).isShowing(), 5000);
        Program.waitFor(() -> Chats.loggedGC(carol, room, "Alice", "Group in a window"), 5000);
    }
}
