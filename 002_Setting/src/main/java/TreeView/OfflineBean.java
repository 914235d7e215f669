package TreeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * Collects messages and incoming file-transfer requests for later handling.
 */
public class OfflineBean {

    // Message - message, Date - when the message is posted/received from the server. Kept in
    // arrival order.
    private HashMap<Message, Date> messageList = new LinkedHashMap<>();
    private ArrayList<FileTransferRequest> files = new ArrayList<>();

    OfflineBean() {
    }

    // Helper method to set list of offline messages.
    protected void setMessage(Message message, Date date) {
        // Keyed by the message, so messages with an equal timestamp are all kept.
        messageList.put(message, date);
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
