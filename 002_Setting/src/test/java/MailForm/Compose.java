package MailForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

import org.OM.Details;

import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.GroupRecord;
import TreeView.TreeViewPanel;
import TreeView.UserRecord;

/**
 * Drives a program window the way a user writes an announcement: the contact list popup, the
 * compose tab's MailPanel and its file choosers. Shared by the tests and the sender process.
 */
public class Compose {

    /** Waits until the window has loaded both plug-ins. */
    public static MainPanel loaded(final MainPanel main) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return main.getInitPlugin() && ((Map) Program.field(main, "module")).size() == 2;
            }
        }, 20000);
        return main;
    }

    /** Right-clicks the contact list row (a user's name or a group header) and picks the menu path. */
    /** Opens a group of the contact list as a double click on its header does. */
    public static void openGroup(MainPanel main, final String group) throws Exception {
        final TreeViewPanel tree = (TreeViewPanel) Program.field(main, "treeView");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                final boolean[] done = {false};
                Program.onEdt(new Runnable() {

                    public void run() {
                        for (int i = 0; i < tree.getModel().getSize(); i++) {
                            Object o = tree.getModel().getElementAt(i);
                            if (o instanceof GroupRecord && ((GroupRecord) o).getGroupName().startsWith(group)) {
                                tree.setSelectedIndex(i);
                                Rectangle r = tree.getCellBounds(i, i);
                                tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
                                        System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                                        r.x + 5, r.y + 5, 2, false, java.awt.event.MouseEvent.BUTTON1));
                                done[0] = true;
                                return;
                            }
                        }
                    }
                });
                return done[0];
            }
        }, 10000);
    }

    public static void contactMenu(MainPanel main, final String row, String... menu) throws Exception {
        final TreeViewPanel tree = (TreeViewPanel) Program.field(main, "treeView");
        final int[] index = {-1};
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                Program.onEdt(new Runnable() {

                    public void run() {
                        for (int i = 0; i < tree.getModel().getSize(); i++) {
                            Object o = tree.getModel().getElementAt(i);
                            String name = o instanceof GroupRecord ? ((GroupRecord) o).getGroupName()
                                    : o instanceof UserRecord ? ((UserRecord) o).getName() : null;
                            if (row.equals(name)) {
                                index[0] = i;
                            }
                        }
                    }
                });
                return index[0] >= 0;
            }
        }, 10000);
        Rectangle r = tree.getCellBounds(index[0], index[0]);
        Program.mouse(tree, r.x + 10, r.y + r.height / 2, 1, 3);
        Program.menu(menu);
    }

    /** The MailPanel of the "New Announcement" tab opened for the key (user id or "group(n)"). */
    public static MailPanel composer(final MainPanel main, final String key) throws Exception {
        try {
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    Details d = (Details) ((Map) Program.field(main, "announcementSend")).get(key);
                    return d != null && ((JTabbedPane) Program.field(main, "tab")).indexOfComponent(d.getParent()) >= 0;
                }
            }, 5000);
        } catch (AssertionError e) {
            throw new AssertionError("no compose tab " + key + ": " + ((Map) Program.field(main, "announcementSend")).keySet());
        }
        Details d = (Details) ((Map) Program.field(main, "announcementSend")).get(key);
        return Program.find(d, MailPanel.class);
    }

    /** Clicks the attach button and picks the files in the file chooser it opens. */
    public static void attach(MailPanel mp, final File... files) throws Exception {
        Program.mouseLater((Component) Program.field(mp, "attach"));
        final JFileChooser chooser = chooser();
        Program.onEdt(new Runnable() {

            public void run() {
                chooser.setSelectedFiles(files);
                chooser.approveSelection();
            }
        });
        // the click handler goes on once the chooser's modal loop has ended
        Program.onEdt(new Runnable() {

            public void run() {
            }
        });
    }

    /** The file chooser dialog now showing. */
    public static JFileChooser chooser() throws Exception {
        final JFileChooser[] found = new JFileChooser[1];
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w.isShowing() && w instanceof Container) {
                        JFileChooser c = Program.find((Container) w, JFileChooser.class);
                        if (c != null) {
                            found[0] = c;
                        }
                    }
                }
                return found[0] != null;
            }
        }, 5000);
        return found[0];
    }
}
