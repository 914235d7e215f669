/*
 * Contract for whatever owns the user and group maps and the current user, and sends Smack
 * messages.
 */
package org.OM;

import java.util.Map;

import org.jivesoftware.smack.packet.Message;

public interface IUserHost
{
    public abstract Map getUserList();
    public abstract UserInfo GetUser(String uid);
    public abstract UserInfo GetCurrentUser();
    public abstract void sendMessage(Message msg);
    public abstract Map GetGroupList();
}
