/*
 * Keeps the contact tree held by UserAccess in step with the XMPP roster and with incoming
 * presence packets. Roster add and update events call readusers, which turns each roster entry
 * into a UserRecord through addUser, files it as online or offline, and registers online users in
 * their group through setOnlineGroup. While mainObj.getReadRoster() is false, presenceChanged only
 * buffers presences in tempOnline and tempOffline, and readusers later applies them to records the
 * roster filed in the other state. Once the roster counts as read, presenceChanged moves records
 * between the online and offline stores itself and triggers popups and sounds.
 */
package xmpp;

import TreeView.GroupRecord;
import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.LoadPhoto;
import SyteNia.PluginMain;

import SysTray.LoginDetail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.bytestreams.socks5.Socks5BytestreamManager;

public class UserHandler implements RosterListener {
    private UserAccess userInterface;
    private PluginMain mainObj;
    private XMPPConnection connection = null;
    private Roster roster = null;
    /**
     * Offline presences buffered before the roster counts as read, keyed by the user part of the
     * JID; the first one per user is kept, and it is dropped when an online presence arrives or
     * addUser files that user offline.
     */
    private HashMap<String,temp> tempOffline;
    /**
     * Online presences buffered before the roster counts as read, keyed like tempOffline; an entry
     * is dropped when an offline presence arrives or addUser files that user online.
     */
    private HashMap<String,temp> tempOnline;
    private Timer timer;
    
