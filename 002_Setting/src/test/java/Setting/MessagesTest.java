package Setting;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;

/** Preset, escape and custom status messages as the chat and the status popup use them. */
public class MessagesTest {

    static MainPanel alice, bob;

    @BeforeClass
    public static void signIn() throws Exception {
        bob = Ui.signedIn("12", "bob1");
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    /** Alice's chat panel with Bob, opened as from the contact list. */
    static Object chatWithBob() throws Exception {
        final TreeView.TreeViewPanel list = Ui.list(alice);
        Program.waitFor(() -> list.getOnlineRecord("12") != null, 10000);
        Program.onEdt(() -> list.showChatForm("12"));
        Program.waitFor(() -> alice.getContentMap() != null && alice.getContentMap().get("12") != null, 5000);
        Object chat = alice.getContentMap().get("12").getChatPanel();
        Program.waitFor(() -> ((Component) Program.field(chat, "message")).isShowing(), 5000);
        return chat;
    }

    /** Types the preset into the Preset section: message, the shortcut the list shows matching the pattern, instant. */
    static void addPreset(Object preset, String text, final String shortcut, final String instant) throws Exception {
        Ui.type(preset, "preset", text);
        final JComboBox keys = (JComboBox) Program.field(preset, "shortcut");
        final JComboBox inst = (JComboBox) Program.field(preset, "instant");
        Program.onEdt(() -> {
            for (int i = 0; i < keys.getItemCount(); i++) {
                if (keys.getItemAt(i).toString().matches(shortcut)) {
                    keys.setSelectedIndex(i);
                }
            }
            inst.setSelectedItem(instant);
        });
        Ui.click(preset, "add");
    }

    @Test
    public void presetSavedForShiftF3IsTypedByShiftF3InTheChat() throws Exception {
        SettingsForm f = Ui.gear(alice);
        addPreset(Ui.section(f, "presetInstance"), "On my way", "Shift.*\\+F3", "No");
        Ui.save(f);
        Object chat = chatWithBob();
        final JTextComponent box = (JTextComponent) Program.field(chat, "message");
        Program.onEdt(() -> {
            box.setText("");
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals("On my way", box.getText());
    }

    static java.util.List<String> presetPopup(Object chat) throws Exception {
        Program.mouse((Component) Program.field(chat, "presetLabel"));
        return Ui.popupItems(null);
    }

    /** Double-clicks the table row whose first column shows the text. */
    static void doubleClickRow(final JTable table, final String text) throws Exception {
        final int[] row = {-1};
        Program.onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                Object v = table.getValueAt(i, 0);
                if ((v instanceof Object[] ? ((Object[]) v)[0] : v).toString().equals(text)) {
                    row[0] = i;
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
        java.awt.Rectangle r = table.getCellRect(row[0], 0, true);
        Program.mouse(table, r.x + 5, r.y + 5, 2, 1);
    }

    @Test
    public void presetsAddedEditedAndDeletedAreOfferedByTheChatPopup() throws Exception {
        SettingsForm f = Ui.gear(alice);
        addPreset(Ui.section(f, "presetInstance"), "Meet at noon", "Ctrl\\+K", "No");
        Ui.save(f);
        Object chat = chatWithBob();
        assertTrue(presetPopup(chat).contains("Meet at noon (Ctrl+K)"));

        f = Ui.gear(alice);
        Object preset = Ui.section(f, "presetInstance");
        doubleClickRow((JTable) Program.field(preset, "presetTable"), "Meet at noon");
        Ui.type(preset, "preset", "Meet at one");
        Ui.click(preset, "add");
        Ui.save(f);
        java.util.List<String> items = presetPopup(chat);
        assertTrue(items.toString(), items.contains("Meet at one (Ctrl+K)") && !items.contains("Meet at noon (Ctrl+K)"));

        f = Ui.gear(alice);
        preset = Ui.section(f, "presetInstance");
        final JTable table = (JTable) Program.field(preset, "presetTable");
        doubleClickRow(table, "Meet at one");
        Program.mouseLater((Component) Program.field(preset, "remove"));
        Program.dialogButton("Yes");
        Program.waitFor(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if ("Meet at one".equals(table.getValueAt(i, 0))) {
                    return false;
                }
            }
            return true;
        }, 5000);
        Ui.save(f);
        assertFalse(presetPopup(chat).contains("Meet at one (Ctrl+K)"));
    }

    @Test
    public void presetGivenANewShortcutAndThenDeletedIsGoneFromTheChatPopup() throws Exception {
        SettingsForm f = Ui.gear(alice);
        addPreset(Ui.section(f, "presetInstance"), "Text me", "Ctrl\\+Q", "No");
        Ui.save(f);
        f = Ui.gear(alice);
        Object preset = Ui.section(f, "presetInstance");
        final JTable table = (JTable) Program.field(preset, "presetTable");
        doubleClickRow(table, "Text me");
        addPreset(preset, "Text me", "Ctrl\\+R", "No");
        final int rows = table.getRowCount();
        doubleClickRow(table, "Text me");
        Program.mouseLater((Component) Program.field(preset, "remove"));
        Program.dialogButton("Yes");
        Program.waitFor(() -> table.getRowCount() < rows, 5000);
        Ui.save(f);
        java.util.List<String> items = presetPopup(chatWithBob());
        assertTrue(items.toString(), !items.contains("Text me (Ctrl+R)") && !items.contains("Text me (Ctrl+Q)"));
    }

    static String shown(MainPanel m, String uid) throws Exception {
        if (m.getContentMap() == null || m.getContentMap().get(uid) == null) {
            return "";
        }
        JTextComponent display = (JTextComponent) Program.field(m.getContentMap().get(uid).getChatPanel(), "display");
        return display.getDocument().getText(0, display.getDocument().getLength());
    }

    static void bobSays(final String text) throws Exception {
        final TreeView.TreeViewPanel list = Ui.list(bob);
        Program.onEdt(() -> list.showChatForm("11"));
        Program.waitFor(() -> bob.getContentMap() != null && bob.getContentMap().get("11") != null, 5000);
        final JTextComponent box = (JTextComponent) Program.field(bob.getContentMap().get("11").getChatPanel(), "message");
        Program.onEdt(() -> {
            box.setText(text);
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        Program.waitFor(() -> shown(alice, "12").contains(text), 5000);
    }

    @Test
    public void customStatusFromTheStatusPopupRepliesButNotToEscapeMessages() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "cStatus");
        Object status = Ui.section(f, "cStatus");
        Ui.type(status, "cStatus", "At lunch");
        Ui.type(status, "reply", "Back at two");
        Ui.click(status, "add");
        Ui.leaf(f, "Escape");
        Object escape = Ui.section(f, "escapeInstance");
        Ui.type(escape, "message", "ok thanks");
        Ui.click(escape, "add");
        Ui.save(f);

        Program.mouse((Component) Program.field(alice, "customIcon"));
        Program.menu("At lunch");
        Program.waitFor(() -> "At lunch".equals(Ui.list(bob).getOnlineRecord("11").getPersonalMessage()), 5000);

        bobSays("ok thanks");
        Thread.sleep(1000);
        assertFalse(shown(bob, "11").contains("Back at two"));
        bobSays("hello");
        Program.waitFor(() -> shown(bob, "11").contains("Back at two"), 5000);
        Program.onEdt(() -> alice.setPersonalMsg(""));
    }

    /** The custom status rows as "status=reply;" in table order. */
    static String statusRows(final JTable table) {
        String rows = "";
        for (int i = 0; i < table.getRowCount(); i++) {
            rows += ((Object[]) table.getValueAt(i, 0))[0] + "=" + table.getValueAt(i, 1) + ";";
        }
        return rows;
    }

    /** Two custom statuses added before a save: an edit shows its new reply, and neither can take the other's name. */
    @Test
    public void unsavedCustomStatusesKeepTheirOwnNameAndReply() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "cStatus");
        Object status = Ui.section(f, "cStatus");
        for (String text : new String[]{"In a call", "Out today"}) {
            Ui.type(status, "cStatus", text);
            Ui.click(status, "add");
        }
        final JTable table = (JTable) Program.field(status, "table");
        doubleClickRow(table, "In a call");
        Ui.type(status, "reply", "Call you later");
        Ui.click(status, "add");
        assertTrue(statusRows(table), statusRows(table).contains("In a call=Call you later;"));
        doubleClickRow(table, "In a call");
        Ui.type(status, "cStatus", "Out today");
        Program.mouseLater((Component) Program.field(status, "add"));
        Program.dialogButton("OK");
        Ui.save(f);
        f = Ui.gear(alice);
        Ui.leaf(f, "cStatus");
        String rows = statusRows((JTable) Program.field(Ui.section(f, "cStatus"), "table"));
        assertTrue(rows, rows.contains("In a call=Call you later;") && rows.contains("Out today=;"));
    }

