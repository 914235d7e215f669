/*
 * Popup menu of seven history ranges, from Today to All. On construction it checks the item whose
 * label matches the interface's current log, ignoring case. Any item chosen later sends its label
 * back through setLog. The popup listener methods are empty.
 */
package Chat;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LogPopup extends JPopupMenu implements PopupMenuListener
{
    ChatInterface ref;
    private Font font;
    
    protected LogPopup(ChatInterface ref)
    {
        this.ref = ref;
        font = new Font("Segoe UI",Font.PLAIN,12);
        setMenuItem();
    }

    /**
     * This runs from the constructor, yet Listener is already set because field initializers run
     * before the constructor body.
     */
    private void setMenuItem()
    {
        JCheckBoxMenuItem menu1 = new JCheckBoxMenuItem("Today");
        JCheckBoxMenuItem menu2 = new JCheckBoxMenuItem("From Yesterday");
        JCheckBoxMenuItem menu3 = new JCheckBoxMenuItem("Last 3 Days");
        JCheckBoxMenuItem menu4 = new JCheckBoxMenuItem("Last 7 Days");
        JCheckBoxMenuItem menu5 = new JCheckBoxMenuItem("Last 1 Month");
        JCheckBoxMenuItem menu6 = new JCheckBoxMenuItem("Last 3 Months");
        JCheckBoxMenuItem menu7 = new JCheckBoxMenuItem("All");

        menu1.setFont(font);
        menu2.setFont(font);
        menu3.setFont(font);
        menu4.setFont(font);
        menu5.setFont(font);
        menu6.setFont(font);
        menu7.setFont(font);

        // getCurrentLog must not return null; a value matching none of the seven labels leaves
        // every item unchecked.
        String currentLog = ref.getCurrentLog();
        if(currentLog.equalsIgnoreCase("Today") == true)
        {
            menu1.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("From Yesterday") == true)
        {
            menu2.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("Last 3 Days") == true)
        {
            menu3.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("Last 7 Days") == true)
        {
            menu4.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("Last 1 Month") == true)
        {
            menu5.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("Last 3 Months") == true)
        {
            menu6.setSelected(true);
        }
        else if(currentLog.equalsIgnoreCase("All") == true)
        {
            menu7.setSelected(true);
        }

        // The items are not in a ButtonGroup, so a click toggles only its own check, and the marks
        // reflect the log as it was at construction.
        add(menu1);
        add(menu2);
        add(menu3);
        add(menu4);
        add(menu5);
        add(menu6);
        add(menu7);

        menu1.addActionListener(Listener);
        menu2.addActionListener(Listener);
        menu3.addActionListener(Listener);
        menu4.addActionListener(Listener);
        menu5.addActionListener(Listener);
        menu6.addActionListener(Listener);
        menu7.addActionListener(Listener);

        addPopupMenuListener(this);
    }
	
	/**
	 * x and y are relative to com.
	 */
	protected void showPopup(Component com,int x,int y)
	{
		show(com,x,y);
	}
	
	/**
	 * A JCheckBoxMenuItem's action command defaults to its text, so setLog receives the same
	 * strings matched above, such as Last 7 Days.
	 */
	ActionListener Listener = new ActionListener()
	{
		public void actionPerformed(ActionEvent ae)
		{
			ref.setLog(ae.getActionCommand());
		}    
	};
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{	
	}
	
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}
}
