/*
 * Builds a popup menu of the stored custom statuses and shows it where the mouse event given to
 * the constructor happened. Picking a status passes its text to mainObj.setPersonalMsg, and the
 * trailing "Custom..." item opens the "Custom" settings page.
 */
package Setting.Messages;

import DataStore.OMPreferences;

import SyteNia.PluginMain;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CustomPopup extends JPopupMenu {
	private PluginMain mainObj;
	private MouseEvent evt;
	private OMPreferences dbInstance;
	private Font font;
	
	public CustomPopup(PluginMain mainObj, MouseEvent evt, OMPreferences dbInstance) {
		this.evt = evt;
		this.mainObj = mainObj;
		this.dbInstance = dbInstance;
		font = new Font("Segoe UI",0,12);
		setMenuItem();
	}
	
	private void setMenuItem() {
		JMenuItem statusItem;
		// Each status row becomes a menu item, and a row that fails to read is skipped. The menu
		// is shown only if at least one item was added, so with no statuses nothing appears.
		ResultSet rs = dbInstance.getCustomStatus();
		boolean flag = false;
		if(rs != null) {
			try {
				while(rs.next()) {
					try {
						String status = rs.getString("status");
						statusItem = new JMenuItem(status);
						statusItem.setFont(font);
						statusItem.addActionListener(customListener);
						add(statusItem);
						flag = true;
					}catch(Exception e) {}
				}
			}catch(Exception e) {}
		}
		if(flag) {
			addSeparator();
			JMenuItem customItem = new JMenuItem("Custom...");
			customItem.setFont(font);
			customItem.addActionListener(listener);
			add(customItem);
			show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}
	
	/**
	 * A menu item's action command defaults to its text, so the chosen status becomes the personal
	 * message. Field initializers run before the constructor body, so both listeners exist when
	 * setMenuItem attaches them.
	 */
	ActionListener customListener=new ActionListener(){ 
		@Override
		public void actionPerformed(ActionEvent ae) { 
			String cmd = ae.getActionCommand().trim();
			mainObj.setPersonalMsg(cmd);
		}
	};
	
	ActionListener listener=new ActionListener(){ 
		@Override
		public void actionPerformed(ActionEvent ae) { 
			mainObj.openSettings("Custom");
		}
	};
}
