package Attachment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Timer;

import org.OM.FileTransfer;

/**
 * Sends one file on its own thread and reports the end of the transfer to the owning
 * AttachmentInterface.
 */
public class Send extends FileTransfer implements Runnable {

    private Thread t;
    private Timer timer;
    private AttachmentInterface attachmentInstance;

    protected Send(File file, String jid, boolean silent, String messageId, AttachmentInterface instance, String dest) {
        super(file, jid, silent, messageId, true, dest, false);
        attachmentInstance = instance;
        // cancels the transfer if it has not ended after one minute
        timer = new Timer(1000 * 60, listener);
        timer.start();
    }

    protected void startProcess() {
        t = new Thread(this);
        t.start();
    }

    ActionListener listener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Swing Timers repeat, so stopping first makes the one-minute timeout cancel only
            // once.
            timer.stop();
            cancel();
        }
    };

    @Override
    public void run() {
        Sending();
        // wait until the transfer finishes or is canceled; the sleep makes each pass read the
        // status again (the fields are written by other threads and are not volatile)
        while (!isFinished() && !isCanceled()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        System.out.println("Finished " + isFinished());
        // Stops the timeout so a finished transfer is not canceled later.
        timer.stop();
        // Reports back whether the transfer finished or was canceled.
        attachmentInstance.setCount();
    }
}
