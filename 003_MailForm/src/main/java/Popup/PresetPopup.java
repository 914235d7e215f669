/*
 * Shows a menu of preset messages plus a Settings entry, then either inserts the picked preset's
 * text or opens the host's settings. PopupWin builds a fresh menu on every call from
 * mailInstance.getPreset(), and one shared listener decides the action from the clicked item's
 * text.
 */
package Popup;

import MailForm.MailInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.OM.IPluginHost;

public class PresetPopup 
{
    private MailInterface mailInstance;
    private IPluginHost host;
    public PresetPopup(MailInterface mailInstance, IPluginHost host)
    {
        this.host = host;
        this.mailInstance = mailInstance;        
    }
    
    public void PopupWin(MouseEvent me)
    {
        // Stays true only while no preset has been added; it decides whether a separator goes
        // before Settings.
        boolean PopupFlag=true;
        JPopupMenu popup = new JPopupMenu();
        HashMap<String, String[]> presetMap = mailInstance.getPreset(); 
        Iterator it = presetMap.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            String key = (String)entry.getKey();
            String presetVal[] = ((String[])entry.getValue());
            // Each preset array must hold at least two elements; index 1 is the text shown and
            // later sent.
            String pMsg = presetVal[1];
            // Key "k" with text "Hi" gives the item "Hi (k)", which is also its action command.
            String mItem = pMsg+" ("+key+")";
            JMenuItem item = new JMenuItem(mItem);
            popup.add(item);
            item.addActionListener(PresetListener);
            PopupFlag = false;
        }
        
        JMenuItem setting = new JMenuItem("Settings");
        setting.addActionListener(PresetListener);
        if(PopupFlag == false)
            popup.addSeparator();
        popup.add(setting);
        popup.show(me.getComponent(), me.getX(), me.getY());
    }
    ActionListener PresetListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent ae) 
        {
            String cmd=ae.getActionCommand();
                // Settings is matched first, by exact text.
                if(cmd.equals("Settings"))
                {
                    host.ShowSettings();
                }
                else
                {
                    try
                    {
                        // The preset text precedes the " (key)" suffix
                        StringTokenizer token = new StringTokenizer(cmd.trim(), "(");
                        // Only the text before the first "(" is kept, so "Hi (k)" yields "Hi".
                        String msg = token.nextToken().trim();
                        mailInstance.setSmiley(msg);
                    }
                    catch(Exception e){}
                }
        }
    };
}
