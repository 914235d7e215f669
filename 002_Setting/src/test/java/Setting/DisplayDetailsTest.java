package Setting;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Setting.Display.PhotoFrame;
import Setting.Display.resizablecomponent.ResizableComponent;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.UserRecord;

/** Display Options: e-mail, phone, photo, profile pictures, window view, password. */
public class DisplayDetailsTest {

    static MainPanel carol;

    @BeforeClass
    public static void signIn() throws Exception {
        carol = Ui.signedIn("13", "carol1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Ui.signOutAll();
    }

    /** Other users signed in by a test leave with it, passed or failed. */
    @After
    public void othersSignOut() throws Exception {
        Ui.signOutAllBut(carol);
    }

    static int rgb(BufferedImage img) {
        return img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void photoChosenCroppedAndUploadedIsSeenByOthersThenCleared() throws Exception {
        // Left half red, right half blue; the crop box is dragged onto the blue half.
        BufferedImage src = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = src.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 150, 150);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(150, 0, 150, 150);
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(src, "png", file);

        SettingsForm f = Ui.gear(carol);
        Ui.leaf(f, "Display");
        final PhotoFrame frame0 = (PhotoFrame) Program.field(Ui.section(f, "display"), "pframe");
        PhotoFrame frame = frame0;
        JLabel insert = (JLabel) ((java.awt.Container) Program.field(frame, "panel")).getComponent(0);
        Program.mouseLater(insert);
        Program.pickFile(file);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return Program.field(frame0, "photoViewer") != null && ((Window) Program.field(frame0, "photoViewer")).isShowing();
            }
        }, 5000);
        ResizableComponent crop = (ResizableComponent) Program.field(frame, "photoViewer");
        final Component box = crop.resizer;
        Program.onEdt(new Runnable() {

            public void run() {
                long t = System.currentTimeMillis();
                int m = java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
                box.dispatchEvent(new java.awt.event.MouseEvent(box, java.awt.event.MouseEvent.MOUSE_PRESSED, t, m, 50, 50, 1, false, java.awt.event.MouseEvent.BUTTON1));
                box.dispatchEvent(new java.awt.event.MouseEvent(box, java.awt.event.MouseEvent.MOUSE_DRAGGED, t, m, 230, 50, 1, false, java.awt.event.MouseEvent.BUTTON1));
                box.dispatchEvent(new java.awt.event.MouseEvent(box, java.awt.event.MouseEvent.MOUSE_RELEASED, t, m, 230, 50, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
        for (JButton b : Program.all(crop, JButton.class)) {
            if ("Ok".equals(b.getText())) {
                Program.click(b);
            }
        }
        assertFalse(crop.isShowing());
        Ui.save(f);

        final MainPanel bob = Ui.signedIn("12", "bob1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                UserRecord r = Ui.list(bob).getOnlineRecord("13");
                return r != null && r.getMaxPhoto() != null;
            }
        }, 10000);
        assertEquals(0x0000ff, rgb(Ui.list(bob).getOnlineRecord("13").getMaxPhoto()));

        f = Ui.gear(carol);
        Ui.leaf(f, "Display");
        frame = (PhotoFrame) Program.field(Ui.section(f, "display"), "pframe");
        Program.mouse(((java.awt.Container) Program.field(frame, "panel")).getComponent(2));
        Ui.save(f);
        Program.waitFor(() -> Ui.list(carol).getOnlineRecord("13").getMaxPhoto() == null, 5000);
        // Others load photos with the contact list: Bob signs in again.
        Program.signOut(bob);
        final MainPanel bob2 = Ui.signedIn("12", "bob1");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return Ui.list(bob2).getOnlineRecord("13") != null;
            }
        }, 10000);
        Thread.sleep(2000);
        assertNull(Ui.list(bob2).getOnlineRecord("13").getMaxPhoto());
        Program.signOut(bob2);
    }

    /** Sets the e-mail, phone, profile-picture box and window view of the Display section. */
    static void details(MainPanel m, String mail, String phone, boolean pictures, final int view) throws Exception {
        SettingsForm f = Ui.gear(m);
        Ui.leaf(f, "Display");
        Object d = Ui.section(f, "display");
        Ui.type(d, "email", mail);
        Ui.type(d, "phone", phone);
        javax.swing.JCheckBox box = (javax.swing.JCheckBox) Program.field(d, "profilePhoto");
        if (box.isSelected() != pictures) {
            Program.mouse(box);
        }
        final JComboBox combo = (JComboBox) Program.field(d, "OMView");
        Program.onEdt(new Runnable() {

            public void run() {
                combo.setSelectedIndex(view);
            }
        });
        Ui.save(f);
    }

    @Test
    public void detailsAreSeenByOthersAndOptionsKeptAfterRestart() throws Exception {
        boolean tabbed = carol.getView();
        details(carol, "carol@acme.org", "555-0199", false, tabbed ? 0 : 1);
        assertTrue(Ui.list(carol).hideProfilePicture());
        assertEquals(!tabbed, carol.getView());

        MainPanel bob = Ui.signedIn("12", "bob1");
        final TreeView.TreeViewPanel list = Ui.list(bob);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return list.getOnlineRecord("13") != null;
            }
        }, 10000);
        Program.onEdt(new Runnable() {

            public void run() {
                list.showUserProperty(list.getOnlineRecord("13"));
            }
        });
        Object profile = Program.field(((java.util.Map) Program.field(list, "propertyMap")).get("13"), "propertyContent");
        assertTrue(((JLabel) Program.field(profile, "email")).getText().contains("carol@acme.org"));
        assertEquals("555-0199", list.getOnlineRecord("13").getPhone());
        Program.signOut(bob);

        Program.signOut(carol);
        carol = Ui.signedIn("13", "carol1");
        SettingsForm f = Ui.gear(carol);
        Ui.leaf(f, "Display");
        Object d = Ui.section(f, "display");
        assertEquals("carol@acme.org", ((javax.swing.JTextField) Program.field(d, "email")).getText());
        assertFalse(((javax.swing.JCheckBox) Program.field(d, "profilePhoto")).isSelected());
        assertEquals(!tabbed, carol.getView());
        Ui.cancel(f);
        details(carol, "carol@example.com", "555-0113", true, tabbed ? 1 : 0);
        assertEquals(tabbed, carol.getView());
    }

    static void changePassword(MainPanel m, final String old, final String now) throws Exception {
        SettingsForm f = Ui.gear(m);
        Ui.leaf(f, "Display");
        Program.mouse((java.awt.Component) Program.field(Ui.section(f, "display"), "changePassword"));
        Setting.Display.ChangePassword dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Setting.Display.ChangePassword && w.isShowing()) {
                dialog = (Setting.Display.ChangePassword) w;
            }
        }
        Object panel = Program.field(dialog, "passwordPanel");
        Program.fill(panel, "oldPassword", old);
        Program.fill(panel, "newPassword", now);
        Program.fill(panel, "confirmPassword", now);
        Program.mouse((java.awt.Component) Program.field(panel, "ok"));
        assertFalse(dialog.isShowing());
        Ui.cancel(f);
        Thread.sleep(500);
        Program.signOut(m);
    }

    @Test
    public void changedPasswordSignsInNextTime() throws Exception {
        changePassword(carol, "carol1", "carol2");
        carol = Ui.signedIn("13", "carol2");
        changePassword(carol, "carol2", "carol1");
        carol = Ui.signedIn("13", "carol1");
    }
}
