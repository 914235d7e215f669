package Log;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListModel;

import Log.Clear.ClearForm;
import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;
import TreeView.UserRecord;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;

public class LogViewerTest {

    private MainPanel alice;
    private LogPanel panel;
    private JEditorPane content;

    @Before
    public void logOfAlice() throws Exception {
        Program.startServer();
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        // Today's talk with Bob, and an older message from Carol, written as the chat writes them.
        // A minute apart, so each message has its own "Says:" header (kept within today).
        long now = System.currentTimeMillis();
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        for (int i = 0; i < 40; i++) {
            long t = Math.max(now - (40 - i) * 60000L, midnight.getTimeInMillis() + i * 1000L);
            write(12, "Alice", "Bob", "S", i == 25 ? "the zebra crossing" : "line number " + i, t);
        }
        write(13, "Carol", "Alice", "R", "old carol talk", now - 5L * 24 * 3600 * 1000);
    }

    /**
     * View Log shows today's messages; the range and user filters change what is shown; a search
     * lists the hits, and a click on one scrolls the log to that message; Clear removes it all.
     */
    @Test
    public void viewLogFiltersSearchesAndClears() throws Exception {
        openFromTheListMenu();
        shows("line number 39", "old carol talk");
        assertTrue(text().contains("line number 0") && text().contains("the zebra crossing"));

        panel.jComboBox1.setSelectedItem("Last 7 Days");
        search();
        shows("old carol talk", null);

        JComboBox users = panel.userName;
        for (int i = 0; i < users.getItemCount(); i++) {
            if ("Carol".equals(String.valueOf(users.getItemAt(i)).trim())) {
                users.setSelectedIndex(i);
            }
        }
        search();
        shows("old carol talk", "line number 0");
        assertTrue(text().contains("Carol Says:"));

        // After an empty result, the same rows again still open with the sender's header.
        panel.jComboBox1.setSelectedItem("Today");
        search();
        shows("There is no Message History to display", "old carol talk");
        panel.jComboBox1.setSelectedItem("Last 7 Days");
        search();
        shows("old carol talk", "There is no Message History to display");
        assertTrue(text().contains("Carol Says:"));

        // Search, then the hit: the log scrolls to the message itself.
        users.setSelectedIndex(0);
        panel.jComboBox1.setSelectedItem("Today");
        Program.fill(panel, "textSearch", "zebra");
        search();
        final JTable hits = (JTable) Program.field(panel, "searchTable");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return hits.getRowCount() == 2 && "the zebra crossing".equals(hits.getValueAt(1, 3));
            }
        }, 5000);
        Program.onEdt(new Runnable() {

            public void run() {
                hits.setRowSelectionInterval(1, 1);
                Rectangle cell = hits.getCellRect(1, 0, true);
                hits.dispatchEvent(new MouseEvent(hits, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        final int at = text().indexOf("the zebra crossing");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                // The whole line of the message is in view.
                Rectangle hit = content.modelToView(at);
                Rectangle view = content.getVisibleRect();
                return hit.y >= view.y && hit.y + hit.height <= view.y + view.height;
            }
        }, 3000);
        assertFalse("the first line is scrolled away", content.getVisibleRect().contains(content.modelToView(text().indexOf("line number 0")).getLocation()));

        // Clear All Messages.
        Program.mouse(panel.clear);
        final ClearForm clear = (ClearForm) Program.field(alice.getLogForm(), "clearInstance");
        Object clearPanel = Program.find(clear.getContentPane(), Log.Clear.ClearPanel.class);
        Program.click((JRadioButton) Program.field(clearPanel, "rb2"));
        Program.mouse((java.awt.Component) Program.field(clearPanel, "ok"));
        Program.fill(panel, "textSearch", "");
        search();
        shows("There is no Message History to display", "zebra");
    }

    private void write(int user, String from, String to, String type, String body, long time) throws Exception {
        Message m = new Message(user + "@127.0.0.1", Message.Type.chat);
        m.setBody(body);
        m.setPacketID("log" + time);
        final int before = rows();
        alice.getOMDb().writeChatLog(m, user, new Date(time), from, to, false, type, false);
        // writeChatLog writes on its own thread; one at a time keeps the order.
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                return rows() == before + 1;
            }
        }, 3000);
    }

    private int rows() throws Exception {
        int n = 0;
        for (Object rs : alice.getOMDb().getAllLog(-1)) {
            while (((java.sql.ResultSet) rs).next()) {
                n++;
            }
            ((java.sql.ResultSet) rs).close();
        }
        return n;
    }

    /** View Log from the contact list's menu on Alice's own row. */
    private void openFromTheListMenu() throws Exception {
        TreeViewPanel tree = (TreeViewPanel) Program.field(alice, "treeView");
        ListModel m = tree.getModel();
        int index = -1;
        for (int i = 0; i < m.getSize(); i++) {
            if (m.getElementAt(i) instanceof UserRecord && "11".equals(((UserRecord) m.getElementAt(i)).getUserId())) {
                index = i;
            }
        }
        Point p = tree.indexToLocation(index);
        Program.mouse(tree, p.x + 5, p.y + 5, 1, 3);
        Program.menu("View Log");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                LogForm form = alice.getLogForm();
                return form != null && form.isShowing() && Program.field(form, "loading") != null;
            }
        }, 5000);
        panel = (LogPanel) Program.field(alice.getLogForm(), "pnlObj");
        content = (JEditorPane) Program.field(panel, "contentPane");
    }

    private void search() throws Exception {
        Program.mouse(panel.searchIcon);
    }

    private String text() throws Exception {
        return content.getDocument().getText(0, content.getDocument().getLength());
    }

    /** Waits until the log shows the text and not the other (if given). */
    private void shows(final String text, final String not) throws Exception {
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                String t = text();
                return t.contains(text) && (not == null || !t.contains(not));
            }
        }, 5000);
    }
}
