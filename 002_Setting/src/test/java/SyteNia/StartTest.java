package SyteNia;

import static org.junit.Assert.*;

import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void firstStart() throws Exception {
        Program.startServer();
        Program.closeAll();
    }

    /**
     * First start: the sign-in form, whose empty server field leads to the server address form;
     * an address where nothing answers is refused there, 127.0.0.1 brings the sign-in form back.
     */
    @Test
    public void emptyServerLeadsToServerFormWhichChecksTheAddress() throws Exception {
        final MainPanel main = Program.panel(Program.open());
        final Container list = (Container) Program.field(main, "listPanel");
        final Login login = (Login) Program.field(main, "loginObj");
        assertSame(login, list.getComponent(0));

        Program.click((AbstractButton) Program.field(login, "btnSignIn"));
        final ServerAddress server = (ServerAddress) Program.field(main, "serverPanel");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return list.getComponent(0) == server && server.isVisible();
            }
        }, 5000);

        // Loopback, but nothing listens there: the stand-in binds 127.0.0.1 only.
        Program.fill(server, "txtServer", "127.0.0.2");
        Program.click((AbstractButton) Program.field(server, "btnConnect"));
        assertEquals("Unable to connect to 127.0.0.2!", Program.optionMessage());
        Program.dialogButton("OK");
        assertEquals("Connection Refused", ((JLabel) Program.field(server, "lblStatus")).getText());
        assertSame(server, list.getComponent(0));

        Program.fill(server, "txtServer", "127.0.0.1");
        Program.click((AbstractButton) Program.field(server, "btnConnect"));
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return list.getComponent(0) == login && login.isVisible();
            }
        }, 10000);
        assertEquals("127.0.0.1", ((JTextField) Program.field(login, "txtServer")).getText());
        assertEquals("127.0.0.1", main.getServerAddress());
        assertFalse(main.getConnectionStatus());
    }
}
