package Setting;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Setting.Custom.CustomBean;
import Setting.Custom.CustomForm;
import SyteNia.MainPanel;
import SyteNia.Program;

/** Chat groups made in the settings window, as the contact-list and chat popups list them. */
public class ChatGroupsTest {

    static MainPanel alice;
    static MainPanel bob;

    @BeforeClass
    public static void signIn() throws Exception {
        bob = Ui.signedIn("12", "bob1");
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    static CustomForm groupForm() {
        for (Window w : Window.getWindows()) {
            if (w instanceof CustomForm && w.isShowing()) {
                return (CustomForm) w;
            }
        }
        return null;
    }

    /** Selects the entries with the given names in the list of the form and clicks the arrow. */
    static void move(CustomForm form, String list, String arrow, final String... names) throws Exception {
        final JList l = (JList) Program.field(form.getCustomPanel(), list);
        Program.onEdt(new Runnable() {

            public void run() {
                DefaultListModel m = (DefaultListModel) l.getModel();
                java.util.List<Integer> sel = new java.util.ArrayList<Integer>();
                for (int i = 0; i < m.size(); i++) {
                    if (List.of(names).contains(((CustomBean) m.get(i)).getName())) {
                        sel.add(i);
                    }
                }
                l.setSelectedIndices(sel.stream().mapToInt(Integer::intValue).toArray());
            }
        });
        Ui.click(form.getCustomPanel(), arrow);
    }

    static void select(Object groups, final String name) throws Exception {
        final JList l = (JList) Program.field(groups, "cGroup");
        Program.onEdt(new Runnable() {

            public void run() {
                for (int i = 0; i < l.getModel().getSize(); i++) {
                    if (((CustomBean) l.getModel().getElementAt(i)).getName().equals(name)) {
                        l.setSelectedIndex(i);
                    }
                }
            }
        });
    }

    @Test
    public void groupsMadeEditedAndDeletedShowInThePopups() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "CGroup");
        Object groups = Ui.section(f, "cGroup");
        Ui.click(groups, "add");
        CustomForm form = groupForm();
        Program.fill(form.getCustomPanel(), "gName", "Team");
        move(form, "left", "rightMove", "Bob", "Carol");
        Ui.click(form.getCustomPanel(), "save");
        Ui.save(f);
        assertTrue(Ui.rowPopup(alice, "12", "Chat Groups").contains("Team (2)"));

        final TreeView.TreeViewPanel list = Ui.list(alice);
        Program.onEdt(() -> list.showChatForm("12"));
        Program.waitFor(() -> alice.getContentMap() != null && alice.getContentMap().get("12") != null, 5000);
        Object chat = alice.getContentMap().get("12").getChatPanel();
        Program.waitFor(() -> ((javax.swing.JComponent) Program.field(chat, "inviteLabel")).isShowing(), 5000);
        Program.mouse((java.awt.Component) Program.field(chat, "inviteLabel"));
        assertTrue(Ui.popupItems("Chat Groups").contains("Team (2)"));

        f = Ui.gear(alice);
        Ui.leaf(f, "CGroup");
        groups = Ui.section(f, "cGroup");
        select(groups, "Team");
        Ui.click(groups, "edit");
        form = groupForm();
        Program.fill(form.getCustomPanel(), "gName", "Crew");
        move(form, "right", "leftMove", "Carol");
        Ui.click(form.getCustomPanel(), "save");
        Ui.save(f);
        List<String> items = Ui.rowPopup(alice, "12", "Chat Groups");
        assertTrue(items.toString(), items.contains("Crew (1)") && !items.contains("Team (2)"));

        Program.signOut(alice);
        alice = Ui.signedIn("11", "alice1");
        // The store keeps group names in lower case.
        assertTrue(Ui.rowPopup(alice, "12", "Chat Groups").contains("crew (1)"));
        f = Ui.gear(alice);
        Ui.leaf(f, "CGroup");
        groups = Ui.section(f, "cGroup");
        select(groups, "crew");
        Program.mouseLater((java.awt.Component) Program.field(groups, "delete"));
        Program.dialogButton("Yes");
        final JList shown = (JList) Program.field(groups, "cGroup");
        Program.waitFor(() -> {
            for (int i = 0; i < shown.getModel().getSize(); i++) {
                if (((CustomBean) shown.getModel().getElementAt(i)).getName().equals("crew")) {
                    return false;
                }
            }
            return true;
        }, 5000);
        Ui.save(f);
        assertFalse(Ui.rowPopup(alice, "12", "Chat Groups").contains("crew (1)"));
        Program.signOut(alice);
        alice = Ui.signedIn("11", "alice1");
        assertFalse(Ui.rowPopup(alice, "12", "Chat Groups").contains("crew (1)"));
    }
}
