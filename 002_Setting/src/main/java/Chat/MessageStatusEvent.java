/*
 * Receives Smack message-event notifications and reports each delivery stage to UserAccess, keyed
 * by the lowercased packet ID and the sender's user name; composing, offline and cancelled events
 * are ignored.
 */
package Chat;

import TreeView.UserAccess;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.MessageEventNotificationListener;

public class MessageStatusEvent implements MessageEventNotificationListener{
    private UserAccess instance;
    public MessageStatusEvent(UserAccess instance){
        this.instance=instance;
    }
    @Override
    public void deliveredNotification(String from, String packetID) {
        // parseName keeps the part of the address before "@", so "user@host/res" gives "user". The
        // stage codes sent are 1 for server-delivered, 2 for delivered and 3 for displayed.
        String userId = StringUtils.parseName(from);
        instance.setMsgNotification(packetID.toLowerCase(),
                2,userId);
    }

    @Override
    public void displayedNotification(String from, String packetID) {
        String userId = StringUtils.parseName(from);
        instance.setMsgNotification(packetID.toLowerCase(),
                3,userId);
    }

    @Override
    public void composingNotification(String from, String packetID) {
    }

    @Override
    public void offlineNotification(String from, String packetID) {
    }

    @Override
    public void cancelledNotification(String from, String packetID) {
    }

    public void serverdeliveredNotification(String from, String packetID) {
        String userId = StringUtils.parseName(from);
        instance.setMsgNotification(packetID.toLowerCase(),
                1, userId);
    }
    
}
