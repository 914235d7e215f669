package Setting.Display;

/**
 * One member of a chat room: display name, numeric user id, role ("O" owner, "A" admin, "M"
 * member), active and online flags. Beans sort by name, ignoring case; a null name sorts first.
 */
public class ChatRoomUserBean implements Comparable<ChatRoomUserBean> {

    private String name;
    private String jabberId;
    private String role = "M";
    private int userId;
    private boolean active = false;
    private boolean userStatus = false;
    private boolean connectedUser = false;

    public ChatRoomUserBean() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * A null role is kept as "M", because callers compare the role without a null check.
     */
    public void setRole(String role) {
        if (role == null) {
            role = "M";
        }
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    public void setJabberID(String jabberId) {
        this.jabberId = jabberId;
    }

    public String getJabberID() {
        return jabberId;
    }

    /**
     * Marks the bean as the signed-in user.
     */
    public void setConnectedUser() {
        connectedUser = true;
    }

    public boolean isConnectedUser() {
        return connectedUser;
    }

    /**
     * Online flag.
     */
    public void setUserStatus(boolean userStatus) {
        this.userStatus = userStatus;
    }

    public boolean getUserStatus() {
        return userStatus;
    }

    @Override
    public int compareTo(ChatRoomUserBean other) {
        String a = name == null ? "" : name;
        String b = other.getName() == null ? "" : other.getName();
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        return name == null ? String.valueOf(userId) : name;
    }
}
