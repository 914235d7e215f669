/*
 * Window for one multi-user chat room, with a tab strip above the chat details form: arrow
 * counters left and right, a spacer on top and the TabPanel in the middle. The constructor only
 * builds the strip. setDetailForm must be called to attach the form, bind Escape and install the
 * content, and the user and panel accessors rely on that form being set. Escape, window closing
 * and window closed all go through closeGroupChat, which leaves the room and unregisters the
 * window from the user tree. Most TabInterface methods are no-ops here.
 */
package Chat;

import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.PluginMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.OM.OutputForm;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class GroupChat extends OutputForm implements WindowListener,TabInterface
{
    private JLabel sep;
    private MultiUserChat mChat;
	private ChatDetailsForm cForm;
	private UserAccess accessUser;
	private TabPanel cTab;	
	private TabComponent tc;
	private JPanel tabPanel,contentPanel;
	private LeftArrow left,right;
	private PluginMain mainObj;
	/**
	 * Tab size in pixels, shared by the TabPanel, each TabComponent and the spacer width.
	 */
	private final int TABHEIGHT = 47;
	private final int TABWIDTH = 100;
	
	public GroupChat(UserAccess accessUser,MultiUserChat mChat,PluginMain mainObj,ImageIcon formIcon,String caption)
	{		
	    super(caption,caption,false,formIcon);
        this.mChat = mChat;
		this.mainObj = mainObj;
		this.accessUser = accessUser;
		
		setOutputSize(0,0,500,500,500,500);
		addWindowListener(this);
		
        // The spacer is not opaque, so its background colour is never painted and it only adds 5
        // pixels of height above the tabs.
        sep = new JLabel();
        sep.setOpaque(false);
        sep.setPreferredSize(new Dimension(TABWIDTH,5));
        sep.setBackground(new Color(188,200,212));

		tabPanel = new JPanel(new BorderLayout());
		tabPanel.setBackground(new Color(188,200,212));
		cTab = new TabPanel(TABWIDTH,TABHEIGHT,this);
		left = new LeftArrow(true);
		left.setOpaque(true);
		left.setBackground(new Color(188,200,212));
		left.setPreferredSize(new Dimension(20,45));
		
		tabPanel.add(left,BorderLayout.WEST);
		right = new LeftArrow(false);
		right.setOpaque(true);
		right.setBackground(new Color(188,200,212));
		right.setPreferredSize(new Dimension(15,45));
		tabPanel.add(right,BorderLayout.EAST);
		tabPanel.add(cTab,BorderLayout.CENTER);
		tabPanel.add(sep,BorderLayout.NORTH);
		tabPanel.setPreferredSize(new Dimension(400,TABHEIGHT+3));
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(new Color(188,200,212));
		contentPanel.add(tabPanel,BorderLayout.NORTH);
	}
	
	/**
	 * The registry entry is removed under mChat.getRoom(), the same key getRoomKey returns, and
	 * only after the room has been left.
	 */
	private void closeGroupChat()
	{
		setVisible(false);
		leaveChat();
		accessUser.removeGCForm(mChat.getRoom());
		dispose();
	}
		
	public void setDetailForm(ChatDetailsForm cForm)
	{
		this.cForm = cForm;	
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0); 
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the chat while any component in the window has
		// focus, not only the message box.
		cForm.getChatPanel().message.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc,"escape");
		cForm.getChatPanel().message.getActionMap().put("escape",new AbstractAction("escape") 
		{
			public void actionPerformed(ActionEvent ae)
			{
				closeGroupChat();
			}
		});
		
        // Only a form flagged as group chat gets a tab and becomes the window content; otherwise
        // no content panel is set here.
        if(cForm.getGC() == true)
        {
			// This MultiUserChat comes from the form and names the tab, while getRoomKey and
			// leaveChat use the one passed to the constructor.
			MultiUserChat mChat = cForm.getMultiUserChat();
			
            tc = new TabComponent(mChat.getRoom(),true,this,cForm.getChatRoom(),cForm.getRoomName());
            tc.setPreferredSize(new Dimension(TABWIDTH,TABHEIGHT));
            cTab.add(tc);
            contentPanel.add(cForm,BorderLayout.CENTER);
            setContentPanel(contentPanel);
        }
	}
	
	public void addUser(UserRecord rec)
	{
		cForm.addUser(rec);
	}
	
	public void leaveChat()
	{
		mChat.leave();
	}
	
	public String getRoomKey()
	{
		return mChat.getRoom();
	}
	
	public ChatDetailsForm getChatDetailsForm()
	{
		return cForm;
	}
	
	public ChatPanel getChatPanel()
	{
	    return cForm.getChatPanel();
	}
	
	public void removeUser(String name)
	{
		cForm.removeUser(name);
	}
	
	// implementation of TabInterface methods
	public void showBlink() {  }
	public void setChatStatus(String key) {   }
	public boolean getView() {   return mainObj.getView();  }
	
	/**
	 * Counts shown on the arrow labels; LeftArrow draws them only when positive and does not
	 * repaint by itself.
	 */
	public void setLeftCount(int count)
	{
		left.setCount(count);
	}
	
	public void setRightCount(int count)
	{
		right.setCount(count);
	}
	
	public void showHistory(String key,MouseEvent me)
	{
		cForm.historyPopup(me);
	}
	
	public int getTabHeight() {  return TABHEIGHT;  }
	public void tabRepaint() {   cTab.repaint();    }
	/**
	 * Returns null rather than a map, so TabInterface callers get no tab map from this window.
	 */
	public HashMap getTabMap() {   return null;   }	
	public void setTabBody(String key) {   }
	public void removeTab(TabComponent tc,String uid) {   }
		   
    public void resize(int width,int height)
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
    
    public void windowClosed(WindowEvent we)
    {
        closeGroupChat();
    }
    
    public void windowClosing(WindowEvent we)
    {
        closeGroupChat();
    }
    
    public void windowOpened(WindowEvent we)
    {
    }
}
