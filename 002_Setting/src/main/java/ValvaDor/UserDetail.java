package ValvaDor;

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
        // Adds offline records into the map getUserMap returned. When a key is in both, the
        // offline record replaces the online one.
        Map uMap =  treeView.getUserMap();
        Map offlineMap = treeView.getOfflineMap();
        uMap.putAll(offlineMap);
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
