package Log;

import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

/**
 * Keeps separate send and receive maps from file key to file-transfer panel, plus file opening
 * and access to the log form.
 */
public interface LogInterface {
    
    public void openFile(String filePath);

    public void openContainFolder(String filePath);

    public ReceivePanel getComponentMap(String fileKey);

    public boolean containsReceivePanel(String fileKey);

    public void setComponentMap(String fileKey, ReceivePanel fileReceive);

    public SendPanel getFileSendMap(String fileKey);

    public boolean containsSendPanel(String fileKey);

    public void setFileSendMap(String fileKey, SendPanel fileSend);

    public LogForm getLogForm();
}
