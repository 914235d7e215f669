package SyteNia;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.Socket;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import WindowFrame.OutputPanel;
import SysTray.TrayImpl;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class SessionTest {

    @Before
    public void fresh() throws Exception {
        Program.startServer();
        Program.closeAll();
    }

    /** "Remember Password" signs in by itself at the next start; the tray's Sign Out forgets it. */
    @Test
    public void rememberSignsInAtNextStartUntilSignOut() throws Exception {
        MainPanel first = Program.panel(Program.open());
        Login login = (Login) Program.field(first, "loginObj");
        Program.fill(login, "txtUser", "13");
        Program.fill(login, "txtPassword", "carol1");
        Program.fill(login, "txtServer", "127.0.0.1");
        Program.click((JCheckBox) Program.field(login, "chkRemember"));
        Program.click((AbstractButton) Program.field(login, "btnSignIn"));
        connected(first, true);
        close(first);

        final OutputMainForm form = Program.open();
        final MainPanel second = Program.panel(form);
        connected(second, true);
        assertEquals("13", second.getUserId());

        final ActionListener tray = (ActionListener) Program.field(new TrayImpl(form), "exitListener");
        Program.onEdt(new Runnable() {

            public void run() {
                tray.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "Sign Out"));
            }
        });
        assertFalse(second.getConnectionStatus());
        Login secondLogin = (Login) Program.field(second, "loginObj");
        assertTrue(secondLogin.isShowing());
        assertEquals("", new String(((JPasswordField) Program.field(secondLogin, "txtPassword")).getPassword()));
        close(second);

        MainPanel third = Program.panel(Program.open());
        Thread.sleep(500);
        assertFalse(third.getConnectionStatus());
        assertEquals("13", ((JTextField) Program.field(Program.field(third, "loginObj"), "txtUser")).getText());
    }

    /**
     * The window's close button asks first when the exit confirmation is set: No keeps the
     * session, Yes signs out and exits.
     */
    @Test
    public void closeButtonExitsAfterConfirmation() throws Exception {
        final MainPanel main = Program.signedIn("11", "alice1");
        final JFrame form = main.getMainFrame();
        main.setConfirmation(true);
        new TrayImpl((InterfaceMain) form);
        final Component close = ((OutputPanel) Program.field(form, "pnlOutput")).closeObj.lblclose;
        final NoExit trap = new NoExit();
        try {
            System.setSecurityManager(trap);
        } catch (UnsupportedOperationException noSecurityManager) {
            // Java 18+ without -Djava.security.manager=allow: System.exit cannot be stopped here.
            Assume.assumeNoException(noSecurityManager);
        }
        try {
            click(close);
            assertEquals("Are you sure to exit from Output Messenger?", Program.optionMessage());
            Program.dialogButton("No");
            Program.noDialog();
            assertNull(trap.status);
            assertTrue(main.getConnectionStatus());
            assertTrue(form.isVisible());

            click(close);
            Program.optionMessage();
            Program.dialogButton("Yes");
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() {
                    return trap.status != null;
                }
            }, 5000);
            assertEquals(Integer.valueOf(0), trap.status);
            assertFalse(main.getConnectionStatus());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** A connection lost under a signed-in window comes back by itself. */
    @Test
    public void lostConnectionReconnects() throws Exception {
        final MainPanel main = Program.signedIn("12", "bob1");
        final XMPPConnection lost = main.getConnection();
        final long at = System.currentTimeMillis();
        // The stream ends as when the server goes away.
        ((Socket) Program.field(lost, "socket")).shutdownInput();
        connected(main, false);
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return main.getConnectionStatus() && main.getConnection().isAuthenticated();
            }
        }, 15000);
        final XMPPConnection again = main.getConnection();
        assertNotSame(lost, again);
        // One session only: the lost one is not brought back beside it (Smack would within 15 s,
        // and the two then throw each other out).
        Thread.sleep(16000 - (System.currentTimeMillis() - at));
        assertFalse(lost.isConnected());
        assertSame(again, main.getConnection());
        assertTrue(main.getConnectionStatus() && again.isAuthenticated());
        // The list is as after a sign-in: Bob under his group, not among the offline users.
        TreeView.TreeViewPanel tree = (TreeView.TreeViewPanel) Program.field(main, "treeView");
        javax.swing.ListModel rows = tree.getModel();
        String header = null;
        String bobUnder = null;
        String all = "";
        for (int i = 0; i < rows.getSize(); i++) {
            Object o = rows.getElementAt(i);
            all += o instanceof TreeView.GroupRecord ? "[" + ((TreeView.GroupRecord) o).getGroupName() + "] " : ((TreeView.UserRecord) o).getUserId() + ":" + ((TreeView.UserRecord) o).getStatus() + " ";
            if (o instanceof TreeView.GroupRecord) {
                header = ((TreeView.GroupRecord) o).getGroupName();
            } else if (o instanceof TreeView.UserRecord && "12".equals(((TreeView.UserRecord) o).getUserId())) {
                bobUnder = header;
            }
        }
        assertEquals(all + tree.isOfflineUser("12"), "Sales", bobUnder);
    }

    private static void connected(final MainPanel main, final boolean state) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return main.getConnectionStatus() == state;
            }
        }, 15000);
    }

    /** Ends a window as leaving the program does, keeping the saved sign-in. */
    private static void close(final MainPanel main) throws Exception {
        Program.onEdt(new Runnable() {

            public void run() {
                main.disconnect();
                main.getMainFrame().dispose();
            }
        });
    }

    /** A left click queued on the event thread; the exit it may lead to is caught by the trap. */
    private static void click(final Component c) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                long now = System.currentTimeMillis();
                try {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                } catch (SecurityException exit) {
                }
            }
        });
    }

    /** Stops System.exit and records its status. */
    static class NoExit extends SecurityManager {

        volatile Integer status;

        @Override
        public void checkPermission(Permission p) {
        }

        @Override
        public void checkPermission(Permission p, Object context) {
        }

        @Override
        public void checkExit(int s) {
            status = s;
            throw new SecurityException("exit " + s);
        }
    }
}
