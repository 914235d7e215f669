/*
 * Builds a right-click menu in one of two forms and sends each chosen item to a ChatInterface. The
 * constructor taking OMPreferences builds the input-box menu: edit actions plus a Preset Messages
 * submenu loaded from the preferences store. The constructor taking a log name builds the
 * message-area menu: copy actions plus a View Log submenu. Every listener dispatches on the action
 * command, which for a JMenuItem defaults to its label, so the listeners compare against the exact
 * label strings.
 */
package Chat;

import DataStore.OMPreferences;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MessagePopup extends JPopupMenu{
    private String currentLog;
    private ChatInterface ref;
    private boolean isSelected;
    private OMPreferences dbInstance;
/**
 * Maps a preset key to a two-element array holding the displayed message and the third element of
 * the stored preset. It is filled while the input menu is built.
 */
private HashMap<String,String []> presetMap;
  private Font font;   
/**
 * ref, dbInstance, isSelected, presetMap and font must all be set before setInputMenu runs,
 * because it reads dbInstance, applies font and fills presetMap. The listener fields are
 * initialised before this body starts, so they are ready to attach.
 */
MessagePopup(ChatInterface ref,boolean isSelected,OMPreferences dbInstance){
 this.ref=ref;
 this.dbInstance=dbInstance;
 this.isSelected=isSelected;
 presetMap=new HashMap<>();
  font = new Font("Segoe UI", Font.PLAIN, 12);
 setInputMenu();
 }

    /**
     * currentLog must be non-null, because setMessageMenu compares it against each log label.
     */
    MessagePopup(ChatInterface _messageDisplayPanel, boolean selectedMsg, String currentLog) {
        this.ref=_messageDisplayPanel;
        isSelected=selectedMsg;
        this.currentLog=currentLog;
        font = new Font("Segoe UI", Font.PLAIN, 12);
        setMessageMenu();
    }
   private void setMessageMenu(){
      JMenuItem item1 = new JMenuItem("Copy");
      JMenuItem item2 = new JMenuItem("Copy Last Message");
      JMenuItem item3 = new JMenuItem("SelectAll");
      item1.setFont(font);
      item2.setFont(font);
      item3.setFont(font);
      
      add(item1);
      add(item2);
      addSeparator();
      add(item3);
      
      // The seven log checkboxes share no ButtonGroup, so each one toggles on its own. Only the
      // one whose label matches currentLog, ignoring case, starts ticked.
      JMenu item4 = new JMenu("View Log");
      item4.setFont(font);
      
      JCheckBoxMenuItem lg1 = new JCheckBoxMenuItem("Today");
      lg1.setFont(font);
      if(currentLog.equalsIgnoreCase("Today"))
      lg1.setSelected(true);
      
      JCheckBoxMenuItem lg2 = new JCheckBoxMenuItem("From Yesterday");
      lg2.setFont(font);
      if(currentLog.equalsIgnoreCase("From Yesterday"))
      lg2.setSelected(true);
      JCheckBoxMenuItem lg3 = new JCheckBoxMenuItem("Last 3 Days");
      lg3.setFont(font);
      if(currentLog.equalsIgnoreCase("Last 3 Days"))
      lg3.setSelected(true);
      JCheckBoxMenuItem lg4 = new JCheckBoxMenuItem("Last 7 Days");
      lg4.setFont(font);
      if(currentLog.equalsIgnoreCase("Last 7 Days"))
      lg4.setSelected(true);
      JCheckBoxMenuItem lg5 = new JCheckBoxMenuItem("Last 1 Month");
      lg5.setFont(font);
      if(currentLog.equalsIgnoreCase("Last 1 Month"))
      lg5.setSelected(true);
      JCheckBoxMenuItem lg6 = new JCheckBoxMenuItem("Last 3 Months");
      lg6.setFont(font);
      if(currentLog.equalsIgnoreCase("Last 3 Months"))
      lg6.setSelected(true);
      JCheckBoxMenuItem lg7 = new JCheckBoxMenuItem("All");
      lg7.setFont(font);
      if(currentLog.equalsIgnoreCase("All"))
      lg7.setSelected(true);
      
      item4.add(lg1);
      item4.add(lg2);
      item4.add(lg3);
      item4.add(lg4);
      item4.add(lg5);
      item4.add(lg6);
      item4.add(lg7);
      
      add(item4);
      
      // logListener forwards the clicked label unchanged to setLog, for example "Last 7 Days".
      lg1.addActionListener(logListener);
      lg2.addActionListener(logListener);
      lg3.addActionListener(logListener);
      lg4.addActionListener(logListener);
      lg5.addActionListener(logListener);
      lg6.addActionListener(logListener);
      lg7.addActionListener(logListener);
      
      item1.addActionListener(messageListener);
      item2.addActionListener(messageListener);
      item3.addActionListener(messageListener);
      
      // Only Copy needs a selection; Copy Last Message and SelectAll stay enabled.
      if(!isSelected)
      item1.setEnabled(false);
   }
   
   private void setInputMenu(){
      JMenuItem item1 = new JMenuItem("Cut");
      JMenuItem item2 = new JMenuItem("Copy");
      JMenuItem item3 = new JMenuItem("Paste");
      JMenuItem item4 = new JMenuItem("Delete");
      JMenuItem item5 = new JMenuItem("SelectAll");
        item1.setFont(font);
        item2.setFont(font);
        item3.setFont(font);
        item4.setFont(font);
        item5.setFont(font);
      
      add(item1);
      add(item2);
      add(item3);
      add(item4);
      addSeparator();
      add(item5);
      // This stays true only when the preset map is empty. In that case the submenu holds just
      // Settings, with no separator above it.
      boolean PopupFlag=true;
      JMenu item6 = new JMenu("Preset Messages");
      item6.setFont(font);
      // Each stored value must have at least three elements, since indexes 1 and 2 are read.
      // HashMap iteration has no fixed order, so preset items may appear in any order.
      HashMap _presetMap=dbInstance.getPreset();
      
      Iterator it = _presetMap.entrySet().iterator();
      while(it.hasNext()){
      Map.Entry entry = (Map.Entry) it.next();
      String key=(String)entry.getKey();
      String val[]=(String[])entry.getValue();
      String pMsg=val[1];
      String[] value=new String[2];
      value[0]=pMsg;
      value[1]=val[2];
      presetMap.put(key, value);
      // The label pairs the message with its key, so message "On my way" with key "omw" gives "On
      // my way (omw)". PresetListener parses this label back to recover the key.
      String mItem = pMsg + " ("+key+")";
      JMenuItem item7 = new JMenuItem(mItem);
      item7.setFont(font);
      item6.add(item7);
      item7.addActionListener(PresetListener);
            PopupFlag=false;
  }
      JMenuItem setting= new JMenuItem("Settings");
      setting.setFont(font);
      setting.addActionListener(PresetListener);
      if(!PopupFlag)
      item6.addSeparator();
      item6.add(setting);
      
      addSeparator();
      add(item6);
      
      // Without a selection, Cut, Copy and Delete are disabled, while Paste and SelectAll stay
      // usable.
      if(!isSelected){
      item1.setEnabled(false);
      item2.setEnabled(false);
      item4.setEnabled(false);
   }
      
      item1.addActionListener(Listener);
      item2.addActionListener(Listener);
      item3.addActionListener(Listener);
      item4.addActionListener(Listener);
      item5.addActionListener(Listener);
   }
/**
 * Shows the menu at x, y in the coordinate space of com.
 */
protected void showPopup(Component com,int x, int y) {
        show(com,x,y);
    }   

 /**
  * Settings is recognised by its exact label, and a preset label always contains " (", so the two
  * cannot collide. For a preset, the message passed on is taken from the label text, and the
  * second argument is the stored third element looked up by key.
  */
 ActionListener PresetListener=new ActionListener(){
     @Override
     public void actionPerformed(ActionEvent ae) {
         String cmd = ae.getActionCommand();
        if(cmd.equals("Settings"))
        ref.openSettings();
        else{
            try{
                // Splits the label at its last " (". "Hello (hi)" gives "Hello" and "hi)", trimmed to
                // "Hello" and "hi)", and the last character is then dropped to get key "hi". A key
                // not in presetMap does nothing, and any parse exception is printed and ignored.
                int split=cmd.trim().lastIndexOf(" (");
                String msg=cmd.trim().substring(0,split).trim();
                String key=cmd.trim().substring(split+2).trim();
                String presetKey=key.substring(0, key.length()-1);
            if(presetMap.containsKey(presetKey)){
            String[] value=(String[])presetMap.get(presetKey);
             ref.setPresetMsg(msg,value[1]);
            } 
            }catch(Exception e){
              e.printStackTrace();
            }
        }
     }
     
 };
ActionListener logListener=new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
                ref.setLog(ae.getActionCommand());
            }
        };
/**
 * Handles the message-area items only. The input menu's Copy and SelectAll go to Listener instead,
 * so the same labels lead to different ChatInterface calls.
 */
ActionListener messageListener= new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                String cmd=ae.getActionCommand();
                if(cmd.equals("Copy"))
                ref.copyMessage();
                else if(cmd.equals("Copy Last Message"))
                ref.copyLastMessage();
                else if(cmd.equals("SelectAll"))
                ref.selectAllMessage();
            }
        };
  /**
   * Maps each input-menu label to the matching edit call on ref; any other command is ignored.
   */
  ActionListener Listener=new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
            String cmd=ae.getActionCommand();
            if(cmd.equals("Cut"))
            ref.cut();
            else if(cmd.equals("Copy"))
            ref.copy();
            else if(cmd.equals("Paste"))
            ref.paste();
            else if(cmd.equals("SelectAll"))
            ref.selectAll();
            else if(cmd.equals("Delete"))
            ref.delete();
            
            }
        };
}
