package SyteNia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import Chat.ChatFrame;
import Chat.ChatPanel;
import DataStore.OMPreferences;
import TreeView.TreeViewPanel;
import TreeView.UserRecord;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two program windows in one JVM, each signed in as its own user against the server stand-in:
 * what one user does reaches what the other one sees.
 */
public class TwoUsersTest {

    private static MainPanel alice, carol;

    @BeforeClass
    @AfterClass
    public static void closeAll() throws Exception {
        Program.closeAll();
        alice = carol = null;
    }

    /** Alice (Sales) and Carol (Support), signed in once for the tests that need both online. */
    private static synchronized void aliceAndCarol() throws Exception {
        if (alice == null) {
            alice = Program.signedIn("11", "alice1");
            carol = Program.signedIn("13", "carol1");
        }
    }

    @Test
    public void contactListShowsPeerInGroupWithStatusAndPersonalMessage() throws Exception {
        aliceAndCarol();
        Program.onEdt(new Runnable() {

            public void run() {
                carol.setPersonalMsg("In the lab");
                carol.sendStatus("Busy");
            }
        });
        final TreeViewPanel aliceList = list(alice);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                int i = row(aliceList, "Carol");
                return i > 0 && shown(aliceList, i).contains("Busy") && shown(aliceList, i).contains("In the lab")
                        && groupOf(aliceList, i).startsWith("Support");
            }
        }, 10000);
        final TreeViewPanel carolList = list(carol);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                int i = row(carolList, "Alice");
                return i > 0 && shown(carolList, i).contains("Online") && groupOf(carolList, i).startsWith("Sales");
            }
        }, 10000);
    }

    @Test
    public void chatMessageIsShownAndLoggedOnTheOtherSide() throws Exception {
        aliceAndCarol();
        type(openChat(alice, "Carol", "13"), "Hello Carol");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return chatText(carol, "11").contains("Hello Carol") && logged(carol, 11, "R", "Hello Carol");
            }
        }, 10000);
        assertTrue(chatText(alice, "13").contains("Hello Carol"));
    }

    @Test
    public void messageToOfflineUserArrivesAtNextSignIn() throws Exception {
        aliceAndCarol();
        final MainPanel sender = alice;
        final TreeViewPanel senderList = list(sender);
        doubleClick(senderList, "Offline Users");
        Program.signOut(Program.signedIn("12", "bob1"));
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                int i = row(senderList, "Bob");
                return i > 0 && shown(senderList, i).contains("Offline") && groupOf(senderList, i).startsWith("Offline Users");
            }
        }, 10000);
        type(openChat(sender, "Bob", "12"), "Hello Bob");
        // The sender signs out before Bob comes back: the message waits in her outbox, goes to the
        // server at her next sign-in and is stored there until Bob signs in.
        Program.signOut(sender);
        alice = Program.signedIn("11", "alice1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return !alice.getOMDb().getOfflineMessage().next();
            }
        }, 10000);
        final MainPanel bob = Program.signedIn("12", "bob1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return chatText(bob, "11").contains("Hello Bob") && logged(bob, 11, "R", "Hello Bob");
            }
        }, 10000);
    }

    /** A stored message matching an escape message, from a contact who has signed out since, still shows its notification. */
    @Test
    public void storedEscapeMessageFromSignedOutContactIsNotified() throws Exception {
        aliceAndCarol();
        // Saved as the settings' Escape page saves one; loaded at Alice's next sign-in.
        ((OMPreferences) Program.field(list(alice), "dbInstance")).insertEscape("back in five");
        MainPanel bob = Program.signedIn("12", "bob1");
        ChatPanel chat = openChat(bob, "Alice", "11");
        Program.signOut(alice);
        type(chat, "back in five");
        // Whatever waits in Bob's outbox goes to the server at his next sign-in.
        Program.signOut(bob);
        final MainPanel bobAgain = Program.signedIn("12", "bob1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return !bobAgain.getOMDb().getOfflineMessage().next();
            }
        }, 10000);
        Program.signOut(bobAgain);
        alice = Program.signedIn("11", "alice1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    StringBuilder sb = new StringBuilder();
                    labels(w, sb);
                    if (w instanceof SysTray.AlertTask && w.isShowing() && sb.toString().contains("Bob") && sb.toString().contains("back in five")) {
                        return true;
                    }
                }
                return false;
            }
        }, 15000);
    }

    @Test
    public void changedPhotoAndEmailAreSeenByTheOtherUser() throws Exception {
        aliceAndCarol();
        final BufferedImage photo = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        // What the settings window's Save does with a new photo and a new e-mail address.
        Program.onEdt(new Runnable() {

            public void run() {
                carol.setCurrentUserPhoto(photo, false);
                carol.sendPersonalDetails("carol@lab.com", "555-0199");
                carol.saveVCard();
            }
        });
        Thread.sleep(1000);
        // Alice's list fetched photos when she signed in: she sees the new ones at her next one.
        Program.signOut(alice);
        alice = Program.signedIn("11", "alice1");
        final TreeViewPanel aliceList = list(alice);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                UserRecord r = aliceList.getOnlineRecord("13");
                return r.getPhoto() != null && r.getMaxPhoto().getWidth() == 60;
            }
        }, 10000);
        Program.onEdt(new Runnable() {

            public void run() {
                aliceList.showUserProperty(aliceList.getOnlineRecord("13"));
            }
        });
        assertEquals("carol@lab.com", aliceList.getOnlineRecord("13").getEMail());
    }

    private static TreeViewPanel list(MainPanel main) throws Exception {
        return (TreeViewPanel) Program.field(main, "treeView");
    }

    /** Double-clicks the contact's row, as a user opens a chat, and returns the chat's panel. */
    private static ChatPanel openChat(final MainPanel main, String name, final String uid) throws Exception {
        doubleClick(list(main), name);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return chatPanel(main, uid) != null;
            }
        }, 5000);
        return chatPanel(main, uid);
    }

    /** The chat with that user, in a tab or in its own window as the user's view has it, or null. */
    private static ChatPanel chatPanel(MainPanel main, String uid) throws Exception {
        if (main.getView()) {
            return main.getContentMap() == null || main.getContentMap().get(uid) == null ? null : main.getContentMap().get(uid).getChatPanel();
        }
        ChatFrame frame = list(main).getChatFrame(uid);
        return frame == null ? null : frame.getChatPanel();
    }

    /** Types the text into the chat's input box and presses Enter. */
    private static void type(ChatPanel chat, String text) throws Exception {
        Program.fill(chat, "message", text);
        final Component input = (Component) Program.field(chat, "message");
        Program.onEdt(new Runnable() {

            public void run() {
                input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
    }

    /** The text of the conversation shown in the chat with that user ("" while none is open). */
    private static String chatText(MainPanel main, String uid) throws Exception {
        ChatPanel chat = chatPanel(main, uid);
        if (chat == null) {
            return "";
        }
        JTextComponent display = (JTextComponent) Program.field(chat, "display");
        return display.getDocument().getText(0, display.getDocument().getLength());
    }

    /** Whether the user's chat log holds a row of that type ("R" received, "S" sent) with the text. */
    private static boolean logged(MainPanel main, int peer, String type, String text) throws Exception {
        for (Object o : main.getOMDb().getAllLog(peer)) {
            ResultSet rs = (ResultSet) o;
            while (rs.next()) {
                if (type.equals(rs.getString("type")) && text.equals(rs.getString("message"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Index of the first row whose shown text contains the text, or -1. */
    private static int row(JList list, String text) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (shown(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The shown text of the group header above the row. */
    private static String groupOf(JList list, int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (!(list.getModel().getElementAt(i) instanceof UserRecord)) {
                return shown(list, i).trim();
            }
        }
        return "";
    }

    /** What the list shows for a row: the labels of its rendered cell, without HTML tags. */
    private static String shown(JList list, int index) {
        Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
        StringBuilder sb = new StringBuilder();
        labels(c, sb);
        return sb.toString().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ");
    }

    private static void labels(Component c, StringBuilder sb) {
        if (c instanceof JLabel && c.isVisible() && ((JLabel) c).getText() != null) {
            sb.append(((JLabel) c).getText()).append(' ');
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                labels(k, sb);
            }
        }
    }

    /** Double-clicks the first row that shows the text, once the list shows it. */
    private static void doubleClick(final JList list, final String text) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return row(list, text) >= 0;
            }
        }, 5000);
        final int index = row(list, text);
        Program.onEdt(new Runnable() {

            public void run() {
                list.setSelectedIndex(index);
                Rectangle r = list.getCellBounds(index, index);
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
    }
}
