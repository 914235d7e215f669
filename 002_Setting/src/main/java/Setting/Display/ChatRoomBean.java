/*
 * Holds one chat room's id, name, key and member list, as used by the chat room list and its
 * renderer.
 */
package Setting.Display;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomBean {

    private int roomId;
    private String roomName;
    private String roomKey;
    /**
     * Starts empty, so getChatRoomUser never returns null. getChatRoomUser returns this list
     * itself, so changes made by callers show in the bean.
     */
    private List<ChatRoomUserBean> roomUsers = new ArrayList<>();

    public ChatRoomBean() {
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void addChatRoomUser(ChatRoomUserBean crb) {
        roomUsers.add(crb);
    }

    public List<ChatRoomUserBean> getChatRoomUser() {
        return roomUsers;
    }
}
