package TreeView;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;


import org.junit.AfterClass;
import org.junit.Test;

import Chat.ChatPanel;
import Chat.Rooms;
import SyteNia.MainPanel;
import SyteNia.Program;

/** Room messages are routed to the room's form past open one-to-one chat tabs (TreeViewPanel.showChatRoom). */
public class RoomMessageBesideChatTabTest {

    @AfterClass
    public static void closeAll() throws Exception {
        Program.closeAll();
    }

    @Test
    public void roomMessageReachesTheRoomWhileAOneToOneTabIsOpen() throws Exception {
        Program.closeAll();
        final MainPanel alice = Program.signedIn("11", "alice1");
        final MainPanel bob = Program.signedIn("12", "bob1");
        MainPanel carol = Program.signedIn("13", "carol1");
        final String key = Rooms.make(alice, "Review", "Bob", "Carol", alice, bob, carol);
        final TreeViewPanel list = (TreeViewPanel) Program.field(alice, "treeView");
        // Alice has only a one-to-one tab open (with Carol)
        Program.onEdt(() -> list.showChatForm(list.getOnlineRecord("13"), false, false, null, false, ""));
        Program.waitFor(() -> alice.getContentMap() != null && alice.getContentMap().get("13") != null, 5000);
        // Bob writes in the room (opened from his list as its double-click does)
        final TreeViewPanel bobList = (TreeViewPanel) Program.field(bob, "treeView");
        final UserRecord room = (UserRecord) ((java.util.Map) Program.field(bobList, "chatRoomMap")).get(key);
        final Setting.Display.ChatRoomBean crb = Rooms.bean(bob, "Review");
        Program.onEdt(() -> bobList.showChatRoom(crb, room.getChatPanel(), room.getMultiUserChat()));
        Program.waitFor(() -> bob.getContentMap() != null && bob.getContentMap().get(key) != null, 5000);
        bob.getContentMap().get(key).getChatPanel().sendMessage("Through the room");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                if (alice.getContentMap().get(key) == null) {
                    return false;
                }
                ChatPanel room = alice.getContentMap().get(key).getChatPanel();
                javax.swing.text.JTextComponent d = (javax.swing.text.JTextComponent) Program.field(room, "display");
                return d.getDocument().getText(0, d.getDocument().getLength()).contains("Through the room");
            }
        }, 10000);
        assertNotNull(alice.getContentMap().get("13"));
    }
}
