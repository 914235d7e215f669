package SyteNia;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.swing.JLabel;

import org.junit.Test;

public class SignInTest {

    @Test
    public void goodCredentialsConnect() throws Exception {
        MainPanel main = Program.signedIn("12", "bob1");
        assertEquals("12", main.getConnection().getUser().split("@")[0]);
    }

    @Test
    public void wrongPasswordShowsAuthenticationError() throws Exception {
        MainPanel main = Program.signIn("13", "wrong");
        final JLabel status = (JLabel) Program.field(Program.field(main, "loginObj"), "lblStatus");
        Program.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return status.getText().contains("Authentication Error!");
            }
        }, 15000);
        assertFalse(main.getConnectionStatus());
    }
}
