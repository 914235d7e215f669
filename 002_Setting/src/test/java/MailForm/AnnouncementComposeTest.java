package MailForm;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.OM.CheckboxTree;
import org.OM.MailModule;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import MailEmotions.EmotionWindow;
import DataStore.OMPreferences;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/**
 * Writing an announcement in Alice's program: the compose tab the contact list opens and the
 * helpers of its MailPanel (To popup, emoticons, presets, fonts, attachments).
 */
public class AnnouncementComposeTest {

    private static MainPanel alice, bob;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.signOutAll();
        // Bob online too, so the Sales group has two members; Alice signs in last (the plug-ins
        // keep the signed-in user in statics: one user per process)
        bob = Compose.loaded(Program.signedIn("12", "bob1"));
        alice = Compose.loaded(Program.signedIn("11", "alice1"));
        // what Alice set up in Settings earlier: a preset message and a chat group with Carol
        OMPreferences settings = new OMPreferences(alice.getUserPath());
        if (settings.getPreset().isEmpty()) {
            settings.insertPreset("Back in five", "F5", "0");
            ArrayList<Object[]> members = new ArrayList<Object[]>();
            members.add(new Object[]{false, "", "13"});
            settings.addCustomGroup("Team", members);
        }
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.signOut(alice);
        Program.signOut(bob);
    }

    /** Closes the compose tabs as their close buttons do. */
    @After
    public void closeTabs() throws Exception {
        for (final Object key : new ArrayList<Object>(((Map) Program.field(alice, "announcementSend")).keySet())) {
            Program.onEdt(new Runnable() {

                public void run() {
                    alice.closeTab((String) key);
                }
            });
        }
    }

    @Test
    public void contactPopupAnnouncementOpensComposeToUser() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        assertEquals("Bob", to(mp));
        JTabbedPane tab = (JTabbedPane) Program.field(alice, "tab");
        assertEquals("New Announcement", tab.getTitleAt(tab.getSelectedIndex()));
    }

    @Test
    public void groupAnnouncementOpensComposeToGroup() throws Exception {
        Compose.contactMenu(alice, "Sales", "Group Announcement");
        assertEquals("Sales(2)", to(Compose.composer(alice, "Sales(2)")));
    }

    @Test
    public void toPopupOffersAllUsersGroupsChatGroupsAndSelectedUsers() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        Component toLabel = (Component) Program.field(mp, "To");

        Program.mouse(toLabel);
        assertEquals("[All Users, To Group..., Chat Groups, Selected Users]", menuLabels().toString());
        assertEquals("[Sales (2)]", menuLabels("To Group...").toString());
        assertEquals("[Team(1)]", menuLabels("Chat Groups").toString());
        Program.menu("Chat Groups", "Team(1)");
        assertEquals("Team(1);Bob", to(mp));

        Program.mouse(toLabel);
        Program.menu("To Group...", "Sales (2)");
        assertEquals("Sales (2);Team(1);Bob", to(mp));

        Program.mouse(toLabel);
        Program.menu("Selected Users");
        CheckboxTree picker = picker();
        JTree tree = Program.find(picker.getContentPane(), JTree.class);
        Rectangle carol = tree.getRowBounds(row(tree, "Carol"));
        Program.mouse(tree, carol.x + 5, carol.y + carol.height / 2, 1, 1);
        Program.mouse(picker.ok);
        assertEquals("Carol;Sales (2);Team(1);Bob", to(mp));

        Program.mouse(toLabel);
        Program.menu("All Users");
        assertTrue(to(mp).startsWith("All Users;"));
    }

    @Test
    public void emoticonWindowInsertsTheHoveredCode() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        Program.mouse((Component) Program.field(mp, "emotion"));
        final EmotionWindow win = (EmotionWindow) Program.field(mp, "emotionWin");
        assertTrue(win.isShowing());
        final Component grid = Program.find(win.getContentPane(), MailEmotions.EmotionPanel.class);
        Program.onEdt(new Runnable() {

            public void run() {
                // second cell of the first row: Very Happy
                grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 30, 5, 0, false));
            }
        });
        Program.mouse(grid, 30, 5, 1, 1);
        assertEquals("(VH)", text(mp));
        assertFalse(win.isVisible());
    }

    @Test
    public void presetFromMenuAndFromItsShortcut() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        Program.mouse((Component) Program.field(mp, "preset"));
        Program.menu("Back in five (F5)");
        assertEquals("Back in five", text(mp));
        final JTextPane content = (JTextPane) Program.field(mp, "content");
        Program.onEdt(new Runnable() {

            public void run() {
                content.dispatchEvent(new KeyEvent(content, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
                content.dispatchEvent(new KeyEvent(content, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals("Back in fiveBack in five", text(mp));
    }

    @Test
    public void fontChooserStylesTheSelectedText() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        final JTextPane content = (JTextPane) Program.field(mp, "content");
        Program.onEdt(new Runnable() {

            public void run() {
                content.setText("Hello team");
                content.select(0, 5);
            }
        });
        Program.mouseLater((Component) Program.field(mp, "font"));
        final JDialog box = dialog(FontChooser.FontChooserBox.class);
        Program.onEdt(new Runnable() {

            public void run() {
                List<JList> lists = Program.all(box.getContentPane(), JList.class);
                for (JList l : lists) {
                    l.setSelectedValue(l.getModel().getElementAt(0) instanceof String && "8".equals(l.getModel().getElementAt(0)) ? "18"
                            : "Regular".equals(l.getModel().getElementAt(0)) ? "Bold" : "Serif", false);
                }
            }
        });
        Program.dialogButton("OK");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return !box.isVisible();
            }
        }, 5000);
        AttributeSet hello = content.getStyledDocument().getCharacterElement(1).getAttributes();
        assertTrue(StyleConstants.isBold(hello));
        assertEquals(18, StyleConstants.getFontSize(hello));
        assertEquals("Serif", StyleConstants.getFontFamily(hello));
    }

    @Test
    public void attachAddsAChipPerFile() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        File dir = Files.createTempDirectory("om-attach").toFile();
        File a = new File(dir, "plan.txt"), b = new File(dir, "photo.png");
        Files.write(a.toPath(), "plan".getBytes());
        Files.write(b.toPath(), "png".getBytes());
        Compose.attach(mp, a, b);
        List<String> shown = new ArrayList<String>();
        for (MailAttachment chip : Program.all((Container) Program.field(mp, "jPanel17"), MailAttachment.class)) {
            shown.add(((javax.swing.JLabel) Program.field(chip, "fName")).getText());
        }
        assertEquals("[plan.txt, photo.png]", shown.toString());
        assertTrue(((Component) Program.field(mp, "jPanel8")).isVisible());
    }

    @Test
    public void sendToGroupGoesToItsOtherMembers() throws Exception {
        final List<Message> sent = new CopyOnWriteArrayList<Message>();
        PacketListener record = new PacketListener() {

            public void processPacket(Packet p) {
                sent.add((Message) p);
            }
        };
        alice.getConnection().addPacketSendingListener(record, new PacketTypeFilter(Message.class));
        try {
            Compose.contactMenu(alice, "Sales", "Group Announcement");
            MailPanel mp = Compose.composer(alice, "Sales(2)");
            Program.fill(mp, "content", "Sales meeting moved");
            Program.mouse((Component) Program.field(mp, "send"));
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    return !sent.isEmpty() && sent.get(sent.size() - 1).getType() == Message.Type.custom;
                }
            }, 5000);
        } finally {
            alice.getConnection().removePacketSendingListener(record);
        }
        Message m = sent.get(sent.size() - 1);
        assertEquals("127.0.0.1", m.getTo());
        assertEquals("12", m.getDestination());
        assertEquals(MailModule.PLUGIN_ID, m.getPlugin());
        assertEquals("8", m.getCmd());
        assertEquals("13", m.getMt());
        assertEquals("Sales meeting moved", m.getBody());
        assertFalse(((Map) Program.field(alice, "announcementSend")).containsKey("Sales(2)"));
    }

    @Test
    public void popupViewMovesEveryComposeTabIntoItsOwnWindow() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        Compose.composer(alice, "12");
        Compose.contactMenu(alice, "Sales", "Group Announcement");
        Compose.composer(alice, "Sales(2)");
        try {
            Program.onEdt(new Runnable() {

                public void run() {
                    alice.omViewChange(false);
                }
            });
            assertTrue(((Map) Program.field(alice, "announcementSend")).isEmpty());
            TreeViewPanel tree = (TreeViewPanel) Program.field(alice, "treeView");
            assertTrue(tree.getPluginForm("12").isShowing());
            assertTrue(tree.getPluginForm("Sales(2)").isShowing());
        } finally {
            Program.onEdt(new Runnable() {

                public void run() {
                    alice.omViewChange(true);
                }
            });
        }
    }

    @Test
    public void sendToUnknownNameKeepsTheComposeTabAndItsText() throws Exception {
        Compose.contactMenu(alice, "Bob", "Send", "Announcement");
        MailPanel mp = Compose.composer(alice, "12");
        Program.fill(mp, "destination", "Nobody");
        Program.fill(mp, "content", "Hello");
        Program.mouseLater((Component) Program.field(mp, "send"));
        // the click has been handled (or its message box is up)
        Program.onEdt(new Runnable() {

            public void run() {
            }
        });
        assertTrue(((Map) Program.field(alice, "announcementSend")).containsKey("12"));
        assertEquals("Hello", text(mp));
        assertEquals("No valid recipient found!", Program.optionMessage());
        Program.dialogButton("OK");
        Program.noDialog();
    }

    // ---- helpers ----

    private static String to(MailPanel mp) throws Exception {
        return ((JTextField) Program.field(mp, "destination")).getText();
    }

    private static String text(MailPanel mp) throws Exception {
        JTextPane content = (JTextPane) Program.field(mp, "content");
        return content.getDocument().getText(0, content.getDocument().getLength());
    }

    /** Labels of the showing popup menu, or of one of its submenus. */
    private static List<String> menuLabels(final String... submenu) throws Exception {
        final List<String> labels = new ArrayList<String>();
        Program.onEdt(new Runnable() {

            public void run() {
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                Component[] items = ((Container) path[0].getComponent()).getComponents();
                for (String s : submenu) {
                    for (Component c : items) {
                        if (c instanceof JMenu && s.equals(((JMenu) c).getText())) {
                            items = ((JMenu) c).getMenuComponents();
                            break;
                        }
                    }
                }
                for (Component c : items) {
                    if (c instanceof JMenuItem) {
                        labels.add(((JMenuItem) c).getText());
                    }
                }
            }
        });
        return labels;
    }

    private static CheckboxTree picker() throws Exception {
        final CheckboxTree[] found = new CheckboxTree[1];
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof CheckboxTree && w.isShowing()) {
                        found[0] = (CheckboxTree) w;
                    }
                }
                return found[0] != null;
            }
        }, 5000);
        return found[0];
    }

    private static <T extends JDialog> T dialog(final Class<T> type) throws Exception {
        final List<T> found = new ArrayList<T>();
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        found.add(type.cast(w));
                    }
                }
                return !found.isEmpty();
            }
        }, 5000);
        return found.get(0);
    }

    private static int row(JTree tree, String name) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the picker");
    }
}
