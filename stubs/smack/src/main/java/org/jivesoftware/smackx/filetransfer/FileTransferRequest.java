// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smackx.filetransfer.FileTransferRequest
// (stubs/smack): own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smackx.filetransfer;

import org.jivesoftware.smackx.packet.StreamInitiation;

/**
 * An incoming file offer. Patched: the sender's extras (client update, silent, message id) are
 * read from the properties of the offer IQ (see OutgoingFileTransfer).
 */
public class FileTransferRequest {

    private final StreamInitiation streamInitiation;
    private final FileTransferManager manager;

    public FileTransferRequest(FileTransferManager manager, StreamInitiation si) {
        this.streamInitiation = si;
        this.manager = manager;
    }

    public String getFileName() {
        return streamInitiation.getFile().getName();
    }

    public long getFileSize() {
        return streamInitiation.getFile().getSize();
    }

    public String getRequestor() {
        return streamInitiation.getFrom();
    }

    public String getStreamID() {
        return streamInitiation.getSessionID();
    }

    protected StreamInitiation getStreamInitiation() {
        return streamInitiation;
    }

    public IncomingFileTransfer accept() {
        return manager.createIncomingFileTransfer(this);
    }

    public void reject() {
        manager.rejectIncomingFileTransfer(this);
    }

    /** Non-null marks a client update offered by the server. */
    public String getCU() {
        return extra("cu");
    }

    /** True for a file that is saved without asking (mail attachments). */
    public boolean getSilent() {
        String silent = extra("silent");
        return "true".equalsIgnoreCase(silent) || "1".equals(silent);
    }

    public String getMessageid() {
        return extra("messageId");
    }

    private String extra(String name) {
        Object value = streamInitiation.getProperty(name);
        return (value == null) ? null : value.toString();
    }
}
