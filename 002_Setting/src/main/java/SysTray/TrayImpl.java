/*
 * Puts the messenger icon in the system tray when the platform supports it and reports the result
 * to InterfaceMain through setTray. The icon image shows connected, idle or signed-out state. A
 * right-click menu is rebuilt from InterfaceMain's current status and connection each time
 * setPopup runs. Menu commands are matched by label text and forwarded to InterfaceMain. Choosing
 * a status sends it and rebuilds the menu so its check marks follow the status InterfaceMain
 * reports.
 */
package SysTray;

import Log.writeLog;

import SyteNia.InterfaceMain;
import SyteNia.OpenHelp;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

public class TrayImpl{
    private SystemTray tray;
    private TrayIcon trayIcon;
    /**
     * These items are replaced with new objects on every setPopup call, so references to them are
     * valid only until the next rebuild.
     */
    private MenuItem log;
    private InterfaceMain mform;
    private CheckboxMenuItem hide;
    private CheckboxMenuItem menu1;
    private CheckboxMenuItem menu2;
    private CheckboxMenuItem menu3;
    private CheckboxMenuItem menu4;
    private CheckboxMenuItem menu5;
    private CheckboxMenuItem menu6;
    private Font font;
    private ImageIcon img;
    private ImageIcon idle;
    private ImageIcon signout;
    /**
     * The tray is first reported as available. If adding the icon fails, it is reset to false and
     * the error is logged.
     */
    public TrayImpl(InterfaceMain mform)
    {
        this.mform=mform;
        font=new Font("Segoe UI", 0, 12);
        if (SystemTray.isSupported()) 
        {
            mform.setTray(true);
            tray = SystemTray.getSystemTray();
            img= new  ImageIcon(getClass().getResource("/Image/om_icon.png"));
            idle= new  ImageIcon(getClass().getResource("/Image/om_icon_idle.png"));
            signout= new  ImageIcon(getClass().getResource("/Image/om_icon_grey.png"));
            // The initial image depends on the connection: normal when connected, grey otherwise.
            if(mform.getConnectionStatus())
            {
                trayIcon= new TrayIcon(img.getImage(),"Output Messenger");
            }
            else
            {
                trayIcon= new TrayIcon(signout.getImage(),"Output Messenger");
            }
            // With auto-size off, the image is drawn at its own pixel size rather than scaled to
            // the tray slot.
            trayIcon.setImageAutoSize(false);
            setPopup();
            trayIcon.addMouseListener(mouseListener);
            try 
            {
                tray.add(trayIcon);
            } 
            catch (AWTException e) 
            {
                new writeLog().writeBug(e,"TrayImpl.java","TrayImpl");
                mform.setTray(false);
            }
        }
        else
        {
            mform.setTray(false);
        }
    }
    /**
     * One listener serves every plain menu item. An AWT MenuItem with no explicit action command
     * reports its label, so the branches match on label text, and renaming a label in setPopup
     * breaks its action. Unmatched commands do nothing.
     */
    private ActionListener exitListener = new ActionListener() 
    {        
        public void actionPerformed(ActionEvent e) 
        {
            String cmd=e.getActionCommand();
            if(cmd.trim().equals("Exit"))
            {
                mform.exitOM();
            }
            else if(cmd.trim().equals("Open Received Files"))
            {
                String receivePath=mform.getReceivedFilePath();
                new OpenHelp().OpenFile(receivePath);
            }
            else if(cmd.trim().equals("Open"))
            {
                mform.showMainForm();
            }
            else if(cmd.trim().equals("View Log"))
            {
                mform.showLog();
            }
            else if(cmd.trim().equals("Settings"))
            {
                // When disconnected, Settings opens on the "Network" page instead of "Display".
                if(mform.getConnectionStatus())
                {
                    mform.openSettings("Display");
                }
                else
                {
                    mform.openSettings("Network");
                }
            }
            else if(cmd.trim().equals("Sign Out"))
            {
                 mform.signout();
            }
        }
    };
    /**
     * Only a double click with the left button opens the main form. Single clicks are ignored, and
     * the popup menu is shown by the tray itself.
     */
    private MouseListener mouseListener = new MouseAdapter() 
    {
      public void mouseClicked(MouseEvent e) 
      {
          if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) 
          {    
             if (e.getClickCount() == 2) 
             {
                 mform.showMainForm();
             }   
          }
      }
    };
    /**
     * Forwards the checkbox's new state each time it is toggled.
     */
    private ItemListener hideListener = new ItemListener() 
    {
        public void itemStateChanged(java.awt.event.ItemEvent ie)
        {
         mform.setHideWhenMinimize(hide.getState(),true);
        }        
    };
    /**
     * For a CheckboxMenuItem, the event's item is its label, so the status sent is the label text,
     * such as "Stepped Out". The event also fires when the checked entry is clicked again and
     * unchecked, and the same status is then sent. Rebuilding the menu afterwards resets the check
     * marks from mform.getStatus().
     */
    private ItemListener statusListener = new ItemListener() 
    {
        public void itemStateChanged(java.awt.event.ItemEvent ie)
        {
         String cmd=(String)ie.getItem();
         mform.sendStatus(cmd);
         setPopup();
        }        
    };
    // No tray (e.g. under Xvfb) leaves trayIcon null: the setters and setPopup then do nothing.
    public void setIcon(){
    if(trayIcon!=null) trayIcon.setImage(img.getImage());
   }
    public void setIdleIcon(){
    if(trayIcon!=null) trayIcon.setImage(idle.getImage());
   }
   public void setSignoutIcon(){
    if(trayIcon!=null) trayIcon.setImage(signout.getImage());
   }
    /**
     * Builds a new popup each call and replaces the icon's previous menu. It is called from the
     * constructor and after each status choice.
     */
    public void setPopup()
    {
         if(trayIcon==null) return;
         PopupMenu popup = new PopupMenu();
         MenuItem recfile = new MenuItem("Open Received Files");
         recfile.setFont(font);
         MenuItem settings = new MenuItem("Settings");
         settings.setFont(font);
         log = new MenuItem("View Log");
         log.setFont(font);
         hide=new CheckboxMenuItem("Hide When Minimized");
         hide.setFont(font);
         hide.setState(mform.getHideWhenMinimize());
         Menu status=new Menu("My Status");
         status.setFont(font);
         menu1= new CheckboxMenuItem("Online");
         menu1.setFont(font);
         menu2= new CheckboxMenuItem("Idle");
         menu2.setFont(font);
         menu3= new CheckboxMenuItem("Stepped Out");
         menu3.setFont(font);
         menu4= new CheckboxMenuItem("Lunch");
         menu4.setFont(font);
         menu5= new CheckboxMenuItem("Meeting");
         menu5.setFont(font);
         menu6= new CheckboxMenuItem("Busy");
         menu6.setFont(font);
         // getStatus must not return null. A status that matches none of the six labels leaves
         // every status entry unchecked.
         String userStatus=mform.getStatus();
         menu1.setState(false);
         menu2.setState(false);
         menu3.setState(false);
         menu4.setState(false);
         menu5.setState(false);
         menu6.setState(false);
         // Matching ignores case, so "busy" still checks the Busy entry.
         if(userStatus.equalsIgnoreCase("Online"))
         {
            menu1.setState(true);
         }
         else if(userStatus.equalsIgnoreCase("Idle"))
         {
            menu2.setState(true);
         }
         else if(userStatus.equalsIgnoreCase("Stepped Out"))
         {
            menu3.setState(true);
         }
         else if(userStatus.equalsIgnoreCase("Lunch"))
         {
            menu4.setState(true);
         }
         else if(userStatus.equalsIgnoreCase("Meeting"))
         {
            menu5.setState(true);
         }
         else if(userStatus.equalsIgnoreCase("Busy"))
         {
            menu6.setState(true);
         }
         
         menu1.addItemListener(statusListener);
         menu2.addItemListener(statusListener);
         menu3.addItemListener(statusListener);
         menu4.addItemListener(statusListener);
         menu5.addItemListener(statusListener);
         menu6.addItemListener(statusListener);
         
         status.add(menu1);
         status.addSeparator();
         status.add(menu2);
         status.add(menu3);
         status.add(menu4);
         status.add(menu5);
         status.add(menu6);
         
         MenuItem signout = new MenuItem("Sign Out");
         MenuItem open = new MenuItem("Open");
         MenuItem exit = new MenuItem("Exit");
         recfile.addActionListener(exitListener);
         settings.addActionListener(exitListener);
         exit.addActionListener(exitListener);
         open.addActionListener(exitListener);
         log.addActionListener(exitListener);
         hide.addItemListener(hideListener);
         signout.addActionListener(exitListener);
         
         // When disconnected, the menu holds only Open Received Files, Settings, a separator, Open
         // and Exit. Log, hide, status and sign-out appear only while connected.
         boolean isConnected=mform.getConnectionStatus();
         popup.add(recfile);
         popup.add(settings);
         if(isConnected){
           popup.add(log);
         }
         popup.addSeparator();
         if(isConnected){
           popup.add(hide);
         }
         if(isConnected){
            popup.add(status);
         }
         popup.add(open);
         if(isConnected){
            popup.add(signout);
         }
         popup.add(exit);
         // Attaching the new menu drops the previous one along with its listeners.
         trayIcon.setPopupMenu(popup);
    }    
}
