package MailForm;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.OM.Details;
import org.OM.MailModule;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Announcement.AnnouncementPanel;
import Plugin.PluginForm;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/**
 * An announcement with an attachment from Carol's program (its own process, see
 * AnnouncementSender) to Bob's program signed in here, through the server stand-in.
 */
public class AnnouncementDeliveryTest {

    private static MainPanel bob;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.signOutAll();
        bob = Compose.loaded(Program.signedIn("12", "bob1"));
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.signOut(bob);
    }

    @Test
    public void announcementWithAttachmentReachesSignedInUser() throws Exception {
        final File dir = Files.createTempDirectory("om-announce").toFile();
        File report = new File(dir, "report.txt");
        Files.write(report.toPath(), "Q3 figures".getBytes());
        File out = new File(dir, "sender.log");
        Process carol = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Duser.home=" + new File(dir, "home"),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "MailForm.AnnouncementSender",
                "13", "carol1", "Bob", "12", "Quarterly numbers are in", "20", report.getPath())
                .redirectErrorStream(true).redirectOutput(out).start();
        try {
            final AnnouncementPanel[] shown = new AnnouncementPanel[1];
            final MailPanel[] found = new MailPanel[1];
            try {
                Program.waitFor(new Callable<Boolean>() {

                    public Boolean call() throws Exception {
                        shown[0] = (AnnouncementPanel) Program.field(bob, "announceTab");
                        for (Details d : shown[0].getFormList()) {
                            MailPanel mp = Program.find(d, MailPanel.class);
                            if (text(mp).contains("Quarterly numbers are in")) {
                                found[0] = mp;
                            }
                        }
                        return found[0] != null;
                    }
                }, 40000);
            } catch (AssertionError e) {
                throw new AssertionError(e.getMessage() + "\nsender:\n" + new String(Files.readAllBytes(out.toPath())));
            }
            JTabbedPane tab = (JTabbedPane) Program.field(bob, "tab");
            assertEquals("Announcement", tab.getTitleAt(tab.indexOfComponent(shown[0])));
            MailPanel mp = found[0];
            assertEquals("Carol", ((JLabel) Program.field(mp, "name")).getText());

            // the auto-close countdown runs
            final JTextField second = (JTextField) Program.field(mp, "second");
            assertEquals("00", ((JTextField) Program.field(mp, "min")).getText());
            final int first = Integer.parseInt(second.getText());
            assertTrue(first <= 20 && first > 10);
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    return Integer.parseInt(second.getText()) < first;
                }
            }, 3000);

            // the attachment opens the received file and saves it
            MailAttachment chip = Program.find((java.awt.Container) Program.field(mp, "jPanel15"), MailAttachment.class);
            final File received = new File((String) Program.field(chip, "filePath"));
            assertEquals(new File(bob.getUserPath(), "Received Files/report.txt"), received);
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    return received.exists() && "Q3 figures".equals(new String(Files.readAllBytes(received.toPath())));
                }
            }, 10000);
            Program.mouseLater((Component) Program.field(mp, "saveAttachment"));
            final JFileChooser chooser = Compose.chooser();
            final File saved = new File(dir, "saved.txt");
            Program.onEdt(new Runnable() {

                public void run() {
                    chooser.setSelectedFile(saved);
                    chooser.approveSelection();
                }
            });
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    return saved.exists() && "Q3 figures".equals(new String(Files.readAllBytes(saved.toPath())));
                }
            }, 5000);

            // written to Bob's log
            Connection db = DriverManager.getConnection("jdbc:sqlite:" + bob.getUserPath() + "/Log/OMLog.db3");
            try {
                PreparedStatement ps = db.prepareStatement("select from_name, filesattached from M"
                        + new SimpleDateFormat("yyyyMM").format(new Date()) + " where user_id = ? and is_announcement = ? and message = ?");
                ps.setInt(1, 13);
                ps.setBoolean(2, true);
                ps.setString(3, "Quarterly numbers are in");
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals("Carol", rs.getString(1));
                assertEquals("report.txt", rs.getString(2));
            } finally {
                db.close();
            }
        } finally {
            carol.destroy();
        }
    }

    @Test
    public void announcementToOfflineUserArrivesWithItsFileAtSignIn() throws Exception {
        Program.signOut(bob);
        final File dir = Files.createTempDirectory("om-announce").toFile();
        File minutes = new File(dir, "minutes.txt");
        Files.write(minutes.toPath(), "Agreed: ship it".getBytes());
        final File out = new File(dir, "sender.log");
        Process carol = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-Duser.home=" + new File(dir, "home"),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "MailForm.AnnouncementSender",
                "13", "carol1", "offline:Bob", "12", "Minutes of the meeting", "60", minutes.getPath())
                .redirectErrorStream(true).redirectOutput(out).start();
        try {
            // the announcement goes out once its file is uploaded
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    return new String(Files.readAllBytes(out.toPath())).contains("send successfully");
                }
            }, 40000);
            bob = Compose.loaded(Program.signedIn("12", "bob1"));
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    for (Details d : ((AnnouncementPanel) Program.field(bob, "announceTab")).getFormList()) {
                        if (text(Program.find(d, MailPanel.class)).contains("Minutes of the meeting")) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 30000);
            final File received = new File(bob.getUserPath(), "Received Files/minutes.txt");
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    return received.exists() && "Agreed: ship it".equals(new String(Files.readAllBytes(received.toPath())));
                }
            }, 10000);
        } finally {
            carol.destroy();
        }
    }

    @Test
    public void popupViewShowsAnnouncementInItsOwnWindowUntilCountdownEnds() throws Exception {
        Program.onEdt(new Runnable() {

            public void run() {
                bob.omViewChange(false);
            }
        });
        try {
            deliver(relayed("drill-1", "Fire drill at three", "2"));

            final TreeViewPanel tree = (TreeViewPanel) Program.field(bob, "treeView");
            final PluginForm window = tree.getPluginForm("drill-1");
            assertTrue(window.isShowing());
            assertEquals("Announcement", window.getTitle());
            MailPanel mp = Program.find(window.getContentPane(), MailPanel.class);
            assertEquals("Carol", ((JLabel) Program.field(mp, "name")).getText());
            assertEquals("02", ((JTextField) Program.field(mp, "second")).getText());
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    return !window.isVisible() && tree.getPluginForm("drill-1") == null;
                }
            }, 5000);
        } finally {
            Program.onEdt(new Runnable() {

                public void run() {
                    bob.omViewChange(true);
                }
            });
        }
    }

    @Test
    public void countdownClosesOnlyItsOwnAnnouncement() throws Exception {
        deliver(relayed("memo-1", "Memo: short one", "1"));
        deliver(relayed("memo-2", "Memo: read me later", ""));
        final AnnouncementPanel shown = (AnnouncementPanel) Program.field(bob, "announceTab");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                for (Details d : shown.getFormList()) {
                    if (d.getKey().equals("memo-1")) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000);
        boolean kept = false;
        for (Details d : shown.getFormList()) {
            kept |= d.getKey().equals("memo-2");
        }
        assertTrue(kept);
        JTabbedPane tab = (JTabbedPane) Program.field(bob, "tab");
        int index = tab.indexOfComponent(shown);
        assertTrue(index >= 0);
        // the tab's close mark closes what is left
        Program.mouse((Component) Program.field(tab.getTabComponentAt(index), "close"));
        assertEquals(-1, tab.indexOfComponent(shown));
        assertNull(Program.field(bob, "announceTab"));
    }

    /** Hands msg over as CustomListener does and waits until the module has had it. */
    private static void deliver(Message msg) throws Exception {
        bob.sendPluginMessage(msg);
        Program.onEdt(new Runnable() {

            public void run() {
            }
        });
    }

    /** A Mail plug-in message from Carol as the server relays it. */
    private static Message relayed(String id, String body, String close) {
        Message msg = new Message("12@127.0.0.1", Message.Type.custom);
        msg.setFrom("13@127.0.0.1/Smack");
        msg.setBody(body);
        msg.setPlugin(MailModule.PLUGIN_ID);
        msg.setMessageId(id);
        msg.setClose(close);
        msg.setFiles("");
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        msg.setDt(gmt.format(new Date()));
        return msg;
    }

    private static String text(MailPanel mp) throws Exception {
        JTextComponent content = (JTextComponent) Program.field(mp, "content");
        return content.getDocument().getText(0, content.getDocument().getLength());
    }
}
