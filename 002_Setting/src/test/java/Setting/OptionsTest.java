package Setting;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import SyteNia.MainPanel;
import SyteNia.Program;

/** General options, chat options and the link server address. */
public class OptionsTest {

    static MainPanel alice;

    @BeforeClass
    public static void signIn() throws Exception {
        alice = Ui.signedIn("11", "alice1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    /** Other users signed in by a test leave with it, passed or failed. */
    @After
    public void othersSignOut() throws Exception {
        Ui.signOutAllBut(alice);
    }

    static void choose(Object owner, String combo, final String item) throws Exception {
        final JComboBox c = (JComboBox) Program.field(owner, combo);
        Program.onEdt(() -> c.setSelectedItem(item));
    }

    static boolean ticked(Object owner, String box) throws Exception {
        return ((JCheckBox) Program.field(owner, box)).isSelected();
    }

    /** Clicks the check boxes of the General section that ask for exit and log-in pop-ups and idle. */
    static void toggleGeneral(Object general) throws Exception {
        Program.mouse((Component) Program.field(general, "confirm"));
        Program.mouse((Component) Program.field(general, "popup"));
        Program.mouse((Component) Program.field(general, "idle"));
    }

    @Test
    public void generalAndChatOptionsAreKeptAfterRestartAndUsed() throws Exception {
        File wav = File.createTempFile("ding", ".wav");
        AudioFormat fmt = new AudioFormat(8000f, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[800]), fmt, 800), AudioFileFormat.Type.WAVE, wav);

        String history = alice.getDefaultHistory();
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "General Option");
        Object general = Ui.section(f, "generalOption");
        toggleGeneral(general);
        choose(general, "idleMin", "10");
        Object sounds = Program.field(general, "chooser");
        Program.mouse((Component) Program.field(sounds, "chklogin"));
        Program.mouseLater((Component) Program.field(sounds, "messageMore"));
        Program.pickFile(wav);
        Program.waitFor(() -> wav.getPath().equals(((JTextField) Program.field(sounds, "message")).getText()), 5000);
        Ui.leaf(f, "Chat Option");
        Object chat = Ui.section(f, "chatInstance");
        Program.mouse((Component) Program.field(chat, "chkChat"));
        choose(chat, "chatHistory", "Last 7 Days");
        Ui.save(f);

        Program.signOut(alice);
        alice = Ui.signedIn("11", "alice1");
        f = Ui.gear(alice);
        Ui.leaf(f, "General Option");
        general = Ui.section(f, "generalOption");
        Object sounds2 = Program.field(general, "chooser");
        assertTrue(ticked(general, "confirm") && ticked(general, "popup") && ticked(general, "idle"));
        assertEquals("10", ((JComboBox) Program.field(general, "idleMin")).getSelectedItem());
        assertFalse(ticked(sounds2, "chklogin"));
        assertEquals(wav.getPath(), alice.getMessageFile());
        chat = Ui.section(f, "chatInstance");
        assertTrue(ticked(chat, "chkChat"));
        assertEquals("Last 7 Days", ((JComboBox) Program.field(chat, "chatHistory")).getSelectedItem());
        // Only the minutes change now, and the message sound path typed into its field.
        choose(general, "idleMin", "15");
        String typed = wav.getParent() + File.separator + "typed.wav";
        Ui.type(sounds2, "message", typed);
        Ui.save(f);
        assertEquals("15", alice.getIdleMin());
        assertEquals(typed, alice.getMessageFile());

        // Log-in pop-ups: Bob signing in is announced.
        MainPanel bob = Ui.signedIn("12", "bob1");
        Program.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof SysTray.LoginDetail && w.isShowing() && String.valueOf(((javax.swing.JLabel) Program.field(w, "name")).getText()).contains("Bob")) {
                    return true;
                }
            }
            return false;
        }, 5000);
        Program.signOut(bob);

        f = Ui.gear(alice);
        Ui.leaf(f, "General Option");
        toggleGeneral(Ui.section(f, "generalOption"));
        Program.mouse((Component) Program.field(Program.field(Ui.section(f, "generalOption"), "chooser"), "chklogin"));
        Ui.leaf(f, "Chat Option");
        Program.mouse((Component) Program.field(Ui.section(f, "chatInstance"), "chkChat"));
        choose(Ui.section(f, "chatInstance"), "chatHistory", history);
        Ui.save(f);
        assertFalse(alice.getConfirmation() || alice.getLoginPopup() || alice.getIdleSetting());
    }

    @Test
    public void linkServerAddressIsWhereTheProgramSignsIn() throws Exception {
        SettingsForm f = Ui.gear(alice);
        Ui.leaf(f, "LS Option");
        Ui.type(Ui.section(f, "networkService"), "server", "127.0.0.9");
        Ui.save(f);
        assertEquals("127.0.0.9", alice.getServerAddress());
        assertFalse(alice.getConnectionStatus());

        // Signed out, the tray opens the settings on the network section.
        Ui.tray(alice, "Settings");
        final SettingsForm net = Ui.waitForm(alice);
        assertTrue(((Component) Ui.section(net, "networkService")).isShowing());
        Ui.type(Ui.section(net, "networkService"), "server", " 127.0.0.1 ");
        // Save signs in again on the event thread; queued so the test thread only watches.
        Program.mouseLater((Component) Program.field(net.getSettingMainPanel(), "save"));
        Program.waitFor(() -> "127.0.0.1".equals(alice.getServerAddress()), 5000);
        Program.waitFor(() -> alice.getConnectionStatus(), 15000);
    }
}
