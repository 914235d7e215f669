/*
 * Writes one row to a month-named log table per instance, from one of three constructors. Chat,
 * announcement or file data is kept in fields, and a flag records which kind it is. run() picks
 * the insert branch from those flags and binds the stored values. The table name comes from the
 * record's date. The caller's Connection is shared and is never closed here. Failures are printed
 * and not rethrown.
 */
package DataStore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class writeLog extends Thread {

    private int userid;
    private Message message;
    private Date date;
    private Thread t;
    private Connection conn;
    private String from_name;
    private String to_name;
    private String type;
    private String fileKey;
    private String fName;
    private String fPath;
    private String fSize;
    private String fMode;
    /**
     * Bound to the is_unread column in both message branches.
     */
    private boolean isOffline;
    private boolean isAnnouncement;
    /**
     * Only one constructor sets each of these; when both stay false, run() takes the file-record
     * branch.
     */
    private boolean chat = false;
    private boolean announcement = false;

    /**
     * Chat record: the user id is given directly and is_announcement is stored as false.
     */
    public writeLog(Message message, int userid, Date date, Connection conn, String from_name, String to_name, boolean isOffline, String type) {
        chat = true;
        this.type = type;
        this.userid = userid;
        this.message = message;
        this.date = date;
        this.conn = conn;
        this.from_name = from_name;
        this.to_name = to_name;
        this.isOffline = isOffline;
        isAnnouncement = false;
    }

    /**
     * Announcement record. The user id comes from the message address, so that address's name part
     * must parse as an int. Otherwise Integer.parseInt throws NumberFormatException from this
     * constructor and no instance is built.
     */
    public writeLog(Message message, Date date, Connection conn, String from_name, String to_name, boolean isOffline, String type) {
        announcement = true;
        this.type = type;
        // For type "R" the sender is used, falling back to 0 when it is null. Any other type uses
        // the recipient, which has no null check.
        if (type.equalsIgnoreCase("R")) {
            String from = message.getFrom();
            if (from == null) {
                this.userid = 0;
            } else {
                this.userid = Integer.parseInt(StringUtils.parseName(message.getFrom()));
            }
        } else {
            this.userid = Integer.parseInt(StringUtils.parseName(message.getTo()));
        }
        this.message = message;
        this.date = date;
        this.conn = conn;
        this.from_name = from_name;
        this.to_name = to_name;
        this.isOffline = isOffline;
        isAnnouncement = true;
    }

    /**
     * File record. It carries no Message, so run() must not reach the message branches; since
     * neither flag is set, it won't.
     */
    public writeLog(Connection conn, int userid, Date date, String from_name,String to_name,
            String fileKey, String fName, String fPath, String fSize, String fMode, String type) {
        this.conn = conn;
        this.userid = userid;
        this.date = date;
        this.from_name = from_name;
        this.to_name = to_name;
        this.fileKey = fileKey;
        this.fName = fName;
        this.fPath = fPath;
        this.fSize = fSize;
        this.fMode = fMode;
        this.type = type;
    }

    /**
     * Wraps this object in a separate Thread, so the insert runs asynchronously and the caller
     * gets no result or exception back.
     */
    protected void threadStart() {
        t = new Thread(this);
        t.start();
    }

    @Override
    public void run() {
        PreparedStatement prep = null;
        try {
            // The yyyyMM pattern always yields six digits, giving a seven-character table name
            // such as "M" plus four year digits and two month digits. Every record of one calendar
            // month goes to the same table.
            String tName = "M" + new SimpleDateFormat("yyyyMM").format(date);
            String time = new SimpleDateFormat("HH:mm:ss").format(date);
            if (chat) {
                String query = "Insert into " + tName + "(log_id, created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_unread, is_announcement, is_groupchat, is_api_notify, api_color, api_title)"
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                prep = conn.prepareStatement(query);
                prep.setDate(2, sqlDate);
                prep.setString(3, time);
                prep.setInt(4, userid);
                prep.setString(5, type);
                prep.setString(6, from_name);
                prep.setString(7, to_name);
                String id = message.getPacketID();
                prep.setString(8, id);
                prep.setString(9, message.getBody());
                prep.setBoolean(10, isOffline);
                prep.setBoolean(11, isAnnouncement);
                prep.setBoolean(12, false);
                // The API fields are filled only when the notify value, after trimming, is exactly
                // "1". For example, " 1 " qualifies and "true" does not.
                String notify = message.getNotify();
                boolean notifyFlag = false;
                if (notify != null && notify.trim().equals("1")) {
                    notifyFlag = true;
                    prep.setBoolean(13, true);
                    prep.setString(14, message.getColor());
                    prep.setString(15, message.getApiTitle());
                }
                // Ensures parameters 13 to 15 are always bound, with false and empty strings when
                // the notify case did not apply.
                if (!notifyFlag) {
                    prep.setBoolean(13, false);
                    prep.setString(14, "");
                    prep.setString(15, "");
                }
                prep.execute();
                prep.close();

            } else if (announcement) {
                String query = "Insert into " + tName + "(log_id, created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_unread, is_announcement, filesattached, is_groupchat)"
                        + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                String files = message.getFiles();
                // Drops the last character of a non-empty list, so a five-character value is
                // stored as its first four. Null and empty values are passed through unchanged.
                if (files != null && !files.equals("")) {
                    files = files.substring(0, files.length() - 1);
                }
                java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                prep = conn.prepareStatement(query);
                prep.setDate(2, sqlDate);
                prep.setString(3, time);
                prep.setInt(4, userid);
                prep.setString(5, type);
                prep.setString(6, from_name);
                prep.setString(7, to_name);
                prep.setString(8, message.getPacketID());
                prep.setString(9, message.getBody());
                prep.setBoolean(10, isOffline);
                prep.setBoolean(11, isAnnouncement);
                prep.setString(12, files);
                prep.setBoolean(13, false);
                prep.execute();
                prep.close();
            } else {
                ResultSet rs = null;
                PreparedStatement ps = null;
                boolean avail = false;
                // skip the insert when this file entry is already logged
                try {
                    ps = conn.prepareStatement("select count(*) from " + tName + " where message_id = ?");
                    ps.setString(1, fileKey);
                    rs = ps.executeQuery();
                    // Any count of one or more rows with this file key as message_id means the
                    // file is already logged.
                    if (rs.next() && rs.getInt(1) >= 1) {
                        avail = true;
                    }
                } catch (Exception e) {
                } finally {
                    // Result set and statement are closed separately so a failure closing one does
                    // not stop closing the other. A failed lookup leaves avail false, so the
                    // insert is still attempted.
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    } catch (Exception e) {
                    }
                }
                // The check and the insert are separate statements, so this only prevents
                // duplicates when no other writer inserts the same key in between.
                if (!avail) {
                    String query = "Insert into " + tName + "(log_id, created_date, created_time, user_id, type,"
                            + " from_name, to_name, message_id, is_file, file_name, file_path, file_size, file_mode, is_announcement, is_groupchat)"
                            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                    prep = conn.prepareStatement(query);
                    prep.setDate(2, sqlDate);
                    prep.setString(3, time);
                    prep.setInt(4, userid);
                    prep.setString(5, type);
                    prep.setString(6, from_name);
                    prep.setString(7, to_name);
                    prep.setString(8, fileKey);
                    // Marks the row as a file entry; the message column is not part of this
                    // insert.
                    prep.setBoolean(9, true);
                    prep.setString(10, fName);
                    prep.setString(11, fPath);
                    prep.setString(12, fSize);
                    prep.setString(13, fMode);
                    prep.setBoolean(14, false);
                    prep.setBoolean(15, false);
                    prep.execute();
                    prep.close();
                }

            }
        } catch (Exception e) {
            // Any SQL or null-value failure ends only this thread; nothing reaches the caller of
            // threadStart().
            e.printStackTrace();
        } finally {
            // Covers the paths where an exception skipped the explicit close; closing an already
            // closed JDBC statement has no effect.
            if (prep != null) {
                try {
                    prep.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
