/*
 * Stores a chat client's local preferences in a SQLite file. These are key/value settings, preset
 * and escape messages, custom statuses, custom groups with their members, hidden users or groups,
 * and chat rooms with their members. The constructor opens one connection that every method
 * shares, and createTable creates the tables the other methods read and write. Most writes either
 * run a count query that chooses between update and insert, or run an insert and then a select
 * that reads the new row's id back by its text. Failures are mostly swallowed, so callers get
 * defaults such as null, false, 0 or an empty map instead of exceptions, and methods that return a
 * ResultSet leave it and its statement open for the caller.
 */
package DataStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OMPreferences {
    /**
     * The single connection opened by the constructor; every method prepares its statements on it,
     * and it stays null if opening failed.
     */
    private Connection conn;
    /**
     * Plain statement used only by createTable for its DDL; all other queries use their own
     * prepared statements.
     */
    private Statement stat;

    /**
     * Loads the SQLite JDBC driver by class name, then opens or creates OM.db3 inside dataPath.
     * For example, a dataPath of "data" gives the URL "jdbc:sqlite:data/OM.db3" where the
     * separator is "/". Any failure is printed and leaves both fields null.
     */
    public OMPreferences(String dataPath) {
        try {
            // Loading the class registers the driver with DriverManager, so the jdbc:sqlite URL
            // below can be resolved.
            Class.forName("org.sqlite.JDBC");
            String dbPath = dataPath + File.separator + "OM.db3";
            conn = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            stat = conn.createStatement();
        } catch (Exception e) {
            System.out.println("init preferences");
            e.printStackTrace();
        }
    }

    /**
     * Adds one om_chatroom_user row per entry for room cId. entry[0] is the user id as a decimal
     * string, entry[1] is the role, and each row is stored as active. An entry that throws is
     * skipped silently and the loop goes on, so a partial list can be written.
     */
    private void insertChatRoomUsers(ArrayList<Object[]> customList, int cId) {
        for (Object[] obj: customList) {
            String query1 = "insert into om_chatroom_user(chatroom_user_id, chatroom_id, server_user_id, role, is_active)values(?, ?, ?, ?, ?)";
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement(query1);
                prep.setInt(2, cId);
                // The cast needs a String: an Integer in entry[0], or text that is not a number,
                // throws here and drops only this entry.
                prep.setInt(3, Integer.parseInt((String) obj[0]));
                prep.setString(4, (String) obj[1]);
                prep.setBoolean(5, true);
                prep.execute();
                // The finally block closes again. In JDBC, closing an already closed statement has
                // no effect, so the second close only matters when execute threw first.
                prep.close();
            } catch (Exception ex) {
            } finally {
                if (prep != null) {
                    try {
                        prep.close();
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Adds one om_custom_group_user row per entry for group cId. entry[0] is a Boolean that picks
     * the row kind, and the rows written here are the {groupname, server_user_id} pairs that
     * loadCustomGroup reads back. A failing entry is skipped silently and the rest are still
     * inserted.
     */
    private void insertCustomGroupUser(ArrayList<Object[]> customList, int cId) {
        for (Object[] obj: customList) {
            String query1 = "insert into om_custom_group_user(custom_group_user_id, custom_group_id, server_user_id, groupname)values(?, ?, ?, ?)";
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement(query1);
                prep.setInt(2, cId);
                // true stores a group-name entry with user id 0 and the name from entry[1]. false
                // stores a user with the id parsed from entry[2] and an empty name, so {false, x,
                // "17"} becomes (17, ""). A null or non-Boolean entry[0] throws and skips the
                // entry.
                if ((Boolean) obj[0]) {
                    prep.setInt(3, 0);
                    prep.setString(4, (String) obj[1]);
                } else {
                    prep.setInt(3, Integer.parseInt((String) obj[2]));
                    prep.setString(4, "");
                }
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                if (prep != null) {
                    try {
                        prep.close();
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    /**
     * Creates the nine tables, each in its own try, so that one failure, such as the table already
     * existing on a later start, does not stop the rest. A table that already exists is left with
     * its current schema.
     */
    public void createTable() {
        try {
            // type/value string pairs used by getSettingValue, writeSettingValue and
            // writeIdleSetting; type is not declared unique, so uniqueness rests on the
            // count-then-write logic.
            stat.executeUpdate("create table om_settings(settings_id INTEGER primary key autoincrement, type NVARCHAR(100), value NVARCHAR(100))");
        } catch (Exception e) {
        }
        try {
            stat.executeUpdate("create table om_preset_message(presetmsg_id INTEGER primary key autoincrement, presetmsg NVARCHAR(200), shortcut NVARCHAR(10), instantsend NVARCHAR(5))");
        } catch (Exception e) {
        }
        try {
            stat.executeUpdate("create table om_escape_message(escapemsg_id INTEGER primary key autoincrement, escapemsg NTEXT)");
        } catch (Exception e) {
        }
        try {
            stat.executeUpdate("create table om_custom_status(cusstatus_id INTEGER primary key autoincrement, status NVARCHAR(200), replymsg NTEXT, chatwindow NVARCHAR(30))");
        } catch (Exception e) {
        }
        try {
            stat.executeUpdate("create table om_custom_group(custom_group_id INTEGER primary key autoincrement, custom_group_name NVARCHAR(50))");
        } catch (Exception e) {
        }
        try {
            stat.executeUpdate("create table om_custom_group_user(custom_group_user_id INTEGER primary key autoincrement, custom_group_id INTEGER, server_user_id INTEGER, groupname NVARCHAR(50))");
        } catch (Exception e) {
        }
        try {
            // user_id 0 marks a whole-group entry in insertHideUser; any other value marks a
            // single user.
            stat.executeUpdate("create table om_hide_usergroup(filter_id INTEGER primary key autoincrement, user_id INTEGER, groupname NVARCHAR(100))");
        } catch (Exception e) {
        }
        try {
            // updated_date is filled by addChatRoom with the creation day and read by
            // getChatRoomUpdatedDate and loadChatRooms.
            stat.executeUpdate("create table om_chatroom(chatroom_id INTEGER primary key autoincrement, chatroom_name NVARCHAR(50), chatroom_key NVARCHAR(50), updated_date DATETIME)");
        } catch (Exception e) {
        }
        try {
            // role and is_active back the {role, isActive} pairs returned by getChatRoomUsers.
            stat.executeUpdate("create table om_chatroom_user(chatroom_user_id INTEGER primary key autoincrement, chatroom_id INTEGER, server_user_id INTEGER, role text, is_active boolean)");
        } catch (Exception e) {
        }
    }


    /**
     * Returns the member rows of the custom group whose name matches cGroup when case is ignored,
     * joining members to groups on custom_group_id. The ResultSet and its statement stay open, so
     * the caller owns both; a failed query gives null. A null cGroup throws before the try.
     */
    public ResultSet getCustomGroupUsers(String cGroup) {
        String query = "select server_user_id, groupname from om_custom_group_user cg left join om_custom_group cg1 on cg.custom_group_id=cg1.custom_group_id where lower(cg1.custom_group_name)=?";
        String groupKey = cGroup.toLowerCase();
        ResultSet rs = null;
        try {
                PreparedStatement ps = conn.prepareStatement(query);
                ps.setString(1, groupKey);
                rs = ps.executeQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Returns every hide row as an open ResultSet for the caller to close, or null when the query
     * fails.
     */
    public ResultSet getHideRecord() {
        ResultSet rs = null;
        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_hide_usergroup");
            rs = ps.executeQuery();
        } catch (Exception ex) {
        }
        return rs;
    }

    /**
     * Removes hide rows whose group name matches ignoring case, so "Sales" also removes "SALES";
     * failures are ignored.
     */
    public void deleteHideGroup(String groupName) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from om_hide_usergroup where lower(groupname)=?");
            ps.setString(1, groupName.toLowerCase());
            ps.executeUpdate();
            ps.close();
        } catch (Exception ex) {

        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception exc) {}
        }
    }

    /**
     * Removes every hide row for one user id. Whole-group rows are stored with user id 0, so they
     * are removed only when userId is 0, and then all of them are removed.
     */
    public void deleteHideUser(int userId) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from om_hide_usergroup where user_id=?");
            ps.setInt(1, userId);
            ps.executeUpdate();
            ps.close();
        } catch (Exception ex) {

        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception exc) {}
        }
    }

    /**
     * Adds a hide entry unless one already exists. With userId 0 the check matches groupname
     * exactly, case included, unlike deleteHideGroup, which ignores case. Any other userId is
     * checked by id alone, so a second call for the same user with a different group name adds
     * nothing.
     */
    public void insertHideUser(int userId, String groupName) {
        boolean avail = false;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            if (userId == 0) {
                ps = conn.prepareStatement("select count(*) from om_hide_usergroup where groupname = ?");
                ps.setString(1, groupName);
                rs = ps.executeQuery();
            } else {
                ps = conn.prepareStatement("select count(*) from om_hide_usergroup where user_id = ?");
                ps.setInt(1, userId);
                rs = ps.executeQuery();
            }
            // Reads the count from the single row. A failure anywhere in the check leaves avail
            // false, so the insert below still runs.
            if (rs != null && rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        // Example: insertHideUser(0, "Sales") called twice stores one row with user_id 0. A later
        // insertHideUser(5, "Sales") adds a second row, because that call checks user id 5, not
        // the name.
        if (!avail) {
            String query = "insert into om_hide_usergroup(filter_id, user_id, groupname)values(?, ?, ?)";
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement(query);
                prep.setInt(2, userId);
                prep.setString(3, groupName);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        }
    }


    /**
     * Each font setter stores its value as a string under a fixed settings key through
     * writeSettingValue. For example, setChatFontSize("12") writes type "ChatFontSize" with value
     * "12".
     */
    public void setChatFontName(String fName) {
        writeSettingValue("ChatFontName", fName);
    }

    public void setChatFontSize(String fSize) {
        writeSettingValue("ChatFontSize", fSize);
    }

    public void setChatFontBold(String fBold) {
        writeSettingValue("ChatFontBold", fBold);
    }

    public void setChatFontItalic(String fItalic) {
        writeSettingValue("ChatFontItalic", fItalic);
    }

    public void setChatFontUnderline(String fUnderline) {
        writeSettingValue("ChatFontUnderline", fUnderline);
    }

    public void setChatFontColor(String fColor) {
        writeSettingValue("ChatFontColor", fColor);
    }

    /**
     * Reads the value stored under type. When no row matches, next returns false and the read
     * after it throws, which is caught, so the result is null. Any other failure also returns
     * null. With several rows of one type, only the first row returned is read.
     */
    public String getSettingValue(String type) {
        String value = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select value from om_settings where type = ?");
            ps.setString(1, type);
            rs = ps.executeQuery();
            rs.next();
            value = rs.getString("value");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return value;
    }

    /**
     * Upserts one setting: a count of rows with this type chooses between updating every such row
     * and inserting a new one. Example: writeSettingValue("ChatFontBold", "True") inserts on the
     * first call, and a later call with "False" updates that row. If the count query fails, avail
     * stays false and a new row is inserted.
     */
    public void writeSettingValue(String type, String value) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        boolean avail = false;
        try {
            ps = conn.prepareStatement("select count(*) from om_settings where type = ?");
            ps.setString(1, type);
            rs = ps.executeQuery();
            if (rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        if (avail) {
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement("update om_settings set value = ? WHERE type = ?");
                prep.setString(1, value);
                prep.setString(2, type);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        } else {
            String query = "insert into om_settings(settings_id, type, value)values(?, ?, ?)";
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement(query);
                prep.setString(2, type);
                prep.setString(3, value);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Stores the idle switch as "True" or "False" under chkIdle and the minutes string under
     * cboIdle. Only the chkIdle row is checked: if it exists both keys are updated, otherwise both
     * are inserted, so cboIdle follows the same branch without a check of its own.
     */
    public void writeIdleSetting(boolean isIdleSet, String min) {
        boolean avail = false;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select count(*) from om_settings where type = ?");
            ps.setString(1, "chkIdle");
            rs = ps.executeQuery();
            if (rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        // Example: writeIdleSetting(true, "10") stores "True" under chkIdle and "10" under
        // cboIdle, the strings getSettingValue later returns.
        String omIdle = "False";
        if (isIdleSet) {
            omIdle = "True";
        }

        if (avail) {
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement("update om_settings set value = ? WHERE type = ?");
                prep.setString(1, omIdle);
                prep.setString(2, "chkIdle");
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }

            // prep was closed above; this assignment replaces it with a fresh statement for the
            // second key.
            try {
                prep = conn.prepareStatement("update om_settings set value = ? WHERE type = ?");
                prep.setString(1, min);
                prep.setString(2, "cboIdle");
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        } else {
            String query = "insert into om_settings(settings_id, type, value)values(?, ?, ?)";
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement(query);
                prep.setString(2, "chkIdle");
                prep.setString(3, omIdle);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }

            // Same insert text, prepared again for the cboIdle row once the chkIdle statement has
            // been closed.
            try {
                prep = conn.prepareStatement(query);
                prep.setString(2, "cboIdle");
                prep.setString(3, min);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        }
    }

    // we take roomKey as a unique identifier
    public boolean isChatRoomExist(String roomKey) {
        // True when at least one room has this key. If the query fails, exist stays false, so a
        // failure looks like a missing room.
        ResultSet rs = null;
        PreparedStatement ps = null;
        boolean exist = false;
        try {
            ps = conn.prepareStatement("select count(*) from om_chatroom where chatroom_key = ?");
            ps.setString(1, roomKey);
            rs = ps.executeQuery();
            if (rs.getInt(1) >= 1) {
                exist = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return exist;
    }

    /**
     * Returns the stored update date of the room with this key as a java.util.Date. d starts at
     * the current time and is only overwritten when the stored value, read as a long, is at least
     * 1. A missing room or a failed read therefore returns the time of the call.
     */
    public Date getChatRoomUpdatedDate(String roomKey) {
        ResultSet rs = null;
        PreparedStatement ps = null;
        Date d = new Date();
        try {
            ps = conn.prepareStatement("select updated_date from om_chatroom where chatroom_key=?");
            ps.setString(1, roomKey);
            rs = ps.executeQuery();
            // The column is read once as a long to test it, then again as a java.sql.Date; only
            // its millisecond time is copied into d.
            if (rs.getLong(1) >= 1) {
                java.sql.Date updatedDate = rs.getDate("updated_date");
                d.setTime(updatedDate.getTime());
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return d;
    }

    /**
     * Loads every room into a map from chatroom_id to {name, key, Calendar set to updated_date}.
     * An exception on any row, for example a null date passed to setTime, ends the loop, and the
     * rows read before it stay in the map. The raw HashMap is returned as the typed map.
     */
    public HashMap<Integer, Object[]> loadChatRooms() {
        HashMap hMap = new HashMap();
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select * from om_chatroom");
            rs = ps.executeQuery();
            while (rs.next()) {
                int id = rs.getInt("chatroom_id");
                String roomName = rs.getString("chatroom_name");
                String roomKey = rs.getString("chatroom_key");
                java.sql.Date created_time = rs.getDate("updated_date");
                Calendar cal = Calendar.getInstance();
                cal.setTime(created_time);
                Object[] obj = new Object[3];
                obj[0] = roomName;
                obj[1] = roomKey;
                obj[2] = cal;
                hMap.put(id, obj);
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return hMap;
    }

    /**
     * Maps each member of a room to its role and active flag. A user listed twice keeps the later
     * row, and an exception on a row stops the loop, returning what was read so far.
     */
    public HashMap<Integer, Object[]> getChatRoomUsers(int roomId) {
        //<userId, {role, isActive}>
        HashMap<Integer, Object[]> hMap = new HashMap<Integer, Object[]>();
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select * from om_chatroom_user where chatroom_id=?");
            ps.setInt(1, roomId);
            rs = ps.executeQuery();
            while (rs.next()) {
                int userId = rs.getInt("server_user_id");
                String role = rs.getString("role");
                boolean isActive = rs.getBoolean("is_active");
                Object[] obj = new Object[2];
                obj[0] = role;
                obj[1] = isActive;

                hMap.put(userId, obj);
            }
        } catch (Exception ex) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return hMap;
    }

    /**
     * Builds a map from a "name^id" key to that group's member entries, each {groupname,
     * server_user_id}. Groups with no member rows do not appear. Example: group 3 "Friends" with
     * user 17 and a group entry "Work" gives "Friends^3" mapped to [{"", 17}, {"Work", 0}].
     */
    public HashMap<String, ArrayList<Object[]>> loadCustomGroup() {
        HashMap<String, ArrayList<Object[]>> customMap = new HashMap<String, ArrayList<Object[]>>();

        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_custom_group");
            ResultSet rs = ps.executeQuery();
            HashMap<String, Integer> tMap = new HashMap<String, Integer>();
            try {
                while (rs.next()) {
                    String gName = rs.getString("custom_group_name");
                    int id = rs.getInt("custom_group_id");
                    // Two groups with the same name collapse here: the later id replaces the
                    // earlier one, so only one of them is loaded.
                    tMap.put(gName, id);

                }
            } catch (Exception e) {
            } finally {
                try {
                    rs.close();
                } catch (Exception el) {
                }
                try {
                    ps.close();
                } catch (Exception el) {
                }
            }

            // The group query has been fully read and closed before the per-group member queries
            // run, so only one result set is open at a time.
            Iterator it = tMap.entrySet().iterator();
            while (it.hasNext()) {
                ResultSet userRs = null;
                PreparedStatement userPs = null;
                try {
                    Map.Entry entry = (Map.Entry) it.next();
                    String gName = (String) entry.getKey();
                    int id = (Integer) entry.getValue();
                    userPs = conn.prepareStatement("select * from om_custom_group_user where custom_group_id = ?");
                    userPs.setInt(1, id);
                    userRs = userPs.executeQuery();
                    String key = gName + "^" + id;
                    while (userRs.next()) {
                        Object[] value = new Object[2];
                        value[0] = userRs.getString("groupname");
                        value[1] = userRs.getInt("server_user_id");

                        // The first member of a group creates its list; later members are appended
                        // to that same list.
                        if (customMap.containsKey(key)) {
                            ArrayList<Object[]> list = customMap.get(key);
                            list.add(value);
                            customMap.put(key, list);
                        } else {
                            ArrayList<Object[]> list = new ArrayList<Object[]>();
                            list.add(value);
                            customMap.put(key, list);
                        }
                    }
                } catch (Exception e) {
                    // A failure for one group is printed, and the loop goes on with the next
                    // group.
                    e.printStackTrace();
                } finally {
                    try {
                        if (userRs != null) {
                            userRs.close();
                        }
                    } catch (Exception e) {}
                    try {
                        if (userPs != null) {
                            userPs.close();
                        }
                    } catch (Exception e) {}
                }
            }

        } catch (Exception e) {
        }

        return customMap;
    }

    /**
     * Deletes a group and then its member rows, with the id given as a decimal string. An id that
     * is not a number throws before anything is deleted, and the exception is ignored. If the
     * group delete fails, the member delete is skipped.
     */
    public void deleteCustomGroup(String id) {
        PreparedStatement ps = null;
        PreparedStatement userPs = null;
        try {
            int cId = Integer.parseInt(id);
            ps = conn.prepareStatement("delete from om_custom_group where custom_group_id=?");
            ps.setInt(1, cId);
            ps.executeUpdate();
            ps.close();

            userPs = conn.prepareStatement("delete from om_custom_group_user where custom_group_id=?");
            userPs.setInt(1, cId);
            userPs.executeUpdate();
            userPs.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
            try {
                if (userPs != null) {
                    userPs.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * obj[1] is the new name and obj[2] the group id as a decimal string. The name test ignores
     * case, so changing only the case, such as "friends" to "Friends" for the same id, finds a
     * match and keeps the stored name. Members are then replaced whatever the rename outcome.
     */
    public void editCustomGroup(Object[] obj, ArrayList<Object[]> customList) {
        // rename only when this group does not already carry the given name
        boolean avail = false;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select count(*) from om_custom_group where lower(custom_group_name)=? and custom_group_id=?");
            ps.setString(1, ((String) obj[1]).toLowerCase());
            ps.setInt(2, Integer.parseInt((String) obj[2]));
            rs = ps.executeQuery();
            // A failed check leaves avail false, which makes the update below run.
            if (rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        if (!avail) {
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement("update om_custom_group set custom_group_name=? WHERE custom_group_id=?");
                prep.setString(1, (String) obj[1]);
                prep.setInt(2, Integer.parseInt((String) obj[2]));
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        }

        // Deletes all member rows and then reinserts the given list in the same try, so a failed
        // delete also skips the reinsert.
        PreparedStatement prep = null;
        try {
            int cId = Integer.parseInt((String) obj[2]);
            prep = conn.prepareStatement("delete from om_custom_group_user where custom_group_id=?");
            prep.setInt(1, cId);
            prep.executeUpdate();
            prep.close();

            insertCustomGroupUser(customList, cId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Inserts a group, then reads back its id as the highest custom_group_id with exactly this
     * name, so a repeated name resolves to the newest row. Members are added only when that id is
     * non-zero, and 0 is returned when the read fails.
     */
    public int addCustomGroup(String gName, ArrayList<Object[]> customList) {
        String query = "insert into om_custom_group(custom_group_id, custom_group_name)values(?, ?)";
        PreparedStatement prep = null;
        try {
            prep = conn.prepareStatement(query);
            prep.setString(2, gName);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {}
        }
        int cId = 0;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select custom_group_id from om_custom_group where custom_group_name = ? order by custom_group_id desc");
            ps.setString(1, gName);
            rs = ps.executeQuery();
            cId = rs.getInt("custom_group_id");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        if (cId != 0) {
            insertCustomGroupUser(customList, cId);
        }

        return cId;
    }

    /**
     * Inserts a room stamped with the current date, reads back its id as the highest chatroom_id
     * with this name, then adds its members through insertChatRoomUsers. The lookup is by name,
     * not by key, so rooms sharing a name resolve to the newest. A failed read returns 0 and
     * writes no members.
     */
    public int addChatRoom(String rName, String roomKey, ArrayList<Object[]> customList) {
        // Wraps the current millisecond time as a java.sql.Date for the updated_date column.
        java.sql.Date sqlDate = new java.sql.Date(new Date().getTime());
        String query = "insert into om_chatroom(chatroom_id, chatroom_name, chatroom_key, updated_date)values(?, ?, ?, ?)";
        PreparedStatement prep = null;
        try {
            prep = conn.prepareStatement(query);
            prep.setString(2, rName);
            prep.setString(3, roomKey);
            prep.setDate(4, sqlDate);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {}
        }
        int cId = 0;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select chatroom_id from om_chatroom where chatroom_name = ? order by chatroom_id desc");
            ps.setString(1, rName);
            rs = ps.executeQuery();
            cId = rs.getInt("chatroom_id");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        if (cId != 0) {
            insertChatRoomUsers(customList, cId);
        }

        return cId;
    }

    /**
     * obj[0] is the new name and obj[1] the room id as an Integer, whereas editCustomGroup takes
     * its id as a string. As with groups, a change of case alone finds a match and is not saved.
     * Members are replaced through insertChatRoomUsers.
     */
    public void editChatRoom(Object[] obj, ArrayList<Object[]> customList) {
        // rename only when this room does not already carry the given name
        ResultSet rs = null;
        PreparedStatement ps = null;
        boolean avail = false;
        try {
            ps = conn.prepareStatement("select count(*) from om_chatroom where lower(chatroom_name)=? and chatroom_id=?");
            ps.setString(1, ((String) obj[0]).toLowerCase());
            ps.setInt(2, (Integer) obj[1]);
            rs = ps.executeQuery();
            if (rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        if (!avail) {
            PreparedStatement prep = null;
            try {
                prep = conn.prepareStatement("update om_chatroom set chatroom_name=? WHERE chatroom_id=?");
                prep.setString(1, (String) obj[0]);
                prep.setInt(2, (Integer) obj[1]);
                prep.execute();
                prep.close();
            } catch (Exception ex) {
            } finally {
                try {
                    if (prep != null) {
                        prep.close();
                    }
                } catch (Exception e) {}
            }
        }

        try {
            // ps is reused for the member delete after the check statement was closed in the
            // finally above. A failed delete skips the reinsert.
            int roomId = (Integer) obj[1];
            ps = conn.prepareStatement("delete from om_chatroom_user where chatroom_id=?");
            ps.setInt(1, roomId);
            ps.executeUpdate();
            ps.close();

            insertChatRoomUsers(customList, roomId);
        } catch (Exception ex) {
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Deletes a room and then its member rows. An error is printed, and if the room delete fails,
     * the members are kept.
     */
    public void deleteChatRoom(int roomId) {
        PreparedStatement ps = null;
        PreparedStatement userPs = null;
        try {
            ps = conn.prepareStatement("delete from om_chatroom where chatroom_id=?");
            ps.setInt(1, roomId);
            ps.executeUpdate();
            ps.close();

            userPs = conn.prepareStatement("delete from om_chatroom_user where chatroom_id=?");
            userPs.setInt(1, roomId);
            userPs.executeUpdate();
            userPs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
            try {
                if (userPs != null) {
                    userPs.close();
                }
            } catch (Exception e) {}
        }
    }


    /**
     * Inserts an escape message and returns the highest id whose text equals msg, so two identical
     * messages return the later id. Returns 0 when the read fails.
     */
    public int insertEscape(String msg) {
        PreparedStatement prep = null;
        String query = "insert into om_escape_message(escapemsg_id, escapemsg)values(?, ?)";
        try {
            prep = conn.prepareStatement(query);
            prep.setString(2, msg);
            prep.execute();
            prep.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }

        int id = 0;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select escapemsg_id from om_escape_message where escapemsg = ? order by escapemsg_id desc");
            ps.setString(1, msg);
            rs = ps.executeQuery();
            id = rs.getInt("escapemsg_id");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        return id;
    }

    /**
     * Replaces the text of message mId; an unknown id changes no row.
     */
    public void editEscape(String escapeMsg, int mId) {
        PreparedStatement prep = null;
        try {
            prep = conn.prepareStatement("update om_escape_message set escapemsg=? WHERE escapemsg_id=?");
            prep.setString(1, escapeMsg);
            prep.setInt(2, mId);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes one escape message by id and prints any failure.
     */
    public void removeEscape(int id) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from om_escape_message where escapemsg_id = ?");
            ps.setInt(1, id);
            ps.executeUpdate();
            ps.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Returns all escape messages as an open ResultSet; the caller must close it and its
     * statement. Returns null on failure.
     */
    public ResultSet getEscape() {
        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_escape_message");
            ResultSet rs = ps.executeQuery();
            return rs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overwrites message, shortcut and instant-send flag of preset presetId; an unknown id changes
     * no row.
     */
    public void editPreset(String msg, String shortcut, String instant, int presetId) {
        PreparedStatement prep = null;

        try {
            prep = conn.prepareStatement("update om_preset_message set presetmsg=?,shortcut=?,instantsend=? WHERE presetmsg_id=?");
            prep.setString(1, msg);
            prep.setString(2, shortcut);
            prep.setString(3, instant);
            prep.setInt(4, presetId);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts a preset, then reads back the id of a row with this shortcut. The lookup has no
     * ordering, so with duplicate shortcuts the id is whichever row the query yields first.
     * Returns 0 on failure.
     */
    public int insertPreset(String msg, String shortcut, String instant) {
        String query = "insert into om_preset_message(presetmsg_id, presetmsg, shortcut, instantsend)values(?, ?, ?, ?)";
        PreparedStatement prep = null;

        try {
            prep = conn.prepareStatement(query);
            prep.setString(2, msg);
            prep.setString(3, shortcut);
            prep.setString(4, instant);
            prep.execute();
            prep.close();
        } catch (Exception e) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }

        int id = 0;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select presetmsg_id from om_preset_message where shortcut = ?");
            ps.setString(1, shortcut);
            rs = ps.executeQuery();
            id = rs.getInt("presetmsg_id");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        return id;
    }

    /**
     * Removes every preset with this shortcut, whatever its id.
     */
    public void removePreset(String shortcut) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from om_preset_message where shortcut = ?");
            ps.setString(1, shortcut);
            ps.executeUpdate();
            ps.close();
        } catch (Exception ex) {

        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }//end finally
    }//end remove preset

    /**
     * Returns the presets with this shortcut as an open ResultSet for the caller to close, or null
     * on failure.
     */
    public ResultSet getPreset(String key) {
        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_preset_message where shortcut = ?");
            ps.setString(1, key);
            ResultSet rs = ps.executeQuery();
            return rs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps each shortcut to {id as a string, message, instant-send flag}. A row that throws is
     * skipped while the loop continues, and duplicate shortcuts keep the later row. Example: row 2
     * with "Hello", shortcut "/h" and flag "True" gives "/h" mapped to {"2", "Hello", "True"}.
     */
    public HashMap getPreset() {
        HashMap<String, String[]> presetMap = new HashMap<String, String[]>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement("select * from om_preset_message");

            rs = ps.executeQuery();
            if (rs != null) {
                try {
                    while (rs.next()) {
                        try {
                            String msg = rs.getString("presetmsg");
                            String key = rs.getString("shortcut");
                            String instant = rs.getString("instantsend");
                            int presetId = rs.getInt("presetmsg_id");

                            String[] presetVal = new String[3];
                            presetVal[0] = String.valueOf(presetId);
                            presetVal[1] = msg;
                            presetVal[2] = instant;
                            presetMap.put(key, presetVal);
                        } catch (Exception ex) {
                        }
                    }//end while
                } catch (Exception exc) {
                }
            }//end if
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The statement is closed before its result set. JDBC closes a statement's current
            // result set with it, so the second close has no further effect.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
            }
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
        }
        return presetMap;
    }//end getPreset

    /**
     * Returns every custom status as an open ResultSet for the caller to close, or null on
     * failure.
     */
    public ResultSet getCustomStatus() {
        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_custom_status");
            ResultSet rs = ps.executeQuery();
            return rs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the rows whose status text equals status exactly, as an open ResultSet, or null on
     * failure.
     */
    public ResultSet getCustomStatus(String status) {
        try {
            PreparedStatement ps = conn.prepareStatement("select * from om_custom_status where status = ?");
            ps.setString(1, status);
            ResultSet rs = ps.executeQuery();
            return rs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts a custom status, then reads back the id of a row with the same status text. There is
     * no ordering, so duplicate texts return whichever row comes first. Returns 0 when the read
     * fails.
     */
    public int insertCustomStatus(String status, String reply, String cWindow) {
        String query = "insert into om_custom_status(cusstatus_id, status, replymsg, chatwindow)values(?, ?, ?, ?)";
        PreparedStatement prep = null;
        try {
            prep = conn.prepareStatement(query);
            prep.setString(2, status);
            prep.setString(3, reply);
            prep.setString(4, cWindow);
            prep.execute();
            prep.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }

        int id = 0;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select cusstatus_id from om_custom_status where status = ?");
            ps.setString(1, status);
            rs = ps.executeQuery();
            id = rs.getInt("cusstatus_id");
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }

        return id;
    }

    /**
     * Deletes one custom status by id and prints any failure.
     */
    public void removeCustomStatus(int id) {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from om_custom_status where cusstatus_id = ?");
            ps.setInt(1, id);
            ps.executeUpdate();
            ps.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * True when at least one status has exactly this text, case included. A failure is printed and
     * gives false.
     */
    public boolean isCustomStatusAvailable(String key) {
        boolean avail = false;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("select count(*) from om_custom_status where status = ?");
            ps.setString(1, key);
            rs = ps.executeQuery();
            if (rs.getInt(1) >= 1) {
                avail = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {}
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {}
        }
        return avail;
    }

    /**
     * Overwrites status text, reply and chat window of status mId; an unknown id changes no row.
     */
    public void editCustomStatus(String status, String reply, String cWindow, int mId) {
        PreparedStatement prep = null;
        try {
            prep = conn.prepareStatement("update om_custom_status set status=?, replymsg=?, chatwindow=? WHERE cusstatus_id=?");
            prep.setString(1, status);
            prep.setString(2, reply);
            prep.setString(3, cWindow);
            prep.setInt(4, mId);
            prep.execute();
            prep.close();
        } catch (Exception ex) {
        } finally {
            try {
                if (prep != null) {
                    prep.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
