package Notes;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.OM.CheckboxTree;
import org.OM.NotesList;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;

/**
 * The Notes plug-in as the program joins it: Alice's window with the Notes sidebar list, the note
 * tabs it opens, the main search field and the user picker; Bob's window receives what she sends.
 */
public class NotesTest {

    private static MainPanel alice, bob;
    private static File notesDir;
    private static long lastSave;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.signOutAll();
        bob = loaded(Program.signedIn("12", "bob1"));
        // a note saved in an earlier session, then a new session that must list it
        MainPanel earlier = loaded(Program.signedIn("11", "alice1"));
        notesDir = new File(earlier.getUserPath(), "Notes");
        Files.write(new File(notesDir, "100.nte").toPath(), "Earlier|kept from the last session".getBytes());
        Files.write(new File(notesDir, "101.nte").toPath(), "Recipe|flour | sugar".getBytes());
        Program.signOut(earlier);
        alice = loaded(Program.signedIn("11", "alice1"));
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.signOut(alice);
        Program.signOut(bob);
    }

    @Test
    public void sidebarButtonShowsNotesList() throws Exception {
        showNotes();
        JPanel listPanel = (JPanel) Program.field(alice, "listPanel");
        assertTrue(listPanel.getComponent(0) instanceof NotesList);
        assertTrue(rows().contains("Earlier kept from the last session"));
        assertTrue(rows().contains("Recipe flour | sugar"));
    }

    @Test
    public void plusOpensNewNoteAndSaveListsIt() throws Exception {
        showNotes();
        Program.mouse((Component) Program.field(panel(), "addLabel"));
        NotesShowPanel note = openNote("New Note");
        save(note, "Groceries", "milk and bread");
        assertTrue(rows().contains("Groceries milk and bread"));
        assertNull(tabOf("New Note"));
        assertTrue(files().contains("Groceries|milk and bread"));
    }

    @Test
    public void doubleClickEditsNote() throws Exception {
        String name = newNote("Meeting", "at ten");
        int row = row("Meeting");
        Rectangle r = NotesMain.list.getCellBounds(row, row);
        Program.mouse(NotesMain.list, r.x + 5, r.y + 5, 2, 1);
        NotesShowPanel note = openNote(name);
        assertEquals("at ten", ((JTextComponent) Program.field(note, "content")).getText());
        save(note, "Meeting", "at eleven");
        assertEquals("Meeting|at eleven", new String(Files.readAllBytes(new File(notesDir, name + ".nte").toPath())));
        assertTrue(rows().contains("Meeting at eleven"));
        assertFalse(rows().contains("Meeting at ten"));
    }

    @Test
    public void mainSearchFieldFiltersNotes() throws Exception {
        newNote("Holiday", "beach in May");
        type("BEACH");
        assertEquals("[Holiday beach in May]", rows().toString());
        type("");
        assertTrue(rows().size() > 1);
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        String name = newNote("Old", "throw away");
        NotesMain.list.setSelectedIndex(row("Old"));
        final Component delete = (Component) Program.field(panel(), "delLabel");
        Program.mouseLater(delete);
        Program.dialogButton("Yes");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return !rows().contains("Old throw away");
            }
        }, 5000);
        assertFalse(new File(notesDir, name + ".nte").exists());
    }

    @Test
    public void sendToDeliversNoteToEachPickedUser() throws Exception {
        final List<Message> received = new CopyOnWriteArrayList<Message>();
        bob.getConnection().addPacketListener(new PacketListener() {

            public void processPacket(Packet p) {
                received.add((Message) p);
            }
        }, new PacketTypeFilter(Message.class));
        newNote("Quote", "ready by Friday");
        int row = row("Quote");
        Rectangle r = NotesMain.list.getCellBounds(row, row);
        Program.mouse(NotesMain.list, r.x + 5, r.y + 5, 1, 3);
        Program.menu("Send To");
        CheckboxTree picker = (CheckboxTree) Program.field(panel(), "treeInstance");
        JTree tree = Program.find(picker.getContentPane(), JTree.class);
        int user = -1;
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Bob")) {
                user = i;
            }
        }
        Rectangle b = tree.getRowBounds(user);
        Program.mouse(tree, b.x + 5, b.y + b.height / 2, 1, 1);
        Program.mouse(picker.ok);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (Message m : received) {
                    if (m.getType() == Message.Type.chat && "ready by Friday".equals(m.getBody())
                            && m.getFrom().startsWith("11@")) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        assertFalse(picker.isVisible());
    }

    // ---- driving helpers ----

    private static MainPanel loaded(final MainPanel main) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return main.getInitPlugin() && ((Map) Program.field(main, "module")).size() == 2;
            }
        }, 20000);
        return main;
    }

    /** Clicks the Notes button of Alice's sidebar. */
    private static void showNotes() throws Exception {
        Map plugin = (Map) Program.field(alice, "plugin");
        for (SyteNia.ButtonProperty b : Program.all((Container) Program.field(alice, "Property"), SyteNia.ButtonProperty.class)) {
            if (plugin.get(String.valueOf(b.getIndex())) instanceof NotesList) {
                Program.mouse((Component) Program.field(b, "pluginIcon"));
                return;
            }
        }
        fail("no Notes button in the sidebar");
    }

    /** Adds a note through "+" and Save; returns its file name. */
    private static String newNote(String title, String body) throws Exception {
        showNotes();
        Program.mouse((Component) Program.field(panel(), "addLabel"));
        save(openNote("New Note"), title, body);
        for (File f : notesDir.listFiles()) {
            if (new String(Files.readAllBytes(f.toPath())).equals(title + "|" + body)) {
                return f.getName().replace(".nte", "");
            }
        }
        throw new AssertionError("note not written");
    }

    /** The Notes panel the program shows (the list sits in its scroll pane). */
    private static NotesMain panel() {
        return (NotesMain) NotesMain.list.getParent().getParent().getParent();
    }

    private static NotesShowPanel openNote(final String key) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return tabOf(key) != null;
            }
        }, 5000);
        return Program.find(tabOf(key), NotesShowPanel.class);
    }

    private static Container tabOf(String key) throws Exception {
        JTabbedPane tab = (JTabbedPane) Program.field(alice, "tab");
        Map components = (Map) Program.field(Program.field(alice, "treeView"), "componentMap");
        Container c = (Container) components.get(key);
        return c != null && tab.indexOfComponent(c) >= 0 ? c : null;
    }

    /** Types into the editor and presses Save (one save per second: new notes are named by the second). */
    private static void save(NotesShowPanel note, String title, String body) throws Exception {
        long wait = lastSave + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        Program.fill(note, "title", title);
        Program.fill(note, "content", body);
        Program.mouse((Component) Program.field(note, "save"));
        lastSave = System.currentTimeMillis();
    }

    /** Types the text into the main search field as the user would (key released after each). */
    private static void type(final String text) throws Exception {
        final JTextField search = (JTextField) Program.field(alice, "search");
        Program.onEdt(new Runnable() {

            public void run() {
                search.setText(text);
                search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            }
        });
    }

    private static int row(String title) throws Exception {
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(title + " ")) {
                return i;
            }
        }
        throw new AssertionError(title + " not in " + rows);
    }

    /** What each row of the notes list shows: subject and text as rendered. */
    private static List<String> rows() throws Exception {
        final List<String> rows = new ArrayList<String>();
        Program.onEdt(new Runnable() {

            public void run() {
                JList list = NotesMain.list;
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
                    StringBuilder sb = new StringBuilder();
                    for (JTextComponent t : Program.all((Container) c, JTextComponent.class)) {
                        sb.append(t.getText());
                    }
                    for (JLabel l : Program.all((Container) c, JLabel.class)) {
                        if (l.getText() != null && !l.getText().equals("")) {
                            sb.insert(0, l.getText() + " ");
                        }
                    }
                    rows.add(sb.toString());
                }
            }
        });
        return rows;
    }

    private static List<String> files() throws Exception {
        List<String> texts = new ArrayList<String>();
        for (File f : notesDir.listFiles()) {
            texts.add(new String(Files.readAllBytes(f.toPath())));
        }
        return texts;
    }
}
