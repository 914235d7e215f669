package DataStore;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

public class DataStoreTest {

    private static String tempDir() throws Exception {
        File dir = Files.createTempDirectory("om-store").toFile();
        dir.deleteOnExit();
        return dir.getAbsolutePath();
    }

    @Test
    public void chatRowWrittenIsReadBackForItsMonth() throws Exception {
        DBConnection db = new DBConnection(tempDir());
        Message message = new Message("12@127.0.0.1", Message.Type.chat);
        message.setBody("hello Bob");
        Date now = new Date();
        db.writeChatLog(message, 12, now, "Alice", "Bob", false, "S", false);

        HashMap<String, List> logMap = new HashMap<String, List>();
        List range = new ArrayList();
        range.add(new Date(now.getTime() - 86400000L));
        range.add(new Date(now.getTime() + 86400000L));
        logMap.put("M" + new SimpleDateFormat("yyyyMM").format(now), range);
        String body = null;
        for (int i = 0; i < 100 && body == null; i++) {
            Thread.sleep(50);
            List<ResultSet> sets = (List<ResultSet>) db.getLog(logMap, 12)[1];
            if (!sets.isEmpty() && sets.get(0).next()) {
                body = sets.get(0).getString("message");
                assertEquals("Alice", sets.get(0).getString("from_name"));
            }
        }
        assertEquals("hello Bob", body);
    }

    @Test
    public void settingWrittenIsReadBackAndReplaced() throws Exception {
        OMPreferences prefs = new OMPreferences(tempDir());
        prefs.createTable();
        prefs.writeSettingValue("IdleTime", "5");
        prefs.writeSettingValue("IdleTime", "7");
        assertEquals("7", prefs.getSettingValue("IdleTime"));
        assertNull(prefs.getSettingValue("NoSuchSetting"));
    }

    @Test
    public void chatRoomUpdatedDateIsTheStoredOne() throws Exception {
        OMPreferences prefs = new OMPreferences(tempDir());
        prefs.createTable();
        prefs.addChatRoom("Sales room", "room@conference.127.0.0.1", new ArrayList<Object[]>());
        long afterStore = System.currentTimeMillis();
        Thread.sleep(30);
        assertTrue(prefs.getChatRoomUpdatedDate("room@conference.127.0.0.1").getTime() <= afterStore);
    }

    @Test
    public void roomsWithTheSameNameKeepTheirOwnIdsAndMembers() throws Exception {
        OMPreferences prefs = new OMPreferences(tempDir());
        prefs.createTable();
        ArrayList<Object[]> first = new ArrayList<Object[]>();
        first.add(new Object[] {"12", "owner"});
        ArrayList<Object[]> second = new ArrayList<Object[]>();
        second.add(new Object[] {"13", "member"});
        int a = prefs.addChatRoom("Sales", "sales1@conference.127.0.0.1", first);
        int b = prefs.addChatRoom("Sales", "sales2@conference.127.0.0.1", second);
        assertNotEquals(a, b);
        assertEquals("[12]", prefs.getChatRoomUsers(a).keySet().toString());
        assertEquals("[13]", prefs.getChatRoomUsers(b).keySet().toString());
    }

    @Test
    public void equalEscapeMessagesGetTheirOwnIds() throws Exception {
        OMPreferences prefs = new OMPreferences(tempDir());
        prefs.createTable();
        int a = prefs.insertEscape("back soon");
        int b = prefs.insertEscape("back soon");
        assertTrue(a != 0 && b != 0);
        assertNotEquals(a, b);
    }
}
