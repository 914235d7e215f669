/*
 * Stores a chat log in a SQLite file named OMLog.db3 inside a given directory. Messages go into
 * one table per calendar month, named "M" plus yyyyMM, and shared tables hold group chats, group
 * chat members and queued offline messages. The constructor opens one connection, then createTable
 * makes sure the current month's table and the shared tables exist. Read methods return open
 * ResultSets, or lists of them, for the caller to consume and close. Range reads take a map from
 * month table name to a start and end Date. Log writes hand the shared connection to writeLog
 * objects.
 */
package DataStore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

public class DBConnection {

	/**
	 * Shared by every query and handed to each writeLog; stays null if loading the driver or
	 * connecting fails, and the caught exceptions then leave later calls returning null or empty
	 * results.
	 */
	private Connection conn = null;
	/**
	 * Created once in the constructor and used only by createTable; deleteAllLog opens its own
	 * statement.
	 */
	private Statement stat = null;

	public DBConnection(String dataPath) {

		try {
			// create a database connection
			Class.forName("org.sqlite.JDBC");
			// For example, a dataPath of "/data" on a system whose separator is "/" gives
			// "/data/OMLog.db3".
			String dbPath = dataPath + File.separator + "OMLog.db3";
			conn = DriverManager.getConnection( "jdbc:sqlite:" + dbPath );
			stat = conn.createStatement();
			createTable();			
		} catch (Exception e) {
		}
	}

