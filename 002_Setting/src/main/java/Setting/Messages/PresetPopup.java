/*
 * Builds a popup menu listing each stored preset as "message (shortcut)", followed by a Settings
 * item, and handles the choice. PopupWin reads the presets from dbInstance on each call and copies
 * message and instant value into presetMap keyed by shortcut. sendPreset parses the shortcut back
 * out of the chosen item's text and passes the message with its instant value to chatInstance;
 * Settings opens the settings instead.
 */
package Setting.Messages;

import Chat.ChatInterface;

import DataStore.OMPreferences;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PresetPopup {

    private ChatInterface chatInstance;
    private HashMap<String, String[]> presetMap;
    private OMPreferences dbInstance;

    private void sendPreset(String cmd) {
        // Preset items always end with " (shortcut)", so only the Settings item has exactly this
        // text.
        if (cmd.equals("Settings")) {
            chatInstance.openSettings();
        } else {
            try {
                // menu text is "message (shortcut)"; the message itself may contain "("
                String item = cmd.trim();
                // Splits at the last " (", so a message containing " (" stays whole: "Hi (all)
                // (Ctrl+D)" gives msg "Hi (all)" and key "Ctrl+D)", whose closing parenthesis is
                // cut to leave "Ctrl+D".
                int split = item.lastIndexOf(" (");
                String msg = item.substring(0, split).trim();
                String key = item.substring(split + 2).trim();
                String presetKey = key.substring(0, key.length() - 1);
                if (presetMap.containsKey(presetKey)) {
                    String[] value = presetMap.get(presetKey);
                    chatInstance.setPresetMsg(msg, value[1]);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public PresetPopup(ChatInterface chatInstance, OMPreferences dbInstance) {
        this.dbInstance = dbInstance;
        this.chatInstance = chatInstance;
        presetMap = new HashMap<String, String[]>();
    }

    public void PopupWin(MouseEvent me) {
        // Stays true only when no preset was listed, so the separator appears only between presets
        // and Settings.
        boolean PopupFlag = true;
        JPopupMenu popup = new JPopupMenu();
        Font font = new Font("Segoe UI", Font.PLAIN, 12);

        HashMap _presetMap = dbInstance.getPreset();

        for (Iterator it = _presetMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String[] presetVal = (String[]) entry.getValue();
            String pMsg = presetVal[1];
            String[] value = new String[2];
            value[0] = pMsg;
            // presetVal holds id, message and instant in that order; the popup keeps message and
            // instant.
            value[1] = presetVal[2];
            presetMap.put(key, value);
            String mItem = pMsg + " (" + key + ")";
            JMenuItem item = new JMenuItem(mItem);
            item.setFont(font);
            popup.add(item);
            item.addActionListener(PresetListener);
            PopupFlag = false;
        }
        
            JMenuItem setting = new JMenuItem("Settings");
            setting.setFont(font);
            setting.addActionListener(PresetListener);
            if (!PopupFlag)
                popup.addSeparator();
            popup.add(setting);
            popup.show(me.getComponent(), me.getX(), me.getY());
    }
    ActionListener PresetListener = new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
            String cmd = ae.getActionCommand();
            sendPreset(cmd);
        }
    };
}
