/*
 * Callback contract through which a file transfer reports that it has ended.
 */
package Attachment;

public interface AttachmentInterface {
    public void setCount();
}
