/*
 * Declares callbacks that take a user or group record and close the hide-user form.
 */
package Setting.Hide;

import TreeView.GroupRecord;
import TreeView.UserRecord;

public interface HideInterface {
    public void insertHideUser(UserRecord user);
    public void insertHideUser(GroupRecord group);
    public void closeHideUserForm();
}
