// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer
// (stubs/smack): own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smackx.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A file sent to one peer. Patched: the extras dest, silent, chatRoom, messageId, newHash and
 * hash ride as properties on the stream-initiation offer, which the real FileTransferNegotiator
 * builds on the sending thread right after they are handed to IQ.setNextProperties.
 */
public class OutgoingFileTransfer extends FileTransfer {

    /** Milliseconds to wait for the peer to answer the offer. */
    private static final int RESPONSE_TIMEOUT = 60 * 1000;

    private final String initiator;
    private final Map<String, Object> extras = new HashMap<String, Object>();
    private String newHash;
    private Thread transferThread;

    protected OutgoingFileTransfer(String initiator, String target, String streamID, FileTransferNegotiator negotiator) {
        super(target, streamID, negotiator);
        this.initiator = initiator;
    }

    public void setDest(String dest) {
        extra("dest", dest);
    }

    public void setSilent(boolean silent) {
        extra("silent", String.valueOf(silent));
    }

    public void setChatRoom(boolean chatRoom) {
        extra("chatRoom", String.valueOf(chatRoom));
    }

    public void setMessageId(String messageId) {
        extra("messageId", messageId);
    }

    /** The key of a re-sent (late) file. */
    public void setNewHash(String newHash) {
        this.newHash = newHash;
        extra("newHash", newHash);
    }

    /** The key of this file: the new hash if set, else SHA-1 hex of the stream id (also sent). */
    public String getHash() {
        return (newHash != null) ? newHash : StringUtils.hash(streamID);
    }

    private void extra(String name, String value) {
        if (value == null) {
            extras.remove(name);
        } else {
            extras.put(name, value);
        }
    }

    /** Offers the file and, once accepted, sends it on a thread of its own. */
    public synchronized void sendFile(final File file, final String description) throws XMPPException {
        if ((transferThread != null && transferThread.isAlive()) || isDone()) {
            throw new IllegalStateException("File transfer in progress or has already completed.");
        }
        if (file == null || !file.exists() || !file.canRead()) {
            throw new IllegalArgumentException("Could not read file");
        }
        setFileInfo(file.getAbsolutePath(), file.getName(), file.length());
        transferThread = new Thread(new Runnable() {
            public void run() {
                send(file, description);
            }
        }, "File Transfer " + streamID);
        transferThread.start();
    }

    private void send(File file, String description) {
        OutputStream out;
        try {
            out = negotiate(file.getName(), file.length(), description);
        } catch (XMPPException e) {
            failed(e);
            return;
        }
        if (out == null || !updateStatus(Status.negotiated, Status.in_progress)) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            writeToStream(in, out);
        } catch (FileNotFoundException e) {
            setStatus(Status.error);
            setError(Error.bad_file);
            setException(e);
        } catch (XMPPException e) {
            setStatus(Status.error);
            setException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                out.flush();
                out.close();
            } catch (IOException e) {
                // The transfer already ended one way or the other.
            }
        }
        updateStatus(Status.in_progress, Status.complete);
    }

    private OutputStream negotiate(String fileName, long fileSize, String description) throws XMPPException {
        if (!updateStatus(Status.initial, Status.negotiating_transfer)) {
            throw new XMPPException("Illegal state change");
        }
        Map<String, Object> offerProperties = new HashMap<String, Object>(extras);
        offerProperties.put("hash", getHash());
        StreamNegotiator streamNegotiator;
        IQ.setNextProperties(offerProperties);
        try {
            streamNegotiator = negotiator.negotiateOutgoingTransfer(getPeer(), streamID, fileName, fileSize,
                    description, RESPONSE_TIMEOUT);
        } finally {
            IQ.setNextProperties(null);
        }
        if (streamNegotiator == null) {
            setStatus(Status.error);
            setError(Error.no_response);
            return null;
        }
        if (!updateStatus(Status.negotiating_transfer, Status.negotiating_stream)) {
            throw new XMPPException("Illegal state change");
        }
        OutputStream out = streamNegotiator.createOutgoingStream(streamID, initiator, getPeer());
        if (!updateStatus(Status.negotiating_stream, Status.negotiated)) {
            throw new XMPPException("Illegal state change");
        }
        return out;
    }

    private void failed(XMPPException e) {
        XMPPError error = e.getXMPPError();
        if (error != null && error.getCode() == 403) {
            setStatus(Status.refused);
        } else if (error != null && error.getCode() == 400) {
            setStatus(Status.error);
            setError(Error.not_acceptable);
        } else {
            setStatus(Status.error);
        }
        setException(e);
    }

    public void cancel() {
        setStatus(Status.cancelled);
    }
}
