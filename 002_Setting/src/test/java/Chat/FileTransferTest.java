package Chat;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;
import SyteNia.MainPanel;
import SyteNia.Program;

/** One-to-one files between Alice and Carol through the server stand-in, in tabbed view. */
public class FileTransferTest {

    static MainPanel alice, carol;

    @BeforeClass
    public static void signIn() throws Exception {
        Program.closeAll();
        alice = Program.signedIn("11", "alice1");
        carol = Program.signedIn("13", "carol1");
    }

    @AfterClass
    public static void signOut() throws Exception {
        Program.closeAll();
    }

    @Test
    public void pastedFileIsReceivedWithProgressAndLoggedOnBothSides() throws Exception {
        ChatPanel a = Chats.open(alice, "Carol", "13");
        final File f = Chats.file("report.bin", 150000);
        Chats.paste(alice, a, f);
        final ReceivePanel card = Chats.receiveCard(carol, "report.bin");
        final String path = (String) Program.field(card, "fPath");
        Program.waitFor(() -> (Boolean) Program.field(card, "isComplete"), 20000);
        assertTrue(Arrays.equals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(path).toPath())));
        assertEquals(new File(carol.getReceivedFilePath()).getCanonicalFile(), new File(path).getParentFile().getCanonicalFile());
        Program.waitFor(() -> Chats.loggedFile(alice, "report.bin", "file sent") && Chats.loggedFile(carol, "report.bin", "file received"), 5000);
    }

    /** A file large enough that a Cancel comes before the end, even between two programs on one machine. */
    static File big(String name) throws Exception {
        File f = new File(java.nio.file.Files.createTempDirectory("om-file").toFile(), name);
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(f, "rw")) {
            r.setLength(150L * 1024 * 1024);
        }
        f.deleteOnExit();
        return f;
    }

    static SendPanel sendCard(MainPanel m, String name) throws Exception {
        final SendPanel[] card = new SendPanel[1];
        Program.waitFor(() -> {
            for (SendPanel s : Program.all((java.awt.Container) m.getTopLevelAncestor(), SendPanel.class)) {
                if (name.equals(Program.field(s, "fName"))) {
                    card[0] = s;
                }
            }
            return card[0] != null;
        }, 5000);
        return card[0];
    }

    @Test
    public void cancelFromEitherSideEndsBothCardsAndIsLogged() throws Exception {
        ChatPanel a = Chats.open(alice, "Carol", "13");
        // the receiver cancels
        Chats.paste(alice, a, big("big.bin"));
        final ReceivePanel card = Chats.receiveCard(carol, "big.bin");
        Program.click((AbstractButton) Program.field(card, "cancel"));
        Program.waitFor(() -> (Boolean) Program.field(card, "isCancel"), 5000);
        final SendPanel sent = sendCard(alice, "big.bin");
        Program.waitFor(() -> (Boolean) Program.field(sent, "isCancel"), 15000);
        Program.waitFor(() -> Chats.loggedFile(alice, "big.bin", "cancelled sent") && Chats.loggedFile(carol, "big.bin", "cancelled received"), 5000);
        // the sender cancels
        Chats.paste(alice, a, big("big2.bin"));
        final SendPanel sending = sendCard(alice, "big2.bin");
        final ReceivePanel card2 = Chats.receiveCard(carol, "big2.bin");
        Program.click((AbstractButton) Program.field(sending, "cancel"));
        Program.waitFor(() -> (Boolean) Program.field(card2, "isCancel") && (Boolean) Program.field(sending, "isCancel"), 10000);
        // and the data stops short of the end
        final File got = new File((String) Program.field(card2, "fPath"));
        Program.waitFor(() -> {
            long n = got.length();
            Thread.sleep(500);
            return n == got.length();
        }, 20000);
        assertTrue(got.length() < 150L * 1024 * 1024);
        assertFalse((Boolean) Program.field(card2, "isComplete"));
        Program.waitFor(() -> Chats.loggedFile(alice, "big2.bin", "cancelled sent") && Chats.loggedFile(carol, "big2.bin", "cancelled received"), 5000);
    }
}
