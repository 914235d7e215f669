package Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class writeGCLog extends Thread {

    private String key;
    private String name;
    private String message;
    private String fName;
    private String fPath;
    private String fSize;
    private String fMode;
    private String filekey;
    private String fType;
    private String message_id;
    private Connection conn;
    private boolean writeUser = false;
    private boolean file = false;
    private boolean isChatRoom = false;
    private Date date;
    private Thread t;

    public writeGCLog(String key, String name, Connection conn) {
        this.key = key;
        this.name = name;
        this.conn = conn;
        writeUser = true;
    }

    public writeGCLog(Date date, String key, String name, String message, String message_id, Connection conn, boolean isChatRoom) {
        this.key = key;
        this.date = date;
        this.name = name;
        this.conn = conn;
        this.message = message;
        this.isChatRoom = isChatRoom;
        this.message_id = message_id;
    }

    public writeGCLog(Date date, String key, String filekey, String name, String fName, String fPath, String fSize, String fMode, Connection conn, String fType, boolean isChatRoom) {
        file = true;
        this.key = key;
        this.date = date;
        this.name = name;
        this.conn = conn;
        this.fType = fType;
        this.fName = fName;
        this.fPath = fPath;
        this.fSize = fSize;
        this.fMode = fMode;
        this.filekey = filekey;
        this.isChatRoom = isChatRoom;
    }

    public void threadStart() {
        t = new Thread(this);
        t.start();
    }

    @Override
    public void run() {
        if (writeUser) {
            int recordCount = 0;

            try {
                String query = "select count(*) from om_groupchat_user where groupchat_key=? and lower(display_name)=?";
                PreparedStatement prep = conn.prepareStatement(query);
                prep.setString(1, key);
                prep.setString(2, name.toLowerCase());
                ResultSet rs = prep.executeQuery();
                recordCount = rs.getInt(1);
                // Closing the query releases SQLite's read lock. Left open, it would make every log
                // write after a new sign-in (a new connection to the same log) fail with "database
                // is locked".
                rs.close();
                prep.close();

            } catch (Exception e) {
                
            }

            if (recordCount == 0) {

                try {
                    String query = "Insert into om_groupchat_user(groupchat_user_id, groupchat_key, display_name)values (?, ?, ?)";
                    PreparedStatement prep = conn.prepareStatement(query);
                    prep.setString(2, key);
                    prep.setString(3, name);
                    prep.execute();
                    prep.close();
                    
                } catch (Exception e) {
                   
                }

            }
        } else if (file) {
            try {
                Date _date = new Date();
                String tName = "M" + new SimpleDateFormat("yyyyMM").format(_date);
                String query = "Insert into " + tName + "(log_id, created_date, created_time, type, from_name, message_id, is_file, file_name, file_path, file_size, file_mode, is_groupchat, "
                        + "groupchat_key, is_chatroom)values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                String time = new SimpleDateFormat("HH:mm:ss").format(date);
                PreparedStatement prep = conn.prepareStatement(query);
                prep.setDate(2, sqlDate);
                prep.setString(3, time);
                prep.setString(4, fType);
                prep.setString(5, name);
                prep.setString(6, filekey);
                prep.setBoolean(7, true);
                prep.setString(8, fName);
                prep.setString(9, fPath);
                prep.setString(10, fSize);
                prep.setString(11, fMode);
                prep.setBoolean(12, true);
                prep.setString(13, key);
                prep.setBoolean(14, isChatRoom);
                prep.execute();
                prep.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                Date _date = new Date();
                String tName = "M" + new SimpleDateFormat("yyyyMM").format(_date);
                String query = "Insert into " + tName + "(log_id, created_date, created_time, groupchat_key, from_name, message_id, message, is_groupchat, is_chatroom)values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                java.sql.Date sqlDate = new java.sql.Date(date.getTime());
                String time = new SimpleDateFormat("HH:mm:ss").format(date);
                PreparedStatement prep = conn.prepareStatement(query);
                prep.setDate(2, sqlDate);
                prep.setString(3, time);
                prep.setString(4, key);
                prep.setString(5, name);
                prep.setString(6, message_id);
                prep.setString(7, message);
                prep.setBoolean(8, true);
                prep.setBoolean(9, isChatRoom);
                prep.execute();
                prep.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
