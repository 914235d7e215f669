package MailForm;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import SyteNia.Login;
import SyteNia.MainPanel;
import SyteNia.Program;

/**
 * A second program instance in its own process (the program keeps one user's plug-in state in
 * statics, so two users need two processes): signs in, writes an announcement to one contact from
 * the contact list popup with auto close and attachments, and presses Send.
 * Arguments: user password recipientName recipientId text closeSeconds file...
 */
public class AnnouncementSender {

    public static void main(String[] args) throws Exception {
        final MainPanel main = Program.panel(Program.open());
        Login login = (Login) Program.field(main, "loginObj");
        Program.fill(login, "txtUser", args[0]);
        Program.fill(login, "txtPassword", args[1]);
        Program.fill(login, "txtServer", "127.0.0.1");
        Program.click((AbstractButton) Program.field(login, "btnSignIn"));
        Compose.loaded(main);
        if (args[2].startsWith("offline:")) {
            // an offline recipient is listed once the Offline Users group is opened
            args[2] = args[2].substring("offline:".length());
            Compose.openGroup(main, "Offline Users");
        }
        Compose.contactMenu(main, args[2], "Send", "Announcement");
        MailPanel mp = Compose.composer(main, args[3]);
        Program.fill(mp, "content", args[4]);
        final JCheckBox close = (JCheckBox) Program.field(mp, "closeBox");
        Program.onEdt(new Runnable() {

            public void run() {
                close.setSelected(true);
            }
        });
        Program.fill(mp, "timeField", args[5]);
        File[] files = new File[args.length - 6];
        for (int i = 6; i < args.length; i++) {
            files[i - 6] = new File(args[i]);
        }
        Compose.attach(mp, files);
        Program.mouse((Component) Program.field(mp, "send"));
        System.out.println("SENT");
        Thread.sleep(90000);
        System.exit(0);
    }
}
