package TreeView;

import java.util.Map;

import org.OM.IUserHost;
import org.OM.UserInfo;
import org.jivesoftware.smack.packet.Message;

/**
 * Exposes the contact list to org.OM through IUserHost by delegating to a UserAccess.
 */
public class UserDetail implements IUserHost
{
    private UserAccess treeView;

    protected UserDetail(UserAccess treeView)
    {
        this.treeView = treeView;
    }

    public Map getUserList()
    {
        // Offline records first, then the online ones over them: the signed-in user stays in the
        // offline map after login, and with the offline record (bare JID, status F) winning, the
        // Mail plug-in took the sender for another user and announced to the sender too.
        Map uMap = treeView.getOfflineMap();
        uMap.putAll(treeView.getUserMap());
        return uMap;
    }

    public UserInfo GetUser(String userId)
    {
    	// Online records take priority. Returns null when the id is in neither map.
    	if(this.treeView.isOnlineUser(userId))
    		return this.treeView.getOnlineRecord(userId);
    	else if(this.treeView.isOfflineUser(userId))
    		return this.treeView.getOfflineRecord(userId);
    	else
    		return null;
    }


    public UserInfo GetCurrentUser()
    {
        return this.treeView.getCurrentUserRecord();
    }

    public void sendMessage(Message msg)
    {
        this.treeView.sendMessage(msg);
    }

	public Map GetGroupList() {
		return treeView.getGroupMap();
	}
}
