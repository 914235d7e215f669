package SyteNia;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test fixture: the server stand-in running in this JVM on 127.0.0.1:14121, and program windows
 * built as OutputMainForm builds them, signed in through their own sign-in form.
 */
public class Program {

    private static boolean serverStarted;

    static {
        // Each test JVM starts from a first start: its own home for the program's data and settings.
        try {
            String home = Files.createTempDirectory("om-home").toString();
            System.setProperty("user.home", home);
            System.setProperty("java.util.prefs.userRoot", home);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static {
        // File dialogs then use the XToolkit dialog, built of AWT components pickFile can fill;
        // the toolkit reads this once, when the first file dialog is made.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
    }

    /** Picks the file in the open file dialog as a user would: types its path and presses OK. */
    public static void pickFile(final File file) throws Exception {
        final java.awt.FileDialog[] d = new java.awt.FileDialog[1];
        waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof java.awt.FileDialog && w.isShowing() && !all((java.awt.FileDialog) w, java.awt.Button.class).isEmpty()) {
                        d[0] = (java.awt.FileDialog) w;
                    }
                }
                return d[0] != null;
            }
        }, 5000);
        Thread.sleep(300);
        onEdt(new Runnable() {

            public void run() {
                for (java.awt.TextField t : all(d[0], java.awt.TextField.class)) {
                    t.setText(file.getPath());
                }
                for (java.awt.Button b : all(d[0], java.awt.Button.class)) {
                    if ("OK".equals(b.getLabel())) {
                        b.dispatchEvent(new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
                    }
                }
            }
        });
    }

    public static synchronized void startServer() throws Exception {
        if (serverStarted) {
            return;
        }
        File dir = Files.createTempDirectory("om-server").toFile();
        final File accounts = new File(dir, "accounts.txt");
        Files.copy(new File("../stubs/server/accounts.txt").toPath(), accounts.toPath());
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    omserver.Server.main(new String[]{"127.0.0.1", "14121", accounts.getPath()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.setDaemon(true);
        t.start();
        waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                new Socket("127.0.0.1", 14121).close();
                return true;
            }
        }, 10000);
        serverStarted = true;
    }

    /** Opens a program window as OutputMainForm.main does, without its single-instance lock. */
    public static OutputMainForm open() throws Exception {
        final OutputMainForm[] form = new OutputMainForm[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                form[0] = new OutputMainForm(new ImageIcon(OutputMainForm.class.getResource("/Image/om.png")));
                form[0].setVisible(true);
            }
        });
        return form[0];
    }

    public static MainPanel panel(OutputMainForm form) throws Exception {
        return (MainPanel) field(form, "pnlObj");
    }

    /** Fills the sign-in form of a new window and presses Sign In. */
    public static MainPanel signIn(String user, String password) throws Exception {
        startServer();
        final MainPanel main = panel(open());
        final Login login = (Login) field(main, "loginObj");
        fill(login, "txtUser", user);
        fill(login, "txtPassword", password);
        fill(login, "txtServer", "127.0.0.1");
        click((AbstractButton) field(login, "btnSignIn"));
        return main;
    }

    public static MainPanel signedIn(String user, String password) throws Exception {
        final MainPanel main = signIn(user, password);
        waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return main.getConnectionStatus();
            }
        }, 20000);
        // The sign-in runs on the event thread and says "connected" half way: wait for its end.
        onEdt(new Runnable() {

            public void run() {
            }
        });
        return main;
    }

    public static void fill(Object owner, String name, final String text) throws Exception {
        final JTextComponent c = (JTextComponent) field(owner, name);
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                c.setText(text);
            }
        });
    }

    public static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                b.doClick();
            }
        });
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Reads a field of the object or of one of its superclasses. */
    public static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Finds the first component of the given class under the container (depth first). */
    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Polls the condition until it holds (exceptions count as false); fails after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in " + millis + " ms" + (last == null ? "" : ": " + last));
    }

    /** Presses, releases and clicks the given mouse button (1 or 3) at (x, y) of the component. */
    public static void mouse(final Component c, final int x, final int y, final int clicks, final int button) throws Exception {
        final int mask = button == 3 ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
        final int b = button == 3 ? java.awt.event.MouseEvent.BUTTON3 : java.awt.event.MouseEvent.BUTTON1;
        onEdt(new Runnable() {

            public void run() {
                long now = System.currentTimeMillis();
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, now, mask, x, y, clicks, false, b));
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, now, mask, x, y, clicks, false, b));
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, now, mask, x, y, clicks, false, b));
            }
        });
    }

    /** A left click in the middle of the component, queued without waiting (for clicks that open a modal dialog). */
    public static void mouseLater(final Component c) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                long now = System.currentTimeMillis();
                int x = Math.max(1, c.getWidth() / 2), y = Math.max(1, c.getHeight() / 2);
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, now, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, now, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
                c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, now, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
    }

    /** A left click in the middle of the component. */
    public static void mouse(Component c) throws Exception {
        mouse(c, Math.max(1, c.getWidth() / 2), Math.max(1, c.getHeight() / 2), 1, 1);
    }

    /** Clicks the item of the popup menu now showing, reached through the labels of its submenus. */
    public static void menu(final String... labels) throws Exception {
        final javax.swing.JMenuItem[] item = new javax.swing.JMenuItem[1];
        waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                onEdt(new Runnable() {

                    public void run() {
                        javax.swing.MenuElement[] path = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
                        Component[] items = path.length == 0 ? new Component[0] : ((Container) path[0].getComponent()).getComponents();
                        for (int i = 0; i < labels.length && items != null; i++) {
                            Component next = null;
                            for (Component c : items) {
                                if (c instanceof javax.swing.JMenuItem && labels[i].equals(((javax.swing.JMenuItem) c).getText())) {
                                    next = c;
                                }
                            }
                            if (next == null) {
                                return;
                            }
                            if (i == labels.length - 1) {
                                item[0] = (javax.swing.JMenuItem) next;
                            }
                            items = next instanceof javax.swing.JMenu ? ((javax.swing.JMenu) next).getMenuComponents() : null;
                        }
                    }
                });
                return item[0] != null;
            }
        }, 5000);
        onEdt(new Runnable() {

            public void run() {
                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
                item[0].doClick(0);
            }
        });
    }

    /** Clicks the button with the given text in the first showing dialog that has one (e.g. JOptionPane). */
    public static void dialogButton(final String text) throws Exception {
        final AbstractButton[] button = new AbstractButton[1];
        waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof javax.swing.JDialog && w.isShowing()) {
                        for (AbstractButton b : all(w, AbstractButton.class)) {
                            if (text.equals(b.getText())) {
                                button[0] = b;
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        }, 5000);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                button[0].doClick(0);
            }
        });
    }

    /** Every component of the given class under the container (depth first). */
    public static <T> java.util.List<T> all(Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Signs out every program window of this JVM and stops their reconnect timers: the server
     * keeps one session per account, so a window left signed in (or retrying) by an earlier test
     * would take the account back from a later test every few seconds.
     */
    public static void signOutAll() throws Exception {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            if (f instanceof OutputMainForm) {
                MainPanel main = panel((OutputMainForm) f);
                ((TreeView.ReconnectOM) field(main, "reconnect")).stopTimer();
                signOut(main);
            }
        }
    }

    /** Signs the window out as its own Signout menu does, so no reconnect timer fights a later sign-in. */
    public static void signOut(final MainPanel main) throws Exception {
        onEdt(new Runnable() {

            public void run() {
                if (main.getConnectionStatus()) {
                    main.signout();
                }
            }
        });
    }
    /**
     * Signs out and closes every program window still open in this JVM, and forgets the saved
     * sign-in, so that the next window starts as at a first start and no old session's reconnect
     * timer fights a new sign-in of the same account.
     */
    public static void closeAll() throws Exception {
        onEdt(new Runnable() {

            public void run() {
                for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                    if (f instanceof OutputMainForm && f.isDisplayable()) {
                        try {
                            MainPanel m = panel((OutputMainForm) f);
                            ((TreeView.ReconnectOM) field(m, "reconnect")).stopTimer();
                            if (m.getConnectionStatus()) {
                                m.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        f.dispose();
                    }
                }
            }
        });
        java.util.prefs.Preferences p = java.util.prefs.Preferences.userNodeForPackage(Setting.Settings.class);
        p.remove("OMSavePassword");
        p.remove("OMPass");
        p.remove("OMUser");
        p.remove("LS");
        p.flush();
    }

    /** Waits for a showing option pane (JOptionPane) and returns its message text. */
    public static String optionMessage() throws Exception {
        final String[] text = new String[1];
        waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof javax.swing.JDialog && w.isShowing()) {
                        for (javax.swing.JOptionPane o : all(w, javax.swing.JOptionPane.class)) {
                            text[0] = String.valueOf(o.getMessage());
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 10000);
        return text[0];
    }
    /** Waits until no dialog is showing. */
    public static void noDialog() throws Exception {
        waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof javax.swing.JDialog && w.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000);
    }
}