    /** Presses the keys in the chat's message box and returns what the box then holds. */
    static String press(Object chat, final int modifiers, final int key) throws Exception {
        final JTextComponent box = (JTextComponent) Program.field(chat, "message");
        Program.onEdt(() -> {
            box.setText("");
            box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED));
        });
        return box.getText();
    }

    @Test
    public void shortcutFreedAndTakenAgainBeforeSaveGoesToTheNewPreset() throws Exception {
        SettingsForm f = Ui.gear(alice);
        addPreset(Ui.section(f, "presetInstance"), "Call me", "Ctrl\\+L", "No");
        Ui.save(f);
        f = Ui.gear(alice);
        Object preset = Ui.section(f, "presetInstance");
        final JTable table = (JTable) Program.field(preset, "presetTable");
        Program.onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if ("Call me".equals(table.getValueAt(i, 0))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
        Program.mouseLater((Component) Program.field(preset, "remove"));
        Program.dialogButton("Yes");
        Thread.sleep(300);
        addPreset(preset, "Ring me", "Ctrl\\+L", "No");
        Ui.save(f);
        assertEquals("Ring me", press(chatWithBob(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_L));
    }

    @Test
    public void escapeEditThatClashesStillEditsOnceCorrected() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "Escape");
        Object escape = Ui.section(f, "escapeInstance");
        for (String text : new String[]{"brb", "afk"}) {
            Ui.type(escape, "message", text);
            Ui.click(escape, "add");
        }
        Ui.save(f);
        f = Ui.gear(alice);
        Ui.leaf(f, "Escape");
        escape = Ui.section(f, "escapeInstance");
        doubleClickRow((JTable) Program.field(escape, "table"), "afk");
        Ui.type(escape, "message", "brb");
        Program.mouseLater((Component) Program.field(escape, "add"));
        Program.dialogButton("OK");
        Thread.sleep(300);
        Ui.type(escape, "message", "away");
        Ui.click(escape, "add");
        Ui.save(f);
        java.util.Collection shown = Ui.list(alice).getEscapeMessageList().values();
        assertTrue(shown.toString(), shown.contains("brb") && shown.contains("away") && !shown.contains("afk"));
    }

    @Test
    public void escapeEditedTwiceBeforeSaveIsStoredOnceWithTheLastText() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "Escape");
        Ui.type(Ui.section(f, "escapeInstance"), "message", "gtg");
        Ui.click(Ui.section(f, "escapeInstance"), "add");
        Ui.save(f);
        f = Ui.gear(alice);
        Ui.leaf(f, "Escape");
        Object escape = Ui.section(f, "escapeInstance");
        for (String[] edit : new String[][]{{"gtg", "gtg1"}, {"gtg1", "gtg2"}}) {
            doubleClickRow((JTable) Program.field(escape, "table"), edit[0]);
            Ui.type(escape, "message", edit[1]);
            Ui.click(escape, "add");
        }
        Ui.save(f);
        java.util.Collection shown = Ui.list(alice).getEscapeMessageList().values();
        assertTrue(shown.toString(), shown.contains("gtg2") && !shown.contains("gtg1") && !shown.contains("gtg"));
    }
}
