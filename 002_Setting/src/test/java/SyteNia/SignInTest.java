package SyteNia;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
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

    /** Sign In with an empty user name or password is refused with the program's message. */
    @Test
    public void emptyUserNameOrPasswordIsRefused() throws Exception {
        Program.startServer();
        Program.closeAll();
        MainPanel main = Program.panel(Program.open());
        Login login = (Login) Program.field(main, "loginObj");
        AbstractButton signIn = (AbstractButton) Program.field(login, "btnSignIn");
        Program.fill(login, "txtServer", "127.0.0.1");
        Program.fill(login, "txtPassword", "carol1");
        Program.click(signIn);
        assertEquals("User Name is required!", Program.optionMessage());
        Program.dialogButton("OK");
        Program.noDialog();

        Program.fill(login, "txtUser", "13");
        Program.fill(login, "txtPassword", "");
        Program.click(signIn);
        assertEquals("Password is required!", Program.optionMessage());
        Program.dialogButton("OK");
        Program.noDialog();
        assertFalse(main.getConnectionStatus());
    }
}
