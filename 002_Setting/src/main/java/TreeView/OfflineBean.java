package TreeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * Collects messages and incoming file-transfer requests for later handling.
 */
public class OfflineBean {

    // Message - message, Date - when the message is posted/received from the server.
    private HashMap<Date, Message> messageList = new HashMap<>();
    private ArrayList<FileTransferRequest> files = new ArrayList<>();

    OfflineBean() {
    }

    // Helper method to set list of offline messages.
    protected void setMessage(Message message, Date date) {
        // Keyed by Date, so a second message with an equal timestamp replaces the first. HashMap
        // keeps no date order.
        messageList.put(date, message);
    }

    // Helper method to get list of offline messages.
    protected HashMap getMessage() {
        // Returns the live map, not a copy.
        return messageList;
    }

    protected void addReceivedFile(FileTransferRequest ftr) {
        files.add(ftr);
    }

    protected ArrayList getReceivedFile() {
        return files;
    }
}
