/*
 * Declares the services that one central object gives the rest of the client. These cover the XMPP
 * connection and managers from the Smack library, the database, chat, group-chat and chat-room
 * tabs, file-transfer panels, login details, sounds, fonts and other preferences. The interface
 * has no code; implementers hold all the state. Many preferences come as a getter, a setter and a
 * write method. File-transfer panels are stored and looked up again by a string key.
 */
package SyteNia;

import Chat.ChatDetailsForm;
import Chat.ChatPanel;
import Chat.ChatTab;
import Chat.TabComponent;

import DataStore.DBConnection;

import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

import Log.LogForm;

import TreeView.UserRecord;

import Setting.Display.ChatRoomBean;

import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.OM.FileSilentBean;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Every member is implicitly public and abstract. final on a parameter of an abstract method has
 * no effect, and implementations may declare their parameters either way.
 */
public interface PluginMain {

	public void setCompanyName(String companyName);

	public JFrame getMainFrame();

	public void setFront();

	public String getOS();

	public void setConnectedGroup(String connectedGroup);

	public void omViewChange(boolean tabEnabled);

	public void connectionClosed();

	public boolean getConnectionStatus();

	public void setPluginList(int key);

	public void xmppConnection();

	public void showUserList();

	/**
	 * getChatManager, getConnection and getFileManager return Smack objects directly, so callers
	 * use the library's own API for chat, connection and transfer.
	 */
	public ChatManager getChatManager();

	public XMPPConnection getConnection();

	public void addCurrentUserRecord(UserRecord cuser);

	public void sendStatus(String status);

	public void setPersonalMessage(String pMsg);

	public void sendHostDetails();

	public void sendPersonalDetails(String email, String phone);

	public String getCurrentUserDisplayName();

	public String getUserId();

	public String getJabberId();

	public String getDataPath();

	public String getPhotoPath();

	public void setCurrentUser(UserRecord user);

	public FileTransferManager getFileManager();

	/**
	 * There are two views of storage: a plain JDBC Connection here and the project's DBConnection
	 * type from getOMDb. How the two relate is up to the implementer.
	 */
	public Connection getDBConnection();

	public DBConnection getOMDb();

	public void disconnect();

	public void setOutputPosition(Point pt);

	public void setOutputSize(int width, int height);

	public void closeProperty(String caption);

	public void closeChatTab(String formId, boolean gc);

	public boolean getView();

	public ChatTab getChatTab();

	/**
	 * This overload takes a Chat for a single user. The next one makes its own Chat and takes file
	 * and clipboard flags, a file list and the clipboard text.
	 */
	public void addChatTab(final UserRecord user, final Chat chat, final boolean isOffline);

	/**
	 * fileList is a raw List, so the compiler does not check its element type and each element
	 * must be cast.
	 */
	public void addChatTab(final UserRecord rec, final boolean isOffline, final boolean fileOpen, final boolean drop, final List fileList, final boolean clipboard, final String cText);

	public void setTabMessage(final Message msg, final Date date, final String from);

	public void setMsgNotification(final String mid, final int flag, final String uid);

	public void setTabState(final String id);

	/**
	 * Both addGroupChatTab overloads and addChatRoomTab take a Smack MultiUserChat. addChatRoomTab
	 * also takes a ChatRoomBean and a ChatPanel.
	 */
	public void addGroupChatTab(final MultiUserChat groupchat, final String gName, final boolean incomingGC);

	/**
	 * Instead of a group name this overload takes one user to invite: display name, Jabber ID and
	 * whether that is the current user.
	 */
	public void addGroupChatTab(final MultiUserChat multiUserChat, final String dname, final String jabberId, final boolean cUser, final boolean incomingGC);

	public void addChatRoomTab(final MultiUserChat muc, final ChatRoomBean chatRoomBean, final ChatPanel obj);

	public int getTabWidth();

	public int getTabHeight();

	public int getAnnouncementTabWidth();

	public String getReceivedFilePath();

	public String getLogFilePath();

	public void showLog(String selectedUser, String search);

	public void openSettings(String selectedItem);

	/**
	 * Incoming transfers come as Smack FileTransferRequest objects, here and in setOfflineFile and
	 * showChatRoom. Outgoing ones start from a java.io.File plus the target ids and a
	 * ChatDetailsForm.
	 */
	public void fileReceiveRequest(String from, FileTransferRequest request, boolean gc);

	public void fileSendRequest(String toId, File sendFile, boolean fileOpen, String jid, ChatDetailsForm detailForm);

	public void groupChatFileRequest(MultiUserChat muc, File file, String roomId, boolean isChatRoom);

	/**
	 * Send and receive panels are kept apart. setFileSendMap, getFileSendMap and containsSendPanel
	 * work on SendPanel. setComponentMap, getComponentMap and containsReceivePanel work on
	 * ReceivePanel. Both sets use a fileKey string, and the contains methods let a caller test for
	 * a key before calling the getter.
	 */
	public void setFileSendMap(String fileKey, SendPanel sendPanelObject);

	public SendPanel getFileSendMap(String fileKey);

	public void setComponentMap(String fileKey, ReceivePanel receivePanelObject);

	public boolean containsReceivePanel(String fileKey);

	public boolean containsSendPanel(String fileKey);

	public ReceivePanel getComponentMap(String fileKey);

	public void setUserName(String un);

	public String getUserName();

	public void setServerAddress(String cServer);

	public String getServerAddress();

