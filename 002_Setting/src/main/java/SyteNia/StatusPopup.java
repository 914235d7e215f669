package SyteNia;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Status menu under the user name: the same list as the tray's "My Status". The item text is the
 * status sent, so a label must match the names sendStatus knows.
 */
public class StatusPopup extends JPopupMenu
{
    private static final String[] STATUS = {"Online", "Idle", "Stepped Out", "Lunch", "Meeting", "Busy"};
    private PluginMain mainObj;
    private Font font;
    private ImageIcon onlineIcon;
    private ImageIcon idleIcon;

    public StatusPopup(PluginMain mainObj)
    {
        this.mainObj = mainObj;
        this.font = new Font("Segoe UI", Font.PLAIN, 12);
        onlineIcon = new ImageIcon(getClass().getResource("/Image/online.png"));
        idleIcon = new ImageIcon(getClass().getResource("/Image/idle.png"));
    }

    /**
     * The menu is built again on each showing, so the tick follows the current status.
     */
    private void setMenu()
    {
        removeAll();
        String current = mainObj.getStatus();
        for (int i = 0; i < STATUS.length; i++)
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(STATUS[i]);
            item.setFont(font);
            item.setIcon(i == 0 ? onlineIcon : idleIcon);
            item.setSelected(STATUS[i].equalsIgnoreCase(current));
            item.addActionListener(statusListener);
            add(item);
            if (i == 0)
            {
                addSeparator();
            }
        }
    }

    public void showPopup(Component c, int x, int y)
    {
        // Without a connection there is nobody to tell the status to.
        if (!mainObj.getConnectionStatus())
        {
            return;
        }
        setMenu();
        show(c, x, y);
    }

    private ActionListener statusListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            mainObj.sendStatus(e.getActionCommand());
        }
    };
}
