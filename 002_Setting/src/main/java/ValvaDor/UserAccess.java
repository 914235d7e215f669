package ValvaDor;

import Chat.ChatFrame;
import Chat.ChatPanel;
import Chat.GroupChat;
import Chat.PresetBean;

import Plugin.PluginForm;

import Setting.Custom.CustomBean;
import Setting.Custom.CustomForm;
import Setting.Custom.GroupList;
import Setting.Display.ChatRoomBean;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.OM.Details;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Host of the contact list that the renderer and UserDetail call into. The renderer reads only
 * hideProfilePicture() from it.
 */
public interface UserAccess {

	void setListIndex(int index);
	
	void connectionClosed();

	XMPPConnection getConnection();

	void sendOfflineMessage();

	void setOnlineRecord(String UserName, UserRecord user);

	/**
	 * Callers in this package call isOnlineUser first and use this only when that returns true.
	 */
	UserRecord getOnlineRecord(String UserName);

	boolean isOnlineUser(String UserName);

	boolean isOfflineUser(String UserName);

	void deleteOnlineRecord(String UserName, String Status);

	void setGroupMapRecord(String group, GroupRecord record);

	GroupRecord getGroupMapRecord(String group);

	/**
	 * UserDetail.getUserList merges this map into the one from getUserMap.
	 */
	Map getOfflineMap();

	void setOfflineRecord(String UserName, UserRecord user);

	void setOfflineGroup(GroupRecord record);

	GroupRecord getOfflineGroup();

	/**
	 * Callers in this package use this only after isOfflineUser returns true and isOnlineUser
	 * returns false.
	 */
	UserRecord getOfflineRecord(String UserName);

	void deleteOfflineRecord(String UserName);

	void reloadList();

	boolean isChatFormAvailable(String user);

	void showChatForm(Chat chat);

	void showChatForm(UserRecord user, boolean focus, boolean fl, List chatBody, boolean alarm, String sdForm);

	void setChatMessage(Chat chat, String sdForm, Message msg, java.util.Date currentDate);

	void setChatState(String user);

	/**
	 * UserDetail.getUserList calls putAll on the map returned here, so offline entries are added
	 * into whatever map this hands out.
	 */
	Map getUserMap();

	HashMap getGroupMap();

	String getCurrentUserDisplayName();

	String getUserId();

	String getJabberId();

	void removeChatForm(String user);

	void showChatRoom(String room, Message msg, String sdForm, FileTransferRequest fl);

	void showChatRoom(ChatRoomBean crb, ChatPanel cp, MultiUserChat mulUC);

	String showGC(String user);

	String getGroupChatRoomkey();

	public String showGroupChat(String jid, String from, boolean bl);

	void makeGroupChat(String group, String userId);

	void setChatOffline(String jid, boolean isExitRoom);

	void setOfflineMessage(String from, Message msg, Date curDate);

	void setOfflineFile(String from ,FileTransferRequest fl);

	void showOfflineMessage();

	String getDataPath();

	FileTransferManager getFileManager();

	Connection getDBConnection();

	List getChatLog(HashMap param, int max);

	List getChatRoomLog(HashMap param, String max);

	List getAllLog(int max);

	void showLogForm(String userId, String userName);

	void closeLogForm();

	HashMap getSmileyMap();

	void Signout();

	public void openSettings(String tab);	
	
	public void closeSettings();
		
	UserRecord getCurrentUser();

	UserRecord getCurrentUserRecord();

	void fileReceive(String user, FileTransferRequest request);

	void fileSend(String userName, File selectedFile, String JID);

	void groupChatFileReceive(String groupName, String userName, FileTransferRequest request);

	boolean gcFormAvailable(String user);

	void groupChatFileSend(String JID,File selectedFile,String string, boolean isExitRoom);

	void showGroupChat(String jid);

	void showChatForm(String user);

	List textURIListToFileList(String uriList);

	void setUserListData(Vector groups);

	void setUserListRenderer();

	GroupChat getGCForm(String jid);

	void removeGCForm(String group);

	ChatFrame getChatFrame(String jid);

	String getReceivedFilePath();

	void sendClipboard();

	void removeNotification(String user);

	void showNotification(String user,String status,String personalMessage);

	void clearUser();

	void setChatStatus(String status);

	void hideProfilePicture(boolean hide);
	
	/**
	 * True selects compact rows: 20 pixels high, no photo, and presence icons on the name label.
	 * The overload taking a boolean sets this flag.
	 */
	boolean hideProfilePicture();

	ResultSet getEscapeMessage();

	void showUserProperty(UserRecord r);

	void removeProperty(String string);

	boolean getView();

	HashMap<CustomBean,ArrayList<CustomBean>> getCustomGroupMap();

	void addCustomGroup(CustomBean group);

	void setCustomGroup(CustomBean group,ArrayList<CustomBean> groupUsers);

	void deleteCustomGroup(CustomBean group);

	void showAnnouncementForm(String string);

	void showPluginForm(Details details);

	void removePluginForm(String jid);

	PluginForm getPluginForm(String jid);

	void showCustomGroupUsers(String gName);

	ResultSet getCGroupUsers(String gName);

	void setSortType(int value);
	
	void setStatusAlert(String from,boolean val);
	
	boolean getStatusAlert(String from);

	void openStatusAlertForm(UserRecord record);

	List getHideUsers();

	void setHideUsers(List<String> list);

	List<String> getHideGroups();

	void setHideGroups(GroupList grouplist);

	void insertHideUser(String message,boolean isInsert,String userId);
	
	void removeHideUser(String message,boolean isDelete,String userId);

	void sendMessage(Message m);

	void addUser(UserRecord userRecord);

	void addGroup(GroupRecord groupRecord, String serviceName,String string);

	boolean isHidedUser(UserRecord record);

	void currentUserFocus();
	
	HashMap getEscapeMessageList();
		
	void addEscapeMessage(int message_id,String message);
	
	void removeEscapeMessage(int message_id);

	int getChatRoomId(String roomName);

	void setChatRoom(String roomName,boolean join);
	
	void addChatRoom(ChatRoomBean room);
	
	void editChatRoom(ChatRoomBean room);
	
	void deleteChatRoom(int room, String user);
	
	List<ChatRoomBean> getChatRooms();
	
	void openChatRoomWindow();
	
	void editChatRoomWindow(UserRecord chatRecord);

	public void removeGCUsers(String group);
		
	void setFontStyle(String user,String fontStyle);
	
	String getFontStyle(String user);
	
	HashMap<String, PresetBean> getPresetCollection(); 

	void addPreset(String fontStyle, PresetBean preset) ;

    void editPreset(int id, String fontStyle, PresetBean preset);

    void deletePreset(String presetName);

	void omViewChange(boolean val);

	void setOutgoingFile(String userJID,String file);
	
	void showChatRoomForm(String user);
	
	void removeChatRoomForm(String user);
	
	boolean isChatRoomFormAvailable(String user);
	
	void addChatRoomForm(String roomName, CustomForm cForm);

	void setNewRoomKey(String roomName);
	
	boolean isSecureChat(String userJID);

	void setMsgNotification(String sdForm, int count, String sendUser);

	boolean getReadRoster();
	
}
