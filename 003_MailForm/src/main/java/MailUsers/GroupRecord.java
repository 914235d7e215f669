/*
 * Group info that also holds a list of user strings. Records sort by group name ignoring case, so
 * "beta" comes before "Gamma".
 */
package MailUsers;

import java.util.ArrayList;
import java.util.List;

import org.OM.GroupInfo;

public class GroupRecord extends GroupInfo implements Comparable {

    private List users = new ArrayList();

    public void addItem(String item) {
        users.add(item);
    }

    public List getUsers() {
        return users;
    }

    @Override
    public int compareTo(Object o) {
        GroupRecord rec = (GroupRecord) o;
        return getGroupName().toLowerCase().compareTo(rec.getGroupName().toLowerCase());
    }
}
