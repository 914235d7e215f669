/*
 * Builds an HTML page of one user's message history for a log panel and hands it to that panel
 * when finished. The run method reads rows from the database connection, either for all time or
 * for per-month date ranges from calculateDate and getDateInterval. It walks every result set in
 * order, writing a date header whenever the month and day change, a participant header when the
 * conversation partner changes, and each message through one of the setStyle overloads. Group chat
 * and chat room rows are buffered per key and written as blocks under a member header at each day
 * change and at the end. The setters must be applied before startProcess, because run reads the
 * filter, date, user id and search fields only when it executes. The fields cName, cTime, bgColor
 * and filebg carry rendering state between the helper calls.
 */
package Log;

import DataStore.DBConnection;

import TreeView.UserAccess;
import TreeView.UserRecord;

import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;

import java.io.File;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class load messages and history based on the date they were sent and
 * received.
 */
public class LogLoad extends Thread {

    /**
     * Source of the log result sets and of group chat member lists; run closes the prepared
     * statements that getLog hands back.
     */
    private DBConnection dbConnection;
    /**
     * Receives the search results and the finished HTML at the end of run.
     */
    private LogPanel pnlObj;
    /**
     * HTML built up during run; setStyle() resets it to the style header at the start of each run,
     * so nothing carries over between runs.
     */
    private String content = "";
    /**
     * Matched case-insensitively against raw message bodies, and only while isSearch is true.
     */
    private String searchText = "";
    /**
     * cTime and cName hold the last rendered sender and minute. They are cleared at the start of each run.
     */
    private String cTime = "";
    private String cName = "";
    /**
     * Supplies the data directory for images, the current user's display name, the chat room list,
     * the smiley map and the user records used for photos.
     */
    private UserAccess accessUser;
    /**
     * Handled values are All, Today, Yesterday, Last 7 Days, Last 1 Month and Last 3 Months; any
     * other value counts as a three-day range. It must be set before run executes, because run
     * calls equals on it.
     */
    private String selectedDate;
    /**
     * CSS class for the next block; setBGColor toggles it between bg1 and bg2 so that consecutive
     * blocks alternate shades.
     */
    private String bgColor = "bg1";
    /**
     * Class of the block being written, captured before each toggle, so file entries inside that
     * block can use the matching RGB background.
     */
    private String filebg = "bg1";
    /**
     * Passed to the database queries to pick whose history is read; it stays -1 until setUserId is
     * called.
     */
    private int userId = -1;
    /**
     * When groupFilter is set and this flag is clear, run skips the database and publishes only
     * the style header.
     */
    private boolean userFilter = false;
    private boolean groupFilter = false;
    /**
     * When true, text messages containing searchText are collected into searchList and shown by
     * the panel; otherwise the panel's search view is hidden.
     */
    private boolean isSearch = false;
    /**
     * Matches found in the current run; cleared at the start of each run.
     */
    private List<SearchBean> searchList;

    /**
     * Constructor
     *
     * @param dbConnection - db connection object
     * @param pnlObj - Log Panel object
     * @param accessUser
     */
    LogLoad(DBConnection dbConnection, LogPanel pnlObj, UserAccess accessUser) {
        this.pnlObj = pnlObj;
        this.dbConnection = dbConnection;
        this.accessUser = accessUser;
        // The list is created once and reused: run clears it instead of replacing it, so the panel
        // is handed the same list object on every run.
        searchList = new ArrayList<SearchBean>();
    }

