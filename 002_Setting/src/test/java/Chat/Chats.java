package Chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import SyteNia.MainPanel;
import SyteNia.Program;
import TreeView.TreeViewPanel;

/** Drives chats of signed-in program windows as a user would, and reads what they show and log. */
class Chats {

    static TreeViewPanel list(MainPanel main) throws Exception {
        return (TreeViewPanel) Program.field(main, "treeView");
    }

    /** Double-clicks the contact's row, as a user opens a chat, and returns the chat panel (tabbed view). */
    static ChatPanel open(final MainPanel main, String name, final String uid) throws Exception {
        doubleClick(list(main), name);
        Program.waitFor(() -> main.getContentMap() != null && main.getContentMap().get(uid) != null, 5000);
        return main.getContentMap().get(uid).getChatPanel();
    }

    /** The panel of the open chat (tab) with that key, once there is one. */
    static ChatPanel tab(final MainPanel main, final String key) throws Exception {
        Program.waitFor(() -> main.getContentMap() != null && main.getContentMap().get(key) != null, 10000);
        return main.getContentMap().get(key).getChatPanel();
    }

    static void type(ChatPanel panel, String text) throws Exception {
        Program.fill(panel, "message", text);
        key(panel, KeyEvent.VK_ENTER, 0, '\n');
    }

