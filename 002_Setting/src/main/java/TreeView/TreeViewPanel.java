/*
 * Shows the contact list as a Swing list whose model mixes GroupRecord header rows with UserRecord
 * rows for online users, offline users and chat rooms. The list also owns the per-user and
 * per-room state the chat windows share: records, open frames, property forms, presets, hidden
 * users and notifications. reloadList rebuilds the whole model from userMap, offlineMap and
 * chatRooms. addUser and addGroup insert single rows at their sorted position, applying the same
 * hide and search filters. Incoming messages, files and room events go either to tabs through
 * mainObj or to separate ChatFrame and GroupChat windows, chosen by mainObj.getView(). Persistence
 * goes through dbInstance and dbConnection, so the setters for these must run before any call that
 * reads or writes stored data.
 */
package TreeView;

import Chat.ChatDetailsForm;
import Chat.ChatFrame;
import Chat.ChatInterface;
import Chat.ChatPanel;
import Chat.ChatTab;
import Chat.GroupChat;
import Chat.MessageStatusEvent;
import Chat.PresetBean;
import Chat.TabComponent;

import ChatRoom.RoomInterface;

import DataStore.DBConnection;
import DataStore.OMPreferences;

import Log.LogForm;

import SyteNia.OutputMainForm;
import SyteNia.PluginMain;

import Plugin.PluginComponent;
import Plugin.PluginForm;

import Setting.Custom.CustomBean;
import Setting.Custom.CustomForm;
import Setting.Custom.GroupList;
import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;
import Setting.SettingsForm;

import StatusChange.StatusChangeAlertForm;

import SysTray.AlertTask;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.OM.Details;
import org.OM.UserServices;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

import xmpp.GCHandler;
import xmpp.IncomingChat;
import xmpp.SCMessageHandler;

/**
 * The model is laid out top to bottom as the online part (a single Online Users header, or one
 * header per roster group), then the Offline Users header with its rows, then the Chat Room header
 * with room rows. Much of the insertion code scans bottom-up and depends on this order.
 */
public class TreeViewPanel extends JList implements UserAccess, RoomInterface,DropTargetListener, Autoscroll,CAD {

	/**
	 * Roster groups keyed by group name. Each record's member list holds user ids, and its expand
	 * flag decides whether addUser shows that group's online members.
	 */
	private HashMap<String, GroupRecord> groupMap;
	/**
	 * Separate chat windows, used only when mainObj.getView() is false. They are keyed by user id,
	 * the local part of the JID.
	 */
	private HashMap<String, ChatFrame> chatMap;
	/**
	 * Group chat and chat room windows in window mode, keyed by room key.
	 */
	private HashMap<String, GroupChat> gChatMap;
	/**
	 * Online user records keyed by user id. isOnlineUser and getOnlineRecord read this map, and
	 * connectionClosed moves every entry into offlineMap.
	 */
	private HashMap<String, UserRecord> userMap;
	/**
	 * Offline user records keyed by user id. A user is looked up here after userMap misses.
	 */
	private HashMap<String, UserRecord> offlineMap;
	/**
	 * Messages and file requests collected per user id by setOfflineMessage and setOfflineFile,
	 * then replayed by showOfflineMessage.
	 */
	private HashMap<String, OfflineBean> offlineMessage;
	private HashMap<String, PropertyForm> propertyMap;
	/**
	 * One AlertTask per notification key. A second message for the same key only updates the
	 * existing task.
	 */
	private HashMap<String, AlertTask> chatNotification;
	private HashMap<String,PluginForm> pluginFormMap;
	private HashMap<String,PluginComponent> componentMap;
	private HashMap<String,String> chatFontMap;
	/**
	 * File paths registered by key through setOutgoingFile. getOutgoingFile returns null for an
	 * unknown key.
	 */
	private HashMap<String,String> outgoingFile;
	/**
	 * Lock flags keyed by the key given to setSecureChatMap. Only the value "1" counts as locked.
	 */
	private HashMap<String,String> secureChatMap;
	private IncomingChat xmppChat;
	private PluginMain mainObj;
	private ChatManager chatmanager = null;
	private GroupRecord offlineGroup;
	private GroupRecord onlineGroup;
	private GroupRecord chatRoom;
	private LogForm lForm;
	private DBConnection dbConnection;
	private HashMap<String,String> smileys;
	/**
	 * Name prefix filter. An empty or blank value shows everyone, and user names are lower-cased
	 * before the startsWith test.
	 */
	private String searchNode = "";
	/**
	 * Group name that addGroup always lets through, whatever the hide lists or the search prefix
	 * say.
	 */
	private String connectedGroup = "";
	private UserRecord currentUser;
	private AutoscrollSupport scrollSupport;
	/**
	 * Fires every 3000 ms for the whole life of the panel and swaps in a new cell renderer.
	 */
	private Timer treeRefresh;
	private SettingsForm sForm;
	private OMPreferences dbInstance;
	private boolean hideProfile = false;
	/**
	 * Custom groups. Each key bean names the group with a lower-cased name, and each value lists
	 * its member beans; a member bean with id 0 stands for a nested group entry.
	 */
	private HashMap<CustomBean,ArrayList<CustomBean>> gMap;
	private List<ChatRoomBean> chatRooms;
	private List<String> statusAlert;
	private List<String> hideUsers;
	/**
	 * Group names whose members stay out of the list. The signed-in user stays visible even when
	 * their own group is hidden.
	 */
	private GroupList hideGroups;
	private DefaultListModel userModel;
	/**
	 * Message texts by stored id. In tab view, an incoming body that equals one of them, ignoring
	 * case, is logged and only notified instead of opening a chat.
	 */
	private HashMap<Integer,String> escapeMessage;
	private HashMap<String,PresetBean> presetCollection;
	/**
	 * Room row records keyed by room key. They are filled by addChatRooms and addChatRoom and used
	 * when the Chat Room header is expanded.
	 */
	private HashMap<String, UserRecord> chatRoomMap;
	/**
	 * Room editing forms, keyed by room key or by the literal "NewRoom" for the form that creates
	 * a room.
	 */
	private HashMap<String, CustomForm> chatRoomFormMap;
	/**
	 * Key of the room being created. setChatRoom compares against it to route the existence result
	 * to the "NewRoom" form.
	 */
	private String newRoomKey;
	private MessageEventManager messageEventManager;  
	