    /**
     * This method will load all the message of the current user from the DB and
     * display in html format.
     */
    @Override
    public void run() {
        // Rendering state is reset so each run starts with bg1 and no remembered sender or minute;
        // otherwise a sender left over from the previous run would suppress the first Says line.
        bgColor = "bg1";
        cName = "";
        cTime = "";
        searchList.clear();
        // Starts content afresh with the CSS header; everything below appends to it.
        setStyle();
        // This is equivalent to userFilter or not groupFilter, so the database is read unless only
        // the group filter is on.
        if (userFilter || (!userFilter && !groupFilter)) {
            List<PreparedStatement> statementList = null;
            try {
                List<ResultSet> list = null;
                // All reads every log row for the user. Other ranges go through calculateDate, and
                // getLog returns the statements at index 0 and the result sets at index 1, so the
                // statements can be closed in the finally block.
                if (selectedDate.equals("All")) {
                    list = dbConnection.getAllLog(userId);
                } else {
                    HashMap logMap = calculateDate();
                    Object[] obj = dbConnection.getLog(logMap, userId);
                    statementList = (List<PreparedStatement>) obj[0];
                    list = (List<ResultSet>) obj[1];
                }

                // Rendered HTML buffered per group chat key and per chat room key, so those
                // messages are written together under one member header instead of inline.
                HashMap<String, List> gcMap = new HashMap<String, List>();
                HashMap<String, List> cRoomMap = new HashMap<String, List>();
                // prevTime holds the month and day of the previous row to detect a day change.
                // prevFrom and prevTo hold the partner whose header is open, so a new header is
                // written only when the partner changes.
                String prevTime = "";
                String dataPath = accessUser.getDataPath();
                String gcPath = dataPath + File.separator + "Images" + File.separator + "GC1.png";
                String cRoomPath = dataPath + File.separator + "Images" + File.separator + "hash_22.png";
                String currentName = accessUser.getCurrentUserDisplayName();
                String prevFrom = "";
                String prevTo = "";
                // Set once any row is read or any buffered group block is written; if it is still
                // false at the end, a no-history message is shown.
                boolean available = false;
                // Each result set is read and closed inside its own try, so an exception in one
                // set is printed and the remaining sets are still rendered.
                for (ResultSet rs : list) {
                    try {
                        while (rs.next()) {
                            available = true;
                            Date created_time = rs.getDate("created_date");
                            java.util.Date d = new java.util.Date(created_time.getTime());
                            // MMdd is compared with the previous row to detect a new day;
                            // dd/MM/yyyy is the visible date label.
                            String chatTime = new SimpleDateFormat("MMdd").format(d);
                            String chatDate = new SimpleDateFormat("dd/MM/yyyy").format(d);

                            // On a new day, group chat and chat room blocks buffered on the
                            // previous day are written first, so they stay under that day's
                            // header.
                            if (!chatTime.equals(prevTime)) {
                                // Each key becomes its own div: a header with the group icon and
                                // the members from getGroupChatUsers, followed by the buffered
                                // messages. If the member query returns null, that key's messages
                                // are not written. Keys come out in HashMap order, not in time
                                // order.
                                if (!gcMap.isEmpty()) {
                                    Iterator iterate = gcMap.entrySet().iterator();
                                    while (iterate.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iterate.next();
                                        String gcKey = (String) entry.getKey();
                                        List gcLog = (List) entry.getValue();
                                        ResultSet resultSet = dbConnection.getGroupChatUsers(gcKey);
                                        if (resultSet != null) {
                                            String gcUsers = "";
                                            while (resultSet.next()) {
                                                // Members are joined with a trailing comma and space
                                                // here, while the end-of-run flush trims that last
                                                // separator.
                                                gcUsers += escapeHtml(resultSet.getString("display_name")) + ", ";
                                            }
                                            resultSet.close();
                                            String gcHeader = "<div class=" + bgColor + "><table width='100%' cellpadding=0 cellspacing=5> "
                                                    + "<tr><td width=25px><img src='file:" + gcPath + "'></img</td>"
                                                    + "<td class=gcHead>" + gcUsers + "</td></tr></table>";
                                            // filebg is recorded before the block is written and
                                            // bgColor is toggled after it, so the next block gets
                                            // the other shade.
                                            filebg = bgColor;
                                            content += gcHeader;
                                            Iterator it1 = gcLog.iterator();
                                            while (it1.hasNext()) {
                                                String s = (String) it1.next();
                                                content += s;
                                            }
                                            setBGColor();
                                            content += "</div>";
                                        }
                                    }
                                    gcMap.clear();
                                }
                                // Chat room members come from the in-memory chat room list, not
                                // the database, and the room whose key matches case-insensitively
                                // supplies the names. If the list is empty the whole block is
                                // skipped; if no room matches, the header shows no names.
                                if (!cRoomMap.isEmpty()) {
                                    Iterator iterate = cRoomMap.entrySet().iterator();
                                    while (iterate.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iterate.next();
                                        String gcKey = (String) entry.getKey();
                                        List gcLog = (List) entry.getValue();
                                        List<ChatRoomBean> chatRooms = accessUser.getChatRooms();
                                        if (!chatRooms.isEmpty()) {
                                            String users = "";

                                            Iterator roomIter = chatRooms.iterator();
                                            while (roomIter.hasNext()) {
                                                ChatRoomBean crb = (ChatRoomBean) roomIter.next();
                                                if (gcKey.equalsIgnoreCase(crb.getRoomKey())) {
                                                    List<ChatRoomUserBean> cRoomUsers = crb.getChatRoomUser();
                                                    for (ChatRoomUserBean crub : cRoomUsers) {
                                                        users += escapeHtml(crub.getName()) + ", ";
                                                    }
                                                    break;
                                                }
                                            }
                                            // Drops the trailing separator: for members A and B
                                            // the string is 'A, B, ', trim gives 'A, B,', and
                                            // removing the last character gives 'A, B'.
                                            if (!users.equals("")) {
                                                int count = users.trim().length();
                                                users = users.trim().substring(0, count - 1);
                                            }
                                            String gcHeader = "<div class=" + bgColor + "><table width='100%' cellpadding=0 cellspacing=5> "
                                                    + "<tr><td width=25px><img src='file:" + cRoomPath + "'></img</td>"
                                                    + "<td class=gcHead>" + users + "</td></tr></table>";
                                            filebg = bgColor;
                                            content += gcHeader;
                                            Iterator it1 = gcLog.iterator();
                                            while (it1.hasNext()) {
                                                String s = (String) it1.next();
                                                content += s;
                                            }
                                            setBGColor();
                                            content += "</div>";

                                        }
                                    }
                                    cRoomMap.clear();
                                }
                                // Clearing the partner makes the next participant header open a
                                // fresh div rather than closing one first.
                                prevFrom = "";
                                prevTo = "";
                                prevTime = chatTime;
                                String date = new SimpleDateFormat("dd").format(d);
                                String month = new SimpleDateFormat("MMM").format(d);
                                // The leading closing div ends any partner block left open from
                                // the previous day before the date row and the day and month badge
                                // are written.
                                content += "</div><table style='margin-top:4px' width='100%' cellpadding=0 cellspacing=0>"
                                        + "<tr align='right'>"
                                        + "<td class=date>" + chatDate + "</td>"
                                        + "<td class=cal>";
                                content += "<span class=day><b>" + date + "</b><br></span>"
                                        + "<span class=month><b>" + month + "</b></span>"
                                        + "</td></tr></table>";
                            }
                            String from_name = rs.getString("from_name");
                            String message = rs.getString("message");
                            String to_name = rs.getString("to_name");
                            int user_id = rs.getInt("user_id");
                            boolean isAnnouncement = rs.getBoolean("is_announcement");
                            boolean isFile = rs.getBoolean("is_file");
                            // The announcement, file and group chat flags decide which rendering
                            // path the row takes below.
                            boolean isGC = rs.getBoolean("is_groupchat");

                            String html = "";
                            //if user is announcement then diplay this below layout
                            if (isAnnouncement) {
                                // An announcement always opens a new block with the announcement
                                // icon, closing the previous partner block first when one is open;
                                // prevFrom is left unchanged.
                                String attachment = rs.getString("filesattached");
                                String con = "";
                                String type = rs.getString("type");
                                if (type.equalsIgnoreCase("R")) {
                                    con = "Announcement From: " + escapeHtml(from_name);    //user is message receiver
                                } else {
                                    con = "Announcement To: " + escapeHtml(to_name);        //user is message sender
                                }
                                String userHeader = "";
                                if (prevFrom.equals("")) {
                                    userHeader = "<div class=" + bgColor + ">";
                                    filebg = bgColor;
                                    setBGColor();
                                } else {
                                    userHeader = "</div><div class=" + bgColor + ">";
                                    filebg = bgColor;
                                    setBGColor();
                                }
                                String path = accessUser.getDataPath() + File.separator + "Images" + File.separator + "announcement.png";
                                // A null or blank attachment list gives the header alone;
                                // otherwise a Files Attached row with the escaped list follows it.
                                if (attachment == null) {
                                    userHeader += "<table width='100%' cellpadding=0 cellspacing=5>"
                                            + "<tr> <td width=20px>"
                                            + "<img src='file:" + path + "'></img</td>"
                                            + "<td class=gcHead>" + con + "</td>"
                                            + "</tr></table>";
                                    content += userHeader;

                                } else {
                                    if (attachment.trim().equals("")) {
                                        userHeader += "<table width='100%' cellpadding=0 cellspacing=5>"
                                                + "<tr> <td width=20px>"
                                                + "<img src='file:" + path + "'></img</td>"
                                                + "<td class=gcHead>" + con + "</td>"
                                                + "</tr></table>";
                                    } else {
                                        userHeader += "<table width='100%' cellpadding=0 cellspacing=5>"
                                                + "<tr> <td width='20px'>"
                                                + "<img src='file:" + path + "'></img</td>"
                                                + "<td class=gcHead>" + con + "</td>"
                                                + "</tr></table>"
                                                + "<table width='100%'> <tr><td class=attachment>"
                                                + "Files Attached : " + escapeHtml(attachment) + "</td></tr></table>";
                                    }
                                    content += userHeader;

                                }
                                // Announcement text goes through the text renderer, which formats
                                // it without a Says line and without touching cName or cTime; the
                                // block is closed right after it.
                                html = setStyle(from_name, to_name, message, false, d, isAnnouncement);
                                content += html;
                                content += "</div>";
                            } else {
                                // File rows render as an embedded object element; text rows render
                                // as a bullet line, with a Says line before it when one is needed.
                                if (isFile) {
                                    String streamid = rs.getString("message_id");
                                    String fileName = rs.getString("file_name");
                                    String filePath = rs.getString("file_path");
                                    String fileSize = rs.getString("file_size");
                                    String fileMode = rs.getString("file_mode");
                                    String type = rs.getString("type");
                                    html = setStyle(d, from_name, type, streamid, fileName, filePath, fileMode, fileSize, isGC);
                                } else {
                                    html = setStyle(from_name, to_name, message, false, d, isAnnouncement);
                                }
                                // A participant header is considered only for rows that have a
                                // recipient. The first case covers rows between two other users: a
                                // header with the sender's name is written when neither name
                                // matches the current user or either member of the open partner
                                // pair.
                                if (to_name != null) {
                                    if (!currentName.equalsIgnoreCase(from_name)
                                            && (!currentName.equalsIgnoreCase(to_name))
                                            && (!prevFrom.equalsIgnoreCase(from_name))
                                            && (!prevTo.equalsIgnoreCase(to_name))
                                            && (!prevFrom.equalsIgnoreCase(to_name))
                                            && (!prevTo.equalsIgnoreCase(from_name))) {
                                        String userHeader = "";
                                        if (prevFrom.equals("")) {
                                            userHeader = "<div class=" + bgColor + ">";
                                            filebg = bgColor;
                                            setBGColor();
                                        } else {
                                            userHeader = "</div><div class=" + bgColor + ">";
                                            filebg = bgColor;
                                            setBGColor();
                                        }
                                        prevFrom = from_name;
                                        prevTo = to_name;
                                        String photoPath = getPhotoPath(String.valueOf(user_id));

                                        userHeader += "<table width='100%' cellpadding=0 cellspacing=5><tr> <td width=38px>"
                                                + "<img src='file:" + escapeHtml(photoPath) + "'></img</td>"
                                                + "<td class=gcHead>" + escapeHtml(from_name) + "</td>"
                                                + "</tr></table>";
                                        content += userHeader;
                                    } else if (currentName.equalsIgnoreCase(from_name)
                                            || currentName.equalsIgnoreCase(to_name)) {
                                        // When the current user is a party, the header names the
                                        // other party: the sender if it is neither the current
                                        // user nor prevFrom, otherwise the recipient under the
                                        // same test. For current user A, a row from B to A opens a
                                        // header for B, and a following row from A to B finds B
                                        // equal to prevFrom and writes none.
                                        boolean flag = false;
                                        String temp = "";
                                        String uid = String.valueOf(user_id);
                                        if (!currentName.equalsIgnoreCase(from_name) && !prevFrom.equalsIgnoreCase(from_name)) {
                                            flag = true;
                                            temp = from_name;
                                        } else if (!currentName.equalsIgnoreCase(to_name) && !prevFrom.equalsIgnoreCase(to_name)) {
                                            flag = true;
                                            temp = to_name;
                                        }
                                        if (flag) {
                                            String userHeader = "";
                                            if (prevFrom.equals("")) {
                                                userHeader = "<div class=" + bgColor + ">";
                                                filebg = bgColor;
                                                setBGColor();
                                            } else {
                                                userHeader = "</div><div class=" + bgColor + ">";
                                                filebg = bgColor;
                                                setBGColor();
                                            }
                                            // Only prevFrom is updated in this case; prevTo keeps
                                            // the value set by the last header written in the
                                            // first case.
                                            prevFrom = temp;
                                            String photoPath = getPhotoPath(uid);
                                            userHeader += "<table width='100%' cellpadding=0 cellspacing=5><tr>"
                                                    + " <td width=38px>"
                                                    + "<img src='file:" + escapeHtml(photoPath) + "'></img</td>"
                                                    + "<td class=gcHead>" + escapeHtml(temp) + "</td>"
                                                    + "</tr></table>";
                                            content += userHeader;
                                        }
                                    }
                                }
                                // Group chat rows are buffered under their key, in the chat room
                                // map or the group chat map, and written at the next day change or
                                // at the end; all other rows are appended at once.
                                if (isGC) {
                                    boolean isCRoom = rs.getBoolean("is_chatroom");
                                    String gcKey = rs.getString("groupchat_key");
                                    if (isCRoom) {
                                        if (!cRoomMap.containsKey(gcKey)) {
                                            List<String> l = new ArrayList<String>();
                                            l.add(html);
                                            cRoomMap.put(gcKey, l);
                                        } else {
                                            List l = cRoomMap.get(gcKey);
                                            l.add(html);
                                            cRoomMap.put(gcKey, l);
                                        }
                                    } else {
                                        if (!gcMap.containsKey(gcKey)) {
                                            List<String> l = new ArrayList<String>();
                                            l.add(html);
                                            gcMap.put(gcKey, l);
                                        } else {
                                            List l = gcMap.get(gcKey);
                                            l.add(html);
                                            gcMap.put(gcKey, l);
                                        }
                                    }
                                } else {
                                    content += html;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading this set is printed and reading moves on to the
                        // next set; the finally block still closes it.
                        e.printStackTrace();
                    } finally {
                        try {
                            rs.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Writes the groups buffered since the last day change as above. Here the member
                // list loses its trailing separator, and a successful member query marks the
                // output as having content.
                if (!gcMap.isEmpty()) {
                    Iterator iterate = gcMap.entrySet().iterator();
                    while (iterate.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterate.next();
                        String gcKey = (String) entry.getKey();
                        List gcLog = (List) entry.getValue();
                        ResultSet resultSet = dbConnection.getGroupChatUsers(gcKey);
                        if (resultSet != null) {
                            available = true;
                            String gcUsers = "";
                            String users = "";
                            while (resultSet.next()) {
                                gcUsers += escapeHtml(resultSet.getString("display_name")) + ", ";
                            }
                            resultSet.close();
                            if (!gcUsers.equals("")) {
                                int count = gcUsers.trim().length();
                                users = gcUsers.trim().substring(0, count - 1);
                            }
                            String gcHeader = "<div class=" + bgColor + "><table width='100%' cellpadding=0 cellspacing=5> "
                                    + "<tr><td width=25px><img src='file:" + gcPath + "'></img</td>"
                                    + "<td class=gcHead>" + users + "</td></tr></table>";
                            filebg = bgColor;
                            content += gcHeader;
                            Iterator it1 = gcLog.iterator();
                            while (it1.hasNext()) {
                                String s = (String) it1.next();
                                content += s;
                            }
                            setBGColor();
                            content += "</div>";
                        }
                    }
                    gcMap.clear();
                }
                // Chat rooms buffered since the last day change are written by the same rules as
                // the per-day flush.
                if (!cRoomMap.isEmpty()) {
                    Iterator iterate = cRoomMap.entrySet().iterator();
                    while (iterate.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterate.next();
                        String gcKey = (String) entry.getKey();
                        List gcLog = (List) entry.getValue();
                        List<ChatRoomBean> chatRooms = accessUser.getChatRooms();
                        if (!chatRooms.isEmpty()) {
                            String users = "";
                            for (ChatRoomBean crb : chatRooms) {
                                if (gcKey.equalsIgnoreCase(crb.getRoomKey())) {
                                    List<ChatRoomUserBean> cRoomUsers = crb.getChatRoomUser();
                                    for (ChatRoomUserBean crub : cRoomUsers) {
                                        users += escapeHtml(crub.getName()) + ", ";
                                    }
                                    break;
                                }
                            }
                            if (!users.equals("")) {
                                int count = users.trim().length();
                                users = users.trim().substring(0, count - 1);
                            }
                            String gcHeader = "<div class=" + bgColor + "><table width='100%' cellpadding=0 cellspacing=5> "
                                    + "<tr><td width=25px><img src='file:" + cRoomPath + "'></img</td>"
                                    + "<td class=gcHead>" + users + "</td></tr></table>";
                            filebg = bgColor;
                            content += gcHeader;
                            Iterator it1 = gcLog.iterator();
                            while (it1.hasNext()) {
                                String s = (String) it1.next();
                                content += s;
                            }
                            setBGColor();
                            content += "</div>";

                        }
                    }
                    cRoomMap.clear();
                }
                if (!available) {
                    content += "<table width='100%' cellpadding=0 cellspacing=5><tr> <td class=empty>There is no Message History to display</td></tr></table>";
                }
                // Closes the last block opened above.
                content += "</div>";
                // Search results are handed to the panel before the content.
                if (isSearch) {
                    pnlObj.setSearch(searchList);
                } else {
                    pnlObj.hideSearch();
                }
                pnlObj.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the dated path produces statements; the All path leaves statementList null.
                // Close failures are ignored so that the remaining statements still get closed.
                if (statementList != null) {
                    for (PreparedStatement ps : statementList) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            // With only the group filter on, the panel gets just the style header, plus an empty
            // search list if a search is active.
            if (isSearch) {
                pnlObj.setSearch(searchList);
            } else {
                pnlObj.hideSearch();
            }
            pnlObj.setContent(content);
        }
    }

    /**
     * This method will check for the prof photo of the user and display.
     *
     * @param userId- user's unique id
     * @return String- path of the photo
     */
    private String getPhotoPath(String userId) {
        // The online record is preferred, then the offline record. A missing record, or a photo
        // path that does not exist on disk, falls back to Male_online.png in the Images folder of
        // the data directory.
        UserRecord rec = accessUser.getOnlineRecord(userId);
        if (rec == null) {
            UserRecord offline = accessUser.getOfflineRecord(userId);
            if (offline == null) {
                String dataPath = accessUser.getDataPath();
                return dataPath + File.separator + "Images" + File.separator + "Male_online.png";
            } else {
                File f = new File(offline.getPhotoPath());
                if (f.exists()) {
                    return offline.getPhotoPath();
                } else {
                    String dataPath = accessUser.getDataPath();
                    return (dataPath + File.separator + "Images" + File.separator + "Male_online.png");
                }
            }
        } else {
            File f = new File(rec.getPhotoPath());
            if (f.exists()) {
                return rec.getPhotoPath();
            } else {
                String dataPath = accessUser.getDataPath();
                return (dataPath + File.separator + "Images" + File.separator + "Male_online.png");

            }
        }
    }

    /**
     * This method will set the background color for the messages alternatively
     */
    private static String escapeHtml(String text) {
        // Null comes back as null, so a caller that concatenates the result gets the text null.
        // Each of the five HTML-special characters becomes its entity, for example a<b becomes
        // a&lt;b, and every other character is copied unchanged.
        if (text == null) {
            return null;
        }
        // Sized to the input length; the builder grows as entities make the text longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void setBGColor() {
        // Toggles between the two alternating block classes; any value other than bg1 becomes bg1.
        if (bgColor.equals("bg1")) {
            bgColor = "bg2";
        } else {
            bgColor = "bg1";
        }
    }

    /*
     * This method will calculate the date from the given values and return it to
     * caller.
     */
    private HashMap calculateDate() {
        // Maps a key made of M, a four-digit year and a two-digit month to a list of two Dates,
        // the start and end of the range inside that month, so the query can be split by month.
        HashMap<String, List> logMap = new HashMap<String, List>();
        // Today and Yesterday each fit under one key, named after the month in which the range
        // starts.
        if (selectedDate.equals("Today")) {
            List dateList = getDateInterval();
            java.util.Date cal = (java.util.Date) dateList.get(0);
            String tName = new SimpleDateFormat("yyyyMM").format(cal.getTime());
            logMap.put("M" + tName, dateList);
        } else if (selectedDate.equals("Yesterday")) {
            List dateList = getDateInterval();
            java.util.Date cal = (java.util.Date) dateList.get(0);
            String tName = new SimpleDateFormat("yyyyMM").format(cal.getTime());
            logMap.put("M" + tName, dateList);
        } else {
            // Other ranges count days back from today; any unlisted value gives 3.
            int n = 3;
            if (selectedDate.equals("Last 7 Days")) {
                n = 7;
            } else if (selectedDate.equals("Last 1 Month")) {
                n = 30;
            } else if (selectedDate.equals("Last 3 Months")) {
                n = 90;
            }
            // current is the upper bound of the month being filled: the present instant for the
            // newest month, then midnight on the first day of the newer month once the loop
            // crosses into an older one.
            Calendar current = Calendar.getInstance();
            String prev = "";
            boolean first = true;
            for (int i = 1; i <= n; i++) {
                Calendar now = Calendar.getInstance();
                // On the default lenient Calendar, HOUR 12 with PM resolves to hour of day 24,
                // which rolls to midnight at the start of the next day. After subtracting i days,
                // now is midnight starting the day i-1 days before today, so i=1 gives the start
                // of today.
                now.set(Calendar.HOUR, 12);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.AM_PM, Calendar.PM);
                now.add(Calendar.DATE, -i);
                String tName = new SimpleDateFormat("yyyyMM").format(now.getTime().getTime());
                // A new month key: the newest month gets now as its start and current as its end,
                // and later months get the provisional entry described below.
                if (!prev.equals(tName)) {
                    prev = tName;
                    List dateList = new ArrayList();
                    // On a month change after the first, moving forward one day gives midnight on the first day of
                    // the newer month, which becomes the provisional bound. An entry added here is
                    // replaced by the next iteration in the same month. It is kept only when the
                    // range ends on this day.
                    if (!first) {
                        now.add(Calendar.DATE, 1);
                    }
                    dateList.add(now.getTime());
                    dateList.add(current.getTime());
                    logMap.put("M" + tName, dateList);
                    if (first) {
                        first = false;
                    } else {
                        // From here on, every bound for the older month ends at midnight on the
                        // first day of the newer month.
                        current = (Calendar) now.clone();
                    }
                } else {
                    // Same month as the previous day, so the entry is replaced with a start one
                    // day earlier, and the last pass in a month leaves its earliest day as the
                    // start. For n=7 on the 2nd of a month, passes 1 and 2 leave the current month
                    // as the 1st at midnight up to now, and passes 4 to 7 widen the previous month
                    // down to midnight four days before its last day, ending at midnight on the
                    // 1st.
                    List dateList = new ArrayList();
                    dateList.add(now.getTime());
                    dateList.add(current.getTime());
                    logMap.put("M" + tName, dateList);
                }
            }
        }
        return logMap;
    }

    /**
     * This method will get the time interval for the selected date range
     *
     * @return list containing time interval
     */
    private List getDateInterval() {
        List dateList = new ArrayList();
        // Today spans from midnight at the start of today to the current instant, because HOUR 12
        // with PM rolls to midnight of the next day and one day is then subtracted.
        if (selectedDate.equals("Today")) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 12);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.AM_PM, Calendar.PM);
            cal.add(Calendar.DATE, -1);
            dateList.add(cal.getTime());
            dateList.add(new java.util.Date());
        } else if (selectedDate.equals("Yesterday")) {
            // Yesterday spans from midnight at the start of yesterday to midnight at the start of
            // today, both built with the same roll.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 12);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.AM_PM, Calendar.PM);
            cal.add(Calendar.DATE, -2);
            dateList.add(cal.getTime());
            Calendar yesterday = Calendar.getInstance();
            yesterday.set(Calendar.HOUR, 12);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.AM_PM, Calendar.PM);
            yesterday.add(Calendar.DATE, -1);
            dateList.add(yesterday.getTime());
        } else {
            // Other ranges start at midnight n-1 days before today and end now; for Last 7 Days
            // that is seven calendar days including today.
            int n = 3;
            if (selectedDate.equals("Last 7 Days")) {
                n = 7;
            } else if (selectedDate.equals("Last 1 Month")) {
                n = 30;
            } else if (selectedDate.equals("Last 3 Months")) {
                n = 90;
            }
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR, 12);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.AM_PM, Calendar.PM);
            now.add(Calendar.DATE, -n);
            dateList.add(now.getTime());
            dateList.add(new java.util.Date());
        }
        return dateList;
    }

    /**
     * This method will start the content with the html style header
     */
    private void setStyle() {
        // Resets content to a head element holding the CSS classes used by every fragment below:
        // bg1 and bg2 for alternating blocks, say, time and message for each line, and date, day,
        // month and cal for the day header.
        content = "<head><style>.say{color:#949493;font-family:Segoe UI;font-size:10px;}";
        content += ".time{text-align:right;color:#a8a8a7;font-family:Segoe UI;font-size:10px;}";
        content += ".bullet{position:relative;height:15px;margin:0px 9px 0px 13px;overflow:hidden;clear:both;}";
        content += ".message{padding-bottom:5px;color:#373738;font-family:Segoe UI;font-size:10px;}";
        content += ".gcHead{font-family:Segoe UI;font-size:10px;color:#397dba}";
        content += ".empty{font-family:Segoe UI;font-size:10px;}";
        content += ".attachment{font-family:Segoe UI;font-size:10px;color:#000000}";
        content += ".bg1{margin-top:4px;background:#F7F7F7}";
        content += ".bg2{margin-top:4px;background:#FCFCFC}";
        content += ".date{text-align:left;color:#ff9104;font-family:Segoe UI;font-size:10px;}";
        content += ".day{text-align:center;color:#686667;font-family:Segoe UI;font-size:14px;}";
        content += ".month{text-align:center;color:#686667;font-family:Segoe UI;font-size:12px;}";
        content += ".cal{width:38px;background-color:#e0e0e0;text-align:center;text-color:#676566;font-family:arial;word-wrap:break-word;}";
        content += "</style></head>";
    }

    /*
     * This method will process the files attached with the messages and returns
     * them in html format
     */
    private String setStyle(java.util.Date d, String from_name, String type,
            String streamid, String fileName, String filePath, String fileMode, String fileSize, boolean isGroupChat) {
        // hh:mm a is the minute compared with cTime; the full timestamp goes into the object's
        // data attribute.
        String time = new SimpleDateFormat("hh:mm a").format(d);
        String datetime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(d);
        String html = "";
        // Shares cName and cTime with the text renderer. A Says line is written when the sender
        // differs or, for the same sender, when the minute changes; otherwise only the file object
        // follows.
        if (cName.equalsIgnoreCase(from_name)) {
            if (!cTime.equalsIgnoreCase(time)) {
                cTime = time;
                html = "<table cellspacing=0 cellpadding=0 width=100%> <tr><td width=50% class=say>"
                        + escapeHtml(from_name) + " Says:</td>"
                        + "<td class=time>" + time + "</td>"
                        + "</tr></table>";
            }
        } else {
            cName = from_name;
            cTime = time;
            html = "<table cellspacing=0 cellpadding=0 width=100%> <tr><td width=50% class=say>"
                    + escapeHtml(from_name) + " Says:</td>"
                    + "<td class=time>" + time + "</td>"
                    + "</tr></table>";
        }
        String fileType = "send";
        // Type R marks a received file; any other type is shown as sent.
        if (type.equalsIgnoreCase("R")) {
            fileType = "receive";
        }
        String backgroundColor = "";
        // Picks the RGB form of the open block's shade, F7 hex being 247 and FC being 252, so the
        // embedded component matches the bg1 or bg2 background.
        if (filebg.equalsIgnoreCase("bg1")) {
            backgroundColor = "247, 247, 247";
        } else {
            backgroundColor = "252, 252, 252";
        }

        // The file metadata travel as attributes of an object element whose classid is
        // javax.swing.JPanel. Text taken from the row is escaped, while datetime, fileType and
        // backgroundColor are built here.
        html = html + "<table width=\"90%\">\n"
                + "<tr>\n"
                + " <td>\n"
                + "<object classid=\"javax.swing.JPanel\" "
                + "id=\"" + escapeHtml(streamid) + "\" "
                + "title=\"log\"" + "\" "
                + "text=\"" + escapeHtml(fileName) + "\"" + "\" "
                + "src=\"" + escapeHtml(filePath) + "\"" + "\" "
                + "rel=\"" + escapeHtml(fileMode) + "\"" + "\" "
                + "data=\"" + datetime + "\"" + "\" "
                + "type=\"" + fileType + "\"" + "\" "
                + "bgcolor=\"" + backgroundColor + "\"" + "\" "
                + "value=\"" + escapeHtml(fileSize) + "\"" + ">"
                + " </object>\n"
                + "</td>\n"
                + "</tr></table>";

        return html;
    }

    /*
     * This method will process the text part of the messages and display
     * accordingly
     */
    private String setStyle(String name, String to, String msg, boolean isOffline, java.util.Date date, boolean is_announcement) {
        // Search matching runs on the raw message before escaping and ignores case. Every matching
        // row is recorded with its sender, recipient and date, whatever its rendering.
        if (isSearch) {
            int index = msg.toLowerCase().indexOf(searchText.toLowerCase());
            if (index > -1) {
                SearchBean sBean = new SearchBean();
                sBean.setRecord(msg, name, to, date);
                searchList.add(sBean);
            }
        }
        String html = "";
        // The message is escaped first and each smiley key is escaped the same way before
        // matching, so a key containing an ampersand or an angle bracket still matches its escaped
        // form; the replacement value is inserted unchanged.
        msg = escapeHtml(msg);
        HashMap smileys = accessUser.getSmileyMap();
        Iterator i = smileys.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            String escapedKey = escapeHtml(key);
            if (msg.indexOf(escapedKey) != -1) {
                msg = msg.replace(escapedKey, value);
            }
        }

        String dataPath = accessUser.getDataPath();
        String bulletPath = "";
        // The bullet image depends only on isOffline.
        if (isOffline) {
            bulletPath = dataPath + File.separator + "Images" + File.separator + "Bullets" + File.separator + "b-2.png";
        } else {
            bulletPath = dataPath + File.separator + "Images" + File.separator + "Bullets" + File.separator + "b-4.png";
        }

        // Minute-level time, compared with cTime to decide whether a new Says line is needed.
        String time = new SimpleDateFormat("hh:mm a").format(date);
        // Announcements show bullet, text and time with no Says line and leave cName and cTime
        // alone. For ordinary messages, the same sender in the same minute gets only a bullet
        // line, a new minute adds a Says line with the time, and a new sender also replaces cName.
        // For example, two messages from B at 10:15 AM and one at 10:16 AM give a full block, a
        // bare bullet line, and a new Says line.
        if (is_announcement) {
            html = "<table cellspacing=0 cellpadding=0 width=100%> <tr><td colspan=2><table cellspacing=0 cellpadding=0 width=100%><tr>"
                    + "<td width='5px' valign='top' style='padding-top:7px' class=bullet><img src='file:" + bulletPath + "'></img</td>"
                    + "<td class=message>" + msg + "</td>"
                    + "<td class=time>" + time + "</td></tr></table></td></tr></table>";
        } else if (cName.equalsIgnoreCase(name)) {
            if (cTime.equalsIgnoreCase(time)) {
                html = "<table cellspacing=0 cellpadding=0 width=100%><tr><td width='5px' valign='top' style='padding-top:7px' class=bullet><img src='file:" + bulletPath + "'></img</td>"
                        + "<td class=message>" + msg + "</td></tr></table>";
            } else {
                cTime = time;
                html = "<table cellspacing=0 cellpadding=0 width=100%> <tr><td width=50% class=say>"
                        + escapeHtml(name) + " Says:</td>"
                        + "<td class=time>" + time + "</td></tr>"
                        + "<tr><td colspan=2><table cellspacing=0 cellpadding=0 width=100%>"
                        + "<tr><td width='5px' valign='top' style='padding-top:7px' class=bullet>"
                        + "<img src='file:" + bulletPath + "'></img</td>"
                        + "<td class=message>" + msg + "</td></tr></table>"
                        + "</td></tr></table>";
            }
        } else {
            cName = name;
            cTime = time;
            html = "<table cellspacing=0 cellpadding=0 width=100%> <tr><td width=50% class=say>"
                    + escapeHtml(name) + " Says:</td>"
                    + "<td class=time>" + time + "</td></tr>"
                    + "<tr><td colspan=2><table cellspacing=0 cellpadding=0 width=100%>"
                    + "<tr><td width='5px' valign='top' style='padding-top:7px' class=bullet>"
                    + "<img src='file:" + bulletPath + "'></img</td>"
                    + "<td class=message>" + msg + "</td></tr></table>"
                    + "</td></tr></table>";
        }
        return html;

    }

