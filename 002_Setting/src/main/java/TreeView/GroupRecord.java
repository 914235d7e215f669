package TreeView;

import java.util.ArrayList;

import org.OM.GroupInfo;

/**
 * Group entry in the contact list. Sorts by group name, ignoring case.
 */
public class GroupRecord extends GroupInfo implements Comparable {

    private ArrayList groupUsers; // Holds user records who manage under this group.
    private boolean EXPAND = true; // Group expand and shrink - true (expand), false (shrink)
    private boolean OFFLINE = false; // Group online and offline - true (offline), false (online)
    private boolean HIDE = false;
    private boolean ROOM = false;

    public GroupRecord() {
        groupUsers = new ArrayList();
    }

    // Gets the users list.
    public ArrayList getGroupUsers() {
        // Returns the live list, so changes made by callers alter this group's members.
        return groupUsers;
    }

    public void setExpand(boolean EXPAND) {
        this.EXPAND = EXPAND;
    }

    public boolean getExpand() {
        return EXPAND;
    }

    // Helper method to set offline information for the group.
    public void setOffline(boolean OFFLINE) {
        this.OFFLINE = OFFLINE;
    }

    // Helper method to get offline information for the group.
    public boolean getOffline() {
        return OFFLINE;
    }

    // Helper method to set whether group is room or not.
    public void setRoom(boolean ROOM) {
        this.ROOM = ROOM;
    }

    // Helper method to get whether group is room or not.
    public boolean getRoom() {
        return ROOM;
    }

    public void setHide(boolean HIDE) {
        this.HIDE = HIDE;
    }

    public boolean getHide() {
        return HIDE;
    }

    // Helper method for this class to implement Comparable.
    // Compares two GroupRecord objects to sort them in ascending order.
    public int compareTo(Object o) {
        // Throws ClassCastException if given anything other than a GroupRecord, and
        // NullPointerException if either group name is null.
        GroupRecord rec = (GroupRecord) o;
        // toLowerCase uses the default locale.
        return this.getGroupName().toLowerCase().compareTo(rec.getGroupName().toLowerCase());
    }
}
