/*
 * Declares the callbacks a mail form offers to its helper windows: inserting a smiley and hiding
 * the emotion window, setting a destination path, toggling bold, italic, underline and strikeout,
 * choosing font family and size, and reading users, custom groups, presets and a ResultSet of
 * hidden users.
 */
package MailForm;

import MailUsers.UserMap;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.util.HashMap;

public interface MailInterface {
	public void setSmiley(String smiley);
        
	public void hideEmotionWindow();
        
        public void setDestination(String path);
        
        public UserMap getUserMap();
        
        public HashMap<String, CustomGroup> getCustomGroup();
        
        public void setBold(ActionEvent e, boolean b);
    
        public void setItalic(ActionEvent e, boolean b);
        
        public void setUnderline(ActionEvent e, boolean b);
        
        public void setStrikeout(ActionEvent e, boolean b);
        
        public void setFontFamily(ActionEvent e, String fontfamily);
        
        public void setFontSize(ActionEvent evt, int size);
        
        public HashMap<String, String[]> getPreset();
        
        public ResultSet getHideUsers(); 
        
	}