    /**
     * this method will set search to true if user want to search perticular
     * message.
     *
     * @param isSearch - to check wether user want to search particular message
     * @param searchText - text which is inputed by user to search
     */
    protected void setSearch(boolean isSearch, String searchText) {
        // Takes effect at the next run; searchList is filled only while isSearch is true.
        this.isSearch = isSearch;
        this.searchText = searchText;
    }

    /**
     * This method will set date which is selected by user
     *
     * @param selectedDate - date selected
     */
    protected void setSelectedDate(String selectedDate) {
        // Read by run, calculateDate and getDateInterval, so it must not be null when run
        // executes.
        this.selectedDate = selectedDate;
    }

    /**
     * this method will set user id
     *
     * @param userid - login user id
     */
    protected void setUserId(int userid) {
        // Sent to getAllLog or getLog to choose whose history is read.
        this.userId = userid;
    }

    /**
     * this method will start thread processing
     */
    protected void startProcess() {
        // Runs this object's run method on a new thread, so the panel is updated from that thread
        // and the setters must be applied before the call. Each call starts another thread over
        // the same fields.
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * This method will set user to filter the records
     *
     * @param userFilter - to check wether user is selected to filter
     */
    protected void setUserFilter(boolean userFilter) {
        // Combined with groupFilter in run; the user filter alone still reads the database.
        this.userFilter = userFilter;
    }

    /**
     * This method will set group to filter the records
     *
     * @param groupFilter - to check wether group is selected to filter
     */
    protected void setGroupFilter(boolean groupFilter) {
        // When set without the user filter, run publishes only the style header and reads nothing.
        this.groupFilter = groupFilter;
    }
}
