package SyteNia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import org.OM.MailList;
import org.OM.MailModule;
import org.OM.NotesList;
import org.OM.NotesModule;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * MainPanel.setPlugin at sign-in, with lib/Mail.jar and lib/Notes.jar beside the program's code.
 */
public class PluginLoadTest {

    private static MainPanel main;

    @AfterClass
    public static void signOut() throws Exception {
        Program.signOut(main);
    }

    @Test
    public void bothPluginsLoadAtSignInWithoutException() throws Exception {
        Program.signOutAll();
        Program.startServer();
        PrintStream err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setErr(new PrintStream(console, true));
        try {
            main = Program.signedIn("13", "carol1");
            Program.waitFor(new Callable<Boolean>() {

                public Boolean call() throws Exception {
                    return main.getInitPlugin();
                }
            }, 20000);
        } finally {
            System.setErr(err);
            err.print(console);
        }
        // (the fixture's own server start fails harmlessly when another server holds the port)
        String printed = console.toString().replaceAll("java.net.BindException[^\n]*\n(\\s+at [^\n]*\n)*", "");
        assertFalse(printed, printed.contains("Exception"));

        // each module is registered under the id every client derives from "OM." + jar name
        Map module = (Map) Program.field(main, "module");
        String mailId = new Encrypt().encryptText("OM.Mail", "PLUGIN_KEY_PLACEHOLDER");
        String notesId = new Encrypt().encryptText("OM.Notes", "PLUGIN_KEY_PLACEHOLDER");
        assertEquals(2, module.size());
        assertTrue(module.get(mailId) instanceof MailModule);
        assertTrue(module.get(notesId) instanceof NotesModule);
        assertEquals(mailId, MailModule.PLUGIN_ID);

        // both lists are built; only Notes gets a sidebar button (user list, Notes, info)
        List<Class> lists = new ArrayList<Class>();
        for (Object o : ((Map) Program.field(main, "plugin")).values()) {
            lists.add(o.getClass());
        }
        assertTrue(lists.contains(NotesList.class) && lists.contains(MailList.class));
        List<ButtonProperty> buttons = Program.all((JPanel) Program.field(main, "Property"), ButtonProperty.class);
        assertEquals(3, buttons.size());
        assertTrue(((Map) Program.field(main, "plugin")).get(String.valueOf(buttons.get(1).getIndex())) instanceof NotesList);
    }
}
