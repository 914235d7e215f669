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
}
