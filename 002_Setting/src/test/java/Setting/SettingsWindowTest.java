package Setting;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Setting.Accordion.AccordionMenu;
import SyteNia.MainPanel;
import SyteNia.Program;

/** The settings window as the tray, the contact-list popup and the gear icon open it. */
public class SettingsWindowTest {

    static MainPanel alice;

    @BeforeClass
    public static void signIn() throws Exception {
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    static String shown(SettingsForm f) throws Exception {
        String[] names = {"display", "hide", "cGroup", "cRoom", "presetInstance", "escapeInstance", "cStatus", "generalOption", "chatInstance", "networkService"};
        List<String> showing = new ArrayList<String>();
        for (String n : names) {
            if (((JPanel) Ui.section(f, n)).isShowing()) {
                showing.add(n);
            }
        }
        return String.join(",", showing);
    }

    static String leaf(SettingsForm f) {
        return Program.find(f.getSettingMainPanel(), AccordionMenu.class).getSelectedLeaf();
    }

    static List<String> rows(JTable t) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < t.getRowCount(); i++) {
            r.add((String) ((Object[]) t.getModel().getValueAt(i, 0))[0]);
        }
        return r;
    }

    @Test
    public void trayAndContactListOpenDisplayGearOpensPreset() throws Exception {
        Ui.tray(alice, "Settings");
        SettingsForm f = Ui.waitForm(alice);
        assertEquals("display", shown(f));
        assertEquals("Display", leaf(f));
        Ui.cancel(f);
        assertFalse(f.isShowing());
        assertNull(Ui.form(alice));

        Program.mouse(Ui.list(alice), 20, Ui.list(alice).getCellBounds(0, 0).y + 5, 1, 3);
        Program.menu("Settings");
        f = Ui.waitForm(alice);
        assertEquals("display", shown(f));
        Ui.cancel(f);

        f = Ui.gear(alice);
        assertEquals("presetInstance", shown(f));
        assertEquals("Preset", leaf(f));
        Ui.leaf(f, "Chat Option");
        assertEquals("chatInstance", shown(f));
        Ui.leaf(f, "Filter");
        assertEquals("hide", shown(f));
        Ui.cancel(f);
    }

    @Test
    public void cancelDropsEditsAndSaveKeepsEverySection() throws Exception {
        final boolean bottom = alice.getMsgBottom();
        for (boolean save : new boolean[]{false, true}) {
            SettingsForm f = Ui.gear(alice);
            Ui.leaf(f, "Escape");
            Object escape = Ui.section(f, "escapeInstance");
            Ui.type(escape, "message", "in a meeting");
            Ui.click(escape, "add");
            Ui.leaf(f, "Chat Option");
            Ui.click(Ui.section(f, "chatInstance"), "chkBottom");
            Ui.leaf(f, "CGroup");
            Ui.click(Ui.section(f, "cGroup"), "add");
            Setting.Custom.CustomForm form = ChatGroupsTest.groupForm();
            Program.fill(form.getCustomPanel(), "gName", "Desk");
            ChatGroupsTest.move(form, "left", "rightMove", "Bob");
            Ui.click(form.getCustomPanel(), "save");
            if (save) {
                Ui.save(f);
            } else {
                Ui.cancel(f);
            }
            assertFalse(f.isShowing());
            assertEquals(save, Ui.list(alice).getEscapeMessageList().containsValue("in a meeting"));
            assertEquals(save ? !bottom : bottom, alice.getMsgBottom());
            boolean listed = false;
            for (Setting.Custom.CustomBean g : Ui.list(alice).getCustomGroupMap().keySet()) {
                listed |= g.getName().equals("Desk");
            }
            assertEquals(save, listed);
        }
        SettingsForm f = Ui.gear(alice);
        assertTrue(rows((JTable) Program.field(Ui.section(f, "escapeInstance"), "table")).contains("in a meeting"));
        // Back as it was, for other tests signing in as Alice.
        Ui.click(Ui.section(f, "chatInstance"), "chkBottom");
        ChatGroupsTest.select(Ui.section(f, "cGroup"), "Desk");
        Program.mouseLater((java.awt.Component) Program.field(Ui.section(f, "cGroup"), "delete"));
        Program.dialogButton("Yes");
        Thread.sleep(300);
        Ui.save(f);
    }
}
