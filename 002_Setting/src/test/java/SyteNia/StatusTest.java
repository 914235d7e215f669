package SyteNia;

import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTextField;

import Idle.LinuxIdleTime;
import Idle.SystemIdle;
import SysTray.TrayImpl;
import TreeView.TreeViewPanel;
import TreeView.UserRecord;

import org.junit.Before;
import org.junit.Test;

public class StatusTest {

    private MainPanel alice;
    private MainPanel bob;

    @Before
    public void twoUsers() throws Exception {
        Program.startServer();
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        bob = Program.signedIn("12", "bob1");
    }

    /**
     * Bob's status from the status popup and from the tray's My Status, and then his personal
     * message, reach Alice; the personal message keeps the status.
     */
    @Test
    public void ownStatusAndPersonalMessageReachTheOtherUser() throws Exception {
        Program.mouse((JLabel) Program.field(bob, "status"));
        Program.menu("Lunch");
        seenByAlice("Lunch", null);
        assertEquals("Lunch", bob.getStatus());

        final OutputMainForm form = (OutputMainForm) bob.getMainFrame();
        final ItemListener myStatus = (ItemListener) Program.field(new TrayImpl(form), "statusListener");
        Program.onEdt(new Runnable() {

            public void run() {
                myStatus.itemStateChanged(new ItemEvent(new CheckboxMenuItem("Busy"), ItemEvent.ITEM_STATE_CHANGED, "Busy", ItemEvent.SELECTED));
            }
        });
        seenByAlice("Busy", null);

        Program.mouse((JLabel) Program.field(bob, "lblPersonal"));
        final JTextField edit = (JTextField) Program.field(bob, "txtPersonal");
        Program.fill(bob, "txtPersonal", "Back at 3");
        Program.onEdt(new Runnable() {

            public void run() {
                edit.dispatchEvent(new KeyEvent(edit, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        seenByAlice("Busy", "Back at 3");
        assertEquals(" Back at 3", ((JLabel) Program.field(bob, "lblPersonal")).getText());
        // The server keeps the personal message for Bob's next sign-ins: cleared again.
        Program.onEdt(new Runnable() {

            public void run() {
                bob.setPersonalMsg("");
            }
        });
        seenByAlice("Busy", "");
    }

    /**
     * With idle set to 5 minutes, 5 minutes without input switch Bob to Idle for Alice too, and
     * input brings him back; just under 5 minutes changes nothing.
     */
    @Test
    public void idleAfterTheSetMinutesAndBack() throws Exception {
        final SystemIdle idle = (SystemIdle) Program.field(bob, "idle");
        final XIdle x = new XIdle();
        Program.onEdt(new Runnable() {

            public void run() {
                bob.setIdleSetting(true, "5");
                try {
                    java.lang.reflect.Field f = SystemIdle.class.getDeclaredField("lid");
                    f.setAccessible(true);
                    f.set(idle, x);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        x.millis = 5 * 60 * 1000 - 1000;
        Thread.sleep(2500);
        assertEquals("Online", bob.getStatus());

        x.millis = 5 * 60 * 1000;
        seenByAlice("Idle", null);
        assertEquals("Idle", bob.getStatus());

        x.millis = 0;
        seenByAlice("", null);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return "Online".equals(bob.getStatus());
            }
        }, 3000);
    }

    /** Waits until Alice's list shows Bob with the status (and personal message, if given). */
    private void seenByAlice(final String status, final String message) throws Exception {
        final TreeViewPanel tree = (TreeViewPanel) Program.field(alice, "treeView");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                UserRecord r = tree.getOnlineRecord("12");
                return status.equals(r.getStatus()) && (message == null || message.equals(r.getPersonalMessage()));
            }
        }, 5000);
    }

    /** The X server's idle time, as the test sets it. */
    static class XIdle extends LinuxIdleTime {

        volatile long millis;

        @Override
        public long getIdleTimeMillis() {
            return millis;
        }
    }
}