	// Creates the current month's log table and the shared tables, adding any missing columns
	private void createTable(){
		String tName = "";
		Date date = new Date();
		try {
			// yyyyMM gives a four-digit year and a two-digit month, so the name is "M" followed by
			// six digits, and sorting names as text also sorts them by month.
			tName = "M" + new SimpleDateFormat("yyyyMM").format(date);			
			// Fails once the month's table already exists; the exception is swallowed so the
			// column additions below still run on every start.
			stat.executeUpdate("create table " + tName + "(log_id INTEGER primary key autoincrement, "
					+ "created_date DATE, created_time NVARCHAR(8), user_id INTEGER, type CHAR(1), from_name NVARCHAR(50), " + 
					"to_name TEXT, message_id NVARCHAR(50), message TEXT, is_unread Boolean, " + 
					"is_announcement Boolean, filesattached TEXT, is_file Boolean, file_name TEXT, " + 
					"file_path TEXT, file_size NVARCHAR(10), file_mode NVARCHAR(30))");

		}catch(Exception e){
		}

		// Each column is added in its own try so that an "already exists" failure on one column
		// does not skip the rest. Only the current month's table receives these columns; older
		// month tables keep the columns they had when created.
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_edit BOOLEAN");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_groupchat BOOLEAN");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_mail BOOLEAN");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add subject TEXT");			
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add ccname TEXT");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add groupchat_key NVARCHAR(50)");
		} catch (Exception e) {
		}
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_chatroom BOOLEAN");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_api_notify BOOLEAN");
		} catch (Exception e) {
		}
		try {
			stat.executeUpdate("Alter table "+ tName +" add api_color NVARCHAR(20)");
		} catch (Exception e) {
		}
		try {
			stat.executeUpdate("Alter table "+ tName +" add api_title NVARCHAR(100)");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add img_width INTEGER");
		} catch (Exception e) {
		}
		try {
			stat.executeUpdate("Alter table "+ tName +" add img_height INTEGER");
		} catch (Exception e) {
		}
	
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_delivered BOOLEAN");
		} catch (Exception e) {
		}
		try {
			stat.executeUpdate("Alter table "+ tName +" add is_server_delivered BOOLEAN");
		} catch (Exception e) {
		}
		
		try {
			stat.executeUpdate("Alter table "+ tName +" add files_attached_path NTEXT");
		} catch (Exception e) {
		}

		// The shared tables are not split by month and are created only once.
		try {
			stat.executeUpdate("create table om_groupchat(groupchat_id INTEGER primary key autoincrement, "
					+ "created_date DATE, created_time NVARCHAR(8), groupchat_key NVARCHAR(50), display_name NVARCHAR(50), message NTEXT, " + 
					"is_file Boolean, file_name TEXT, file_path TEXT, file_size NVARCHAR(50), file_mode NVARCHAR(50))");

		}catch(Exception e){			
		}
		try {
			stat.executeUpdate("create table om_groupchat_user(groupchat_user_id INTEGER primary key autoincrement, "
					+ "groupchat_key NVARCHAR(50), display_name NVARCHAR(50))");

		}catch(Exception e){			
		}
		
		// Has no primary key; rows are found and removed by userid.
		try {
			stat.executeUpdate("create table om_offline_message(createdtime DATETIME, "
					+ "userid INTEGER, pluginid INTEGER, fromname NTEXT, toname NTEXT, ccusers NTEXT, " + 
					"messageid NVARCHAR(100), format NVARCHAR(100), message NTEXT, subject NTEXT, " + 
					"priority NTEXT, readusers NTEXT, isunread BOOLEAN, isannouncement BOOLEAN, " + 
					"ismail BOOLEAN, isfile BOOLEAN, mtype BOOLEAN, filesattached TEXT, filename NTEXT, " + 
					"filepath NTEXT, filesize NVARCHAR(20), autoclose NVARCHAR(20), filemode NVARCHAR(50))");

		}catch(Exception e){			
		}
	}

	public Connection getDBConnection(){
		return conn;
	}

	/**
	 * Rows come ordered by userid, so each user's queued messages are contiguous.
	 * closeOnCompletion closes the statement when the caller closes the result set. Returns null
	 * if the query fails.
	 */
	public ResultSet getOfflineMessage()
	{
		String query = "select createdtime,userid,fromname,toname,messageid,format,message from om_offline_message order by userid";		
		ResultSet rs = null;
		try{		 
		    PreparedStatement ps = conn.prepareStatement(query);
		    ps.closeOnCompletion();
		    rs = ps.executeQuery();
		}catch (Exception e) {
		}
		return rs;		
	}

	/**
	 * Queues one message with pluginid fixed at 0 and isunread true; columns not named in the
	 * insert stay null. A null created throws inside the try, and the exception is printed instead
	 * of inserting.
	 */
	public void addOfflineChat(Date created,int userId,String from,String to,String mId,String format,String message){
		String query = "insert into om_offline_message(createdtime, userid, pluginid, fromname, toname, messageid, format, message, isunread)" +
									"values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		try {
		    java.sql.Date sqlDate = new java.sql.Date(created.getTime());
		    PreparedStatement prep = conn.prepareStatement(query);
		    prep.setDate(1, sqlDate);		    
		    prep.setInt(2,userId);		    
		    prep.setInt(3, 0);
		    prep.setString(4, from);
		    prep.setString(5, to);
		    prep.setString(6, mId);
		    prep.setString(7, format);
		    prep.setString(8, message);
		    prep.setBoolean(9, true);
		    prep.execute();
		    prep.close();
		  } catch (Exception e) {
		    e.printStackTrace();
		  }		
	}
	
	/**
	 * Removes every queued row for the user; when there are no rows the delete simply affects
	 * nothing.
	 */
	public void removeOfflineRecord(int userid)
	{		
		try {
			PreparedStatement ps;
			ps = conn.prepareStatement("delete from om_offline_message where userid = ?");
			ps.setInt(1, userid);
			ps.executeUpdate();
			ps.close();
		} catch (Exception e1) {			
		}		
	}
	
	/**
	 * Each logMap value must be a list holding the start Date at index 0 and the end Date at index
	 * 1. An entry that fails, because of a missing table, a short list or a wrong type, is skipped
	 * and the others continue, so the result can hold fewer result sets than entries.
	 * Announcements and group chat rows are excluded, and the list order follows the HashMap's
	 * iteration order.
	 */
	public List getChatLog(HashMap<String, List> logMap, int userid){
		ResultSet rs = null;
		List<ResultSet> logList = new ArrayList<ResultSet>();
		Map.Entry entry;
		String tName = "";
		List list;
		Iterator it = logMap.entrySet().iterator();
		while(it.hasNext()){
			try {
				rs = null;
				entry = (Map.Entry)it.next();
				tName = (String)entry.getKey();
				list = (ArrayList)entry.getValue();
				Date startdate = (Date)list.get(0);
				Date enddate = (Date)list.get(1);
				java.sql.Date start = new java.sql.Date(startdate.getTime());
				java.sql.Date end = new java.sql.Date(enddate.getTime());
				PreparedStatement ps;			
				// The table name is concatenated because a prepared parameter can only stand for a
				// value, not an identifier.
				String sql = "select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_groupchat, groupchat_key, is_api_notify, api_color, api_title from "+ tName +
						" where created_date between ? and ? and user_id = ? and is_announcement = ? and is_groupchat = ? order by created_date";
				ps = conn.prepareStatement(sql);
				ps.closeOnCompletion();
				ps.setDate(1, start);
				ps.setDate(2, end);
				ps.setInt(3, userid);
				ps.setBoolean(4, false);
				ps.setBoolean(5, false);
				rs = ps.executeQuery();
				logList.add(rs);			
			} catch (Exception e) {
			}
		}
		return logList;
	}
	
	/**
	 * Same shape as getChatLog, but selects chat room rows by groupchat_key for every user instead
	 * of filtering by user_id.
	 */
	public List getChatRoomLog(HashMap<String, List> logMap, String roomKey){
		ResultSet rs = null;
		List<ResultSet> logList = new ArrayList<ResultSet>();
		Map.Entry entry;
		String tName = "";
		List list;
		Iterator it = logMap.entrySet().iterator();
		while(it.hasNext()){
			try {
				rs = null;
				entry = (Map.Entry)it.next();
				tName = (String)entry.getKey();
				list = (ArrayList)entry.getValue();
				Date startdate = (Date)list.get(0);
				Date enddate = (Date)list.get(1);
				java.sql.Date start = new java.sql.Date(startdate.getTime());
				java.sql.Date end = new java.sql.Date(enddate.getTime());
				PreparedStatement ps;			
				String sql = "select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_groupchat, groupchat_key, is_api_notify, api_color, api_title from "+ tName +
						" where created_date between ? and ? and groupchat_key = ? and is_chatroom = ? order by created_date";
				ps = conn.prepareStatement(sql);
				ps.closeOnCompletion();
				ps.setDate(1, start);
				ps.setDate(2, end);
				ps.setString(3, roomKey);
				ps.setBoolean(4, true);
				rs = ps.executeQuery();
				logList.add(rs);			
			} catch (Exception e) {
			}
		}
		return logList;
	}
		
	/**
	 * Finds month tables through sqlite_master by the 'M' name prefix, in ascending name order,
	 * which is chronological. A userid of -1 returns every user's rows. An exception stops the
	 * loop and returns the result sets gathered so far.
	 */
	public List getAllLog(int userid) {
		PreparedStatement prep;
		ResultSet rset;
		List<ResultSet> logList = new ArrayList<ResultSet>();
		try {
			PreparedStatement ps= conn.prepareStatement("SELECT name as MonthTableName FROM sqlite_master WHERE type='table' AND name LIKE 'M%' ORDER BY name");
			ResultSet rs = ps.executeQuery();					
			while(rs.next()){
				String tName = rs.getString("MonthTableName");
				if(userid == -1){
					prep= conn.prepareStatement("select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_groupchat, groupchat_key, is_announcement, filesattached, is_chatroom, is_api_notify, api_color, api_title from "+ tName +" order by created_date");
					prep.closeOnCompletion();
					rset = prep.executeQuery();
					logList.add(rset);
				}
				else{
					prep= conn.prepareStatement("select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_groupchat, groupchat_key, is_announcement, filesattached, is_chatroom, is_api_notify, api_color, api_title from "+ tName +" where user_id = ? order by created_date");
					prep.closeOnCompletion();
					prep.setInt(1,userid);
					rset = prep.executeQuery();
					logList.add(rset);
				}
			}
			// Only the listing statement is closed here; each per-table statement closes when its
			// result set is closed, through closeOnCompletion.
			ps.close();

		} catch (Exception e) {
		}		
		return logList;
	}
	
	/**
	 * Returns a two-element array: index 0 holds the PreparedStatements and index 1 their
	 * ResultSets, in matching positions. These statements do not use closeOnCompletion, so the
	 * caller closes them from index 0. Within a date, the descending sort on the flags puts
	 * announcements before other rows and group chats before one-to-one rows; the all-users query
	 * sorts groupchat_key descending and the per-user query sorts it ascending.
	 */
	public Object[] getLog(HashMap<String, List> logMap, int userid) {
		String tName;
		List list;
		PreparedStatement ps;
		List<PreparedStatement> statementList = new ArrayList<PreparedStatement>();
		ResultSet rs;
		List<ResultSet> logList = new ArrayList<ResultSet>();
		Map.Entry entry;
		Iterator it = logMap.entrySet().iterator();
		while(it.hasNext()){
			try {
				rs = null;
				entry = (Map.Entry)it.next();
				tName = (String)entry.getKey();
				list = (ArrayList)entry.getValue();
				Date startdate = (Date)list.get(0);
				Date enddate = (Date)list.get(1);
				java.sql.Date start = new java.sql.Date(startdate.getTime());
				java.sql.Date end = new java.sql.Date(enddate.getTime());

				if(userid == -1){
					ps = conn.prepareStatement("select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_announcement, filesattached, is_groupchat, groupchat_key, is_chatroom, is_api_notify, api_color, api_title from "+ tName +" where created_date between ? and ? order by created_date, is_announcement desc, is_groupchat desc, user_id, groupchat_key desc" );
					ps.setDate(1, start);
					ps.setDate(2, end);
					rs = ps.executeQuery();
				}
				else{
					ps = conn.prepareStatement("select created_date, created_time, user_id, type, from_name, to_name, message_id, message, is_file, file_name, file_path, file_size, file_mode, is_announcement, filesattached, is_groupchat, groupchat_key, is_chatroom, is_api_notify, api_color, api_title from "+ tName +" where created_date between ? and ? and user_id = ? order by created_date, is_announcement desc, is_groupchat desc, user_id, groupchat_key" );			
					ps.setDate(1, start);
					ps.setDate(2, end);
					ps.setInt(3, userid);
					rs = ps.executeQuery();
				}	
				// Both lists are added to only after a successful query, so they stay
				// index-aligned when an entry fails.
				statementList.add(ps);
				logList.add(rs);			
			} catch (Exception e) {
			}
		}

		Object[] obj = new Object[2];
		obj[0] = statementList;
		obj[1] = logList;
		return obj;
	}

	// Reads the newest message id from the month table of yesterday's date
	public String getLastMessageId(){
		String tName,lastMessage = "";
		Calendar cal;
		cal = Calendar.getInstance();
		// HOUR 0 with AM_PM set to PM gives noon today; subtracting one day gives noon yesterday,
		// so on the first day of a month the previous month's table is read.
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.AM_PM, Calendar.PM);
		cal.add(Calendar.DATE, -1);
		// SimpleDateFormat.format accepts a Number, here milliseconds since the epoch.
		tName = new SimpleDateFormat("yyyyMM").format(cal.getTime().getTime());
		Statement st1 = null;
		ResultSet rs = null;
		try{			
			st1 = conn.createStatement();
			rs = st1.executeQuery("select message_id from M"+tName+" order by log_id desc limit 1");
			lastMessage = rs.getString(1);
			System.out.println("last message " + lastMessage);
		}catch(Exception e){
			// If the query fails, the exception is printed and the initial empty value is
			// returned.
			e.printStackTrace();
		}finally{
			// If createStatement failed, st1 is null and the resulting exception is caught, so rs
			// is not closed.
			try{
				st1.close();
				rs.close();
			}catch(Exception ex){
			}
		}
		return lastMessage;
	}
	
	/**
	 * Returns messages from all group chats in the range, ordered by date and then key, or null on
	 * failure.
	 */
	public ResultSet getGroupChatLog(Date start, Date end) {
		ResultSet rs = null;
		try {
			java.sql.Date startdate = new java.sql.Date(start.getTime());
			java.sql.Date enddate = new java.sql.Date(end.getTime());
			PreparedStatement ps = conn.prepareStatement("select * from om_groupchat where created_date between ? and ? order by created_date, groupchat_key");
			ps.closeOnCompletion();
			ps.setDate(1, startdate);
			ps.setDate(2, enddate);
			rs = ps.executeQuery();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Returns member display names for one key in alphabetical order, or null on failure.
	 */
	public ResultSet getGroupChatUsers(String gcKey){
		ResultSet rs = null;
		try {	      	   
			PreparedStatement ps= conn.prepareStatement("select display_name from om_groupchat_user where groupchat_key=? order by display_name");
			ps.closeOnCompletion();
			ps.setString(1, gcKey);
			rs = ps.executeQuery();
		} catch (Exception e) {
		}
		return rs;		
	}
	
	// Deletes the date range from every month table between start and end; advances start month by month
	public void deleteChatLog(Date start, Date end) {
		// These copies are taken before the loop changes start, so every month table is filtered
		// with the caller's original range.
		java.sql.Date startdate = new java.sql.Date(start.getTime());
		java.sql.Date enddate = new java.sql.Date(end.getTime());
		String s, e;
		PreparedStatement ps;
		boolean flag = false;
		// The first pass uses start's own month, and each later pass advances start by one month
		// until its yyyyMM equals end's. For example, a start in month 1 and an end in month 3 of
		// the same year deletes from three tables. Calendar clamps the day, so advancing from day
		// 31 lands on the next month's last day. The caller's start Date is modified.
		do{
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			if (flag) {
				c.add(Calendar.MONTH, 1);
				start.setTime(c.getTimeInMillis());
			}
			else {
				flag = true;
			}
			s = new SimpleDateFormat("yyyyMM").format(start);
			e = new SimpleDateFormat("yyyyMM").format(end);
			try {
				ps = conn.prepareStatement("delete from M" + s + " where created_date between ? and ?");
				ps.setDate(1, startdate);
				ps.setDate(2, enddate);
				ps.executeUpdate();
				ps.close();
			} catch (Exception e1) {
			}
		}
		while(!s.equals(e));
	}
	
	/**
	 * Reads the distinct keys that have messages in the range before deleting those messages,
	 * because the keys are needed to find member rows. Member rows carry no date, so every member
	 * row of such a key is removed.
	 */
	public void deleteGroupChatLog(Date start, Date end) {
		try{
			java.sql.Date startdate = new java.sql.Date(start.getTime());
			java.sql.Date enddate = new java.sql.Date(end.getTime());
			PreparedStatement ps = conn.prepareStatement("select groupchat_key from om_groupchat where created_date between ? and ? group by groupchat_key");
			ps.setDate(1, startdate);
			ps.setDate(2, enddate);
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				String gKey = rs.getString("groupchat_key");
				PreparedStatement psUser = conn.prepareStatement("delete from om_groupchat_user where groupchat_key=?");
				psUser.setString(1, gKey);
				psUser.executeUpdate();
				psUser.close();
			}
			rs.close();
			ps.close();
			
			PreparedStatement ps1= conn.prepareStatement("delete from om_groupchat where created_date between ? and ?");
			ps1.setDate(1, startdate);
			ps1.setDate(2, enddate);
			ps1.executeUpdate();
			ps1.close();
		}catch(Exception ex){
		}
	}
	
	/**
	 * Collects all month table names and closes the listing statement before dropping anything. It
	 * then drops every month table and both group chat tables; the offline message table is kept.
	 * createTable runs afterwards even if a drop threw partway, rebuilding the current month's
	 * table and the shared tables.
	 */
	public void deleteAllLog() {
		PreparedStatement ps;		
		ResultSet rs;
		try {
			ps = conn.prepareStatement("SELECT name as MonthTableName FROM sqlite_master WHERE type='table' AND name LIKE 'M%' ORDER BY name");
			rs = ps.executeQuery();
			List l = new ArrayList();
			while(rs.next()){
				String tName = rs.getString("MonthTableName");
				l.add(tName);
			}
			ps.close();
			Statement _stat = conn.createStatement();
			Iterator it = l.iterator();
			while(it.hasNext()){
				String tName = (String)it.next();
				_stat.executeUpdate("drop table "+tName);
			}
			_stat.executeUpdate("drop table om_groupchat");
			_stat.executeUpdate("drop table om_groupchat_user");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		createTable();
	}

	/**
	 * When offMessage is true nothing is logged. Otherwise a writeLog is built around the shared
	 * connection and started through threadStart.
	 */
	public void writeChatLog(Message message, int userid, Date date, String from_name, String to_name,
			boolean isOffline, String type, boolean offMessage){
		if(!offMessage){
			writeLog log = new writeLog(message, userid, date, conn, from_name, to_name, isOffline, type);
			log.threadStart();	
		}
	}

	/**
	 * Announcement variant; it passes no user id to writeLog.
	 */
	public void writeAnnouncementLog(Message message, Date date, String from_name, String to_name,
			boolean isOffline, String type){
		writeLog log = new writeLog(message, date, conn, from_name, to_name, isOffline, type);		
		log.threadStart();
	}

	/**
	 * File-transfer variant; it passes the file key, name, path, size and mode to writeLog instead
	 * of a Message.
	 */
	public void writeChatLog(int userid, Date date, String from_name, String to_name, String fileKey, String fName,
			String fPath, String fSize, String fMode, String type){
		writeLog log = new writeLog(conn, userid, date, from_name, to_name, fileKey, fName, fPath, fSize, fMode, type);
		log.threadStart();
	}
}