	/**
	 * Installing a fresh TreeRenderer makes the list repaint with it, so row icons and status text
	 * refresh every timer tick without a model change.
	 */
	ActionListener treeRefreshListener = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			setUserListRenderer();
		}
	};
	
	/**
	 * mainObj must be stored first because setSmileyPair reads the data path through it. All maps
	 * and the three fixed headers exist before the model is installed and listeners are attached.
	 * dbInstance stays null until setDBInstance or setSettingsDB is called.
	 */
	public TreeViewPanel(PluginMain mainObj) {
		this.mainObj = mainObj;
		//initialize the HashMap.
		gMap = new HashMap<CustomBean,ArrayList<CustomBean>>();
		chatRooms = new ArrayList<ChatRoomBean>();
		chatRoomMap = new HashMap<String, UserRecord>();
		chatRoomFormMap = new HashMap<String, CustomForm>();
		
		// javax.swing.Timer runs its listener on the event dispatch thread, so the renderer swap
		// does not race with painting.
		treeRefresh = new Timer(3000, treeRefreshListener);
		treeRefresh.start();
		// initialize the notification object.
		chatNotification = new HashMap<String, AlertTask>();
		//initialize the smiley object.
		smileys = new HashMap<String,String>();
		offlineMap = new HashMap<String,UserRecord>(1);
		userMap = new HashMap<String,UserRecord>();
		groupMap = new HashMap<String,GroupRecord>(1);
		chatMap = new HashMap<String,ChatFrame>(1);
		gChatMap = new HashMap<String,GroupChat>(1);
		propertyMap = new HashMap<String,PropertyForm>(1);
		chatFontMap = new HashMap<String,String>(1);
		secureChatMap = new HashMap<String,String>(1);
		offlineMessage = new HashMap<String,OfflineBean>(1);
		pluginFormMap = new HashMap<String,PluginForm>(1);
		componentMap = new HashMap<String,PluginComponent>(1);
		statusAlert = new ArrayList<String>();
		hideGroups = new GroupList();
		hideUsers = new ArrayList<String>();	
		escapeMessage = new HashMap<Integer,String>();
		presetCollection = new HashMap<String,PresetBean>();
		outgoingFile = new HashMap<String,String>();
		// Initialize the autoscroll object.
		scrollSupport = new AutoscrollSupport(this,new Insets(10,10,10,10));
		// The Chat Room header starts collapsed. The click and insert code matches its name "Chat
		// Room" ignoring case, so renaming it would change which branch runs.
		chatRoom = new GroupRecord();
		chatRoom.setExpand(false);
		chatRoom.setRoom(true);
		chatRoom.setGroupName("Chat Room");
		// Initialize the ofline object.
		offlineGroup = new GroupRecord();
		// The Offline Users header also starts collapsed. reloadList expands it as soon as a
		// visible offline user exists.
		offlineGroup.setExpand(false);
		offlineGroup.setOffline(true);
		offlineGroup.setGroupName("Offline Users");
		// Online Users is the only header used when OutputMainForm.sortType is 0.
		onlineGroup = new GroupRecord();
		onlineGroup.setOffline(false);
		onlineGroup.setGroupName("Online Users");
		userModel = new DefaultListModel();
		// All row insertion and removal goes through userModel, the same DefaultListModel the list
		// displays.
		setModel(userModel);
		initComponents();
		// The transfer handler drives drag out of the list, and the DropTarget created below
		// handles file drops onto it.
		setTransferHandler(new ListItemTransferHandler());
		
		// The image tags use the data path, so the smiley map cannot be built before mainObj is
		// set.
		setSmileyPair();
		// The click, key and drop code reads one row through getSelectedIndex, so multiple
		// selection would be ignored beyond the lead row.
		setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(0);
		this.addMouseListener(listAdapt);
		 // Initialize the drop target.
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE,this,true,null);
      
	}

	MouseAdapter listAdapt = new MouseAdapter() {
		public void mouseClicked(MouseEvent me) {
			// Left clicks rely on the selection Swing already made. setUserList only acts on
			// double clicks.
			if(SwingUtilities.isLeftMouseButton(me))
				setUserList(me);
			else if(SwingUtilities.isRightMouseButton(me))
			{
				// JList does not select on right click, so the row under the pointer is selected
				// here first. This also makes later popup actions that read the selection target
				// it. An index of -1 means the model is empty.
				int selIndex = locationToIndex(me.getPoint());
				if(selIndex == -1)
					return;
				setSelectedIndex(selIndex);
				Object o = getModel().getElementAt(selIndex);
				if(o instanceof GroupRecord)
				{
					GroupRecord rec = (GroupRecord)o;
					showPopup(me,rec.getGroupName(),rec.getGroupUsers().size());
				}
				else{
					// Every non-header row is a UserRecord, rooms included. Storing it in
					// currentUser makes popup actions work on that row.
					UserRecord rec = (UserRecord)o;
					currentUser = rec;
					showPopup(me,rec);
				}
			}
		}
	};
	
	/**
	 * Appends the Chat Room header only when the last row is neither a room row nor a room header.
	 * Repeated calls while rooms are listed therefore add no second header, and an empty model
	 * just gets the header.
	 */
	private void addChatRoomParentNode()
	{   int size = userModel.size();
		if((size-1) == -1)
		{
			userModel.addElement(chatRoom);
		}
		else
		{
			Object obj = userModel.getElementAt(size-1);
			if(obj instanceof UserRecord)
			{
			    UserRecord _rec = (UserRecord)obj;	
			    if(!_rec.getRoom())
			    {
			    	userModel.addElement(chatRoom);
			    }
			}
			else if(obj instanceof GroupRecord)
			{	
			    GroupRecord gRecord = (GroupRecord)obj;
			    if(!gRecord.getRoom())
			    {
			    	userModel.addElement(chatRoom);
			    }
			}
		}
	}
	
    /**
     * A double click on a header toggles it. Collapsing removes the user rows directly below it up
     * to the next header. Expanding sets the expand flag first and then feeds each member through
     * addUser, which only inserts rows for expanded sections. A double click on a user row opens
     * that chat or room.
     */
    private void setUserList(MouseEvent me) {

		int selIndex = getSelectedIndex();
		if (selIndex != -1) {
			Object o = getModel().getElementAt(selIndex);
			if (o instanceof GroupRecord) {
				if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2) {
					GroupRecord rec = (GroupRecord) o;
					String gName = rec.getGroupName();
					// For the two fixed headers the shared field is updated. For a roster group
					// the record is written back to groupMap, because addUser reads the expand
					// flag from there.
					if (rec.getExpand()) {
						if (gName.equalsIgnoreCase("offline users"))
							offlineGroup.setExpand(false);
						else if(gName.equalsIgnoreCase("chat room"))
							chatRoom.setExpand(false);
						else {
							rec.setExpand(false);
							groupMap.put(rec.getGroupName(), rec);
						}
						// Example: header at 2 with users at 3, 4 and 5 and the next header at 6
						// collects [3, 4, 5].
						int size = userModel.size();
						List<Integer> index = new ArrayList<Integer>();
						for (int i = selIndex + 1; i < size; i++) {
							Object obj = userModel.getElementAt(i);
							if (obj instanceof GroupRecord)
								break;
							if (obj instanceof UserRecord) {
								index.add(Integer.valueOf(i));
							}
						}
						// Removing from the highest index down keeps the lower collected indices
						// valid. Removing 3 first would shift 4 and 5 up by one.
						ListIterator iterator = index.listIterator(index.size());
						while (iterator.hasPrevious()) {
							int i = (Integer) iterator.previous();
							userModel.remove(i);
						}
					} else {
						// Room members are room keys. Each one is resolved through chatRoomMap,
						// and keys without a record are skipped.
						if(gName.equalsIgnoreCase("chat room"))
						{
							chatRoom.setExpand(true);
							// A copy is iterated because addUser edits the online and offline
							// member lists while rows are being added.
							List users = (List) rec.getGroupUsers().clone();
							Iterator it = users.iterator();
							while (it.hasNext()) 
							{
								String roomKey = (String) it.next();
								if (chatRoomMap.containsKey(roomKey)) 
								{
									UserRecord room = (UserRecord) chatRoomMap.get(roomKey);
									addUser(room);
								}
							}
						}
						else
						{
							if (gName.equalsIgnoreCase("offline users"))
								offlineGroup.setExpand(true);
							else {
								rec.setExpand(true);
								groupMap.put(gName, rec);
							}
							List users = (List) rec.getGroupUsers().clone();
							Iterator it = users.iterator();
							while (it.hasNext()) {
								String userId = (String) it.next();
								// Ids are tried in userMap first, then offlineMap. An id found in
								// neither map is skipped.
								if (isOnlineUser(userId)) {
									UserRecord userRecord = getOnlineRecord(userId);
									
									addUser(userRecord);
								} else if (isOfflineUser(userId)) {
									UserRecord userRecord = getOfflineRecord(userId);
									addUser(userRecord);
								}
							}
						}
					}

				}
			} else {
				UserRecord rec = (UserRecord) o;
				currentUser = rec;
				if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2) 
				{
					// A room row is matched to its bean by numeric id and opened as a room tab
					// with the panel and MultiUserChat stored on the row.
					if(rec.getRoom())
					{
						// The row's room id comes from String.valueOf of the bean's int id, so it
						// parses back to the same number.
						int roomId = Integer.parseInt(rec.getRoomId());
						Iterator it = chatRooms.iterator();
						while(it.hasNext())
						{
							ChatRoomBean crb = (ChatRoomBean)it.next();
							if(crb.getRoomId() == roomId)
							{
								showChatRoom(crb,rec.getChatPanel(),rec.getMultiUserChat());
								break;
							}
							
						}
						return;
					}					
					// showChatForm opens the user's property form instead of a chat when the row
					// is the signed-in user.
					showChatForm(rec, false,false,null,false, "");
				}

			}
		}
	}
    
	private void showPopup(MouseEvent me,String gName,int userCount)
	{
		// The Offline Users header has no context menu. Every other header gets one showing its
		// member count.
		if(!gName.equalsIgnoreCase("Offline Users"))
		{
			TreePopup popup = new TreePopup(this,gName,userCount,dbInstance);
			popup.showPopup(me.getComponent(),me.getX(),me.getY());
		}
	}
	
	/**
	 * The popup is told whether the row is the signed-in user, by comparing user ids exactly.
	 */
	private void showPopup(MouseEvent me,UserRecord rec)
	{
		boolean currentUser = false;
		if(mainObj.getUserId().equals(rec.getUserId()))
			currentUser = true;
		TreePopup popup = new TreePopup(this,rec,currentUser,dbInstance);
		popup.showPopup(me.getComponent(),me.getX(),me.getY());
		
	}
	
	/**
	 * Maps a text code to an HTML img tag with a file: URL under <data path>/Images/Smiley, built
	 * with the platform separator.
	 */
	private void setSmileyMap(String key,String value)
	{
		String dataPath = getDataPath();
		String smileyPath = dataPath+File.separator+"Images"+File.separator+"Smiley"+File.separator+value;
		String tag = "<img src='file:"+smileyPath+"'/>";
		smileys.put(key, tag);
	}
	
	/**
	 * Registers the fixed codes with their image files. A later call with an existing code
	 * replaces the earlier tag.
	 */
	private void setSmileyPair()
	{
		setSmileyMap(":)", "smile.gif");
		setSmileyMap("(VH)", "veryhappy.gif");
		setSmileyMap("(BT)","Baring_teeth.gif");
		setSmileyMap("(WK)", "winking.gif");
		setSmileyMap("(SH)", "shocked.gif");
		setSmileyMap("-t)", "omg.gif");
		setSmileyMap(":p", "tonque-out.gif");
		setSmileyMap(":w)", "nerd.gif");
		setSmileyMap("(AN)", "Angry.gif");
		setSmileyMap("(AH)", "Ashamed.gif");
		setSmileyMap(":^)","I-dont-know.gif");
		setSmileyMap(":-s", "confused.gif");
		setSmileyMap(":')", "crying.gif");
		setSmileyMap(":(", "sad.gif");
		setSmileyMap(":-#", "Dont_tell_anyone.gif");
		setSmileyMap("(B)", "Bye.gif");
		setSmileyMap("*-)", "Thinking.gif");
		setSmileyMap(":s)", "sorry.gif");
		setSmileyMap("|-)", "Sleepy.gif");
		setSmileyMap("+o(", "sick.gif");
		setSmileyMap("(C)", "cool.gif");
		setSmileyMap("-c)", "angel.gif");
		setSmileyMap("(D)", "devil.gif");
		setSmileyMap(":o)", "party.gif");
		setSmileyMap(";w)", "whistle.gif");
		setSmileyMap("(BRB)", "brb.gif");
		setSmileyMap(":-*", "secret.gif");		
		setSmileyMap("-h)", "headache.gif");
		setSmileyMap("(GF)", "Gift.gif");
		setSmileyMap("(^)", "Birthday_cake.gif");
		setSmileyMap("(L)", "Heart.gif");
		setSmileyMap("(U)", "Broken_heart.gif");
		setSmileyMap("(*)", "Star.gif");
		setSmileyMap("(O)","clock.gif");
		setSmileyMap("(CF)", "Coffee.gif");
		setSmileyMap("PL)", "food.gif");
		setSmileyMap("($)", "Money.gif");
		setSmileyMap("(H5)", "Clapping_hands.gif");
		setSmileyMap("(YN)", "Fingerscrossed.gif");
		setSmileyMap("(SN)", "Snail.gif");
		setSmileyMap("(F)", "Rose.gif");
		setSmileyMap("(W)", "Wilted_rose.gif");
		setSmileyMap("(SO)", "play.gif");
		setSmileyMap("-i)", "idea.gif");
		setSmileyMap("(BR)", "Beer.gif");
		setSmileyMap("(P)", "phone.gif");
		setSmileyMap("(Y)", "Thumbs_up.gif");
		setSmileyMap("(N)", "Thumbs_down.gif");
		
	}
	
	/**
	 * Makes sure row 0 is the Online Users header. It is inserted when the model is empty, when
	 * row 0 is a user row, or when row 0 is another header. Calling it again once the header is on
	 * top changes nothing.
	 */
	private void addOnlineGroup()
	{   int size = userModel.size();
		if(size > 0)
		{
			Object obj = userModel.getElementAt(0);
			if(obj instanceof GroupRecord)
			{
				GroupRecord group = (GroupRecord)obj;
				if(!group.getGroupName().equalsIgnoreCase("online users"))
				{
					userModel.add(0,onlineGroup);
				}
			}
			else
			{
				userModel.add(0,onlineGroup);
			}
		}
		else
		{
			userModel.add(0,onlineGroup);
		}
	}
	
	/**
	 * Adds the Offline Users header between the online part and the room section. On an empty
	 * model it is simply appended.
	 */
	private void addOfflineGroup()
	{
		   int size = userModel.size();
			// An empty model means this is the first section, so the header is appended.
			if((size-1) == -1)
			{
				userModel.addElement(offlineGroup);
			}
			else
			{
				boolean exist = false;
				int index = 0;
				// The scan runs bottom-up and stops at the first match, so index ends one past the
				// last online row or online group header (the header goes below the online part).
				for(int j=size-1; j>=0;j--)
				{
					Object obj = userModel.getElementAt(j);
					if(obj instanceof UserRecord)
					{
					    UserRecord rec = (UserRecord)obj;	
					    // Status "F" marks an offline user. Such rows and room rows are passed
					    // over while looking for the end of the online part.
					    if(!rec.getRoom() && !rec.getStatus().equalsIgnoreCase("F"))
					    {
					    	index = j+1;
					    	break;
					    }
					}
					else if(obj instanceof GroupRecord)
					{	
						 GroupRecord group = (GroupRecord)obj;
						 if(group.getGroupName().equalsIgnoreCase("offline users"))
						 {
							 exist = true;
						 }
						 if(!group.getRoom())
						 {
							index = j+1;
							break;
						 }					 
					}
				}
				// exist becomes true only when the first non-room header reached from below is
				// Offline Users itself, so a present header is not added twice.
				if(!exist)
				{
			       userModel.add(index, offlineGroup);
				}
			}
	}
	
	/**
	 * Builds one row record per stored room. Each gets a new MultiUserChat and ChatPanel, replaces
	 * any earlier record in chatRoomMap for that key, and goes through addUser. Rooms are left out
	 * entirely while a search prefix is set.
	 */
	private void addChatRooms()
	{
		if(!chatRooms.isEmpty() && searchNode.trim().equals(""))
		{
		  addChatRoomParentNode();
		    
			ListIterator iterator = chatRooms.listIterator(0);
			while(iterator.hasNext())
			{
				ChatRoomBean crb = (ChatRoomBean)iterator.next();
				String roomId = String.valueOf(crb.getRoomId());
				String roomKey = crb.getRoomKey();
				// The header's member list holds room keys, each at most once. Its size is the
				// count shown in the header popup.
				if(!chatRoom.getGroupUsers().contains(roomKey))
					chatRoom.getGroupUsers().add(roomKey);
				UserRecord rec = new UserRecord();
				rec.setRoomId(roomId);
				rec.setChatRoomUsers(crb.getChatRoomUser());
				rec.setRoom(true);
				rec.setRoomKey(crb.getRoomKey());
				rec.setName(crb.getRoomName());
				// getConnection comes from mainObj, so rooms cannot be built before the connection
				// exists.
				MultiUserChat mChat = new MultiUserChat(getConnection(),crb.getRoomKey());
				rec.setMultiUserChat(mChat);
				ChatPanel cPanel = new ChatPanel(this,true,mainObj,dbInstance);
				cPanel.setMultiUserChat(mChat,true);
				cPanel.setChatRoom(true);
				cPanel.setChatRoomBean(crb);
				rec.setChatPanel(cPanel);
				chatRoomMap.put(roomKey, rec);
				// addUser only inserts the row when the Chat Room header is expanded. The record
				// stays in chatRoomMap for a later expand.
				addUser(rec);
			}
				
	  }	
	}
	
	/**
	 * Clears only the member lists of the Offline Users and Chat Room headers. The rows in the
	 * model and the record maps are untouched.
	 */
	public void resetCount()
	{
		offlineGroup.getGroupUsers().clear();
		chatRoom.getGroupUsers().clear();
	}
	
	public String getOutgoingFile(String key)
	{
		String result = null;
		if(outgoingFile.containsKey(key))
		{
			result = outgoingFile.get(key);
		}
		return result;
	}
	
	public void clearChatGroup()
	{
		gMap.clear();
	}
	
	public void clearChatRoom()
	{
		chatRooms.clear();
		chatRoomMap.clear();
	}
	
	public void setConnectedGroup(String connectedGroup)
	{
		this.connectedGroup = connectedGroup;

	}
	
	public void clearAlertOnStatus()
	{
		statusAlert.clear();
	}
	
	/**
	 * Each stored value is an array holding id, message text and instant flag, in that order. A
	 * non-numeric id throws NumberFormatException and ends the load at that entry.
	 */
	public void loadPreset()
	{
		HashMap presetMap = dbInstance.getPreset();
		Iterator it = presetMap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key  = (String)entry.getKey();
			String[] val = (String[])entry.getValue();
			PresetBean storePreset = new PresetBean();
			storePreset.setId(Integer.parseInt(val[0]));
			storePreset.setMessage(val[1]);
			storePreset.setInstant(val[2]);
			presetCollection.put(key, storePreset);
		}
	}
	
	/**
	 * A row that cannot be read is skipped by the inner catch. Any other failure stops reading,
	 * and the result set is closed in finally either way.
	 */
	public void loadEscapeMessage()
	{
		ResultSet rs = dbInstance.getEscape();
		if (rs != null) {
			try {
				while (rs.next()) {
					try {
						int id = rs.getInt("escapemsg_id");
						String msg = rs.getString("escapemsg");
						escapeMessage.put(Integer.valueOf(id), msg);
					} catch (Exception ex) {

					}
				}
			} catch (Exception e) {
			} finally {
				try { rs.close(); } catch (Exception e) {}

			}
		}
	}
	
	public HashMap<String, PluginForm> getPluginFormMap() {
		return pluginFormMap;
	}

	public HashMap getPluginComponentMap() {
		return componentMap;
	}
	
	public void addPluginComponent(String key,PluginComponent pc)
	{
		componentMap.put(key, pc);
	}
	
	public HashMap getGroupChatMap() {
		return gChatMap;
	}
	
	/**
	 * Routes a status history reply to the property form opened for the sender, found by the local
	 * part of the from JID. Replies for users without an open form are dropped. The request is
	 * sent by showUserProperty.
	 */
	public void setStatusHistory(Message statusMessage)
	{
		String userId = StringUtils.parseName(statusMessage.getFrom());
		if(propertyMap.containsKey(userId))
		{
			PropertyForm pForm = (PropertyForm)propertyMap.get(userId);
			pForm.setHistory(statusMessage.getBody());
		}
	}
	
	public void setDBInstance(OMPreferences dbInstance)
	{
		this.dbInstance = dbInstance;
	}
	
	/**
	 * Loads custom groups and chat rooms from the store, then builds the room rows. Members are
	 * resolved through userMap and offlineMap, so ids not yet in either map are dropped from
	 * custom groups and get no name or JID in rooms.
	 */
	public void setSettingsDB(OMPreferences dbInstance)
	{
		this.dbInstance = dbInstance;
		HashMap<String,ArrayList<Object[]>> hMap = dbInstance.loadCustomGroup();
		Iterator it = hMap.entrySet().iterator();
		while(it.hasNext())
		{
		   Map.Entry entry = (Map.Entry)it.next();
		   String key = (String)entry.getKey();
		   // Store keys look like "name^id". "Team^7", for example, gives gName "Team" and id "7".
		   // A key without the second part makes nextToken throw NoSuchElementException.
		   StringTokenizer token = new StringTokenizer(key, "^");
		   String gName = token.nextToken();
		   String id = token.nextToken();
		   ArrayList<Object[]> value = (ArrayList<Object[]>) entry.getValue();
		   ArrayList<CustomBean> customList = new ArrayList<CustomBean>();
		   Iterator iterate = value.iterator();
		   while(iterate.hasNext())
		   {
			  Object[] obj = (Object[])iterate.next();
			  String name = (String)obj[0];
			  int userId = ((Integer)obj[1]).intValue();
			  // Id 0 marks a nested group entry and keeps its stored name. Other ids take the
			  // current display name from the user record.
			  if(userId == 0)
			  {
				  CustomBean cb = new CustomBean(name,String.valueOf(userId),true);
				  customList.add(cb);
				  				  
			  }
			  else
			  {
				  String uid = String.valueOf(userId);
				  UserRecord rec;
				  if(isOnlineUser(uid))
				  {
					  rec = getOnlineRecord(uid);
				  }
				  else
				  {
					  rec = getOfflineRecord(uid);
				  }
                  if(rec != null)
                  {
                	  CustomBean cb = new CustomBean(rec.getName(),String.valueOf(userId),false);
    				  customList.add(cb);
                  }				  
			  }
		   }	
		   // The map key uses the lower-cased group name, so "Team^7" is keyed as ("team", "7").
		   CustomBean mapKey = new CustomBean(gName.toLowerCase(),id);
		   mapKey.setHideIcon();
		   gMap.put(mapKey, customList);
		}
		// This local map hides the chatRoomMap field. It maps room id to an array holding room
		// name and room key.
		HashMap<Integer,Object[]> chatRoomMap = dbInstance.loadChatRooms();
		Iterator it1 = chatRoomMap.entrySet().iterator();
		while(it1.hasNext())
		{
			Map.Entry entry = (Map.Entry)it1.next();
			ChatRoomBean crb = new ChatRoomBean();
			int roomId = ((Integer)entry.getKey()).intValue();
			crb.setRoomId(roomId);
			HashMap chatRoomUserMap = dbInstance.getChatRoomUsers(roomId);
			Iterator iterate = chatRoomUserMap.entrySet().iterator();
			while(iterate.hasNext())
			{
				Map.Entry mEntry = (Map.Entry)iterate.next();
				int userId  = ((Integer)mEntry.getKey()).intValue();			
				Object[] obj = (Object[])mEntry.getValue();
				ChatRoomUserBean crub = new ChatRoomUserBean();
				String uid = String.valueOf(userId);
				// A room member unknown in both maps still gets its id, role and active flag, but
				// no name or JID.
				if(isOnlineUser(uid))
				{
					UserRecord rec = getOnlineRecord(uid);
					crub.setName(rec.getName());
					crub.setJabberID(rec.getJId());
				}
				else if(isOfflineUser(uid))
				{
					UserRecord rec = getOfflineRecord(uid);
					crub.setName(rec.getName());
					crub.setJabberID(rec.getJId());
				}
				crub.setUserId(userId);
				// obj[0] is the role string and obj[1] the active flag. The casts fail if the
				// store returns other types.
				crub.setRole((String)obj[0]);
				crub.setActive(((Boolean)obj[1]).booleanValue());
				crb.addChatRoomUser(crub);
			}
			Object[] obj = (Object[])entry.getValue();
			crb.setRoomName((String)obj[0]);
			crb.setRoomKey((String)obj[1]);
			chatRooms.add(crb);
		}
		// Rooms are appended to chatRooms, so calling this twice without clearChatRoom lists each
		// room twice.
		addChatRooms();
	}
	
	public LogForm getLogForm() {
		return lForm;
	}
	
	/**
	 * In tab view mainObj closes every tab. In window view all chat, group chat and plugin windows
	 * are hidden and removed from their maps through Iterator.remove, which avoids
	 * ConcurrentModificationException.
	 */
	public void closeForms()
	{
		if(getView())
		{
			mainObj.closeAllTab();
		}
		else
		{
			if (!chatMap.isEmpty()) {
				Iterator it = chatMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					ChatFrame cf = (ChatFrame) entry.getValue();
					cf.setVisible(false);
					it.remove();
				}
			}
			if (!gChatMap.isEmpty()) {
				Iterator it = gChatMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					GroupChat gc = (GroupChat) entry.getValue();
					gc.setVisible(false);
					it.remove();
				}
			}
			if(!pluginFormMap.isEmpty())
			{
				Iterator it = pluginFormMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					PluginForm pForm = (PluginForm) entry.getValue();
					pForm.setVisible(false);
					it.remove();
				}
			}			
		}
	}
	
	/**
	 * Opens a chat for the selected row and returns its user id. It returns "" when nothing is
	 * selected or the row is a header, a group row or missing. The drop, file list and clipboard
	 * arguments pass through to mainObj.
	 */
	public String openChatForm(boolean drop,List fileList,boolean clipboard,String cText) {
		String userId = "";
		int selIndex = getSelectedIndex();
		if (selIndex != -1) {
			Object o = getModel().getElementAt(selIndex);
			UserRecord rec = (o instanceof UserRecord) ? (UserRecord)o : null;
			// The instanceof check leaves rec null for header rows, so only user rows open a chat.
			if (rec != null && !rec.getGroup()) {
				userId = rec.getUserId();
				showChatForm(rec, false,drop,fileList,clipboard, cText);
			}
		}
		return userId;
	}
	
	public HashMap getChatMap() {
		return chatMap;
	}

	/**
	 * With reload false, only the next reloadList or insert uses the new prefix.
	 */
	public void setSearchNode(String searchNode,boolean reload) {
		this.searchNode = searchNode;
		if(reload)
			reloadList();
	}

	/**
	 * Needs mainObj's chat manager and connection, so it must run after sign-in. Incoming
	 * one-to-one chats reach IncomingChat, and delivery events reach MessageStatusEvent.
	 */
	public void initIncomingChat() {
		xmppChat = new IncomingChat(this);
		chatmanager = mainObj.getChatManager();
		chatmanager.addChatListener(xmppChat);
		messageEventManager = new MessageEventManager(mainObj.getConnection());
		messageEventManager.addMessageEventNotificationListener(new MessageStatusEvent(this));
		
	}

	public void initGroupChat() {
		new GCHandler(this, mainObj.getConnection());
	}

	public void setDBConnection(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	/**
	 * Registers a UserDetail built on this panel in the static UserServices._host field.
	 */
	public void setUserDetail() {
		UserDetail ud = new UserDetail(this);
		UserServices._host = ud;
	}
	
	public boolean isChatRoom(String roomKey)
	{		
		return chatRoomMap.containsKey(roomKey);			
	}

	/**
	 * Does something only in window view. Group chats and rooms get one GroupChat per room key.
	 * One-to-one chats get one ChatFrame per user id, reusing the frame on later calls.
	 */
	public void showChatWindow(ChatDetailsForm cForm, boolean viewChange) {
		if (!mainObj.getView()) {
			if (cForm.getGC()) {
				MultiUserChat mChat = cForm.getMultiUserChat();
				String roomKey = mChat.getRoom();
				// A new group window is shown at once unless it comes from an incoming invitation.
				// With viewChange it is shown regardless, because the tab it replaces was visible.
				if (!gChatMap.containsKey(roomKey)) {
					String caption = "";
					if(cForm.getChatRoom())
					{
						caption = cForm.getRoomName()+" - Chat Room";
					}
					else
					{
						caption = "Group Chat";
					}
					// Icons are loaded from the classpath. A missing resource gives a null URL and
					// makes the ImageIcon constructor throw.
					ImageIcon formImage = new ImageIcon(getClass().getResource("/Image/GroupChat.png"));
					GroupChat gChat = new GroupChat(this, mChat, mainObj,formImage,caption);					
					gChat.setDetailForm(cForm);
					gChatMap.put(roomKey, gChat);
					gChat.setBounds(100, 100, 500, 500);
					// Turning always-on-top on and straight off brings the window to the front
					// without leaving it pinned. The same pattern appears throughout this file.
					if (!cForm.getIncomingGC() || viewChange) {
						gChat.setAlwaysOnTop(true);
						gChat.setVisible(true);
						gChat.setAlwaysOnTop(false);
					}
				}
				else if(viewChange)
				{
					GroupChat gChat = (GroupChat)gChatMap.get(roomKey);
					gChat.setAlwaysOnTop(true);
					gChat.setVisible(true);
					gChat.setAlwaysOnTop(false);
				}
			} else {
				UserRecord rec = cForm.getRecord();
				boolean isOffline = cForm.getChatOffline();
				boolean fileOpen = cForm.getFileOpen();
				boolean drop = cForm.getDrop();
				List fileList = cForm.getFileList();
				boolean clipboard = cForm.getClipboard();
				String cText = cForm.getClipboardText();

				// Clipboard text is sent through the details form, and no frame is opened.
				if (clipboard) {
					cForm.sendClipboard(cText);
				} else {
					// First open for this user: the Chat is reused or created and the frame
					// registered. Later calls only restore and raise the existing frame.
					if (!chatMap.containsKey(rec.getUserId())) {
						// An existing Chat for this JID is reused. A new one gets the same
						// handler as its creation listener and its message listener.
						Chat sc = mainObj.getChatManager().getUserChat(rec.getJId());
						if (sc == null) {
							SCMessageHandler scmessagehandler = new SCMessageHandler(this);
							sc = mainObj.getChatManager().createChat(rec.getJId(), scmessagehandler);
							sc.addMessageListener(scmessagehandler);
						}

						ImageIcon formImage = new ImageIcon(getClass().getResource("/Image/chat.png"));
						ChatFrame cf = new ChatFrame(rec, sc, this, mainObj,formImage);
						cf.setDetailForm(cForm);
						cForm.setFocus();
						cForm.setTabInstance(cf);
						cf.setChatOffline(isOffline);
						chatMap.put(rec.getUserId(), cf);
						cf.setBounds(100, 100, 500, 400);
						// getShowForm decides whether the new frame appears at once. It is still
						// registered either way, so later messages find it.
						if (cForm.getShowForm()) {
							cf.setAlwaysOnTop(true);
							cf.setVisible(true);
							cf.setAlwaysOnTop(false);
						}
						// fileOpen wins over drop. When both are set, only the file dialog opens.
						if (fileOpen) {
							cf.showFileDialog();
						} else if (drop) {
							cf.sendFile(fileList);
						}
					} else {
						ChatFrame cf = (ChatFrame) chatMap.get(rec.getUserId());
						// Frame.NORMAL restores a minimized frame before it is raised.
						cf.setExtendedState(Frame.NORMAL);
						cf.setAlwaysOnTop(true);
						cf.setVisible(true);
						cf.setAlwaysOnTop(false);
						if (fileOpen) {
							cf.showFileDialog();
						} else if (drop) {
							cf.sendFile(fileList);
						}
					}
				}
			}
		}
	}

	/**
	 * Hides every property form, then clears the map in one step so the iteration itself does not
	 * modify it.
	 */
	public void closeProperty() {
		Iterator it = propertyMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			PropertyForm pForm = (PropertyForm) entry.getValue();
			pForm.setVisible(false);
		}
		propertyMap.clear();
	}

	/**
	 * Delivers a message to the chat open for the sender, keyed by the local part of the JID. When
	 * none is open, it creates a Chat with a fresh SCMessageHandler, opens a form and then
	 * delivers. Tab view uses mainObj's content map, and window view uses chatMap.
	 */
	public void showSecureChatMessage(Message message) {
		String id = message.getFrom();
		String userId = StringUtils.parseName(id);
		HashMap<String, ChatDetailsForm> cMap = null;
		SCMessageHandler scmessagehandler = null;
		Chat sc = null;
		if (getView()) {
			cMap = mainObj.getContentMap();
			if (cMap != null) {
				if (cMap.containsKey(userId)) {
					ChatDetailsForm cForm = (ChatDetailsForm) cMap.get(userId);
					sc = cForm.getChat();
					setChatMessage(sc, userId, message, new Date());
				} else {
					scmessagehandler = new SCMessageHandler(this);
					sc = mainObj.getChatManager().createChat(id, scmessagehandler);
					showChatForm(sc);
					setChatMessage(sc, userId, message, new Date());
				}
			} else {
				scmessagehandler = new SCMessageHandler(this);
				sc = mainObj.getChatManager().createChat(id, scmessagehandler);
				showChatForm(sc);
				setChatMessage(sc, userId, message, new Date());
			}
		} else {
			if (chatMap.containsKey(userId)) {
				ChatFrame cForm = (ChatFrame) chatMap.get(userId);
				sc = cForm.getChatDetailsForm().getChat();
				setChatMessage(sc, userId, message, new Date());
			} else {
				scmessagehandler = new SCMessageHandler(this);
				sc = mainObj.getChatManager().createChat(id, scmessagehandler);
				showChatForm(sc);
				setChatMessage(sc, userId, message, new Date());
			}

		}
	}

	/**
	 * Stores the flag under the full key, then sets the lock on the open chat for that key's local
	 * part. Value "1" locks and any other value unlocks. Without an open chat a new one is opened,
	 * and the flag is only kept in secureChatMap. In tab view with no content map, nothing is
	 * opened.
	 */
	public void setSecureChatMap(String key, String value) {
		secureChatMap.put(key, value);
		String id = StringUtils.parseName(key);
		HashMap<String, ChatDetailsForm> cMap = null;
		SCMessageHandler scmessagehandler = null;
		Chat sc = null;
		if (getView()) {
			cMap = mainObj.getContentMap();
			if (cMap != null) {
				if (cMap.containsKey(id)) {
					ChatDetailsForm cForm = (ChatDetailsForm) cMap.get(id);
					if (value.equals("1"))
						cForm.setLock(true);
					else
						cForm.setLock(false);
				} else {
					scmessagehandler = new SCMessageHandler(this);
					sc = mainObj.getChatManager().createChat(key, scmessagehandler);
					showChatForm(sc);
				}
			}
		} else {
			if (chatMap.containsKey(id)) {
				ChatFrame cForm = (ChatFrame) chatMap.get(id);
				if (value.equals("1"))
					cForm.setLock(true);
				else
					cForm.setLock(false);
			} else {
				scmessagehandler = new SCMessageHandler(this);
				sc = mainObj.getChatManager().createChat(key, scmessagehandler);
				showChatForm(sc);
			}
		}
	}
	
	/**
	 * True only when the value under exactly this key is "1". The key must be written as
	 * setSecureChatMap stored it.
	 */
	public boolean isSecureChat(String userId) {
		if(secureChatMap.containsKey(userId))
		{
		  String temp =	(String)secureChatMap.get(userId);
		  if(temp.equals("1"))
			  return true;
		  return false;
		}
		return false;
	}

	public XMPPConnection getConnection() {
		return mainObj.getConnection();
	}

	public void setOutgoingFile(String key,String fPath)
	{
		outgoingFile.put(key, fPath);
	}
	
	public void omViewChange(boolean view) {
		mainObj.omViewChange(view);
	}
	
	public void addPreset(String key,PresetBean preset)
	{
		presetCollection.put(key, preset);
	}
	
	/**
	 * The old entry is found by preset id, not by key, because the shortcut key may have changed.
	 * Id 3 stored under "/hi" and edited to "/hello" removes "/hi" and adds "/hello".
	 */
	public void editPreset(int presetId,String shortCutkey,PresetBean preset)
	{
		Iterator it = presetCollection.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			PresetBean instance = (PresetBean)entry.getValue();
			if(presetId == instance.getId())
			{
				it.remove();
				break;
			}
		}
		addPreset(shortCutkey, preset);
	}
	
	public void deletePreset(String key)
	{
		if(presetCollection.containsKey(key))
		{
			presetCollection.remove(key);
		}
	}
	
	public HashMap<String,PresetBean> getPresetCollection()
	{
		return presetCollection;
	}
	
	public void setFontStyle(String userId,String font)
	{
		chatFontMap.put(userId,font);
	}
	
	/**
	 * Returns "" rather than null for users without a stored font.
	 */
	public String getFontStyle(String userId)
	{
		if(chatFontMap.containsKey(userId))
		{
			return chatFontMap.get(userId);
		}
		return "";
	}

	/**
	 * Removes a participant name from every group chat. In tab view only group chat forms in the
	 * content map are touched; in window view every GroupChat is.
	 */
	public void removeGCUsers(String name) {
		if(mainObj.getView())
		{
			HashMap contentMap = mainObj.getContentMap();
			if(contentMap != null)
			{
				Iterator it = contentMap.entrySet().iterator();
				while(it.hasNext())
				{
					Map.Entry entry = (Map.Entry)it.next();
					ChatDetailsForm cForm = (ChatDetailsForm)entry.getValue();
					if(cForm.getGC())
					{
						cForm.removeUser(name);
					}
				}
			}
		}
		else
		{
			Iterator it = gChatMap.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
			    GroupChat gc = (GroupChat)entry.getValue();			  
			    gc.removeUser(name);
			}
		}
	}
	
	/**
	 * Matches room keys ignoring case and returns -1 when no listed room has the key.
	 */
	public int getChatRoomId(String roomKey)
	{
		int roomId = -1;
		
		for(ChatRoomBean crb : chatRooms)
		{
		    if(roomKey.equalsIgnoreCase(crb.getRoomKey()))
		    {
		    	roomId = crb.getRoomId();
		    	break;
		    }
		}
		return roomId;
	}

	public Date getChatRoomUpdatedDate(String roomKey)
	{
		return dbInstance.getChatRoomUpdatedDate(roomKey);
	}
	
	/**
	 * Returns "" for an id found in neither the online nor the offline map.
	 */
	public String getUserName(String uid)
	{
	    String name = "";
		if(isOnlineUser(uid))
		{
			UserRecord rec = getOnlineRecord(uid);
			name = rec.getName();
		}
		else if(isOfflineUser(uid))
		{
			UserRecord rec = getOfflineRecord(uid);
			name = rec.getName();
		}
		return name;
	}
	
	public boolean isChatRoomExist(String roomKey)
	{
		return dbInstance.isChatRoomExist(roomKey);		
	}
	
	public int addChatRoom(String rName,String rKey,ArrayList<Object[]> users)
	{
		return dbInstance.addChatRoom(rName, rKey, users);
	}

	public void editChatRoom(Object[] key, ArrayList<Object[]> users) {
		dbInstance.editChatRoom(key, users);
	}
	
	public boolean isChatRoomFormAvailable(String key) {
		return chatRoomFormMap.containsKey(key);
	}
		
	/**
	 * The first form registered under a key stays. Later calls with the same key are ignored.
	 */
	public void addChatRoomForm(String key, CustomForm cForm) {
		if (!chatRoomFormMap.containsKey(key)) {
			chatRoomFormMap.put(key, cForm);
		}
	}
	
	public void showChatRoomForm(String key) {
		if (chatRoomFormMap.containsKey(key)) {
			CustomForm cForm = (CustomForm) chatRoomFormMap.get(key);
			cForm.setVisible(true);
		}
	}
	
	public void removeChatRoomForm(String key) {
		if (chatRoomFormMap.containsKey(key)) {
			chatRoomFormMap.remove(key);
		}
	}
	
	public void setNewRoomKey(String newRoomKey)
	{
			this.newRoomKey = newRoomKey;	
	}

	/**
	 * Does the same per-room work as addChatRooms for a single new room, but without the search
	 * check. The row appears only if the Chat Room header is expanded.
	 */
	public void addChatRoom(ChatRoomBean crb)
	{
		chatRooms.add(crb);
		// The header is appended only if the list does not already end with the room section.
		addChatRoomParentNode();
		String roomId = String.valueOf(crb.getRoomId());
		String roomKey = crb.getRoomKey();
		if(!chatRoom.getGroupUsers().contains(roomKey))
			chatRoom.getGroupUsers().add(roomKey);
		UserRecord rec = new UserRecord();
		rec.setRoomId(roomId);
		rec.setChatRoomUsers(crb.getChatRoomUser());
		rec.setRoom(true);
		rec.setRoomKey(crb.getRoomKey());
		rec.setName(crb.getRoomName());
		MultiUserChat mChat = new MultiUserChat(getConnection(),crb.getRoomKey());
		rec.setMultiUserChat(mChat);
		ChatPanel cPanel = new ChatPanel(this,true,mainObj,dbInstance);
		cPanel.setMultiUserChat(mChat,true);
		cPanel.setChatRoom(true);
		cPanel.setChatRoomBean(crb);
		rec.setChatPanel(cPanel);
		chatRoomMap.put(roomKey, rec);
		addUser(rec);
	}
	
	/**
	 * Replaces the stored bean with the same room id, appending the new one at the end of
	 * chatRooms. It then copies the new name and member list into the chatRoomMap record and into
	 * the visible room row.
	 */
	public void editChatRoom(ChatRoomBean crb)
	{
		Iterator it = chatRooms.iterator();
		while(it.hasNext())
		{
			ChatRoomBean _crb = (ChatRoomBean)it.next();
			if(crb.getRoomId() == _crb.getRoomId())
			{
				it.remove();
				break;
			}
		}
		chatRooms.add(crb);
		String roomKey = crb.getRoomKey();
		if (chatRoomMap.containsKey(roomKey)) {
			UserRecord room = (UserRecord) chatRoomMap.get(roomKey);
			room.setName(crb.getRoomName());
			room.setChatRoomUsers(crb.getChatRoomUser());
		}	
		int size = userModel.size();
		// Room rows sit at the bottom, so the scan runs upward and stops at the first header,
		// which is the Chat Room header or the header above the rows.
		for(int j=size-1;j >=0; j--)
		{
			Object obj = userModel.getElementAt(j);
		    if(obj instanceof UserRecord)
		    {
		        UserRecord record = (UserRecord)obj;
		        if(record.getRoom())
		        {
		        	if(roomKey.equalsIgnoreCase(record.getRoomKey()))
		        	{
		        		record.setName(crb.getRoomName());
		        		record.setChatRoomUsers(crb.getChatRoomUser());
		        		break;
		        	}
		        }
		    }
		    else if(obj instanceof GroupRecord)
		    	break;
		}		
	}
	
	/**
	 * Removes a room's row and updates or drops the Chat Room header, then removes the bean and
	 * deletes the room from the store. The scan runs bottom-up and stops at the first non-room row
	 * or header, so only the room section at the bottom is searched.
	 */
	public void deleteChatRoom(int roomId,String roomKey)
	{		
		String _roomId = String.valueOf(roomId);
		int size = userModel.size();
		// When rooms are collapsed, the first row met from below is the Chat Room header itself.
		// It is then updated directly and dropped once its member list is empty.
		for(int j=size-1;j>=0;j--)
		{
			Object obj = userModel.getElementAt(j);
            if (obj instanceof UserRecord) {
                UserRecord record = (UserRecord) obj;
                if (record.getRoom()) {
                	if(record.getRoomId().equalsIgnoreCase(_roomId))
                	{
                		if(chatRoom.getGroupUsers().contains(_roomId))
                			chatRoom.getGroupUsers().remove(_roomId);
                		userModel.remove(j);
                		// After the room row is gone, the walk continues upward to its header to
                		// update the member list. A non-room row reached first ends the walk.
                		for(int i=j-1;i>=0;i--)
                		{
                			Object object = userModel.getElementAt(i);
                			if(object instanceof UserRecord)
                			{
                				UserRecord rec = (UserRecord)object;
                				if(!rec.getRoom())
                					break;
                			}
                			else if(object instanceof GroupRecord)
                			{
                				GroupRecord group = (GroupRecord)object;
                				if(group.getRoom())
                				{
                					if(group.getGroupUsers().contains(roomKey))
                						group.getGroupUsers().remove(roomKey);
                					// set() with the same record makes DefaultListModel fire
                					// contentsChanged, so the header repaints with its new count.
                					if(group.getGroupUsers().isEmpty())
                					{
                						userModel.remove(i);
                					}
                					else
                						userModel.set(i, group);
                				}
                				break;
                			}
                		}
                		break;
                	}
                } else
                	break;
            } else if(obj instanceof GroupRecord)
            {
            	GroupRecord group = (GroupRecord)obj;
            	if(group.getRoom())
            	{	       
            		if(chatRoom.getGroupUsers().contains(roomKey))
            			chatRoom.getGroupUsers().remove(roomKey);
	                if(chatRoom.getGroupUsers().isEmpty())
	                	userModel.remove(j);
	                else
	                	userModel.set(j, chatRoom);
            	}
            	break;
            }
		}
		// The bean list and the store are updated even when no row was found, for example while a
		// search hides the rooms.
		Iterator it = chatRooms.iterator();
		while(it.hasNext())
		{
			ChatRoomBean _crb = (ChatRoomBean)it.next();
		    if(roomId == _crb.getRoomId())
		    {
		    	it.remove();
		    	break;
		    }
		}
		dbInstance.deleteChatRoom(roomId);
	}
	
	/**
	 * One "NewRoom" form serves room creation. A later call shows the existing form instead of
	 * building another one.
	 */
	public void openChatRoomWindow() {
		if (isChatRoomFormAvailable("NewRoom")) {
			showChatRoomForm("NewRoom");
		} else {
			ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/hash_dark_18.png"));
			CustomForm cForm = new CustomForm(this, null,formIcon, false, "Chat Room", false, dbInstance);
			cForm.setRoomKey("");
			cForm.setFormKey("NewRoom");
			addChatRoomForm("NewRoom", cForm);
		}
	}
	
	/**
	 * Edit forms are keyed by room key. A new form gets a bean copied from the row's id, name, key
	 * and member list.
	 */
	public void editChatRoomWindow(UserRecord rec)
	{
		String formKey = rec.getRoomKey();
		if (isChatRoomFormAvailable(formKey))
			showChatRoomForm(formKey);
		else {
			ChatRoomBean crb = new ChatRoomBean();
			crb.setRoomId(Integer.parseInt(rec.getRoomId()));
			crb.setRoomName(rec.getName());
			crb.setRoomKey(rec.getRoomKey());
			List<ChatRoomUserBean> users = rec.getChatRoomUsers();
			for (ChatRoomUserBean crub : users) {
				crb.addChatRoomUser(crub);
			}
			ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/hash_dark_18.png"));
			CustomForm cForm = new CustomForm(this, null,formIcon, false, "Chat Room",true, dbInstance);
			cForm.setFormKey(formKey);
			cForm.setRoomKey(formKey);
			cForm.editChatRoom(crb);
			addChatRoomForm(formKey, cForm);
		}
	}
	
	public void addEscapeMessage(int id,String msg)
	{
		escapeMessage.put(id, msg);
	}
	
	public HashMap getEscapeMessageList()
	{
		return escapeMessage;
	}
	
	/**
	 * containsKey autoboxes id to the same Integer key that remove then uses.
	 */
	public void removeEscapeMessage(int id)
	{
		if(escapeMessage.containsKey(id))
			escapeMessage.remove(Integer.valueOf(id));
	}
	
	/**
	 * Selects the first row whose user id equals the signed-in user's id, ignoring case. Nothing
	 * changes if that row is not shown.
	 */
	public void currentUserFocus()
	{
		int size = userModel.size();
		for(int j=0;j<size;j++)
		{
			Object obj = userModel.getElementAt(j);
			if(obj instanceof UserRecord)
			{
				UserRecord rec = (UserRecord)obj;
				String uid = mainObj.getUserId();
				if(rec.getUserId().equalsIgnoreCase(uid))
				{
					setSelectedIndex(j);
					break;
				}
			}
		}
	}

	/**
	 * Undoes a hide. A group name is matched ignoring case, and the entry is removed under the
	 * spelling it was stored with. A user id is removed from hideUsers and put back into its
	 * group's member list in groupMap.
	 */
	public void removeHideUser(String hide,boolean group,String groupName)
	{
		if(group)
		{	
			boolean avail = false;
			Iterator it = hideGroups.iterator();
			while (it.hasNext()) {
				String gName = (String) it.next();
				if (gName.equalsIgnoreCase(hide)) {
					hide = gName;
					avail = true;
					break;
				}
			}
			if(avail)
				hideGroups.remove(hide);
		}	
		else
		{
			if(hideUsers.contains(hide))
			{
				hideUsers.remove(hide);
			}
			// When groupMap has no record for groupName, for example after the last member was
			// hidden and the group dropped, the id is not restored to any group.
			GroupRecord ur = getGroupMapRecord(groupName);
			if(ur != null)
			{
				if(!ur.getGroupUsers().contains(hide))
				{
			       ur.getGroupUsers().add(hide);
				   setGroupMapRecord(groupName, ur);
				}
			}	
		}
	}
	
	/**
	 * Hides a group name, added once ignoring case, or a user id. The user is also taken out of
	 * its group's member list, and the group leaves groupMap when that list becomes empty.
	 */
	public void insertHideUser(String hide,boolean group,String groupName)
	{
	  	if(group)
		{		
	  		boolean avail = false;
			Iterator it = hideGroups.iterator();
			while(it.hasNext())
			{
				String gName = (String)it.next();
				if(gName.equalsIgnoreCase(hide))
				{
					avail = true;
					break;
				}
			}
			if(!avail)
				hideGroups.add(hide);
		}	
		else
		{
			if(!hideUsers.contains(hide))
			{
				hideUsers.add(hide);
			}
			GroupRecord ur = getGroupMapRecord(groupName);
			if(ur != null)
			{
				if(ur.getGroupUsers().contains(hide))
				{
				   ur.getGroupUsers().remove(hide);
				   if(ur.getGroupUsers().isEmpty())
					   groupMap.remove(groupName);
				   else
					   setGroupMapRecord(groupName, ur);
				}
			}
		}	
	}
	
	/**
	 * Uses exact matches on the user id and the group name, unlike the case-insensitive handling
	 * in insertHideUser.
	 */
	public boolean isHidedUser(UserRecord rec)
	{	
		if(hideUsers.contains(rec.getUserId()) || hideGroups.contains(rec.getGroupName()))
			return true;
		return false;
	}
	
	public void setHideUsers(List<String> hideUsers)
	{
		this.hideUsers = hideUsers;
	}
	
	public List<String> getHideUsers()
	{
		return hideUsers;
	}
	
	public void setHideGroups(GroupList hideGroups)
	{
		this.hideGroups = hideGroups;
	}
	
	public List<String> getHideGroups()
	{
		return hideGroups;
	}
	
	/**
	 * The alert fires once. The id is removed before the form is shown, so later status changes
	 * alert again only after setStatusAlert re-arms it.
	 */
	public void openStatusAlertForm(UserRecord rec)
	{   String userId = rec.getUserId();
		if(statusAlert.contains(userId))
		{
			statusAlert.remove(userId);
			ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/om.png"));
			StatusChangeAlertForm alertForm = new StatusChangeAlertForm(formIcon);
			alertForm.setStatus(rec);
			alertForm.setAlwaysOnTop(true);
			alertForm.setVisible(true);
			alertForm.setAlwaysOnTop(false);
		}
	}
	
	public void setStatusAlert(String userId,boolean set)
	{
		if(set)
		{
			if(!statusAlert.contains(userId))
				statusAlert.add(userId);
		}
		else
		{
			if(statusAlert.contains(userId))
			{
				statusAlert.remove(userId);
			}	
		}
	}
	
	public boolean getStatusAlert(String userId)
	{
		if(statusAlert.contains(userId))
			return true;
		return false;
	}
	
	public ResultSet getCGroupUsers(String cGroup)
	{
		ResultSet rSet = dbInstance.getCustomGroupUsers(cGroup);
		return rSet;
	}
			
    /**
     * Starts a new group chat for the signed-in user and fills it from the custom group's stored
     * rows. A row with user id 0 sets the chat's group property. Other rows add the member only
     * when they are online. A failing row is logged and skipped.
     */
    public void showCustomGroupUsers(String cGroup)
    {
    	ResultSet rSet = getCGroupUsers(cGroup);
    	try
    	{
    	   // The room key comes from showGroupChat. The form must already be registered under it,
    	   // in the content map or gChatMap, for any member to be added.
    	   UserRecord connectedUser = getCurrentUserRecord();
    	   String roomKey = showGroupChat(connectedUser.getJId(),connectedUser.getName(),true);
    	   while(rSet.next())
    	   {
    		   try
    		   {
    			    int	userId = rSet.getInt("server_user_id");
    			    String gName = rSet.getString("groupname");
    			    // An empty room key means no chat was opened, and the rows are read but
    			    // ignored.
    			    if(!roomKey.equals(""))
    			    {
    			    	if(mainObj.getView())
    			    	{
    			    		HashMap contentMap = mainObj.getContentMap();
    			    		if(contentMap != null)
    			    		{
    			    			if(contentMap.containsKey(roomKey))
    			    			{
    			    				ChatDetailsForm cForm = (ChatDetailsForm)contentMap.get(roomKey);
    			    				if(userId == 0)
    			    				{
    			    					cForm.setGroupChatProperty(gName);
    			    				}
    			    				else
    			    				{
    			    					String uid = String.valueOf(userId);
    			    					if(isOnlineUser(uid))
    			    					{
    			    						UserRecord rec = getOnlineRecord(uid);
    			    						cForm.addUser(rec);
    			    					}
    			    				}
    			    			}
    			    		}
    			    	}
    			    	else
    			    	{
    			    		// In window view, rows with id 0 find no online record and are
    			    		// skipped.
    			    		String uid = String.valueOf(userId);
    			    		if(isOnlineUser(uid))
    			    		{
    			    			UserRecord rec = getOnlineRecord(uid);
    			    			if(gChatMap.containsKey(roomKey))
    			    			{
    			    				GroupChat gc = (GroupChat)gChatMap.get(roomKey);
    			    				gc.addUser(rec);
    			    			}
    			    		}
    			    	}
    			    }
    		   }
    		   catch(Exception e)
    		   {
    			   e.printStackTrace();
    		   }
    	   }

    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try { if (rSet != null) rSet.close(); } catch (Exception e) {}
    	}
    }
			    
    public void showAnnouncementForm(String gName)
    {
    	mainObj.showAnnouncementForm(gName);
    }
    
    /**
     * Reuses a form with the same key by swapping its content panel and restoring it. "New
     * Announcement" always gets a new form, which replaces the previous map entry under that key.
     */
    public void showPluginForm(Details detailForm) {
		String key = detailForm.getKey();
		if (!key.equalsIgnoreCase("New Announcement") && pluginFormMap.containsKey(key)) {
			PluginForm aForm = (PluginForm) pluginFormMap.get(key);
			aForm.removeContentPanel();
			aForm.addContentPanel(detailForm);
			aForm.setExtendedState(Frame.NORMAL);
			aForm.setVisible(true);
		} else {
			PluginForm aForm = new PluginForm(detailForm,this,key);
			pluginFormMap.put(key, aForm);
		}
	}
    
	public void removePluginForm(String key) {
		if (pluginFormMap.containsKey(key))
			pluginFormMap.remove(key);
	}

	public PluginForm getPluginForm(String key) {
		if (pluginFormMap.containsKey(key))
			return (PluginForm) pluginFormMap.get(key);
		return null;
	}
	 
	public List<ChatRoomBean> getChatRooms()
	{
		return chatRooms;
	}
	
	public HashMap<CustomBean,ArrayList<CustomBean>> getCustomGroupMap()
	{
		return gMap;
	}
	
	/**
	 * The key bean's own user list is stored as the value, so the two stay the same list object.
	 */
	public void addCustomGroup(CustomBean cb)
	{
		ArrayList<CustomBean> customList = cb.getUsers();
		gMap.put(cb, customList);
	}
	
	public void setCustomGroup(CustomBean gName,ArrayList<CustomBean> customList)
	{
	    gMap.put(gName, customList);
	}
	
	public void deleteCustomGroup(CustomBean cb)
	{
		if(gMap.containsKey(cb))
			gMap.remove(cb);
	}
	
	public void removeProperty(String id)
	{
		if(propertyMap.containsKey(id))
			propertyMap.remove(id);
	}
	
	/**
	 * Reuses an open property form. Otherwise it creates one and sends a custom packet asking the
	 * user for status history from two days before today through today, formatted MM/dd/yyyy.
	 * Calendar.add rolls month and year as needed. The answer arrives through setStatusHistory.
	 */
	public void showUserProperty(UserRecord rec)
	{
		if(propertyMap.containsKey(rec.getUserId()))
		{
			PropertyForm pForm = (PropertyForm)propertyMap.get(rec.getUserId());
			pForm.setVisible(true);
		}
		else
		{
			ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/user_pros.png"));
			PropertyForm pForm = new PropertyForm(rec,this,formIcon,mainObj.getConnection());		
			pForm.setProperty(rec);
			propertyMap.put(rec.getUserId(), pForm);
			UserRecord cUser = mainObj.getCurrentUserRecord();
			// STATUS_HISTORY_REQUEST is a constant from an implemented interface. It is sent as
			// the packet's mt value.
			Message msg = new Message();
			msg.setType(Message.Type.custom);
			msg.setMt(String.valueOf(STATUS_HISTORY_REQUEST));
			msg.setFrom(cUser.getJId());
			msg.setTo(rec.getJId());
			Calendar cal = Calendar.getInstance();
			String td = new SimpleDateFormat("MM/dd/yyyy").format(cal.getTime());
			cal.add(Calendar.DATE, -2);
			String fd = new SimpleDateFormat("MM/dd/yyyy").format(cal.getTime());
			msg.SetAttribute("fd",fd);
			msg.SetAttribute("td",td);
			mainObj.getConnection().sendPacket(msg);
		}
	}
	
	public void sendMessage(Message msg)
	{
		mainObj.getConnection().sendPacket(msg);
	}
	
	public boolean isChatFormAvailable(String key)
	{
		return chatMap.containsKey(key);
	}
	
	public ResultSet getEscapeMessage()
	{
		return dbInstance.getEscape();
	}
	
	public boolean hideProfilePicture() {
		return hideProfile;
	}

	public void hideProfilePicture(boolean hideProfile) {
		this.hideProfile = hideProfile;
	}
	
	/**
	 * Keeps one AlertTask per key, so a flood of messages from one sender updates a single alert.
	 */
	public void showNotification(String key, String dname, String message) {

		if (chatNotification.containsKey(key)) {
			AlertTask alertObj = (AlertTask) chatNotification.get(key);
			alertObj.setMessage(message);
		} else {
			AlertTask alertObj = new AlertTask(key, this, dname, message);
			chatNotification.put(key, alertObj);
		}
	}

	public void removeNotification(String key) {
		if (chatNotification.containsKey(key))
			chatNotification.remove(key);
	}
	
	public String getReceivedFilePath()
	{
		return mainObj.getReceivedFilePath();
	}
	
	public UserRecord getCurrentUser()
	{
		return currentUser;
	}	
	
	public UserRecord getCurrentUserRecord()
	{
		return mainObj.getCurrentUserRecord();
	}
	
	public void removeGCForm(String roomKey)
	{
		if(gChatMap.containsKey(roomKey))
			gChatMap.remove(roomKey);
	}
	
	public GroupChat getGCForm(String roomKey)
	{
		if(gChatMap.containsKey(roomKey))
			return (GroupChat)gChatMap.get(roomKey);
		return null;
	}
	
	/**
	 * Reads text from the system clipboard and opens a chat for the selected row with it. Non-text
	 * content, an empty clipboard or any other failure is ignored without any message.
	 */
	public void sendClipboard()
	{
		try{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard myClipboard = toolkit.getSystemClipboard();
			Transferable st = myClipboard.getContents(this);
			String cText = (String)st.getTransferData(DataFlavor.stringFlavor);
			openChatForm(false,null,true, cText);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Stores the sort type as a string setting. The running list reads OutputMainForm.sortType,
	 * where 0 means a single Online Users section and any other value means one header per roster
	 * group.
	 */
	public void setSortType(int type)
	{
		dbInstance.writeSettingValue("SortType",String.valueOf(type));
	}
	
	/**
	 * Inserts a roster group header. The same hide and search filter as for users applies, except
	 * for connectedGroup. With sort type 0 it only ensures the Online Users header exists.
	 */
	public void addGroup(GroupRecord gRecord,String uid,String userName) 
	{   String gName = gRecord.getGroupName().trim();
	    String currentId = mainObj.getUserId();
	    if(currentId == null)
	    	currentId = "";
		// The signed-in user's own group passes even when hidden. A user already in hideUsers
		// keeps the header out unless the group is connectedGroup.
		if(gName.equalsIgnoreCase(connectedGroup) ||
		   (!hideUsers.contains(uid) && (currentId.equals(uid) || !hideGroups.contains(gName)) && (searchNode.trim().equals("") || userName.toLowerCase().startsWith(searchNode))))
		{
		  // With sort type 0 there are no per-group headers, and the Online Users header takes
		  // their place.
		  if(OutputMainForm.sortType == 0)
		  {
			  addOnlineGroup();
		  }
		  else
		  {
			  int index =0; 
			  int size = userModel.size();
			  if(size > 0)
			  {
				  boolean exist = false;
				  // Scans headers from the bottom, skipping Chat Room and Offline Users. An equal
				  // name means the header exists. The first header whose name sorts before the new
				  // one gives the insertion point just after that header's user rows.
				  for(int j=size-1;j>=0;j--)
				  {
					Object obj = userModel.getElementAt(j);
					if(obj instanceof GroupRecord)
					{
					   GroupRecord group = (GroupRecord)obj;
					   String groupName = group.getGroupName().trim();
					   if(!groupName.equalsIgnoreCase("chat room") && !groupName.equalsIgnoreCase("offline users"))
					   {
					       if(gRecord.getGroupName().trim().compareToIgnoreCase(groupName) == 0)
					       {
					    	   exist = true;
					    	   break;
					       }
					       else if(gRecord.getGroupName().trim().compareToIgnoreCase(groupName) > 0)
					       {   
					    	   // Example: Alpha at 0 with users at 1 and 2, Gamma at 3. Adding
					    	   // Beta passes Gamma, stops at Alpha, walks rows 1 and 2, gets index
					    	   // 3 and lands before Gamma.
					    	   j=j+1;
					    	   index = j;
					    	   for(int i=j;i<size;i++)
					    	   {
					    		  Object o = userModel.getElementAt(i);
					    		  if(o instanceof GroupRecord)
									break;
								if (o instanceof UserRecord)
								{
									index = i+1;
								}
					    	   }
					    	   break;
					       }
					   }
				    }
				 }
			   // If no smaller header exists, index stays 0 and the new header goes to the top.
			   if(!exist)
				 userModel.add(index, gRecord);
			}
		  else
		  {
			userModel.add(0,gRecord);
		  }
	    }
	  }	
	}
	
	/**
	 * Inserts one row at its sorted position in its section and updates the section member lists.
	 * Room rows, offline users (status "F") and online users each take their own branch. A row is
	 * inserted only when its section is expanded.
	 */
	public void addUser(UserRecord rec) {
		int index = 0;
		// Room branch: rooms are kept in name order below the Chat Room header, ignoring case.
		if (rec.getRoom()) {
			int size = userModel.size();
			boolean flag = true;
			// Bottom-up, each room whose name sorts after the new one moves index up to that row,
			// so index ends at the topmost such row. Rooms A, C and D at 5, 6 and 7 give index 6
			// for B.
			for (int j = size - 1; j >= 0; j--) {
				Object obj = userModel.getElementAt(j);
				if (obj instanceof UserRecord) {
					UserRecord record = (UserRecord) obj;
					if (flag && record.getRoom()) {
						if (record.getName().trim().compareToIgnoreCase(rec.getName().trim()) > 0) {
							index = j;
						}
					}
				} else if (obj instanceof GroupRecord) {
					GroupRecord group = (GroupRecord) obj;
					if (group.getGroupName().trim().equalsIgnoreCase("Chat Room")) {
						flag = false;
						break;
					}
				}
			}
			// Index 0 means no room sorts after the new one, and the row is appended at the end,
			// where the room section lies.
			if (chatRoom.getExpand()) {
				
				if (index == 0)
					userModel.addElement(rec);
				else
					userModel.add(index, rec);
			}
		} else if (rec.getStatus().equalsIgnoreCase("F")) {
			// Offline branch. The same visibility filter as reloadList decides whether the user is
			// shown at all.
			int size = userModel.size();
			String userName = rec.getName().toLowerCase();
		    String currentId = mainObj.getUserId();
		    if(currentId == null)
		    	currentId = "";
		    String uid = rec.getUserId();
		    // A hidden or filtered-out offline user changes nothing, not even the offline member
		    // list.
		    if (!hideUsers.contains(uid) && (currentId.equals(uid) || !hideGroups.contains(rec.getGroupName()))
					&& (searchNode.trim().equals("") || userName.startsWith(searchNode))) {
			  // The header is ensured before the scan so the new row has a section to join.
			  addOfflineGroup();
			  boolean flag = true;
			  boolean _flag = false;
			  // _index starts at the row count and drops by one per room row and per removed row.
			  // It ends as the number of rows above the room rows, and _flag records that a room
			  // section exists.
			  int _index = size;
			  for (int j = size - 1; j >= 0; j--) {
				Object obj = userModel.getElementAt(j);
				if (obj instanceof UserRecord) {
				    UserRecord record = (UserRecord) obj;
				    if(!record.getRoom())
				    {
					    if (flag && record.getStatus().equalsIgnoreCase("F")) 
					    {
						 if (record.getName().trim().compareToIgnoreCase(rec.getName().trim()) > 0) 
						 {
							index = j;
					     }
					    }
					    // A row already showing this user is removed before reinsertion, so a
					    // status change never leaves a duplicate. Removing a row below the chosen
					    // position shifts it up by one, hence the decrement. Index 0 means none was
					    // chosen yet and stays 0; the room section below always shifts.
					    if (rec.getUserId().equalsIgnoreCase(record.getUserId())) 
					    {
							userModel.remove(j);
							if (index > 0) index--;
							_index--;
					    }
				   }
				   else
				   {
					   _flag = true;
					   _index--;
				   }
				} else if (obj instanceof GroupRecord) {
					GroupRecord group = (GroupRecord) obj;
					// A non-room group header whose membership has emptied is dropped during the
					// same scan; not the Offline Users header, which this user joins below.
					if (!group.getRoom() && !group.getOffline() && group.getGroupUsers().isEmpty()) {
						userModel.remove(j);
						if (index > 0) index--;
						_index--;
					}
					String gName = group.getGroupName().trim();
					if(gName.equalsIgnoreCase("offline users"))
					     flag = false;
					else if(gName.equalsIgnoreCase("chat room"))
						_flag = true;
				}
		      }
		      // The id joins the Offline Users member list even when the header is collapsed, so
		      // the header count stays right.
		      List offline = offlineGroup.getGroupUsers();
			  if (!offline.contains(rec.getUserId())) 
			  {
				offlineGroup.getGroupUsers().add(rec.getUserId());
			  }
			  // With a sorted position found, the row goes there. With none and a room section
			  // present, pre-decrementing _index steps over the Chat Room header so the row lands
			  // just above it. Example: Online header, u1, Offline header, Chat Room header, r1
			  // gives _index 4 and insertion at 3.
			  if (offlineGroup.getExpand()
				&& !hideUsers.contains(uid) 
				&& (currentId.equals(uid) || !hideGroups.contains(rec.getGroupName()))
				&& (searchNode.trim().equals("") || userName.startsWith(searchNode))) {
				if(index == 0)
				{
					if(_flag)
					{
						if(_index == 0)
						   userModel.addElement(rec);
						else
						   userModel.add(--_index,rec);					
					}
					else
					{
						userModel.addElement(rec);
					}
				}
				else if(index != -1)
				{
					  userModel.add(index,rec);
				}
				
			}
			// In single-section mode the user leaves the Online Users member list once offline.
			if (OutputMainForm.sortType == 0) {
				if (onlineGroup.getGroupUsers().contains(rec.getUserId())) {
					onlineGroup.getGroupUsers().remove(rec.getUserId());

				}
			}
		  }

		} else {
			// Online branch. Hidden or filtered-out users are not inserted and their member lists
			// stay unchanged.
			String userName = rec.getName().toLowerCase();
		    String currentId = mainObj.getUserId();
		    if(currentId == null)
		    	currentId = "";
		    String uid = rec.getUserId();
		    if ((!hideUsers.contains(uid) && (currentId.equals(uid) || !hideGroups.contains(rec.getGroupName()))
					&& (searchNode.trim().equals("") || userName.startsWith(searchNode)))) {
		    	int size = userModel.size();
			    // These flags record whether the bottom sections exist. The scan clears them on
			    // passing their headers, and only then starts sorting.
			    boolean offlineFlag = hasGroupHeader("offline users");
			    boolean chatRoomFlag = hasGroupHeader("chat room");
			    for (int j = size - 1; j >= 0; j--) {
				 Object obj = userModel.getElementAt(j);
				  // Single-section mode: rows are sorted by name under the Online Users header.
				  if (OutputMainForm.sortType == 0) {
					// addOnlineGroup changes nothing once the header is on top, so running it on
					// every pass only matters the first time.
					addOnlineGroup();
					if (obj instanceof UserRecord) {
						UserRecord record = (UserRecord) obj;
						// While the scan is still inside the chat room or offline sections at the
						// bottom, rows are only checked for a duplicate of this user. Sorting
						// starts once every section header present has been passed.
						if (offlineFlag || chatRoomFlag || record.getStatus().equalsIgnoreCase("F")) {
							if (record.getUserId().equalsIgnoreCase(rec.getUserId())) {
								userModel.remove(j);
							}
						} else {
							if (rec.getName().trim().compareToIgnoreCase(record.getName().trim()) > 0) {
								index = j + 1;
								break;
							}

						}
					} else if (obj instanceof GroupRecord) {
						GroupRecord group = (GroupRecord) obj;
						String gName = group.getGroupName().trim();
						// Reaching the Online Users header without a smaller name means the new
						// row goes directly under it. Example: Amy at 1, Carl at 2 and offline
						// rows below give index 2 for Bob.
						if(gName.equalsIgnoreCase("online users"))
						   index = j+1;
						else if(gName.equalsIgnoreCase("chat room"))
				           chatRoomFlag = false;
						else
						{
							// An Offline Users header with no members is removed here, because the
							// user being added may have been its last one.
							if(gName.equalsIgnoreCase("offline users"))
							{
								if(group.getGroupUsers().isEmpty())
								{
								   userModel.remove(j);
								}
					             chatRoomFlag = false;
							     offlineFlag = false;
							}	
						}
					}
				  } else {
					// Grouped mode: the scan runs upward through the sections until the user's own
					// group header.
					if (obj instanceof GroupRecord) {
					   GroupRecord gRecord = (GroupRecord) obj;
					   String gName = gRecord.getGroupName().trim();
					   if(gName.equalsIgnoreCase("chat room"))
				           chatRoomFlag = false;
					   else if(gName.equalsIgnoreCase("offline users"))
					   {
						      chatRoomFlag = false;
						      offlineFlag = false;
					   }
					  if(gName.equalsIgnoreCase("offline users") && gRecord.getGroupUsers().isEmpty())
					  {
						 userModel.remove(j);
					  }
					  // Reaching the user's own header ends the scan. If no position was chosen
					  // yet, the row goes directly under the header.
					  if (gRecord.getGroupName().trim()
							.equalsIgnoreCase(rec.getGroupName().trim())) {
						  if(index == 0)
						  {
							  index = j+1;
						  }						  
						 break;
					  }
					  // Passing another header sets index to that header's row, the end of the
					  // section above it. A smaller name found later inside the user's own group
					  // overrides this. Example: Dev at 0, Ann at 1, Zoe at 2, QA at 3 gives index
					  // 2 for Kim.
					  index = j;
				   } else if (obj instanceof UserRecord)
				   {
					UserRecord user = (UserRecord) obj;
				    if (user.getUserId().equalsIgnoreCase(rec.getUserId()))
				    {
					   // As in the offline branch: a position already chosen lies below this row
					   // and moves up with its removal.
					   userModel.remove(j);
					   if (index > 0) index--;
				    }
				   // Names are compared only once both bottom sections have been passed, so
				   // offline and room rows never set the position.
				   if(!offlineFlag && !chatRoomFlag)
				   {
				      if (rec.getName().trim().compareToIgnoreCase(user.getName().trim()) < 0) 
					  {
					      index = j;
				       }
				    }
				  }
				 }
				}
			    // The id joins the Online Users member list and leaves the Offline Users one, so
			    // both header counts follow the status change.
			    if (OutputMainForm.sortType == 0) {
				if (!onlineGroup.getGroupUsers().contains(rec.getUserId())) {
					onlineGroup.getGroupUsers().add(rec.getUserId());					
				}
			    }
				List offline = offlineGroup.getGroupUsers();
				if (offline.contains(rec.getUserId()))
					offlineGroup.getGroupUsers().remove(rec.getUserId());
			    // The row is inserted only when groupMap holds an expanded record for the user's
			    // roster group, in either sort mode.
			    GroupRecord gRec = (GroupRecord) groupMap.get(rec.getGroupName());
				if (gRec != null && gRec.getExpand()) {
					userModel.add(index, rec);
				}
		  }
		}
	}
	
	/**
	 * Linear search for a header by trimmed name, ignoring case.
	 */
	private boolean hasGroupHeader(String name)
	{
		int size = userModel.size();
		for (int i = 0; i < size; i++) {
			Object obj = userModel.getElementAt(i);
			if (obj instanceof GroupRecord && ((GroupRecord) obj).getGroupName().trim().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the model from scratch. Rooms come first, then offline users are placed above them,
	 * then the online part above those. Every record's hide flag is set from the filter on the
	 * way, and the selection is restored at the end.
	 */
	public void reloadList()
	{
		userModel.removeAllElements();
		// Rooms are appended to the empty model first. The offline and online code then places its
		// sections above the room section.
		addChatRooms();
		List<UserRecord> offlineList = new ArrayList<UserRecord>(offlineMap.values());
		if (!offlineList.isEmpty()) {
			boolean flag = true;
			offlineGroup.getGroupUsers().clear();
			ListIterator iterator = offlineList.listIterator(0);
			while (iterator.hasNext()) {
				UserRecord user = (UserRecord) iterator.next();

				String userName = user.getName().toLowerCase();
			    String currentId = mainObj.getUserId();
			    if(currentId == null)
			    	currentId = "";
			    String userId = user.getUserId();
				if (!hideUsers.contains(userId)
						&& (currentId.equals(userId) || !hideGroups.contains(user.getGroupName()))
						&& (searchNode.trim().equals("") || userName.startsWith(searchNode))) {
					// The Offline Users header is forced open while any offline user passes the
					// filter, and its header is added once, before the first of them.
					offlineGroup.setExpand(true);
					user.setHide(false);
					if (flag) {
						flag = false;
						addOfflineGroup();
					}
					String uid = user.getUserId();
					if(!offlineGroup.getGroupUsers().contains(uid))
					{
					 offlineGroup.getGroupUsers().add(user.getUserId());
					}
					addUser(user);
				} else {
					user.setHide(true);
				}
			}
		}
		// In single-section mode the Online Users member list is rebuilt from the users that pass
		// the filter.
		if (OutputMainForm.sortType == 0) {
			if (!userMap.isEmpty()) {
				boolean flag = true;
				onlineGroup.getGroupUsers().clear();
				List<UserRecord> userList = new ArrayList<UserRecord>(userMap.values());

				ListIterator iterator = userList.listIterator(0);

				while (iterator.hasNext()) {
					UserRecord user = (UserRecord) iterator.next();

					String userName = user.getName().toLowerCase();
				    String currentId = mainObj.getUserId();
				    if(currentId == null)
				    	currentId = "";
				    String userId = user.getUserId();
					if (!hideUsers.contains(userId)
							&& (currentId.equals(userId) || !hideGroups.contains(user.getGroupName()))
							&& (searchNode.trim().equals("") || userName.startsWith(searchNode))) {
						user.setHide(false);
						if (flag) {
							flag = false;
							addOnlineGroup();
						}
					    String uid = user.getUserId();
					    if(!onlineGroup.getGroupUsers().contains(uid))
						{
						  onlineGroup.getGroupUsers().add(user.getUserId());
						}						
						addUser(user);
					} else {
						user.setHide(true);
					}

				}

			}
		} else {
			// Grouped mode empties each group's member list. Visible users are then put back, so
			// hidden ones drop out of the counts.
			Iterator it = groupMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				GroupRecord group = (GroupRecord) entry.getValue();
				group.getGroupUsers().clear();
				// Putting a value under an existing key is not a structural change, so iterating
				// entrySet while doing it does not throw.
				groupMap.put(key, group);
			}
			List<UserRecord> userList = new ArrayList<UserRecord>(userMap.values());
			ListIterator iterator = userList.listIterator(0);
			while (iterator.hasNext()) {
				UserRecord user = (UserRecord) iterator.next();
				String userName = user.getName().toLowerCase();
			    String currentId = mainObj.getUserId();
			    if(currentId == null)
			    	currentId = "";
			    String userId = user.getUserId();
				if (!hideUsers.contains(userId)
						&& (currentId.equals(userId) || !hideGroups.contains(user.getGroupName()))
						&& (searchNode.trim().equals("") || userName.startsWith(searchNode))) {
					user.setHide(false);
					// The header is inserted before the user. Users whose group is missing from
					// groupMap are passed to addUser, which then finds no expanded group and shows
					// no row.
					if (groupMap.containsKey(user.getGroupName())) {
						GroupRecord group = (GroupRecord) groupMap.get(user.getGroupName());
						String uid = user.getUserId();
						if(!group.getGroupUsers().contains(uid))
						{
							group.getGroupUsers().add(user.getUserId());
						}						
						addGroup(group,uid,user.getName());
					}
					// HashMap values come in no defined order. The sorted positions come from
					// addUser, not from this loop.
					addUser(user);

				} else {
					user.setHide(true);
				}
			}
		}
		// With at least two rows, the previous user's row is reselected when no search is active.
		// Otherwise row 1 is selected, the first row under the top header, and currentUser follows
		// it when it is a user row.
		if ((userModel.size() >= 2)) 
		{
			int index = -1;
			if(searchNode.trim().equals("") && currentUser != null)
			{
				int size = userModel.size();
				String uid = currentUser.getUserId();
				for(int i=0;i<size;i++)
				{
					Object obj = userModel.getElementAt(i);
					if(obj instanceof UserRecord)
					{
						UserRecord rec = (UserRecord)obj;
						if(rec.getUserId().equalsIgnoreCase(uid))
						{
							index = i;
							break;
						}
				    }
				}
			}
			// A search, no earlier selection or the user's row not being shown all fall back to
			// row 1.
			if(index < 0)
			{
				setSelectedIndex(1);	
				Object o = userModel.getElementAt(1);
				if(o instanceof UserRecord)
				{
				  currentUser = (UserRecord)o;
				}
			}
			else
			{
				try
				{
				  setSelectedIndex(index);
				}
				catch(Exception e)
				{
					setSelectedIndex(1);
				}
			}
		}
	}
	
	public void setListIndex(int index) {
		setSelectedIndex(index);
	}

	public ChatFrame getChatFrame(String chatKey) {
		return (ChatFrame) chatMap.get(chatKey);
	}

	public boolean getView() {
		return mainObj.getView();
	}

	/**
	 * Delivery flags go to the user's ChatFrame in window view, or to mainObj's tabs in tab view.
	 * A window-view flag for a user with no open frame is dropped.
	 */
	public void setMsgNotification(String mid, int flag, String uid) {

		if (!mainObj.getView()) {
			if (chatMap.containsKey(uid)) {
				ChatFrame cForm = (ChatFrame) chatMap.get(uid);
				cForm.setNotification(mid, flag);
			}
		} else {
			mainObj.setMsgNotification(mid, flag, uid);
		}
	}

	public boolean getReadRoster() {
		return mainObj.getReadRoster();
	}
	
	/**
	 * Delivers an incoming one-to-one message. Window view opens the frame if needed and passes
	 * the message in. Tab view opens a tab and forwards the message, unless the body matches an
	 * escape message.
	 */
	public void setChatMessage(Chat sc, String chatKey, Message message, Date date) {
		if (mainObj.getView()) {
			boolean avail = false;
			String msg = message.getBody();
			// The body is compared with each escape text ignoring case, and the first match
			// decides.
			Iterator it = escapeMessage.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String s = (String) entry.getValue();
				if (s.equalsIgnoreCase(msg)) {
				   avail = true;
				   break;
				}
			}
			if(!avail)
			{
				// No tab map, or no tab for this chat, means a tab is opened before the message is
				// forwarded.
				HashMap tabMap = mainObj.getTabMap();
				   if (tabMap == null) {
									// set in a tab.
						showChatForm(sc);
					} else if (!tabMap.containsKey(chatKey)) {
						showChatForm(sc);
					}
					mainObj.setTabMessage(message, date, chatKey);
			}
			else
			{
			    // An escape message is written to the chat log as received ("R"). It goes to the
			    // open tab if one exists, and otherwise only to a notification.
			    UserRecord rec = isOnlineUser(chatKey) ? getOnlineRecord(chatKey) : getOfflineRecord(chatKey);
                try
                {
                 // The sender id is the numeric local part of the from JID. A non-numeric one
                 // throws, and the log write is skipped without any message.
                 int userid = Integer.parseInt(StringUtils.parseName(message.getFrom()));
                  dbConnection.writeChatLog(message,userid,date,rec.getName(),getCurrentUserDisplayName(),false,"R",true);
                }
                catch(Exception e)
                {
                	
                }
                
                	HashMap tabMap = mainObj.getTabMap();
					if (tabMap != null) {
						if (tabMap.containsKey(chatKey)) {
							mainObj.setTabMessage(message, date, chatKey);
						} else
							showNotification(rec.getUserId(), rec.getName(), msg);
					} else {
						showNotification(rec.getUserId(), rec.getName(), msg);
					}
				
			}	

		} else {
			// After showChatForm the frame is looked up again. If mainObj did not register one,
			// cForm stays null and the message is not shown.
			ChatFrame cForm;
			if (chatMap.containsKey(chatKey))
				cForm = (ChatFrame) chatMap.get(chatKey);
			else {
				showChatForm(sc);
				cForm = (ChatFrame) chatMap.get(chatKey);
			}
			if (cForm != null)
				cForm.incomingChat(message, date);
		}
	}
	
	/**
	 * Window view expects a frame registered under chatKey. Tab view passes the key to mainObj.
	 */
	public void setChatState(String chatKey) {
		if (!mainObj.getView()) {
			ChatFrame cForm = (ChatFrame) chatMap.get(chatKey);
			cForm.setState();
		} else
			mainObj.setTabState(chatKey);
	}

	public Connection getDBConnection() {
		return mainObj.getDBConnection();
	}

	/**
	 * Returns a shallow copy, so callers can iterate or add entries without changing this map. The
	 * records themselves are shared.
	 */
	public HashMap<String, UserRecord> getUserMap() {
		return (HashMap<String, UserRecord>) userMap.clone();
	}

	public HashMap getGroupMap() {
		return groupMap;
	}

	public String getCurrentUserDisplayName() {
		return mainObj.getCurrentUserDisplayName();
	}

	public String getUserId() {
		return mainObj.getUserId();
	}

	public String getJabberId() {
		return mainObj.getJabberId();
	}

	public FileTransferManager getFileManager() {
		return mainObj.getFileManager();
	}

	/**
	 * Hands an incoming file to the user's open ChatFrame and raises it. Requests for users
	 * without a frame are ignored here.
	 */
	public void fileReceive(String uid, FileTransferRequest fileObj) {
		ChatFrame cf;
		ChatPanel cPanel;
		if (chatMap.containsKey(uid)) {
			cf = (ChatFrame) chatMap.get(uid);
			cPanel = cf.getChatPanel();
			cPanel.setReceiveFile(uid, fileObj);
			cf.setAlwaysOnTop(true);
			cf.setVisible(true);
			cf.setAlwaysOnTop(false);
		}
	}

	public  void fileSend(String key,File sendFile,String jid)
	{
		ChatFrame cf;
		ChatPanel cPanel;
		if (chatMap.containsKey(key)) {
			cf = (ChatFrame) chatMap.get(key);
			cPanel = cf.getChatPanel();
			cPanel.setSendFile(jid, sendFile);
			cf.setAlwaysOnTop(true);
			cf.setVisible(true);
			cf.setAlwaysOnTop(false);
		}
	}

	public void groupChatFileSend(String key,File sendFile,String toId,boolean isChatRoom) {
		GroupChat gc;
		ChatPanel cPanel;
		if (gChatMap.containsKey(key)) {
			gc = (GroupChat) gChatMap.get(key);
			cPanel = gc.getChatPanel();			
			cPanel.setGroupChatFile(sendFile,isChatRoom);
		}
	}

	public void groupChatFileReceive(String key, String name, FileTransferRequest fileObj) {
		GroupChat gChat;
		ChatPanel cPanel;
		if (gChatMap.containsKey(key)) {
			gChat = (GroupChat) gChatMap.get(key);
			cPanel = gChat.getChatPanel();
			
			cPanel.setGroupChatReceiveFile(name, fileObj);
			gChat.setAlwaysOnTop(true);
			gChat.setVisible(true);
			gChat.setAlwaysOnTop(false);
		}
	}

	/**
	 * Opens a tab for the Chat's participant, marked offline when the user is only in offlineMap.
	 * Unknown participants are ignored.
	 */
	public void showChatForm(Chat sc) {
		String userId = StringUtils.parseName(sc.getParticipant());
		if (isOnlineUser(userId)) {
			UserRecord rec = getOnlineRecord(userId);
			mainObj.addChatTab(rec, sc, false);
		} else if (isOfflineUser(userId)) {
			UserRecord rec = getOfflineRecord(userId);
			mainObj.addChatTab(rec, sc, true);
		}
	}

	/**
	 * A null record does nothing. The signed-in user's own row shows the property form, and any
	 * other record opens a chat tab marked offline unless found in userMap.
	 */
	public void showChatForm(UserRecord rec, boolean fileOpen ,boolean drop,List fileList,boolean clipboard,String cText) {
		if (rec != null) {
			
			// User ids are compared exactly, and a null id from mainObj would throw here.
			if (!mainObj.getUserId().equals(rec.getUserId())) {
				boolean isOffline = true;
				if (isOnlineUser(rec.getUserId())) {
					isOffline = false;
				}
				mainObj.addChatTab(rec, isOffline, fileOpen,drop,fileList,clipboard, cText);
			} else {
				
				showUserProperty(rec);
			}
		}
	}

	/**
	 * In tab view the main window is raised and a chat opened for the online record. An id only
	 * found offline gives null, which showChatForm ignores. In window view only an existing frame
	 * is raised.
	 */
	public void showChatForm(String uid) {
		if (getView()) {
			UserRecord rec = getOnlineRecord(uid);
			mainObj.setFront();
			showChatForm(rec, false,false,null,false,"");
		} else {
			if (chatMap.containsKey(uid)) {
				ChatFrame cf = (ChatFrame) chatMap.get(uid);
				cf.setAlwaysOnTop(true);
				cf.setVisible(true);
				cf.setAlwaysOnTop(false);
			}
		}
	}

	/**
	 * Collects messages per user in an OfflineBean. The bean is created on the first message or
	 * file for that user.
	 */
	public void setOfflineMessage(String userId, Message message, Date date) {
		if (offlineMessage.containsKey(userId)) {
			OfflineBean offline = (OfflineBean) offlineMessage.get(userId);
			offline.setMessage(message, date);
		} else {
			OfflineBean offline = new OfflineBean();
			offline.setMessage(message, date);
			offlineMessage.put(userId, offline);
		}
	}

	public void setOfflineFile(String userId, FileTransferRequest ftr) {
		if (offlineMessage.containsKey(userId)) {
			OfflineBean offline = (OfflineBean) offlineMessage.get(userId);
			offline.addReceivedFile(ftr);
		} else {
			OfflineBean offline = new OfflineBean();
			offline.addReceivedFile(ftr);
			offlineMessage.put(userId, offline);
		}
	}

	/**
	 * Sends queued rows from the local store. One Chat is reused per user, and rows for users in
	 * neither map are left in place.
	 */
	public synchronized void sendOfflineMessage() {
		// The roster may be read before the sign-in has opened the log; MainPanel sends then.
		if (dbConnection == null)
			return;
		ResultSet rs = dbConnection.getOfflineMessage();
		if (rs != null) {
			try {
				// This local map hides the chatMap field. It holds one Chat per user id for this
				// run only.
				HashMap<String, Chat> chatMap = new HashMap<String, Chat>();
				List<String> failed = new ArrayList<String>();
				while (rs.next()) {
					String uid = null;
					try {
						uid = String.valueOf(rs.getInt("userid"));
						UserRecord rec = null;
						if (isOnlineUser(uid))
							rec = getOnlineRecord(uid);
						else
							rec = getOfflineRecord(uid);
						if (rec != null) {
							Chat chat;
							if (chatMap.containsKey(uid)) 
							{
								chat = (Chat) chatMap.get(uid);
							} else 
							{
								SCMessageHandler scmessagehandler = new SCMessageHandler(this);
								chat = mainObj.getChatManager().createChat(rec.getJId(), scmessagehandler);
								chatMap.put(uid, chat);
							}
							String mId = rs.getString("messageid");
							String msg = rs.getString("message");
							String format = rs.getString("format");
							Message chatMessage = new Message();
							chatMessage.setType(Message.Type.chat);
							chatMessage.setFrom(getJabberId());
							chatMessage.setTo(chat.getParticipant());
							// The stored message id becomes the packet id, and the message is then
							// logged as sent ("S") under the same id.
							chatMessage.setPacketID(mId);
							chatMessage.setBody(msg);
							chatMessage.setFormat(format);
							chat.sendMessage(chatMessage);
							int userid = Integer.parseInt(uid);
							String fromName = rs.getString("fromname");
							String toName = rs.getString("toname");
							java.sql.Date created_time = rs.getDate("createdtime");
							java.util.Date d = new Date(created_time.getTime());
							// The row's creation date, not the send time, is written to the log.
							dbConnection.writeChatLog(chatMessage,userid,d,fromName,toName,false,"S",false);
							
						}
					} catch (Exception e) {
						if (uid != null && !failed.contains(uid))
							failed.add(uid);
					}
				}
                try
                {
                 rs.close();
                }
                catch(Exception e)
                {}
				
				// Stored rows are deleted per user, only after the whole result set has been sent,
				// and only for users a chat was created for and none of whose rows failed.
				Iterator it = chatMap.entrySet().iterator();
				while(it.hasNext())
				{
					Map.Entry entry =(Map.Entry)it.next();
					String key = (String)entry.getKey();
					if (!failed.contains(key))
						dbConnection.removeOfflineRecord(Integer.parseInt(key));
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * For each queued user, opens a chat, replays the messages through setChatMessage with a null
	 * Chat, then passes the queued file requests to mainObj. One failure stops the whole replay
	 * and is printed.
	 */
	public void showOfflineMessage() {
		try {
			Iterator it = offlineMessage.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				OfflineBean offline = (OfflineBean) entry.getValue();
				HashMap messageList = offline.getMessage();
				UserRecord rec = null;
				if(isOnlineUser(key))
					rec = getOnlineRecord(key);
				else
					rec = getOfflineRecord(key);
				// A user found in neither map gives a null record, which showChatForm ignores. The
				// messages are still replayed.
				showChatForm(rec, false,false,null,false,"");
				Iterator iterator = messageList.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry mEntry = (Map.Entry) iterator.next();
					Date date = (Date) mEntry.getValue();
					Message message = (Message) mEntry.getKey();
					// setChatMessage does not use a null Chat when a tab or frame for the key
					// already exists, which the line above tries to ensure.
					setChatMessage(null, key, message, date);
				}
				ArrayList files = offline.getReceivedFile();
				Iterator iterator1 = files.iterator();
				while (iterator1.hasNext()) {
					FileTransferRequest ftr = (FileTransferRequest) iterator1.next();
					mainObj.fileReceiveRequest(key, ftr,false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean gcFormAvailable(String roomKey)
	{
		if(gChatMap.containsKey(roomKey))
			return true;
		return false;
	}
	
	/**
	 * Builds a group chat room key from the server part of the signed-in JID, "_", the current
	 * time as HHmmss, ChatInterface.SEPARATOR, ChatInterface.CONFERENCE, "." and the connection
	 * host.
	 */
	public String getGroupChatRoomkey()
	{
		XMPPConnection xmpp = mainObj.getConnection();
		String time = new SimpleDateFormat("HHmmss").format(new Date());
		String server = StringUtils.parseServer(xmpp.getUser());
		String roomKey = server + "_" + time + ChatInterface.SEPARATOR + ChatInterface.CONFERENCE + "." + xmpp.getHost();
		return roomKey;
	}

	/**
	 * Shows a typing note in the first room form whose room key matches, ignoring case. Group
	 * chats that are not rooms are skipped.
	 */
	public void setChatRoomTyping(String roomKey,String userName)
	{
		if(mainObj.getView())
		{
			ChatTab cTab = mainObj.getChatTab();
			if(cTab != null)
			{
				HashMap<String,ChatDetailsForm> hMap = cTab.getContentMap();
				if(!hMap.isEmpty())
				{
					Iterator it = hMap.entrySet().iterator();
					while(it.hasNext())
					{
					    Map.Entry entry = (Map.Entry)it.next();
					    ChatDetailsForm cForm = (ChatDetailsForm)entry.getValue();
					    String rKey = cForm.getChatRoom() ? cForm.getMultiUserChat().getRoom() : "";	
					    if(cForm.getChatRoom() && rKey.equalsIgnoreCase(roomKey))
					    {
					    	cForm.setChatRoomTyping(userName);
					    	break;
					    }
					}
				}
			}
		}
		else
		{
		  if(!gChatMap.isEmpty())
		  {		
			  Iterator it = gChatMap.entrySet().iterator();
			  while(it.hasNext())
			  {
				  Map.Entry entry = (Map.Entry)it.next();
				  GroupChat gc = (GroupChat)entry.getValue();
				  String rKey = gc.getRoomKey();
				  ChatDetailsForm cForm = gc.getChatDetailsForm();
				  if(cForm.getChatRoom() && rKey.equalsIgnoreCase(roomKey))
				  {
					  cForm.setChatRoomTyping(userName);
					  break;
				  }
			  }
		  }
		}
	}
	
	/**
	 * Delivers a room message or incoming file to the open room form. If none is open, it opens
	 * the room from chatRooms and chatRoomMap and repeats the lookup to deliver. Room keys not in
	 * chatRooms are dropped.
	 */
	public void showChatRoom(String roomKey,Message message,String name,FileTransferRequest fileObj)
	{
		boolean exist = false;
    	if(!mainObj.getView())
		{
			Iterator it = gChatMap.entrySet().iterator();
			while(it.hasNext())
			{
			    Map.Entry entry = (Map.Entry)it.next();
			    GroupChat gc = (GroupChat)entry.getValue();
			    String rKey = gc.getRoomKey();
			    ChatDetailsForm cForm = gc.getChatDetailsForm();
			    if(cForm.getChatRoom() && rKey.equalsIgnoreCase(roomKey))
			    {
			    	exist = true;
			        if(message != null)
			        {
			    	   // The sender nickname is the part after the first '/' of the from address,
			    	   // for example "roomkey/Nick" gives "Nick". A from without '/' throws
			    	   // NoSuchElementException.
			    	   StringTokenizer token = new StringTokenizer(message.getFrom(),"/");
			    	   token.nextToken();
			    	   String userName = token.nextToken();
			           cForm.setCRoomMessage(userName, message);
			        }
			        else 
			        	 groupChatFileReceive(roomKey, name, fileObj);  
			    	
			    	break;
			    }
			}
		}
		else
		{
          ChatTab cTab = mainObj.getChatTab();
		  if(cTab != null)
		  {
		    HashMap<String,ChatDetailsForm> hMap = cTab.getContentMap();
		    Iterator it = hMap.entrySet().iterator();
		    while(it.hasNext())
		    {
		       Map.Entry entry = (Map.Entry)it.next();
		       ChatDetailsForm cForm = (ChatDetailsForm)entry.getValue();
		       String rKey = cForm.getChatRoom() ? cForm.getMultiUserChat().getRoom() : "";	
		       if(cForm.getChatRoom() && rKey.equalsIgnoreCase(roomKey))
		       {
		    	   exist = true;
		    	   if(message != null)
		    	   {
	    			   StringTokenizer token = new StringTokenizer(message.getFrom(),"/");
	    			   token.nextToken();
	    			   String userName = token.nextToken();		    			    
	    			   cForm.setCRoomMessage(userName, message);
		    	   }
		    	   else
		    		   cTab.setGroupChatReceiveFile(roomKey, name, fileObj);
   			   
		    	   break;
		       }
		    }
		   }
		}
    	
    	// exist stays false when no open form matched in the current view.
    	if(!exist)
    	{
    		Iterator it = chatRooms.iterator();
    		while(it.hasNext())
    		{
    			ChatRoomBean crb = (ChatRoomBean)it.next();
    			String rKey = crb.getRoomKey();
    			if(rKey.equalsIgnoreCase(roomKey))
    			{
    				UserRecord rec = (UserRecord)chatRoomMap.get(rKey);
    				// Opening the tab must come first, since the lookup below finds the form it
    				// creates.
    				showChatRoom(crb, rec.getChatPanel(), rec.getMultiUserChat());
    				if(mainObj.getView())
    				{
    					ChatTab cTab = mainObj.getChatTab();
    	    			if(cTab != null)
    	    			{
    	    				HashMap<String,ChatDetailsForm> hMap = cTab.getContentMap();
    	    				Iterator iterate = hMap.entrySet().iterator();
    	    				while(iterate.hasNext())
    	    				{
    	    					Map.Entry entry = (Map.Entry)iterate.next();
    	    					ChatDetailsForm cForm = (ChatDetailsForm)entry.getValue();
    	    					String _rKey = cForm.getChatRoom() ? cForm.getMultiUserChat().getRoom() : "";
    	    					if(cForm.getChatRoom() && _rKey.equalsIgnoreCase(roomKey))
    	    					{
    	    						if(message != null)
    	    					    {
    	    							   StringTokenizer token = new StringTokenizer(message.getFrom(),"/");
    	    							   token.nextToken();
    	    							   String userName = token.nextToken();
    	    							   cForm.setCRoomMessage(userName, message);
    	    						}
    	    						else 
    	    							cTab.setGroupChatReceiveFile(roomKey, name, fileObj);
    	    						break;
    	    					}
    	    				}    	    				
    	    			}	
    				}
    				else
    				{
    					Iterator iterate = gChatMap.entrySet().iterator();
    					while(iterate.hasNext())
    					{
    					    Map.Entry entry = (Map.Entry)iterate.next();
    					    GroupChat gc = (GroupChat)entry.getValue();
    					    String _rKey = gc.getRoomKey();
    					    ChatDetailsForm cForm = gc.getChatDetailsForm();    					    
    					    if(cForm.getChatRoom() && _rKey.equalsIgnoreCase(roomKey))
    					    {
    					        if(message != null)
    					        {
    					    	   StringTokenizer token = new StringTokenizer(message.getFrom(),"/");
    					    	   token.nextToken();
    					    	   String userName = token.nextToken();
    					           cForm.setCRoomMessage(userName, message);
    					        }
    					        else 
    					        	 groupChatFileReceive(roomKey, name, fileObj);  
    					    	break;
    					    }
    					}   					
    				}
    				break;
    			}
    		}
    	}
	}
	
	public void showChatRoom(ChatRoomBean crb,ChatPanel cPanel,MultiUserChat mChat) 
	{
		mainObj.addChatRoomTab(mChat,crb,cPanel);		
    }
	
    /**
     * Creates a new group chat with a fresh room key, opens its tab under the given name and
     * returns the key so callers can find the form.
     */
    public String showGC(String gName)
    {
    	String roomKey = getGroupChatRoomkey();
    	MultiUserChat mChat = new MultiUserChat(mainObj.getConnection(),roomKey);
    	mainObj.addGroupChatTab(mChat,gName,false);
    	return roomKey;
    }

	public String showGroupChat(String JabberId,String dname,boolean cUser) {
		String roomKey = getGroupChatRoomkey();
		MultiUserChat mChat = new MultiUserChat(mainObj.getConnection(), roomKey);
		mainObj.addGroupChatTab(mChat, dname, JabberId, cUser,false);
		return roomKey;
	}

	public void setChatStatus(String key) {
		if (mainObj.getView()) {
			HashMap<String, TabComponent> tabMap = mainObj.getTabMap();
			if (tabMap != null && tabMap.containsKey(key)) {
				TabComponent cTab = tabMap.get(key);
				cTab.setChatStatus();
			}
		} else {
			if (chatMap.containsKey(key)) {
				ChatFrame cForm = (ChatFrame) chatMap.get(key);
				cForm.setChatStatus(key);
			}
		}
	}

	/**
	 * An invited group chat opens with empty name and JID, and the last flag marks it as incoming.
	 */
	public void makeGroupChat(String roomKey, String inviter) {
		XMPPConnection xmpp = mainObj.getConnection();
		MultiUserChat mChat = new MultiUserChat(xmpp, roomKey);
		mainObj.addGroupChatTab(mChat, "", "", false,true);
	}

	public void showGroupChat(String roomKey) {
		if (gChatMap.containsKey(roomKey)) {
			GroupChat gc = (GroupChat) gChatMap.get(roomKey);
			gc.setAlwaysOnTop(true);
			gc.setVisible(true);
			gc.setAlwaysOnTop(false);
		}
	}

	public void removeChatForm(String key) {
		
		if (chatMap.containsKey(key)) 
			chatMap.remove(key);
	}

	public String getDataPath() {
		return mainObj.getDataPath();
	}
	
	public List getChatRoomLog(HashMap logMap,String roomKey)
	{
		
		return dbConnection.getChatRoomLog(logMap,roomKey);
	}

	public List getChatLog(HashMap logMap, int fromId) {
		return dbConnection.getChatLog(logMap, fromId);
	}

	public List getAllLog(int fromId) {
		return dbConnection.getAllLog(fromId);
	}

	/**
	 * Called every timer tick. A new renderer instance each time makes the list repaint all rows.
	 */
	public void setUserListRenderer() {
		setCellRenderer(new TreeRenderer(this));
	}

	public void setUserListData(Vector v) {
		setListData(v);
	}

	public void setOnlineRecord(String key, UserRecord rec) {
		userMap.put(key, rec);
	}

	public UserRecord getOnlineRecord(String key) {
		return (UserRecord) userMap.get(key);
	}

	public boolean isOfflineUser(String key) {
		if (offlineMap.containsKey(key))
			return true;
		return false;
	}

	public boolean isOnlineUser(String key) {
		if (userMap.containsKey(key))
			return true;
		return false;
	}

	/**
	 * Removes the online record and takes the id out of its group's members. The group leaves
	 * groupMap once it has no members.
	 */
	public void deleteOnlineRecord(String key, String gname) {
		if (userMap.containsKey(key))
			userMap.remove(key);
		GroupRecord ur = getGroupMapRecord(gname);
		if (ur != null) {
			if (ur.getGroupUsers().contains(key)) {
				ur.getGroupUsers().remove(key);
				if (ur.getGroupUsers().isEmpty())
					groupMap.remove(gname);
				else
					setGroupMapRecord(gname, ur);
			}
		}

	}

	public void setGroupMapRecord(String key, GroupRecord rec) {
		groupMap.put(key, rec);
	}

	public HashMap getOfflineMap() {
		return (HashMap) offlineMap.clone();
	}

	public void setOfflineRecord(String key, UserRecord rec) {
		offlineMap.put(key, rec);
	}

	public void setOfflineGroup(GroupRecord offlineGroup) {
		this.offlineGroup = offlineGroup;
	}

	public GroupRecord getOfflineGroup() {
		return offlineGroup;
	}

	public UserRecord getOfflineRecord(String key) {
		return (UserRecord) offlineMap.get(key);
	}

	/**
	 * Removes the offline record, then updates the groupMap entry under the key "Offline Users",
	 * which is not the offlineGroup field.
	 */
	public void deleteOfflineRecord(String key) {
		if (offlineMap.containsKey(key)) {
			offlineMap.remove(key);
		}
		GroupRecord ur = getGroupMapRecord("Offline Users");
		if (ur != null) {
			if (ur.getGroupUsers().contains(key)) {
				ur.getGroupUsers().remove(key);
				if (ur.getGroupUsers().isEmpty())
					groupMap.remove("Offline Users");
				else
					setGroupMapRecord("Offline Users", ur);
			}
		}
	}
	
	/**
	 * Window view updates an open frame only. In tab view any failure, such as no chat tab, is
	 * ignored.
	 */
	public void setChatOffline(String userId,boolean isOffline)
	{
		if(!mainObj.getView())
		{
			if(chatMap.containsKey(userId))
			{
				ChatFrame cForm = (ChatFrame)chatMap.get(userId);	
				cForm.setChatOffline(isOffline);
			}
		}
		else
		{
			try
			{
			  ChatTab cTab = mainObj.getChatTab();
			  cTab.setChatOffline(userId, isOffline);
			}
			catch(Exception e)
			{}
		}
	}

	public GroupRecord getGroupMapRecord(String key) {
		if (groupMap.containsKey(key)) {
			return (GroupRecord) groupMap.get(key);
		}
		return null;
	}

	/**
	 * Dropping the reference makes the next showLogForm build a new form.
	 */
	public void closeLogForm() {
		if (lForm != null)
			lForm.setVisible(false);
		lForm = null;
	}

	public void showLogForm(String selectedUser, String search) {
		if (lForm == null) {
			ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/history1.png"));
			lForm = new LogForm(this, dbConnection, mainObj, formIcon, selectedUser, search);
			lForm.startProcess();
		} else {
			lForm.setExtendedState(Frame.NORMAL);
			lForm.setVisible(true);
		}

	}

	public HashMap getSmileyMap() {
		return smileys;
	}

	public void Signout() {
		mainObj.resetPassword();
		mainObj.disconnect();
	}
	
	/**
	 * Receives the result of a room existence check. The key of the room being created routes to
	 * the "NewRoom" form, and any other key to that room's edit form. The settings form hears
	 * about it only when the room does not exist and a bean was found.
	 */
	public void setChatRoom(String roomKey,boolean exist)
	{
		ChatRoomBean crb = null;
		if(roomKey.equals(newRoomKey))
		{
			  if(chatRoomFormMap.containsKey("NewRoom"))
			  {
			     CustomForm cForm = (CustomForm) chatRoomFormMap.get("NewRoom");
				 cForm.setChatRoom(exist);
			     crb = cForm.getChatRoomBean();
			  }
		}
		else
		{
			if (chatRoomFormMap.containsKey(roomKey))
			{
				CustomForm cForm = (CustomForm) chatRoomFormMap.get(roomKey);
				cForm.setChatRoom(exist);
				crb = cForm.getChatRoomBean();
			}
		}
		if(sForm != null && crb != null && !exist)
		{
			sForm.setChatRoom(roomKey, exist,crb);
		}
	}
	
	/**
	 * Keeps one settings window. Later calls restore and raise it until closeSettings clears the
	 * reference.
	 */
	public void openSettings(String selectedItem)
	{
		if(sForm == null)
		{	
		  ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/Settings.gif"));
		  sForm = new SettingsForm(mainObj,this,dbInstance,selectedItem,formIcon);
		  sForm.setVisible(true);
		}else
		{
			sForm.setExtendedState(Frame.NORMAL);
			sForm.setAlwaysOnTop(true);
			sForm.setVisible(true);
			sForm.setAlwaysOnTop(false);
		}
	}
	
	public void closeSettings()
	{
		if(sForm != null)
	    sForm.setVisible(false);
		sForm = null;
	}
	
	/**
	 * Clears rows and record maps. Chat windows, rooms and hide lists stay.
	 */
	public void clearUser() {
		userModel.clear();
		userMap.clear();
		groupMap.clear();
		offlineMap.clear();
	}
	
	/**
	 * On disconnect every online record is marked offline and moved into offlineMap, all roster
	 * groups are dropped, mainObj refreshes its tabs, and the list is rebuilt.
	 */
	public void connectionClosed() {
		
		Iterator it = userMap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry =(Map.Entry)it.next();
			UserRecord rec = (UserRecord)entry.getValue();
			// Status "F" is what addUser and addOfflineGroup treat as offline.
			rec.setStatus("F");
			setOfflineRecord(rec.getUserId(),rec);
			it.remove();
		}
		Iterator it1 = groupMap.entrySet().iterator();
		while(it1.hasNext())
		{
			it1.next();
			it1.remove();
		}
		// reloadList sees only offline users and rooms now, so the list keeps just those sections.
		mainObj.setTab();
		reloadList();		
	}
	
	// Autoscrol interface implementaion..
	public Insets getAutoscrollInsets() {
		return scrollSupport.getAutoscrollInsets();
	}

	public void autoscroll(Point cursorLocn) {
		scrollSupport.autoscroll(cursorLocn);
	}

	
	// Drop Target Interface implementation.
	public void dragEnter(DropTargetDragEvent dtde) {
       
	}

	/**
	 * Selecting the row under the cursor while dragging makes the drop go to that user, since drop
	 * opens the chat for the selected row.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		int selIndex = locationToIndex(dtde.getLocation());
		setSelectedIndex(selIndex);
	}

	public void dragExit(DropTargetEvent dte) {
		
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
       
	}
	
	/**
	 * Accepts the drop, reads the dropped files and opens a chat for the selected row with them,
	 * which sends the files. Any failure is printed and nothing is sent.
	 */
	public void drop(DropTargetDropEvent dtde) {
       try
       {
    	   Transferable tr = dtde.getTransferable();
    	   dtde.acceptDrop(dtde.getDropAction());
           List fileList = null;
           String osname = mainObj.getOS();
           // Names starting with "Linux" or "Sun" read the text/uri-list string and convert it.
           // Other systems read the Java file list flavor.
           if(osname.trim().startsWith("Linux") || osname.trim().startsWith("Sun"))
           {
        	  DataFlavor uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
        	  String data = (String)tr.getTransferData(uriListFlavor);
        	  fileList = textURIListToFileList(data);
           }
           else
           {
               fileList = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
           }
           openChatForm(true,fileList,false, "");
       }
       catch(Exception e)
       {
    	   e.printStackTrace();
       }
	}
	
	/**
	 * Turns a text/uri-list string into File objects. Example: "file:/tmp/a.txt\r\n" gives one
	 * File.
	 */
	public List textURIListToFileList(String data) {
		List list = new ArrayList(1);
		// Both '\r' and '\n' are delimiters, so CRLF endings and blank lines produce no empty
		// tokens.
		StringTokenizer st = new StringTokenizer(data, "\r\n");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			// Lines starting with '#' are comment lines in a URI list.
			if (s.startsWith("#")) 
			{
			   continue;
			}
			// Lines that are not valid URIs, or not file URIs (which make new File(URI) throw
			// IllegalArgumentException), are skipped.
			try {
				URI uri = new URI(s);
				File file = new File(uri);
				list.add(file);
			} catch (URISyntaxException e) {
			} 
			
			catch (IllegalArgumentException e) {
			}
		}
		return list;
	}
	
	/**
	 * Enables dragging rows out and attaches the selection and key handlers.
	 */
	private void initComponents() {		 
	 setDragEnabled(true);
	 addListSelectionListener(
			                new ListSelectionListener() 
	                        {
				               public void valueChanged(ListSelectionEvent evt) {
					             formValueChanged(evt);
				                }
			                });
	 addKeyListener(
			   new KeyAdapter()
			   {
				  public void keyPressed(KeyEvent evt)
				  {
				     formKeyPressed(evt);
				  }
				  
				  public void keyReleased(KeyEvent evt)
				  {
					 formKeyReleased(evt);
				  }
			   });
	}

/**
 * Enter opens a chat for the selected row. An active search is then cleared in mainObj and the
 * list rebuilt. In window view the new frame gets focus, and nothing happens when no chat was
 * opened because the id is "".
 */
private void formKeyReleased(KeyEvent evt) {
	int code = evt.getKeyCode();
	if (code == KeyEvent.VK_ENTER) {
		String userId = openChatForm(false,null,false, "");
		// Clearing the search after opening keeps the chat on the row that was selected before the
		// rebuild.
		if (!searchNode.trim().equals("")) {
			searchNode = "";
			mainObj.setSearch(true,' ');
			reloadList();
		}
		if (!mainObj.getView()) {
			if (chatMap.containsKey(userId)) {
				ChatFrame cf = (ChatFrame) chatMap.get(userId);
				cf.setFocus();
			}
		}
	}
}

/**
 * Escape tells mainObj to reset the search. Letters and digits are passed to it as search input,
 * and other keys are ignored.
 */
private void formKeyPressed(KeyEvent evt) {
	char c = evt.getKeyChar();
	if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
		mainObj.setSearch(true, c);
	} else if (Character.isLetter(c)||Character.isDigit(c)) {
		mainObj.setSearch(false, c);
	}
}

/**
 * Tracks the selected user row in currentUser. Header rows leave it unchanged.
 */
private void formValueChanged(ListSelectionEvent evt) {
	int index = getSelectedIndex();
	// Row 0 is skipped, since in the normal layout it holds the top header.
	if(index > 0)
	{
	  Object o =  userModel.getElementAt(index);
	  if(o instanceof UserRecord)
	  {
		  currentUser = (UserRecord) o;
	  }
	}
}

}