    /** Presses a key in the input box. */
    static void key(ChatPanel panel, final int code, final int modifiers, final char c) throws Exception {
        final Component input = panel.message;
        Program.onEdt(() -> input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c)));
    }

    /** Types one character as a keystroke does (what sends a typing notice). */
    static void keyTyped(ChatPanel panel, final char c) throws Exception {
        final Component input = panel.message;
        Program.onEdt(() -> input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
    }

    static String text(ChatPanel panel) throws Exception {
        JTextComponent display = (JTextComponent) Program.field(panel, "display");
        return display.getDocument().getText(0, display.getDocument().getLength());
    }

    static String html(ChatPanel panel) throws Exception {
        final JTextComponent display = (JTextComponent) Program.field(panel, "display");
        final String[] s = new String[1];
        Program.onEdt(() -> s[0] = display.getText());
        return s[0];
    }

    static String label(Object owner, String field) throws Exception {
        JLabel l = (JLabel) Program.field(owner, field);
        return l.isVisible() ? l.getText() : "";
    }

    static void waitText(final ChatPanel panel, final String text) throws Exception {
        Program.waitFor(() -> text(panel).contains(text), 10000);
    }

    /** Whether a row of the user's log with the peer (id, or -1 for any) has that type and text. */
    static boolean logged(MainPanel main, int peer, String type, String text) throws Exception {
        return anyRow(main, peer, rs -> (type == null || type.equals(rs.getString("type"))) && text.equals(rs.getString("message")));
    }

    /** Whether the user's outbox (om_offline_message) holds a message; the result set is closed. */
    static boolean queued(MainPanel main) throws Exception {
        ResultSet rs = main.getOMDb().getOfflineMessage();
        try {
            return rs.next();
        } finally {
            java.sql.Statement st = rs.getStatement();
            rs.close();
            if (st != null) {
                st.close();
            }
        }
    }

    interface Row {
        boolean test(ResultSet rs) throws Exception;
    }

    /**
     * Whether a log row of the peer (-1: all) passes the test. Every result set is closed: an open
     * one keeps SQLite's lock and stops the writes of later program windows of the same user.
     */
    static boolean anyRow(MainPanel main, int peer, Row row) throws Exception {
        boolean found = false;
        for (Object o : main.getOMDb().getAllLog(peer)) {
            ResultSet rs = (ResultSet) o;
            try {
                while (!found && rs.next()) {
                    found = row.test(rs);
                }
            } finally {
                java.sql.Statement st = rs.getStatement();
                rs.close();
                if (st != null) {
                    st.close();
                }
            }
        }
        return found;
    }

    /** Whether a group-chat row (message or file) of that room key holds the text. */
    static boolean loggedGC(MainPanel main, String key, String from, String text) throws Exception {
        return anyRow(main, -1, rs -> rs.getBoolean("is_groupchat") && key.equalsIgnoreCase(rs.getString("groupchat_key"))
                && from.equals(rs.getString("from_name"))
                && (text.equals(rs.getString("message")) || text.equals(rs.getString("file_name"))));
    }

    static int row(JList list, String text) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (shown(list, i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static String shown(JList list, int index) {
        Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
        StringBuilder sb = new StringBuilder();
        labels(c, sb);
        return sb.toString().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ");
    }

    private static void labels(Component c, StringBuilder sb) {
        if (c instanceof JLabel && c.isVisible() && ((JLabel) c).getText() != null) {
            sb.append(((JLabel) c).getText()).append(' ');
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                labels(k, sb);
            }
        }
    }

    /** Clicks (2 = double, button 3 = popup) the first row that shows the text, once the list shows it. */
    static void click(final JList list, final String text, final int clicks, final int button) throws Exception {
        final Rectangle[] r = new Rectangle[1];
        Program.waitFor(() -> {
            Program.onEdt(() -> {
                int index = row(list, text);
                r[0] = index < 0 ? null : list.getCellBounds(index, index);
                if (r[0] != null) {
                    list.setSelectedIndex(index);
                }
            });
            return r[0] != null;
        }, 10000);
        Program.mouse(list, r[0].x + 5, r[0].y + 5, clicks, button);
    }

    static void doubleClick(JList list, String text) throws Exception {
        click(list, text, 2, 1);
    }

    /** The names a member list (a JList of a chat panel) shows. */
    static String members(ChatPanel panel) throws Exception {
        JList l = (JList) Program.field(panel, "userList");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getModel().getSize(); i++) {
            sb.append(shown(l, i).trim()).append(';');
        }
        return sb.toString();
    }

    /** A right click (popup trigger, as on Linux at press) at (x, y) of the component. */
    static void popup(final Component c, final int x, final int y) throws Exception {
        Program.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
    }

    /** The text the log viewer of the window shows, once it is open and has loaded. */
    static String logViewer(final MainPanel main) throws Exception {
        Program.waitFor(() -> main.getLogForm() != null && main.getLogForm().isShowing()
                && Program.field(main.getLogForm(), "loading") != null, 5000);
        Object panel = Program.field(main.getLogForm(), "pnlObj");
        JTextComponent content = (JTextComponent) Program.field(panel, "contentPane");
        return content.getDocument().getText(0, content.getDocument().getLength());
    }

    /** Pastes (or drops) files into the chat's input box, as the clipboard or a file manager hands them over. */
    static void paste(MainPanel sender, final ChatPanel panel, final java.io.File... files) throws Exception {
        sending(sender);
        final java.awt.datatransfer.Transferable t = new java.awt.datatransfer.Transferable() {

            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
                return new java.awt.datatransfer.DataFlavor[]{java.awt.datatransfer.DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor f) {
                return java.awt.datatransfer.DataFlavor.javaFileListFlavor.equals(f);
            }

            public Object getTransferData(java.awt.datatransfer.DataFlavor f) {
                return java.util.Arrays.asList(files);
            }
        };
        Program.onEdt(() -> panel.message.getTransferHandler().importData(new javax.swing.TransferHandler.TransferSupport(panel.message, t)));
    }

    /**
     * Outgoing files use the connection the program keeps in a static (one signed-in user per
     * program): with two users in this JVM, it is set to the sender's before a file goes out.
     */
    static void sending(MainPanel sender) {
        org.OM.FileTransfer.connection = sender.getConnection();
    }

    /** A file of that size in a fresh temporary folder. */
    static java.io.File file(String name, int size) throws Exception {
        java.io.File f = new java.io.File(java.nio.file.Files.createTempDirectory("om-file").toFile(), name);
        byte[] b = new byte[size];
        new java.util.Random(size).nextBytes(b);
        java.nio.file.Files.write(f.toPath(), b);
        return f;
    }

    /** Whether a file row of the log (any peer or room) names the file with that mode ("file sent", ...). */
    static boolean loggedFile(MainPanel main, String name, String mode) throws Exception {
        return anyRow(main, -1, rs -> rs.getBoolean("is_file") && name.equals(rs.getString("file_name")) && mode.equals(rs.getString("file_mode")));
    }

    /** The receive card of the file in the panel's window, once it is shown. */
    static FileTransfer.ReceivePanel receiveCard(final MainPanel main, final String name) throws Exception {
        final FileTransfer.ReceivePanel[] card = new FileTransfer.ReceivePanel[1];
        Program.waitFor(() -> {
            for (FileTransfer.ReceivePanel r : Program.all(main.getTopLevelAncestor() instanceof java.awt.Container
                    ? (java.awt.Container) main.getTopLevelAncestor() : main, FileTransfer.ReceivePanel.class)) {
                if (String.valueOf(Program.field(r, "fName")).equals(name)) {
                    card[0] = r;
                }
            }
            return card[0] != null;
        }, 10000);
        return card[0];
    }
}
