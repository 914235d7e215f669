package MailUsers;

import java.util.HashMap;

/**
 * Users of the contact list grouped by group name: each key is a group name and its record
 * holds the ids of the users in that group.
 */
public class UserMap extends HashMap<String, GroupRecord> {

    private static final long serialVersionUID = 1L;

    public UserMap() {
        super();
    }
}
