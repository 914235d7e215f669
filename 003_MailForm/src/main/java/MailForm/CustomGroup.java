/*
 * Collects a group name plus distinct group names and user ids, with one running count covering
 * both kinds.
 */
package MailForm;

public class CustomGroup {

    private String groupName;
    private MailArrayList groups;
    private MailArrayList users;

    /**
     * Raised once per newly added group or user; an entry the list already contains is skipped and
     * not counted, so adding groups A and B and user u gives 3.
     */
    private int groupCount = 0;
    
    protected CustomGroup() {
        groups = new MailArrayList();
        users = new MailArrayList();
    }
    
    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    protected void addGroups(String gName) {
        if(!groups.contains(gName)) {
            groupCount++;
            groups.add(gName);
        }
    }
    
    public MailArrayList getGroups() {
        return groups;
    }
    
    protected void addUsers(String userId) {
        if(!users.contains(userId)) {
            groupCount++;
            users.add(userId);
        }
    }
    
    public MailArrayList getUsers() {
        return users;
    }
    
    public int getGroupCount() {
        return groupCount;
    }
}
