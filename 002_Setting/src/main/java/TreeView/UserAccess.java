/*
 * Declares the operations a contact-list host provides: roster records split into online and
 * offline sets keyed by user id, group records, chat, group-chat and chat-room windows, file
 * transfer, logs, custom groups, presets and view settings. In this package two classes depend on
 * it. UserDetail adapts a handful of its lookups for org.OM, and TreeRenderer asks
 * hideProfilePicture on each cell it renders to choose compact or full rows. Lookups go in a set
 * order: a caller checks isOnlineUser, then isOfflineUser, and fetches a record only from the set
 * that answered true.
 */
package TreeView;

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

	void setOnlineRecord(String userId, UserRecord user);

	/**
	 * Callers in this package call isOnlineUser first and use this only when that returns true.
	 */
	UserRecord getOnlineRecord(String userId);

	/**
	 * UserDetail.GetUser asks this before isOfflineUser, so an id that both report resolves to the
	 * online record. That UserRecord result is passed out as a UserInfo, which compiles only
	 * because UserRecord is assignable to UserInfo.
	 */
	boolean isOnlineUser(String userId);

	/**
	 * UserDetail.GetUser consults this only after isOnlineUser returns false. When this is also
	 * false, GetUser returns null rather than throwing.
	 */
	boolean isOfflineUser(String userId);

	void deleteOnlineRecord(String userId, String groupName);

	void setGroupMapRecord(String group, GroupRecord record);

	GroupRecord getGroupMapRecord(String group);

	/**
	 * UserDetail.getUserList merges this map into the one from getUserMap.
	 */
	Map getOfflineMap();

	/**
	 * UserDetail.getUserList calls putAll on the map that getOfflineMap returns and copies every
	 * getUserMap entry into it. Under a shared key, the online record replaces the offline one in
	 * that map.
	 */
	void setOfflineRecord(String userId, UserRecord user);

	void setOfflineGroup(GroupRecord record);

	GroupRecord getOfflineGroup();

	/**
	 * Callers in this package use this only after isOfflineUser returns true and isOnlineUser
	 * returns false.
	 */
	UserRecord getOfflineRecord(String userId);

	void deleteOfflineRecord(String userId);

	void reloadList();

	boolean isChatFormAvailable(String user);

	void showChatForm(Chat chat);

	void showChatForm(UserRecord user, boolean fileOpen, boolean drop, List fileList, boolean clipboard, String cText);

	void setChatMessage(Chat chat, String chatKey, Message msg, java.util.Date date);

	void setChatState(String user);

	/**
	 * UserDetail.getUserList calls putAll on the map returned here, so offline entries are added
	 * into whatever map this hands out.
	 */
	Map getUserMap();

	/**
	 * UserDetail.GetGroupList hands out this map as returned, with no copy and no merge with the
	 * record from getOfflineGroup.
	 */
	HashMap getGroupMap();

	String getCurrentUserDisplayName();

	String getUserId();

	String getJabberId();

	void removeChatForm(String user);

	void showChatRoom(String room, Message msg, String name, FileTransferRequest request);

	void showChatRoom(ChatRoomBean crb, ChatPanel cp, MultiUserChat mulUC);

	String showGC(String gName);

	String getGroupChatRoomkey();

	public String showGroupChat(String jid, String dname, boolean cUser);

	void makeGroupChat(String roomKey, String inviter);

	void setChatOffline(String userId, boolean isOffline);

	void setOfflineMessage(String from, Message msg, Date date);

	void setOfflineFile(String from ,FileTransferRequest request);

	void showOfflineMessage();

	String getDataPath();

	FileTransferManager getFileManager();

	Connection getDBConnection();

	List getChatLog(HashMap logMap, int fromId);

	List getChatRoomLog(HashMap logMap, String roomKey);

	List getAllLog(int fromId);

	void showLogForm(String selectedUser, String search);

	void closeLogForm();

	HashMap getSmileyMap();

	void Signout();

	public void openSettings(String tab);	
	
	public void closeSettings();
		
	UserRecord getCurrentUser();

	/**
	 * UserDetail.GetCurrentUser answers org.OM with this method, not getCurrentUser.
	 */
	UserRecord getCurrentUserRecord();

	void fileReceive(String user, FileTransferRequest request);

	void fileSend(String userId, File selectedFile, String JID);

	void groupChatFileReceive(String roomKey, String userName, FileTransferRequest request);

	boolean gcFormAvailable(String roomKey);

	void groupChatFileSend(String roomKey,File selectedFile,String roomId, boolean isChatRoom);

	void showGroupChat(String jid);

	void showChatForm(String user);

	List textURIListToFileList(String uriList);

	void setUserListData(Vector groups);

	void setUserListRenderer();

	GroupChat getGCForm(String jid);

	void removeGCForm(String roomKey);

	ChatFrame getChatFrame(String jid);

	String getReceivedFilePath();

	void sendClipboard();

	void removeNotification(String user);

	void showNotification(String user,String dname,String message);

	void clearUser();

	void setChatStatus(String userId);

	/**
	 * TreeRenderer calls the getter anew in every getListCellRendererComponent call, so rows
	 * rendered after this setter runs follow the new mode. That one call picks between 20- and
	 * 45-pixel row heights and moves presence icons between the name and status labels.
	 */
	void hideProfilePicture(boolean hide);
	
	/**
	 * True selects compact rows: 20 pixels high, no photo, and presence icons on the name label.
	 * The overload taking a boolean sets this flag.
	 */
	boolean hideProfilePicture();

	ResultSet getEscapeMessage();

	void showUserProperty(UserRecord r);

	void removeProperty(String userId);

	boolean getView();

	HashMap<CustomBean,ArrayList<CustomBean>> getCustomGroupMap();

	void addCustomGroup(CustomBean group);

	void setCustomGroup(CustomBean group,ArrayList<CustomBean> groupUsers);

	void deleteCustomGroup(CustomBean group);

	void showAnnouncementForm(String gName);

	void showPluginForm(Details details);

	void removePluginForm(String key);

	PluginForm getPluginForm(String key);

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

	void insertHideUser(String hide,boolean group,String groupName);
	
	void removeHideUser(String hide,boolean group,String groupName);

	/**
	 * UserDetail.sendMessage forwards each message from org.OM here unchanged, so this is the only
	 * send path that adapter uses.
	 */
	void sendMessage(Message m);

	void addUser(UserRecord userRecord);

	void addGroup(GroupRecord groupRecord, String uid,String userName);

	boolean isHidedUser(UserRecord record);

	void currentUserFocus();
	
	HashMap getEscapeMessageList();
		
	void addEscapeMessage(int message_id,String message);
	
	void removeEscapeMessage(int message_id);

	int getChatRoomId(String roomKey);

	void setChatRoom(String roomKey,boolean exist);
	
	void addChatRoom(ChatRoomBean room);
	
	void editChatRoom(ChatRoomBean room);
	
	void deleteChatRoom(int roomId, String roomKey);
	
	List<ChatRoomBean> getChatRooms();
	
	void openChatRoomWindow();
	
	void editChatRoomWindow(UserRecord chatRecord);

	public void removeGCUsers(String name);
		
	void setFontStyle(String user,String fontStyle);
	
	String getFontStyle(String user);
	
	HashMap<String, PresetBean> getPresetCollection(); 

	void addPreset(String shortCutkey, PresetBean preset) ;

    void editPreset(int id, String shortCutkey, PresetBean preset);

    void deletePreset(String shortCutkey);

	void omViewChange(boolean val);

	void setOutgoingFile(String hashKey,String file);
	
	void showChatRoomForm(String formKey);
	
	void removeChatRoomForm(String formKey);
	
	boolean isChatRoomFormAvailable(String formKey);
	
	void addChatRoomForm(String formKey, CustomForm cForm);

	void setNewRoomKey(String newRoomKey);
	
	boolean isSecureChat(String userJID);

	void setMsgNotification(String mid, int flag, String uid);

	boolean getReadRoster();
	
}
