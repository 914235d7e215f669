/*
 * Sends one message to every entry of the servers map, whose key is an address and whose value is
 * a semicolon-separated user list. With attachments and fileBlock off, it starts one Send transfer
 * per file and runs itself on a new thread that waits until each transfer has called setCount.
 * Only then does it send the message, carrying the joined file names. Otherwise it sends the
 * message at once with an empty file list.
 */
package Attachment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.OM.UserServices;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class SendAttachment extends Thread implements AttachmentInterface {

    private Thread t;
    /**
     * Volatile because Send threads raise it through setCount while the waiter thread in run keeps
     * reading it.
     */
    private volatile int completedCount = 0;
    private int totalCount = 0;
    private HashMap servers;
    private Message message;
    private String messageId;
    private String files = "";
    private String destination = "";
    private List<File> attachmentFiles;
    private boolean fileBlock;

    public SendAttachment(HashMap servers, List<File> attachmentFiles,
            String messageId, Message message, String destination, boolean fileBlock) {
        this.servers = servers;
        this.message = message;
        this.messageId = messageId;
        this.fileBlock = fileBlock;
        this.destination = destination;
        this.attachmentFiles = attachmentFiles;
    }

    public void startProcess() {
        String server = StringUtils.parseServer(UserServices.GetCurrentUser().getJId());
        String time = new SimpleDateFormat("HHmmss").format(new java.util.Date());
        String fileKey = server + "_" + time + "@groupfile.com";
        if (!attachmentFiles.isEmpty() && !fileBlock) {
            files = "";
            Iterator iterate = attachmentFiles.iterator();
            while (iterate.hasNext()) {
                File file = (File) iterate.next();
                // Two files give "a.pdf;b.png;", with the trailing separator kept.
                files += file.getName() + ";";
                Send obj = new Send(file, fileKey, true, messageId, this, destination);
                obj.startProcess();
                totalCount++;
            }
            // Started only after the loop, so run sees the final totalCount and not a partial one.
            t = new Thread(this);
            t.start();
        }
        Iterator it = servers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String address = (String) entry.getKey();
            String users = (String) entry.getValue();
            users.split(";");
            // with attachments the message is sent from run() once all transfers are done
            if (attachmentFiles.isEmpty() || fileBlock) {
                message.setTo(address);
                message.setFiles("");
                // Drops one trailing semicolon, so "u1;u2;" becomes "u1;u2"; the value must be
                // non-empty for charAt to work.
                int len = users.length() - 1;
                char c = users.charAt(len);
                if (c == ';') {
                    users = users.substring(0, len);
                }
                message.setDestination(users);
                UserServices.sendMessage(message);
            }
        }
    }

    @Override
    public synchronized void setCount() {
        completedCount++;
    }

    @Override
    public void run() {
        // Has no timeout of its own. It ends only because every Send calls setCount when it
        // finishes or is canceled, including by its one-minute timer.
        while (completedCount != totalCount) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        System.out.println("send successfully");
        Iterator it = servers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String address = (String) entry.getKey();
            String users = (String) entry.getValue();
            message.setTo(address);
            // The same Message object is reused, so each pass overwrites the previous address and
            // destination before sending.
            message.setFiles(files);
            int len = users.length() - 1;
            char c = users.charAt(len);
            if (c == ';') {
                users = users.substring(0, len);
            }
            message.setDestination(users);
            System.out.println("send message 2");
            UserServices.sendMessage(message);
        }
    }
}
