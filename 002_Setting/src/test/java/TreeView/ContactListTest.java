package TreeView;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;

import SyteNia.MainPanel;
import SyteNia.OutputMainForm;
import SyteNia.Program;

import org.junit.Before;
import org.junit.Test;

public class ContactListTest {

    private MainPanel alice;
    private TreeViewPanel tree;

    @Before
    public void signedIn() throws Exception {
        Program.startServer();
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        tree = (TreeViewPanel) Program.field(alice, "treeView");
    }

    /** Groups with their online users, offline users under their own header; search filters. */
    @Test
    public void listShowsGroupsAndSearchFiltersIt() throws Exception {
        MainPanel bob = Program.signedIn("12", "bob1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return rows().contains("Bob Sales");
            }
        }, 5000);
        // The offline users' header opens on a double click.
        if (!rows().contains("Carol")) {
            Point header = tree.indexToLocation(rows().indexOf("Offline Users (1)"));
            Program.mouse(tree, header.x + 5, header.y + 5, 1, 1);
            Program.mouse(tree, header.x + 5, header.y + 5, 2, 1);
        }
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.indexOf("Sales (2)") >= 0 && rows.indexOf("Sales (2)") < rows.indexOf("Alice Sales"));
        assertTrue(rows.toString(), rows.indexOf("Offline Users (1)") >= 0 && rows.indexOf("Offline Users (1)") < rows.indexOf("Carol"));

        type("bo");
        assertEquals("[Sales (1), Bob Sales]", rows().toString());
        type("zz");
        assertFalse(rows().contains("Bob Sales"));
        key((JTextField) Program.field(alice, "search"), KeyEvent.VK_ESCAPE, (char) 27);
        assertTrue(rows().contains("Bob Sales") && rows().contains("Carol"));
        Program.signOut(bob);
    }

    /** Sort By Name drops the group headers, Sort By Groups brings them back. */
    @Test
    public void sortByNameOrGroups() throws Exception {
        try {
            menuOn("11", "Sort By", "Name");
            assertEquals(0, OutputMainForm.sortType);
            for (String row : rows()) {
                assertFalse(rows().toString(), row.startsWith("Sales"));
            }
            assertTrue(rows().contains("Alice Sales"));
        } finally {
            menuOn("11", "Sort By", "Groups");
        }
        assertEquals(2, OutputMainForm.sortType);
        assertTrue(rows().contains("Sales (1)"));
    }

    /** With every contact online, Sort By Name lists them all by name under the Online Users header. */
    @Test
    public void sortByNameWithEveryoneOnline() throws Exception {
        MainPanel bob = Program.signedIn("12", "bob1");
        MainPanel carol = Program.signedIn("13", "carol1");
        try {
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    return rows().contains("Bob Sales") && rows().contains("Carol Support");
                }
            }, 5000);
            menuOn("11", "Sort By", "Name");
            assertEquals("[Online Users (3), Alice Sales, Bob Sales, Carol Support]", rows().toString());
        } finally {
            menuOn("11", "Sort By", "Groups");
            Program.signOut(bob);
            Program.signOut(carol);
        }
    }

    /** View Profile of a contact shows the status history the server sends (cmd 22). */
    @Test
    public void profileShowsStatusHistory() throws Exception {
        MainPanel bob = Program.signedIn("12", "bob1");
        bob.sendStatus("Meeting");
        menuOn("12", "View Profile");
        final PropertyForm form = (PropertyForm) ((java.util.Map) Program.field(tree, "propertyMap")).get("12");
        final JTable history = (JTable) Program.field(Program.field(form, "propertyContent"), "statusHistory");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return form.isShowing() && column(history, 2).contains("Meeting");
            }
        }, 5000);
        Program.signOut(bob);
    }

    /**
     * The alert on a contact's status change, and the pop-ups when a contact logs in and off.
     */
    @Test
    public void statusAlertAndLoginPopups() throws Exception {
        alice.setLoginPopup(true);
        try {
            MainPanel bob = Program.signedIn("12", "bob1");
            assertTrue(popupWith("Bob", "Logged In."));
            menuOn("12", "Alert On Status Change");
            assertTrue(tree.getStatusAlert("12"));
            bob.sendStatus("Busy");
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof StatusChange.StatusChangeAlertForm && w.isShowing()
                                && texts(w).contains("Bob ( Busy )")) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 5000);
            Program.signOut(bob);
            assertTrue(popupWith("Bob", "Logged Off."));
        } finally {
            alice.setLoginPopup(false);
        }
    }

    /** The sidebar shows the contacts, plug-in and Information buttons; Information shows the licence holder. */
    @Test
    public void sidebarButtonsAndInformationPanel() throws Exception {
        final JLabel arrow = (JLabel) Program.field(alice, "jLabel1");
        final Component sidebar = (Component) Program.field(alice, "jPanel16");
        final java.awt.Container buttons = (java.awt.Container) Program.field(alice, "Property");
        boolean shown = sidebar.isVisible();
        Program.mouse(arrow);
        assertEquals(!shown, sidebar.isVisible());
        if (!sidebar.isVisible()) {
            Program.mouse(arrow);
        }
        assertTrue(sidebar.isShowing());
        // contacts, Notes (Mail has no button by design), Information
        assertEquals(3, buttons.getComponentCount());

        final java.awt.Container list = (java.awt.Container) Program.field(alice, "listPanel");
        Program.mouse(Program.find((java.awt.Container) buttons.getComponent(2), javax.swing.JButton.class));
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return list.getComponent(0) instanceof SyteNia.Information && texts(list).contains("Acme");
            }
        }, 3000);
        Program.mouse(Program.find((java.awt.Container) buttons.getComponent(0), javax.swing.JButton.class));
        assertSame(tree, ((javax.swing.JScrollPane) list.getComponent(0)).getViewport().getView());
    }

    /** Tabbed view opens a chat as a tab of the main window; Popup moves it into its own window. */
    @Test
    public void popupOrTabbedView() throws Exception {
        final javax.swing.JFrame main = alice.getMainFrame();
        MainPanel bob = Program.signedIn("12", "bob1");
        try {
            menuOn("12", "View", "Tabbed");
            assertTrue(alice.getView());
            menuOn("12", "Chat");
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    Chat.ChatDetailsForm chat = Program.find(main.getContentPane(), Chat.ChatDetailsForm.class);
                    return chat != null && chat.isShowing() && main.getWidth() >= 700;
                }
            }, 5000);
            final Chat.ChatDetailsForm chat = Program.find(main.getContentPane(), Chat.ChatDetailsForm.class);

            menuOn("12", "View", "Popup");
            assertFalse(alice.getView());
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    Window w = javax.swing.SwingUtilities.getWindowAncestor(chat);
                    return w != null && w != main && w.isShowing() && main.getWidth() == 300;
                }
            }, 5000);
        } finally {
            // Tabbed is the default, kept in Alice's settings for later sign-ins.
            if (!alice.getView()) {
                menuOn("11", "View", "Tabbed");
            }
            Program.signOut(bob);
        }
    }

    // ---- helpers ----

    /** The rows of Alice's list as shown: "Group (n)" headers and "Name Group" or "Name" rows. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        ListModel m = tree.getModel();
        for (int i = 0; i < m.getSize(); i++) {
            Object o = m.getElementAt(i);
            if (o instanceof GroupRecord) {
                GroupRecord g = (GroupRecord) o;
                rows.add(g.getGroupName() + " (" + g.getGroupUsers().size() + ")");
            } else if (o instanceof UserRecord) {
                UserRecord u = (UserRecord) o;
                rows.add(("F".equals(u.getStatus()) ? u.getName() : u.getName() + " " + u.getGroupName()).trim());
            }
        }
        return rows;
    }

    /** Types the text into the search field as the keys would. */
    private void type(String text) throws Exception {
        JTextField search = (JTextField) Program.field(alice, "search");
        Program.fill(alice, "search", text);
        key(search, KeyEvent.getExtendedKeyCodeForChar(text.charAt(text.length() - 1)), text.charAt(text.length() - 1));
    }

    private static void key(final Component c, final int code, final char ch) throws Exception {
        Program.onEdt(new Runnable() {

            public void run() {
                long now = System.currentTimeMillis();
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
            }
        });
    }

    /** Right-clicks the user's row in Alice's list and clicks the menu item. */
    private void menuOn(final String userId, String... item) throws Exception {
        int index = -1;
        ListModel m = tree.getModel();
        for (int i = 0; i < m.getSize(); i++) {
            Object o = m.getElementAt(i);
            if (o instanceof UserRecord && userId.equals(((UserRecord) o).getUserId())) {
                index = i;
            }
        }
        assertTrue("no row for " + userId, index >= 0);
        Point p = tree.indexToLocation(index);
        Program.mouse(tree, p.x + 5, p.y + 5, 1, 3);
        Program.menu(item);
    }

    private static List<String> column(JTable t, int col) {
        List<String> l = new ArrayList<String>();
        for (int r = 0; r < t.getRowCount(); r++) {
            l.add(String.valueOf(t.getValueAt(r, col)));
        }
        return l;
    }

    private static List<String> texts(java.awt.Container c) {
        List<String> l = new ArrayList<String>();
        for (JLabel label : Program.all(c, JLabel.class)) {
            l.add(label.getText() == null ? "" : label.getText().trim());
        }
        return l;
    }

    private static boolean popupWith(final String name, final String detail) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof SysTray.LoginDetail && w.isShowing() && texts(w).contains(name) && texts(w).contains(detail)) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
        return true;
    }
}
