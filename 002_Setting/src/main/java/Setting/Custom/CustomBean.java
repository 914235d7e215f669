package Setting.Custom;

import java.util.ArrayList;

/**
 * One entry of a custom group list: a user, a roster group, or a custom group itself.
 *
 * A custom group bean carries its DB id (custom_group_id) as userId, "-1" while it is new and not
 * saved yet, and its members in users. A member is either a user (name, userId, group false) or a
 * roster group (groupName, "0", group true).
 *
 * Custom group beans are HashMap keys (UserAccess.getCustomGroupMap) whose name and users are
 * changed in place, so equals and hashCode keep the identity of Object.
 */
public class CustomBean implements Comparable<CustomBean> {

    private String name;
    private String userId;
    private boolean group;
    private boolean hideIcon = false;
    private ArrayList<CustomBean> users = new ArrayList<CustomBean>();

    /**
     * A user, or a custom group with its id.
     */
    public CustomBean(String name, String userId) {
        this(name, userId, false);
    }

    /**
     * A roster group; its id is 0 as in om_custom_group_user.
     */
    public CustomBean(String name) {
        this(name, "0", true);
    }

    public CustomBean(String name, String userId, boolean group) {
        this.name = name;
        this.userId = userId;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Set by CustomGroup.save once a new group has its DB id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getGroup() {
        return group;
    }

    public boolean getHideIcon() {
        return hideIcon;
    }

    public void setHideIcon() {
        hideIcon = true;
    }

    public ArrayList<CustomBean> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<CustomBean> users) {
        if (users == null) {
            this.users = new ArrayList<CustomBean>();
        } else {
            this.users = users;
        }
    }

    /**
     * By name, ignoring case.
     */
    public int compareTo(CustomBean cb) {
        String n1 = name == null ? "" : name;
        String n2 = cb.getName() == null ? "" : cb.getName();
        return n1.compareToIgnoreCase(n2);
    }

    @Override
    public String toString() {
        return name;
    }
}
