/*
 * Wraps a single Smack file transfer, either incoming or outgoing, and answers cancel, progress
 * and status queries by delegating to whichever side is in use. The receive constructor sets the
 * receive flag, while both send constructors build an outgoing transfer from the shared static
 * connection, which must be assigned before they run. On the receive side accept() must come
 * before the transfer can finish, and until then cancel rejects the request instead of stopping a
 * stream.
 */
package org.OM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class FileTransfer {

    private FileTransferRequest ftr;
    private String filePath;
    /**
     * acceptFlag records that accept() ran, so later calls use transfer instead of ftr; gc makes
     * cancel attach a hashed file key to its error IQ.
     */
    private boolean acceptFlag = false, receive = false, cancel = false, gc = false;
    private IncomingFileTransfer transfer;
    private OutgoingFileTransfer oft;
    private File sendFile;
    private FileTransferManager fileTransferManager;
    public static HashMap<String, ArrayList> silentFileMap = new HashMap(1);
    /**
     * Shared by every instance; read by the send constructors and by cancel on the send side.
     */
    public static XMPPConnection connection;

    public FileTransfer(FileTransferRequest ftr, String filePath, IncomingFileTransfer transfer) {
        this.ftr = ftr;
        this.filePath = filePath;
        this.transfer = transfer;
        receive = true;
    }

    /**
     * userID picks the peer; dest, silent, chat-room flag and message id go straight to the
     * outgoing transfer, while gc only affects cancel.
     */
    public FileTransfer(File sendFile, String userID, boolean silent, String messageId, boolean gc, String dest, boolean isChatRoom) {
        this.gc = gc;
        this.sendFile = sendFile;
        filePath = sendFile.getAbsolutePath();
        fileTransferManager = new FileTransferManager(connection);
        oft = fileTransferManager.createOutgoingFileTransfer(userID);
        oft.setDest(dest);
        oft.setSilent(silent);
        oft.setChatRoom(isChatRoom);
        oft.setMessageId(messageId);
    }

    /**
     * Here key serves as the peer id for the outgoing transfer and hash is stored on it as the new
     * hash.
     */
    public FileTransfer(File sendFile, String hash, String key) {
        this.sendFile = sendFile;
        filePath = sendFile.getAbsolutePath();
        fileTransferManager = new FileTransferManager(connection);
        oft = fileTransferManager.createOutgoingFileTransfer(key);
        oft.setSilent(false);
        oft.setMessageId("");
        oft.setNewHash(hash);

    }

    public String getStreamID() {
        return oft.getStreamID();
    }

    /**
     * Sets acceptFlag first, then replaces transfer with the one returned by accepting the request
     * and writes the data to filePath.
     */
    public void accept() {
        acceptFlag = true;
        transfer = ftr.accept();
        final File f = new File(filePath);
        try {
            System.out.println("Receive file");
            transfer.recieveFile(f);
        } catch (Exception e) {
            e.printStackTrace();
            // The receive never started, so the caller ends the file card.
            throw new RuntimeException(e);
        }
    }

    /**
     * Failures are printed and swallowed, so callers get no exception from this method.
     */
    public void Sending() {
        try {
            oft.sendFile(sendFile, "File Sending");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        cancel = true;
        // An incoming request is rejected if it was never accepted. An outgoing stream is stopped
        // and the peer told with a forbidden error IQ.
        if (receive) {
            if (acceptFlag) {
                transfer.cancel();
            } else {
                ftr.reject();
            }
        } else {
            oft.cancel();
            // The error IQ carries the stream id, goes to the peer and names this connection's
            // user as sender.
            IQ iq = FileTransferNegotiator.createIQ(oft.getStreamID(), oft.getPeer(), connection.getUser(), IQ.Type.ERROR);
            if (gc) {
                // For gc transfers the peer gets the hash of the stream id as the file key.
                String hash = StringUtils.hash(oft.getStreamID());
                iq.setFileKey(hash);
            }
            iq.setError(new XMPPError(XMPPError.Condition.forbidden));
            connection.sendPacket(iq);
        }
    }

    public String getHash() {
        return oft.getHash();
    }

    /**
     * Either side's stream id serves as the key.
     */
    public String getFileKey() {
        if (receive) {
            return ftr.getStreamID();
        }

        return oft.getStreamID();
    }

    public long getTotalAmount() {
        return ftr.getFileSize();
    }

    public long getTransferAmount() {

        if (receive) {
            return transfer.getAmountWritten();

        }

        return oft.getAmountWritten();
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCanceled() {
        return cancel;
    }

    /**
     * An incoming request that was never accepted always reports unfinished.
     */
    public boolean isFinished() {
        if (receive) {
            if (acceptFlag) {
                return transfer.isDone();

            }
            return false;
        }

        return oft.isDone();
    }

    /**
     * Fully qualified because this class's own name hides Smack's FileTransfer.
     */
    public org.jivesoftware.smackx.filetransfer.FileTransfer.Status getFileStatus() {
        if (receive) {
            return transfer.getStatus();
        }

        return oft.getStatus();
    }

    public boolean isFileReceive() {
        return receive;
    }

}
