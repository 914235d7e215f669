/*
 * Contract between chat panels and the code around them. It covers emoticons, group-chat join,
 * invite and kick, file-transfer progress and panel bookkeeping keyed by file id or key, and font
 * styling. It also covers edit commands, message copying, logging, and looking up open chat
 * windows by Jabber ID. It also holds three shared string constants.
 */
package Chat;

import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

import java.util.Date;

import javax.swing.JPanel;

public interface ChatInterface  {

    public static final String SEPARATOR = "@"; 
    public static final String CONFERENCE = "conference";
    public static final String EMPTY = "";
   
    public void setSmiley(String smiley);
    public void hideEmotionWindow();
    public void join(String name);
    public void invite(String jabberId, String name);
    public void kickuser(String name);
    public int getWidth();
    public void setFontStyle();
    public void setFontChange(boolean change);
    public void receiveFile(String fileId);
    public void receiveCancel(String fileId);
    /**
     * isReceive tells incoming from outgoing transfers for the same file id.
     */
    public void setFileTransferAmount(long amount, String fileId, boolean isReceive);
    /**
     * Group-chat form of the progress update, with a file key beside the file id.
     */
    public void setGroupChatFileTransferAmount(long amount, String fileId, String fileKey);
    public void setBulletMap(String key, JPanel bulletPanel);
    /**
     * Stores the receive panel under a key; getComponentMap and containsReceivePanel read the same
     * mapping.
     */
    public void setComponentMap(String key, ReceivePanel rPanel);
    public ReceivePanel getComponentMap(String key);
    public boolean containsReceivePanel(String key);
    public boolean containsSendPanel(String key);
    public void fileReceivingComplete(String fileId);
    public void fileSendingComplete(String fileId, String hash);
    public void setReceiveCancel(String fileId);
    public void setGroupChatFileSendingCancel(String fileId);
    public void openFile(String filePath);
    public void openContainFolder(String filePath);
    /**
     * Send-side counterpart, read back through getFileSendMap and containsSendPanel.
     */
    public void setFileSendMap(String key, SendPanel sPanel);
    /**
     * Takes a size as an int and returns it as display text.
     */
    public String readableFileSize(int size);
    public void writeFileLog(Date date, String fileKey, String fileName, String filePath, 
            String fileSize, String mode, String dir);
    /**
     * Same as writeFileLog, plus the sender's name and a flag for chat rooms.
     */
    public void writeGCLog(Date date, String fileKey, String userName, String fileName, 
            String filePath, String fileSize, String mode, String dir, boolean isChatRoom);
    public SendPanel getFileSendMap(String key);
    public void openSettings();
    /**
     * Finds the one-to-one window for a Jabber ID.
     */
    public ChatFrame getChatFrame(String JId);
    /**
     * Finds the group-chat window for a Jabber ID.
     */
    public GroupChat getGroupChatWindow(String JId);
    public void setChatFontName(String name);
    public void setChatFontSize(String size);
    public void setChatFontBold();
    public void setChatFontColor(java.awt.Color color);
    public void setChatFontItalic();
    public void setChatFontUnderline();
    public void setLog(String log);
    public void cut();
    public void copy();
    public void paste();
    public void delete();
    public void selectAll();
    public void copyMessage();
    public void copyLastMessage();
    public void selectAllMessage();
    public String getCurrentUsername();
    public String getCurrentLog();
    /**
     * Takes a preset message with a second instant argument.
     */
    public void setPresetMsg(String msg, String instant);
    
}
