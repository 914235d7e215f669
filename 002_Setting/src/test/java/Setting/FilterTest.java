package Setting;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Setting.Hide.HideUser;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.GroupRecord;
import TreeView.UserRecord;

/** Filter: hidden users and groups leave the contact list, and come back when unhidden. */
public class FilterTest {

    static MainPanel alice;
    static MainPanel carol;
    static MainPanel bob;

    @BeforeClass
    public static void signIn() throws Exception {
        carol = Ui.signedIn("13", "carol1");
        bob = Ui.signedIn("12", "bob1");
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    /** What the contact list shows: "Name" for users, "[Group]" for group headers. */
    static List<String> shown(final MainPanel m) throws Exception {
        final List<String> rows = new ArrayList<String>();
        Program.onEdt(new Runnable() {

            public void run() {
                try {
                    ListModel model = Ui.list(m).getModel();
                    for (int i = 0; i < model.getSize(); i++) {
                        Object o = model.getElementAt(i);
                        rows.add(o instanceof GroupRecord ? "[" + ((GroupRecord) o).getGroupName() + "]" : ((UserRecord) o).getName());
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return rows;
    }

    /** Clicks the add icon, picks the entry shown as text in the picker and clicks Ok. */
    static void hide(Object filter, String addIcon, final String text) throws Exception {
        Ui.click(filter, addIcon);
        HideUser picker = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof HideUser && w.isShowing()) {
                picker = (HideUser) w;
            }
        }
        Object panel = Program.field(picker, "hidePanel");
        final JComboBox combo = (JComboBox) Program.field(panel, "users");
        Program.onEdt(new Runnable() {

            public void run() {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    Object o = combo.getItemAt(i);
                    String name = o instanceof GroupRecord ? ((GroupRecord) o).getGroupName() : ((UserRecord) o).getName();
                    if (name.equals(text)) {
                        combo.setSelectedIndex(i);
                    }
                }
            }
        });
        Ui.click(panel, "ok");
    }

    /** Selects the first row of the list and clicks the delete icon, confirming with Yes. */
    static void unhide(Object filter, String list, String deleteIcon) throws Exception {
        final JList l = (JList) Program.field(filter, list);
        Program.onEdt(new Runnable() {

            public void run() {
                l.setSelectedIndex(0);
            }
        });
        Program.mouseLater((Component) Program.field(filter, deleteIcon));
        Program.dialogButton("Yes");
        Program.waitFor(() -> l.getModel().getSize() == 0, 5000);
    }

    @Test
    public void hiddenUsersAndGroupsLeaveTheListUntilUnhidden() throws Exception {
        Program.waitFor(() -> shown(alice).containsAll(List.of("Bob", "[Support]", "Carol")), 10000);
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "Filter");
        Object filter = Ui.section(f, "hide");
        hide(filter, "add", "Bob");
        hide(filter, "addGroup", "Support");
        Ui.save(f);
        List<String> rows = shown(alice);
        assertFalse(rows.toString(), rows.contains("Bob") || rows.contains("[Support]") || rows.contains("Carol"));

        Program.signOut(alice);
        // As at a first start in a process, the roster fills the list before the settings are
        // read: here the sign-in waits for them while another connection holds the file.
        final Connection db = DriverManager.getConnection("jdbc:sqlite:" + alice.getUserPath() + File.separator + "OM.db3");
        db.createStatement().execute("begin exclusive");
        new Thread(() -> {
            try {
                Thread.sleep(1500);
                db.close();
            } catch (Exception e) {
            }
        }).start();
        alice = Ui.signedIn("11", "alice1");
        Program.waitFor(() -> shown(alice).contains("Alice"), 10000);
        Thread.sleep(1000);
        rows = shown(alice);
        assertFalse(rows.toString(), rows.contains("Bob") || rows.contains("[Support]") || rows.contains("Carol"));

        f = Ui.gear(alice);
        Ui.leaf(f, "Filter");
        filter = Ui.section(f, "hide");
        unhide(filter, "hidedUser", "delete");
        unhide(filter, "hideGroup", "delGroup");
        Ui.save(f);
        assertTrue(shown(alice).containsAll(List.of("Bob", "[Support]", "Carol")));
    }
}
