/*
 * Cell renderer for the room member list. One reused label draws each entry with an online or
 * offline icon and HTML-escaped name text. Plain strings always show as online, and a
 * ChatRoomUserBean with role A is drawn in bold.
 */
package Chat;

import Setting.Display.ChatRoomUserBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ListRenderer extends JLabel implements ListCellRenderer
{	
    ImageIcon icon;
    
	ListRenderer()
	{
		setLayout(new BorderLayout());
		setOpaque(true);
        Font font = new Font("Segoe UI",Font.PLAIN,12);
        setFont(font);
        icon = new ImageIcon(getClass().getResource("/Image/closegc.png"));
	}
	
	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
	    // The same label instance serves every cell, so a value that is neither a String nor a
	    // ChatRoomUserBean keeps the text and icon left by the previous cell.
	    removeAll();
        if(value instanceof String)
        {
            setText("<html>" + ChatPanel.escapeHtml((String)value) + "</html>");
			setIcon(new ImageIcon(getClass().getResource("/Image/online.png")));  
        }
		else if(value instanceof ChatRoomUserBean)
		{
			ChatRoomUserBean crub = (ChatRoomUserBean)value;
			
			// Role is compared ignoring case, so a and A both give bold; a null role would throw
			// here.
			if(crub.getRole().equalsIgnoreCase("A"))
			{
				setText("<html> <font face = 'Segoe UI' style = 'color:#black' size = 12px><b>" + ChatPanel.escapeHtml(crub.getName()) + "</b></font></html>");
			}
            else
            {
                setText("<html> <font face = 'Segoe UI' style = 'color:#black' size = 12px>" + ChatPanel.escapeHtml(crub.getName()) + "</font></html>");
            }
			
			if(crub.getUserStatus())
			{
				setIcon(new ImageIcon(getClass().getResource("/Image/online.png")));  	
			}
			else
			{
				setIcon(new ImageIcon(getClass().getResource("/Image/offline.png")));
			}
		}
		
        setBackground(isSelected ? new Color(51,153,255) : new Color(247,250,253));
        return this;		
	}
}