	/**
	 * setPassword, getPassword and setLogin pass the password as a byte array, not a String.
	 * setLogin takes a flag plus the same user name, password and server that the three single
	 * setters take.
	 */
	public void setPassword(byte cPass[]);

	public byte[] getPassword();

	public void setSavePassword(boolean flag);

	public boolean getSavePassword();

	public void setLogin(final boolean b, final String userName, final byte nPass[], final String cServer);

	public void setOfflineFile(final String from, FileTransferRequest request);

	public String getUserPath();

	public void setPersonalMsg(String personalMsg);

	public UserRecord getCurrentUserRecord();

	public UserRecord getUserRecord(String jabberId);

	/**
	 * Vector is raw here, so callers cast each element they read.
	 */
	public Vector getAutoReply();

	public void setCurrentUserPhoto(BufferedImage photo, boolean isEmpty);

	public void closeSettings();

	/**
	 * The flag that empties the search travels with a single char.
	 */
	public void setSearch(final boolean empty, final char character);

	public void saveVCard();

	/**
	 * Login popup, startup, confirmation, idle, default history and the chat idle and
	 * message-bottom settings each come as a getter, a setter and a write method. setIdleSetting
	 * takes a flag with a String min, and getIdleMin returns a String, not a number.
	 */
	public boolean getLoginPopup();

	public void setLoginPopup(final boolean loginStatus);

	public void writeLoginPopup();

	public boolean getStartup();

	public void setStartup(final boolean Start);

	public void writeStartup();

	public boolean getConfirmation();

	public void setConfirmation(final boolean flag);

	public void writeConfirmation();

	public String getIdleMin();

	public boolean getIdleSetting();

	public void setIdleSetting(final boolean idle, final String min);

	public void writeIdleSetting();

	public String getDefaultHistory();

	public void setDefaultHistory(final String defautlHis);

	public void writeDefaultHistory();

	public boolean getChatIdle();

	public void setChatIdle(final boolean setting);

	public void writeChatBottomSetting();

	public boolean getMsgBottom();

	public void setMsgBottom(final boolean setting);

	public void writeChatIdleSetting();

	public String getStatus();

	/**
	 * One overload takes an int and the other a file path as a String. The login, logout and
	 * message files and their on/off flags are set and read separately below.
	 */
	public void playAudio(final int what);

	public void playAudio(String cFile);

	public void setLoginFile(final String file);

	public void setLogoutFile(final String file);

	public void setMessageFile(final String file);

	public boolean getLoginSoundStatus();

	public boolean getLogoutSoundStatus();

	public boolean getMessageSoundStatus();

	public void setLoginAudioStatus(final boolean isEnable);

	public void setLogoutAudioStatus(final boolean isEnable);

	public void setMessageAudioStatus(final boolean isEnable);

	public String getLoginFile();

	public String getLogoutFile();

	public String getMessageFile();

	public void setTab();

	public void showBlink();

	/**
	 * getTabMap and getContentMap declare HashMap rather than Map, so every implementer must
	 * return that class. Both maps have String keys.
	 */
	public HashMap<String, TabComponent> getTabMap();

	public void showIncomingGC(String roomKey);

	public String checkFileExist(String filePath);

	public void setSilentFile(String key, FileSilentBean obj);

	public ChatDetailsForm getGroupChat(String jabberId);

	/**
	 * Every font attribute, the size and the bold, italic and underline flags included, passes as
	 * a String. Callers must send text in whatever form the implementer parses.
	 */
	public void setChatFontName(final String fontName);

	public void setChatFontSize(final String fontSize);

	public void setChatFontBold(final String isBold);

	public void setChatFontItalic(final String isItalic);

	public void setChatFontUnderline(final String isUnderline);

	public void setChatFontColor(final String fontColor);

	public String getChatFontName();

	public String getChatFontSize();

	public String getChatFontBold();

	public String getChatFontItalic();

	public String getChatFontUnderline();

	public String getChatFontColor();

	public void setAnnouncementTabWidth();

	public void RepaintMainForm();

	public void showAnnouncementForm(final String gName);

	public boolean getReadRoster();

	public void setReadRoster();

	public void setPluginButton();

	public void showChatMessageToTab(final String userId);

	public void closeAllTab();

	public LogForm getLogForm();

	public HashMap<String, ChatDetailsForm> getContentMap();

	public void setIdle();

	public boolean getIdle();

	public int getFormState();
        
        /**
         * Phone change, file block and change password are boolean flags, each with a setter and
         * an is-getter. resetPassword takes and returns nothing.
         */
        public void setPhoneChange(boolean flag);
        
        public boolean isPhoneChange();
        
        public void setFileBlock(boolean flag);
        
        public boolean isFileBlock();
        
        public void setChangePassword(boolean flag);
        
        public boolean isChangePassword();
        
        public void resetPassword();
        
        /**
         * These return Strings, unlike the byte array that getPassword returns.
         */
        public String getConnectedUser();
        
        public String getConnectedPassword();
        
        public boolean isManager();

        /**
         * The manager flag is read with isManager but written with setManagerUser.
         */
        public void setManagerUser(boolean flag);
        
        public boolean isChatRoom(String jabberId);
        
        public Component getSelectedComponent();
        
        /**
         * One call carries a room key together with a Message, a name and a FileTransferRequest.
         */
        public void showChatRoom(String roomKey, Message msg, String name, FileTransferRequest request);
}
