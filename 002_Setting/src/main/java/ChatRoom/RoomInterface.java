/*
 * Callbacks the room sync code uses to look up users and locally stored rooms and to add or edit
 * them. The overloads that take lists receive per-user arrays holding the user id as text and a
 * role letter.
 */
package ChatRoom;

import Setting.Display.ChatRoomBean;

import java.util.ArrayList;
import java.util.Date;

public interface RoomInterface {

    public String getUserName(String from);

    public boolean isChatRoomExist(String roomKey);

    public void addChatRoom(ChatRoomBean rbean);

    public int addChatRoom(String rname, String rkey, ArrayList<Object[]> cList);

    public void editChatRoom(ChatRoomBean rbean);

    public void editChatRoom(Object[] key, ArrayList<Object[]> cList);

    public int getChatRoomId(String roomKey);

    public Date getChatRoomUpdatedDate(String roomKey);
}
