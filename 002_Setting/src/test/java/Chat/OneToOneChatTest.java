package Chat;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import FontChooser.FontDialog;
import SyteNia.MainPanel;
import SyteNia.Program;

/** One-to-one chat between Alice and Carol, signed in to the server stand-in, in tabbed view. */
public class OneToOneChatTest {

    static MainPanel alice, carol;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        carol = Program.signedIn("13", "carol1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.closeAll();
    }

    /** Alice's panel for Carol and Carol's for Alice, after one first message from Alice. */
    static ChatPanel[] pair() throws Exception {
        ChatPanel a = Chats.open(alice, "Carol", "13");
        if (carol.getContentMap() == null || carol.getContentMap().get("11") == null) {
            Chats.type(a, "Hi Carol");
            Chats.tab(carol, "11");
        }
        return new ChatPanel[]{a, Chats.tab(carol, "11")};
    }

    /** The (lower-case) id of the panel's own message with that text. */
    static String ownId(ChatPanel panel, String text) throws Exception {
        for (Object e : (java.util.List) Program.field(panel, "sessionEntries")) {
            if (text.equals(Program.field(e, "body")) && (Boolean) Program.field(e, "own")) {
                return ((String) Program.field(e, "id")).toLowerCase();
            }
        }
        throw new AssertionError("no own message " + text);
    }

