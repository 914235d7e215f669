package Setting.Custom;

import java.util.ArrayList;

/**
 * A list of roster group names. Group names are matched without regard to case, as elsewhere in
 * the contact list, so contains("sales") finds "Sales".
 */
public class GroupList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public GroupList() {
        super();
    }

    @Override
    public boolean contains(Object o) {
        if (o instanceof String) {
            String name = (String) o;
            for (String group : this) {
                if (group != null && group.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }
        return super.contains(o);
    }
}
