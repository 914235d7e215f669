package Log;

import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

/**
 * Keeps separate send and receive maps from message id to file-transfer panel, plus file opening
 * and access to the log form.
 */
public interface LogInterface {
    
    public void openFile(String filePath);

    public void openContainFolder(String fileName);

    public ReceivePanel getComponentMap(String messageId);

    public boolean containsReceivePanel(String messageId);

    public void setComponentMap(String messageId, ReceivePanel fileReceive);

    public SendPanel getFileSendMap(String messageId);

    public boolean containsSendPanel(String messageId);

    public void setFileSendMap(String messageId, SendPanel fileSend);

    public LogForm getLogForm();
}
