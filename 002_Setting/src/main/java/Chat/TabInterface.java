/*
 * Callbacks a tab header uses to reach its host: open tabs keyed by user id or group key,
 * selection, removal, history, repainting and view mode.
 */
package Chat;

import java.awt.event.MouseEvent;
import java.util.HashMap;

public interface TabInterface {
    HashMap getTabMap();

    void tabRepaint();

    int getTabHeight();

    void showHistory(String key, MouseEvent evt);

    void setRightCount(int intValue);

    void setLeftCount(int intValue);

    boolean getView();

    void showBlink();

    void setChatStatus(String key);

    void setTabBody(String key);

    void removeTab(TabComponent tc, String key);
    
}