    @Test
    public void messageInSavedFontWithTypingBulletsAndLog() throws Exception {
        ChatPanel a = Chats.open(alice, "Carol", "13");
        // the font toolbar: Bold is saved with the settings
        Program.mouse((JLabel) Program.field(a, "fontLabel"));
        FontDialog fd = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof FontDialog && w.isShowing()) {
                fd = (FontDialog) w;
            }
        }
        assertNotNull("font toolbar shown", fd);
        Program.mouse((JLabel) Program.field(fd, "bold"));
        assertEquals("bold", alice.getChatFontBold());
        assertEquals("bold", ((DataStore.OMPreferences) Program.field(alice, "dbInstance")).getSettingValue("ChatFontBold"));
        final ChatPanel[] p = pair();
        Chats.type(p[0], "Bold hello");
        Chats.waitText(p[1], "Bold hello");
        assertTrue(Chats.html(p[1]), Chats.html(p[1]).contains("<b>Bold hello</b>"));
        // Carol keeps typing (a notice goes out at most every 4 s): Alice sees the typing notice
        Program.waitFor(() -> {
            Chats.keyTyped(p[1], 'x');
            return Chats.label(p[0], "stateLabel").contains("Carol is typing");
        }, 6000);
        // Alice's bullet: delivered, then seen once Carol looks at the chat
        final String id = ownId(p[0], "Bold hello");
        final java.util.HashMap<String, JPanel> bullets = (java.util.HashMap<String, JPanel>) Program.field(p[0], "bulletMap");
        Program.waitFor(() -> "b-3.png".equals(bullets.get(id).getName()) || "b-4.png".equals(bullets.get(id).getName()), 5000);
        Program.onEdt(() -> p[1].setFormActive(true));
        Program.waitFor(() -> "b-4.png".equals(bullets.get(id).getName()), 5000);
        Program.waitFor(() -> Chats.logged(alice, 13, "S", "Bold hello") && Chats.logged(carol, 11, "R", "Bold hello"), 5000);
        Program.onEdt(() -> p[0].setChatFontBold());
    }

    @Test
    public void emoticonPickerAndPresetShortcuts() throws Exception {
        final ChatPanel[] p = pair();
        Program.mouse((JLabel) Program.field(p[0], "emotionLabel"));
        Emotions.EmotionPanel grid = null;
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && Program.find(w, Emotions.EmotionPanel.class) != null) {
                grid = Program.find(w, Emotions.EmotionPanel.class);
            }
        }
        assertNotNull("emoticon picker shown", grid);
        Program.mouse(grid, 5, 5, 1, 1);
        assertEquals(":)", p[0].message.getText());
        assertFalse(p[0].isEmotionVisible());
        Chats.key(p[0], KeyEvent.VK_ENTER, 0, '\n');
        Program.waitFor(() -> Chats.html(p[1]).contains("<img"), 5000);
        // presets as the Preset settings store them: F3 sends at once, Ctrl+D only fills the box
        DataStore.OMPreferences prefs = (DataStore.OMPreferences) Program.field(alice, "dbInstance");
        prefs.insertPreset("See you soon", "F3", "Yes");
        prefs.insertPreset("Draft reply", "Ctrl+D", "No");
        Chats.list(alice).loadPreset();
        Chats.key(p[0], KeyEvent.VK_F3, 0, KeyEvent.CHAR_UNDEFINED);
        Chats.waitText(p[1], "See you soon");
        Chats.key(p[0], KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, KeyEvent.CHAR_UNDEFINED);
        assertEquals("Draft reply", p[0].message.getText());
        assertFalse(Chats.text(p[1]).contains("Draft reply"));
        // the input box's menu: Preset Messages, Select All, Cut, Paste
        Program.fill(p[0], "message", "");
        Chats.popup(p[0].message, 5, 5);
        Program.menu("Preset Messages", "See you soon (F3)");
        Chats.waitText(p[1], "See you soon");
        Program.fill(p[0], "message", "cut me");
        Chats.popup(p[0].message, 5, 5);
        Program.menu("SelectAll");
        Chats.popup(p[0].message, 5, 5);
        Program.menu("Cut");
        assertEquals("", p[0].message.getText());
        Chats.popup(p[0].message, 5, 5);
        Program.menu("Paste");
        assertEquals("cut me", p[0].message.getText());
        Program.fill(p[0], "message", "");
        // the view's menu: Copy Last Message
        Chats.popup((java.awt.Component) Program.field(p[1], "display"), 5, 5);
        Program.menu("Copy Last Message");
        assertEquals("See you soon", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
    }

    @Test
    public void slashCommands() throws Exception {
        final ChatPanel[] p = pair();
        Chats.type(p[0], "/p Planning day");
        Program.waitFor(() -> Chats.shown(Chats.list(carol), Chats.row(Chats.list(carol), "Alice")).contains("Planning day"), 5000);
        Chats.type(p[0], "/p");
        Program.waitFor(() -> !Chats.shown(Chats.list(carol), Chats.row(Chats.list(carol), "Alice")).contains("Planning day"), 5000);
        Chats.type(p[0], "last words");
        Chats.type(p[0], "/e");
        assertEquals("last words", p[0].message.getText());
        Program.fill(p[0], "message", "");
        Chats.type(p[0], "/c Carol sent by command");
        Chats.waitText(p[1], "sent by command");
        Chats.type(p[0], "/a");
        Chats.waitText(p[0], "You will be alerted when Carol changes status");
        Chats.type(p[0], "/h");
        Program.waitFor(() -> ((Window) Program.field(p[0], "commandWindow")).isShowing(), 5000);
        Chats.type(p[0], "/l");
        Program.waitFor(() -> Chats.logViewer(alice).contains("sent by command"), 10000);
        Program.onEdt(() -> alice.getLogForm().dispose());
        Chats.type(p[0], "/q");
        Program.waitFor(() -> alice.getContentMap() == null || alice.getContentMap().get("13") == null, 5000);
    }

    @Test
    public void historyMenuShowsTheLogOfTheChosenRange() throws Exception {
        Date fiveDaysAgo = new Date(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
        org.jivesoftware.smack.packet.Message old = new org.jivesoftware.smack.packet.Message();
        old.setBody("talk of last week");
        alice.getOMDb().writeChatLog(old, 13, fiveDaysAgo, "Carol", "Alice", false, "R", false);
        Program.waitFor(() -> Chats.logged(alice, 13, "R", "talk of last week"), 5000);
        final ChatPanel a = Chats.open(alice, "Carol", "13");
        assertFalse(Chats.text(a).contains("talk of last week"));
        JLabel history = (JLabel) Program.field(a, "historyLabel");
        Program.mouse(history);
        Program.menu("Last 7 Days");
        Chats.waitText(a, "talk of last week");
        assertEquals("Last 7 Days", a.getCurrentLog());
        Program.mouse(history);
        Program.menu("Last 3 Days");
        Program.waitFor(() -> !Chats.text(a).contains("talk of last week"), 5000);
    }

    @Test
    public void secureChatLocksBothSidesAndKeepsMessagesOutOfTheLog() throws Exception {
        final ChatPanel[] p = pair();
        JLabel secure = (JLabel) Program.field(p[0], "secureLabel");
        Program.mouse(secure);
        assertTrue(p[0].getSecureMessageLock());
        Program.waitFor(() -> Chats.label(p[1], "lockLabel").contains("not logged"), 5000);
        Chats.type(p[0], "Top secret");
        Chats.waitText(p[1], "Top secret");
        Chats.type(p[1], "Secret answer");
        Chats.waitText(p[0], "Secret answer");
        Program.mouse(secure);
        Program.waitFor(() -> Chats.label(p[1], "lockLabel").equals(""), 5000);
        Chats.type(p[0], "Plain again");
        Chats.waitText(p[1], "Plain again");
        Program.waitFor(() -> Chats.logged(carol, 11, "R", "Plain again"), 5000);
        for (String t : new String[]{"Top secret", "Secret answer"}) {
            assertFalse(t, Chats.logged(alice, 13, null, t) || Chats.logged(carol, 11, null, t));
        }
    }

    @Test
    public void customStatusRepliesOnce() throws Exception {
        final ChatPanel[] p = pair();
        ((DataStore.OMPreferences) Program.field(carol, "dbInstance")).insertCustomStatus("Out for lunch", "Back at two", "Open Normal");
        Program.onEdt(() -> carol.setPersonalMsg("Out for lunch"));
        Program.waitFor(() -> "Out for lunch".equals(Chats.list(carol).getOnlineRecord("13").getPersonalMessage()), 5000);
        Chats.type(p[0], "Are you there?");
        Chats.waitText(p[0], "Back at two");
        Chats.type(p[0], "Still there?");
        Chats.waitText(p[1], "Still there?");
        Thread.sleep(500);
        String t = Chats.text(p[0]);
        assertEquals(t.indexOf("Back at two"), t.lastIndexOf("Back at two"));
        Program.onEdt(() -> carol.setPersonalMsg(""));
    }

    @Test
    public void messageToOfflineUserIsQueuedAndSentWhenTheyComeOnline() throws Exception {
        if (Chats.row(Chats.list(alice), "Bob") < 0) {
            Chats.doubleClick(Chats.list(alice), "Offline Users");
        }
        final ChatPanel a = Chats.open(alice, "Bob", "12");
        assertTrue(a.getChatOffline());
        Chats.type(a, "Waiting for you Bob");
        Program.waitFor(() -> Chats.queued(alice), 5000);
        Chats.waitText(a, "Bob is offline");
        MainPanel bob = Program.signedIn("12", "bob1");
        Chats.waitText(Chats.tab(bob, "11"), "Waiting for you Bob");
        Program.waitFor(() -> !Chats.queued(alice) && !a.getChatOffline(), 5000);
        Program.waitFor(() -> Chats.logged(alice, 12, "S", "Waiting for you Bob") && Chats.logged(bob, 11, "R", "Waiting for you Bob"), 5000);
        Program.signOut(bob);
    }

    @Test
    public void viewSwitchAfterThePeerSignedInSendsStraightToThem() throws Exception {
        if (Chats.row(Chats.list(alice), "Bob") < 0) {
            Chats.doubleClick(Chats.list(alice), "Offline Users");
        }
        final ChatPanel a = Chats.open(alice, "Bob", "12");
        assertTrue(a.getChatOffline());
        MainPanel bob = Program.signedIn("12", "bob1");
        try {
            Program.waitFor(() -> !a.getChatOffline(), 5000);
            // the tab moves into its own window, which must know Bob is online now
            Program.onEdt(() -> alice.omViewChange(false));
            ChatPanel w = Chats.list(alice).getChatFrame("12").getChatDetailsForm().getChatPanel();
            assertFalse("Bob still taken as offline in the window", w.getChatOffline());
            Chats.type(w, "Straight to you Bob");
            assertFalse(Chats.queued(alice));
            Chats.waitText(Chats.tab(bob, "11"), "Straight to you Bob");
        } finally {
            Program.onEdt(() -> alice.omViewChange(true));
            Program.signOut(bob);
        }
    }

    @Test
    public void closingTheOnlyVisibleTabBringsBackAHiddenOne() throws Exception {
        Program.onEdt(() -> alice.closeTab("Chat"));
        if (Chats.row(Chats.list(alice), "Bob") < 0) {
            Chats.doubleClick(Chats.list(alice), "Offline Users");
        }
        Chats.open(alice, "Bob", "12");
        // the divider dragged right: the chat area has room for one tab, Bob's moves out of the strip
        final javax.swing.JSplitPane split = (javax.swing.JSplitPane) Program.field(alice, "split");
        Program.onEdt(() -> {
            split.setDividerLocation(split.getWidth() - 210);
            split.validate();
        });
        try {
            final ChatPanel c = Chats.open(alice, "Carol", "13");
            final TabPanel strip = (TabPanel) Program.field(alice.getChatTab(), "cTab");
            Program.waitFor(() -> strip.getComponentCount() == 1 && strip.getLeftList().size() == 1, 5000);
            Chats.type(c, "/q");
            Program.waitFor(() -> alice.getContentMap() == null || alice.getContentMap().get("13") == null, 5000);
            assertNotNull("chat area still open", alice.getChatTab());
            assertNotNull(alice.getContentMap().get("12"));
            assertSame(alice.getChatTab().getTabMap().get("12"), strip.getComponent(0));
        } finally {
            Program.onEdt(() -> split.setDividerLocation(250));
        }
    }
}
