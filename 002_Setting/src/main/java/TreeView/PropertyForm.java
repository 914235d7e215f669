/*
 * Shows one user's profile in a fixed-size window, filling its panel from a UserRecord and a
 * history string supplied by the caller. setProperty fetches the full details over the XMPP
 * connection only the first time for a record, marks the record as detailed and stores it back in
 * the tree view's online or offline list, then hands it to the panel. Escape and window closing
 * both call removeProperty with the user id, so the tree view stops tracking this form.
 */
package TreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.OM.OutputForm;
import org.jivesoftware.smack.XMPPConnection;

import xmpp.MyInfo;

public class PropertyForm extends OutputForm implements WindowListener
{
    /**
     * Panel that renders the record and history; setProperty and setHistory both end by forwarding
     * to it.
     */
    private Properties propertyContent;
    private UserAccess treeView;
    private UserRecord rec;
    private XMPPConnection connection;
    
    public PropertyForm(UserRecord rec,UserAccess treeView,ImageIcon formIcon,XMPPConnection connection)
    {
        super("User Profile - Output Messenger","User Profile - Output Messenger",true,formIcon);
        this.rec=rec;
        this.treeView=treeView;
        this.connection=connection;
        propertyContent=new Properties();
        setContentPanel(propertyContent);
        setOutputSize(0,0,420,375,420,375);
        addWindowListener(this);
        // The window is made visible before the Escape binding is installed. The binding uses the
        // panel's WHEN_IN_FOCUSED_WINDOW map, so it works whichever child has focus.
        setVisible(true);
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        propertyContent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "escape");
	propertyContent.getActionMap().put("escape",new AbstractAction("escape") {
	public void actionPerformed(ActionEvent ae) 
	{
            // Hiding does not dispose the frame, so windowClosed is not delivered and the entry is
            // removed here directly.
            setVisible(false);
	    treeView.removeProperty(rec.getUserId());
	}});
    }
    protected void setProperty(UserRecord rec)
    {
        // The detail flag makes the network load happen once per record; later calls reuse the
        // fields already copied in.
        if(!rec.getDetail())
        {
            MyInfo myinfo=new MyInfo(connection);
            myinfo.load(rec.getUserId(),true);
            rec.setEMail(myinfo.getEMail());
            rec.setHostName(myinfo.getHostName());
            rec.setUserName(myinfo.getUserName());
            rec.setGender(myinfo.getGender());
            rec.setHostIp(myinfo.getHostIp());
            rec.setPhone(myinfo.getMobile());
            rec.setDetail(true);
            // The updated record is written back to whichever list holds the user now, so other
            // views see the loaded details.
            if(treeView.isOnlineUser(rec.getUserId()))
            {
                treeView.setOnlineRecord(rec.getUserId(), rec);
            }else
            {
                treeView.setOfflineRecord(rec.getUserId(),rec);
            }
        }
        propertyContent.setProperty(rec);
    }
    protected void setHistory(String history)
    {
        propertyContent.setHistory(history);
    }
    public void resize(int x, int y)
    {
        
    }
    public void windowDeactivated(WindowEvent we) 
    {
        
    }
    public void windowActivated(WindowEvent we) 
    {
        
    }
    public void windowDeiconified(WindowEvent we) 
    {
        
    }
    public void windowIconified(WindowEvent we) 
    {
        
    }
    /**
     * Runs when the frame is disposed, after which the tree view no longer tracks this user's
     * form.
     */
    public void windowClosed(WindowEvent we) 
    {
        treeView.removeProperty(rec.getUserId());
    }
    public void windowClosing(WindowEvent we) 
    {
        
    }
    public void windowOpened(WindowEvent we) 
    {
        
    }
    
}