    public UserHandler(PluginMain mainObj, UserAccess userInterface, XMPPConnection connection) {
        this.userInterface = userInterface;
        this.connection = connection;
        this.mainObj = mainObj;
        tempOnline = new HashMap<String, temp>();
        // Field initializers run before the constructor body, so listener is already set here; the
        // timer fires 5000 ms after readusers starts it.
        timer = new Timer(5000, listener);
        tempOffline = new HashMap<String, temp>();
        roster = connection.getRoster();
        roster.addRosterListener(this);
        // Stock Roster drops presences of JIDs outside the roster, chat-room ones among them.
        connection.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                // The type filter lets only Presence packets through, so the cast holds; only
                // chat-room presences are passed on, because all other presences reach
                // presenceChanged through the roster listener.
                if (((Presence) packet).getChatRoom() != null) presenceChanged((Presence) packet);
            }
        }, new PacketTypeFilter(Presence.class));
    }
    /**
     * Stopping the timer first makes each start fire once: setReadRoster is called again five
     * seconds after readusers has run.
     */
    ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            timer.stop();
            mainObj.setReadRoster();
        }
    };
    /**
     * Rebuilds the tree from the whole roster and then applies the presences buffered while the
     * roster was not yet read, since those may be newer than what the roster reported.
     */
    private void readusers() {
        try {
            Collection<RosterEntry> userentries = roster.getEntries();
            for (RosterEntry entry : userentries) {
                addUser(entry);
            }
            // A buffered online presence for a user the roster filed offline moves the record from
            // the offline to the online store, copies the buffered status, mobile flag and
            // message, and adds the user to its group.
            Iterator i = tempOnline.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                String userId = (String) entry.getKey();
                if(!userInterface.isOnlineUser(userId)) {
                    temp t = (temp)entry.getValue();
                    UserRecord rec = userInterface.getOfflineRecord(userId);
                    rec.setStatus(t.getStatus());
                    rec.setMobile(t.getMobile());
                    rec.setPersonalMessage(t.getPMsg());
                    userInterface.setOnlineRecord(userId, rec);
                    userInterface.deleteOfflineRecord(userId);
                    setOnlineGroup(rec.getGroupName(),rec.getUserId(),rec.getName());
                    userInterface.addUser(rec);
                    new LoadPhoto(mainObj,userInterface,rec.getUserId());
                }
            }
            // A buffered offline presence for a user still online only copies status, mobile flag
            // and message; the record stays in the online store.
            Iterator i1 = tempOffline.entrySet().iterator();
            while (i1.hasNext()) {
                Map.Entry entry = (Map.Entry) i1.next();
                String userId = (String) entry.getKey();
                if(userInterface.isOnlineUser(userId)) {
                    temp t = (temp)entry.getValue();
                    UserRecord rec = userInterface.getOnlineRecord(userId);
                    rec.setStatus(t.getStatus());
                    rec.setMobile(t.getMobile());
                    rec.setPersonalMessage(t.getPMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls sit outside the try, so the timer, the read flag and the offline-message
        // handling still run after a pass that failed part way.
        timer.start();
        mainObj.setReadRoster();
        mainObj.sendHostDetails();
        userInterface.showOfflineMessage();
        userInterface.sendOfflineMessage();
    }
    public void reloadRoster() {
        roster.reload();
    }
    public RosterEntry getEntry(String id) {
        return roster.getEntry(id);
    }
    public void setSocksByteStreamManager() {
        Socks5BytestreamManager manager = org.jivesoftware.smackx.bytestreams.socks5.Socks5BytestreamManager.getBytestreamManager(connection);
        try {
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager = null;
    }
    /*ADD THE USERS FOR SHOWING THE USERS IN ROSTER*/
    private void addUser(RosterEntry entry) {
        Iterator<RosterGroup> it = null;
        RosterGroup group = null;
        // The id is the user part of the JID, so an entry "u1@host" gets the id "u1".
        UserRecord rec = new UserRecord();
        rec.setUserId(StringUtils.parseName(entry.getUser()));
        rec.setJId(entry.getUser());
        rec.setName(entry.getName());
        Presence entryPresence = roster.getPresence(entry.getUser());
        String pMsg = entryPresence.getStatus();
        // Ordinal 0 is treated as online further down; every other presence type files the entry
        // offline.
        int presencetype = entryPresence.getType().ordinal();
        if(pMsg != null)
            rec.setPersonalMessage(pMsg);
        // A "Mobile" status is stored as an empty status plus the mobile flag; a missing or
        // unmatched mode gives an empty status.
        String userStatus = getUserStatus(getModeName(entryPresence.getMode()));
        if (userStatus.equals("Mobile")) {
            rec.setStatus("");
            rec.setMobile(true);
        } else {
            rec.setStatus(userStatus);
        }
    
        // Each group overwrites the previous one, so an entry in several groups ends up under
        // whichever group the iterator returns last.
        if (!entry.getGroups().isEmpty()) {
            it = entry.getGroups().iterator();
            while (it.hasNext()) {
                group = it.next();
                rec.setGroupName(group.getName());
            }
        } else {
            rec.setGroupName("Online Users");
        }
        // The signed-in user is online even when the roster comes before the own presence (else
        // the own row landed under Offline Users after a reconnect).
        if(presencetype == 0 || rec.getUserId().equals(StringUtils.parseName(connection.getUser()))) {
            setOnlineGroup(rec.getGroupName(),rec.getUserId(), rec.getName());
            userInterface.setOnlineRecord(rec.getUserId(), rec);
            userInterface.addUser(rec);
            // The roster now files this user online, so the buffered online presence is no longer
            // applied by readusers.
            if(tempOnline.containsKey(rec.getUserId()))
                tempOnline.remove(rec.getUserId());
        } else {
            // "F" is the status used throughout for offline users.
            rec.setStatus("F");
            userInterface.setOfflineRecord(rec.getUserId(), rec);
            userInterface.addUser(rec);
            if(tempOffline.containsKey(rec.getUserId()))
                tempOffline.remove(rec.getUserId());
        }
        // A photo load is started for every entry, online or offline.
        new LoadPhoto(mainObj,userInterface,rec.getUserId());
    }
    /**
     * A null mode yields "", which getUserStatus leaves as "".
     */
    private String getModeName(Presence.Mode mode) {
        if (mode != null) {
            return mode.name();
        } else {
            return "";
        }
    }
    /**
     * MAPS THE PRESENCE MODE TO THE USER STATUS
     * MODE : AWAY   - IDLE
     *        XA     - STEPPED OUT 
     *        LUNCH  - LUNCH
     *        MEET   - MEETING
     *        DND    - BUSY
     *        MOBILE - MOBILE
     */
    private String getUserStatus(String mode) {
        // Matching is exact and case-sensitive: "dnd" gives "Busy", while "DND", "chat" or ""
        // match no branch and give "".
        String userStatus = "";
        if (mode.equals("away"))
            userStatus = "Idle";
        else if (mode.equals("xa"))
            userStatus = "Stepped Out";
        else if (mode.equals("lunch"))
            userStatus = "Lunch";
        else if (mode.equals("meet"))
            userStatus = "Meeting";
        else if (mode.equals("dnd"))
            userStatus = "Busy";
        else if (mode.equals("mobile")) 
            userStatus = "Mobile";
            return userStatus;
    }
    /*
     * Creates the group record when the group is not known yet, otherwise adds the user
     * to the existing group record, and stores the record in the group map
     */
    private void setOnlineGroup(String gname,String uid,String userName) {
        // The uid goes into the visible list only when it is not a hidden user and either its
        // group is not hidden or it is the signed-in user; a null signed-in id is compared as "".
        GroupRecord ur = userInterface.getGroupMapRecord(gname);
        if (ur == null) {
            GroupRecord groupRecord = new GroupRecord();
            groupRecord.setGroupName(gname);
            List hideUsers = userInterface.getHideUsers();
            List hideGroups = userInterface.getHideGroups();
            String currentId = mainObj.getUserId();
            if(currentId == null)
                currentId = "";
            
            if(!hideUsers.contains(uid)) {
                if(currentId.equals(uid) || !hideGroups.contains(gname)) {
                    groupRecord.getGroupUsers().add(uid);
                }
            }
            // A new group starts with a count of 1 even when its first user was kept out of the
            // visible list.
            groupRecord.setUserCount(1);
            userInterface.setGroupMapRecord(gname,groupRecord);
            userInterface.addGroup(groupRecord,uid,userName);
        } else {
            // An id already listed is skipped, so repeated calls for a visible user do not raise
            // the count.
            if (!ur.getGroupUsers().contains(uid)) {
                int count = ur.getGroupUsers().size();
                List hideUsers = userInterface.getHideUsers();
                List hideGroups = userInterface.getHideGroups();
                String currentId = mainObj.getUserId();
                if(currentId == null)
                    currentId = "";
                
                if(!hideUsers.contains(uid)) {
                    if(currentId.equals(uid) || !hideGroups.contains(gname)) {
                        ur.getGroupUsers().add(uid);
                    }
                }
                // The count is the list size plus one, counted even when the uid was kept out: a
                // group listing 3 users gets a count of 4 and a list of 3 for a hidden user.
                count++;
                ur.setUserCount(count);
                userInterface.setGroupMapRecord(gname, ur);
            }
        }
    }
    
    /**
     * Exceptions from the roster are ignored; afterwards roster is null, so readusers,
     * reloadRoster and getEntry must not run again.
     */
    public void removeListener() {
        try {
            roster.removeRosterListener(this);
        } catch (Exception e) {
            
        }
        roster = null;
    }
    /**
     * Any added or updated entry rereads the whole roster rather than only the given addresses.
     */
    public void entriesAdded(Collection<String> addresses) {
        readusers();
    }

    public void entriesUpdated(Collection<String> addresses) {
        readusers();
    }
    
    public void entriesDeleted(Collection<String> addresses) {

    }

    /**
     * Runs only while the connection is authenticated; for a chat-room presence it records only
     * whether that presence carried an error.
     */
    public void presenceChanged(Presence presence) {
        if (connection.isAuthenticated()) {
            if(presence.getChatRoom() != null) {
                if(presence.getError() != null)
                    userInterface.setChatRoom(presence.getFrom(), true);
                 else
                    userInterface.setChatRoom(presence.getFrom(), false);
                    
            } else {
                // Ordinal 0 takes the online branch below; every other type takes the offline
                // branch.
                int presenceType = presence.getType().ordinal();
                boolean readRoster = mainObj.getReadRoster();
                try {
                    String jabberId = presence.getFrom();
                    String userId = StringUtils.parseName(jabberId);
                    if (presenceType == 0) {
                        // Before the roster counts as read the presence is only buffered, keeping
                        // the first one per user, and any opposite buffered entry is dropped.
                        if(!readRoster) {
                            if(!tempOnline.containsKey(userId)) {
                                String mode = getModeName(presence.getMode());
                                temp t = new temp();
                                String userStatus = getUserStatus(mode);
                                if (userStatus.equals("Mobile")) {
                                    t.setStatus("");
                                    t.setMobile();
                                } else {
                                    t.setStatus(userStatus);
                                }
                                t.setPMsg(presence.getStatus());
                                tempOnline.put(userId, t);
                            }
                            if(tempOffline.containsKey(userId)){
                                tempOffline.remove(userId);
                            }
                        } else {
                            // After the roster counts as read, the chat view is told about the
                            // state change directly.
                            userInterface.setChatOffline(userId,false);
                        }
                        UserRecord rec = null;
                        // A user found in neither store leaves rec null, so the status update
                        // below is skipped.
                        if (!userInterface.isOnlineUser(userId)) {
                            if (userInterface.isOfflineUser(userId)) {
                                rec = userInterface.getOfflineRecord(userId);
                                rec.setStatus("");
                                rec.setJId(jabberId);
                                rec.setMobile(false);
                                userInterface.setOnlineRecord(userId, rec);
                                userInterface.deleteOfflineRecord(userId);
                                setOnlineGroup(rec.getGroupName(),rec.getUserId(),rec.getName());
                                userInterface.setChatStatus(userId);
                                userInterface.addUser(rec);
                                if(mainObj.getLoginPopup()) {
                                    if(!userInterface.isHidedUser(rec)) {
                                        new LoginDetail(rec.getName(),"Logged In." );
                                    }
                                }
                            }
                        } else {
                            // Already online: the JID is refreshed, since the resource part can
                            // differ between presences.
                            rec = userInterface.getOnlineRecord(userId);
                            rec.setStatus("");
                            rec.setJId(jabberId);
                            userInterface.setChatStatus(userId);
                        }
        
                        if (rec != null) {
                            String mode = getModeName(presence.getMode());
                            String userStatus = getUserStatus(mode);
                            if (userStatus.equals("Mobile")) {
                                rec.setStatus("");
                                rec.setMobile(true);
                            } else {
                                rec.setStatus(userStatus);
                            }
                            String pMsg= presence.getStatus();
                            // A missing status counts as an empty message.
                            if(pMsg == null)
                                pMsg = "";
                            boolean personalMessageChange = false;
                            // The comparison ignores case: a stored "Away" and an incoming "away"
                            // count as unchanged, which opens the status alert form.
                            if(!pMsg.equalsIgnoreCase(rec.getPersonalMessage())) {
                                personalMessageChange = true;
                            }
                            if (!personalMessageChange) {
                                userInterface.openStatusAlertForm(rec);
                            }
                            rec.setPersonalMessage(pMsg);
                            if(rec.getPersonalMessage()==null)
                               rec.setPersonalMessage("");
                            userInterface.setChatStatus(userId);
                        }
                    } else {
                        // Buffering mirrors the online case, except that a mobile presence is
                        // stored with status "F".
                        if(!readRoster) {
                            if(!tempOffline.containsKey(userId)) {
                                String mode = getModeName(presence.getMode());
                                temp t = new temp();
                                String userStatus = getUserStatus(mode);
                                if (userStatus.equals("Mobile")) {
                                    t.setStatus("F");
                                    t.setMobile();
                                } else {
                                    t.setStatus(userStatus);
                                }
                                t.setPMsg(presence.getStatus());
                                tempOffline.put(userId,t);
                            }
                            if(tempOnline.containsKey(userId)){
                                tempOnline.remove(userId);
                            }
                        } else {
                            userInterface.setChatOffline(userId,true);
                        }
                        String connectedUser = mainObj.getUserId();
                        // The signed-in user's own offline presence never moves its record; the id
                        // from mainObj is trimmed before comparing.
                        if (!connectedUser.trim().equals(userId) && userInterface.isOnlineUser(userId)) {
                            UserRecord rec = userInterface.getOnlineRecord(userId);
                            getModeName(presence.getMode());
                            rec.setStatus("F");
                            userInterface.openStatusAlertForm(rec);
                            userInterface.setOfflineRecord(userId, rec);
                            userInterface.deleteOnlineRecord(userId, rec.getGroupName());
                            userInterface.setChatStatus(userId);
                            userInterface.addUser(rec);
                            // Group-chat entries are removed by display name, not by user id.
                            userInterface.removeGCUsers(rec.getName());
                            if(mainObj.getLoginPopup()) {
                                if(!userInterface.isHidedUser(rec)) {
                                    new LoginDetail(rec.getName(),"Logged Off." );
                                }
                            }
        
                        } else {
                            // For a user already offline, status and mobile flag are refreshed,
                            // and the personal message only when the presence carries one.
                            if(userInterface.isOfflineUser(userId)) {
                                UserRecord rec = userInterface.getOfflineRecord(userId);
                                String mode = getModeName(presence.getMode());
                                String userStatus = getUserStatus(mode);
                                if (userStatus.equals("Mobile")) {
                                    rec.setStatus("F");
                                    rec.setMobile(true);
                                } else {
                                    rec.setStatus(userStatus);
                                }
                                if(presence.getStatus()!=null)
                                    rec.setPersonalMessage(presence.getStatus());
                                userInterface.setOfflineRecord(userId, rec);
                            }
                        }
                    }
        
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The sound gets the presence type ordinal and plays only after the roster counts
                // as read, even when the update above failed.
                if(readRoster)
                  mainObj.playAudio(presenceType);
            }
            
        }
    }
    
    /**
     * Buffered presence data for one user; its private members are still reachable from
     * UserHandler because it is nested there, and mobile can only be switched on.
     */
    public class temp {
        private String status;
        private String pMsg;
        private boolean mobile = false;
        private void setMobile() {
            mobile = true;
        }
        private void setStatus(String status) {
            this.status = status;
        }
        private void setPMsg(String pMsg) {
            this.pMsg = pMsg;
        }
        private boolean getMobile() {
            return mobile;
        }
        private String getStatus() {
            return status;
        }
        private String getPMsg() {
            return pMsg;
        }
    }
}
