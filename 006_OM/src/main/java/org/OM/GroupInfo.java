/*
 * Holds a group's name and user count as plain mutable values with no checks; both start unset, as
 * a null name and zero count.
 */
package org.OM;

public class GroupInfo
{
    private int UsersCount, UsersListCount;
    private String GROUPNAME;
    public void setGroupName(String m_gname)
    {
        GROUPNAME = m_gname;
    }

    public String getGroupName()
    {
        return GROUPNAME;
    }

    public void setUserCount(int m_usercount)
    {
        UsersCount = m_usercount;
    }

    public int getUserCount()
    {
        return UsersCount;
    }
}
