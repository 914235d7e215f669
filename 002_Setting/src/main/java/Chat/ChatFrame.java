/*
 * Standalone window for one conversation: a tab strip (two arrows around a TabPanel) sits above a
 * ChatDetailsForm. As a TabInterface it has only one tab, so some tab methods are empty or return
 * null. setDetailForm must run before the methods that pass calls on to cForm. showBlink numbers
 * unread messages in the title and starts a one-second timer. The timer swaps between two icons
 * until the window is back in normal state, then restores the title and icon. Escape and window
 * close both send the secure-chat notice and remove the chat form from accessUser.
 */
package Chat;

import TreeView.UserAccess;
import TreeView.UserRecord;

import SyteNia.PluginMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.OM.OutputForm;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatFrame extends OutputForm implements WindowListener,TabInterface{
    
    private UserAccess accessUser;
    private UserRecord rec;
    private LeftArrow left,right;
    private final int TABHEIGHT = 47;
    private final int TABWIDTH = 100;
    private TabPanel cTab;
    private JPanel tabPanel,contentPanel;
    private ChatDetailsForm cForm;
    private JLabel sep;
    private TabComponent tc;
    private PluginMain mainObj;
    /**
     * Number put in front of the title on the next showBlink; reset to 1 once blinking stops.
     */
    private int msgCount = 1;
    /**
     * True means the next timer tick shows the alert icon.
     */
    private boolean alertFlag = true;
    private Timer imgTimer;
    private ImageIcon icon,alertImg;
    
    public ChatFrame(UserRecord rec, Chat chat, UserAccess accessUser, 
            PluginMain mainObj, ImageIcon formIcon){
        
        super(rec.getName()+" - Chat", rec.getName()+" - Chat", false, formIcon);

        this.rec = rec;
        this.mainObj = mainObj;
        this.accessUser = accessUser;
        // alertListener is a field initializer, so it is already set when the constructor body
        // reaches this line.
        imgTimer = new Timer(1000, alertListener);
        setOutputSize(0, 0, 500, 400, 500, 400); 
        
        icon = new ImageIcon(getClass().getResource("/Image/chat.png"));
        alertImg = new ImageIcon(getClass().getResource("/Image/chatNotify.png"));
        setIconImage(icon.getImage());
        addWindowListener(this);
        
        sep = new JLabel();
        sep.setOpaque(false);
        sep.setPreferredSize(new Dimension(TABWIDTH,5));
        sep.setBackground(new Color(188,200,212));
        
        tabPanel = new JPanel(new BorderLayout());
        tabPanel.setBackground(new Color(188,200,212));
        
        cTab = new TabPanel(TABWIDTH, TABHEIGHT, this);
        left = new LeftArrow(true);
        left.setOpaque(true);
        left.setBackground(new Color(188,200,212));
        left.setPreferredSize(new Dimension(20,TABHEIGHT - 2));
        tabPanel.add(left, BorderLayout.WEST);

        right = new LeftArrow(false);
        right.setOpaque(true);
        right.setBackground(new Color(188,200,212));
        right.setPreferredSize(new Dimension(15,TABHEIGHT - 2));
        tabPanel.add(right, BorderLayout.EAST);
        tabPanel.add(cTab, BorderLayout.CENTER);
        tabPanel.add(sep, BorderLayout.NORTH);
        tabPanel.setPreferredSize(new Dimension(400, TABHEIGHT+3));
        
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(new Color(188,200,212));
        contentPanel.add(tabPanel,BorderLayout.NORTH);
        setContentPanel(contentPanel);
        
        // Bound for the whole focused window, so Escape works from any child. It hides the window
        // and does the same two cleanup steps as windowClosed.
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
        InputMap inputMap = contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(esc,"escape");
        contentPanel.getActionMap().put("escape", new AbstractAction("escape") {
            public void actionPerformed(ActionEvent ae) {   
               setVisible(false);
               cForm.sendSecureMessage();
               accessUser.removeChatForm(rec.getUserId());
            }
        });
    }
    
    /**
     * Empty override, so resize requests have no effect on this window.
     */
    @Override
    public void resize(int width, int height){     
    }

    ActionListener alertListener = new ActionListener() {

        public void actionPerformed(ActionEvent actionEvent) {
            
            // State 0 is Frame.NORMAL, so restoring the window stops the blinking. Any other
            // state, maximized included, keeps blinking.
            if(getExtendedState() == 0){
                
                imgTimer.stop();
                alertFlag = true;
                msgCount = 1;
                setTitle(rec.getName()+" - Chat");
                setIconImage(icon.getImage());
            }
            else if(alertFlag){
                
                setIconImage(alertImg.getImage());
                alertFlag = false;
            }
            else{
                
                setIconImage(icon.getImage());
                alertFlag = true;
            }
        
        }
    };
    
    public void setLock(boolean isLock){
        cForm.setLock(isLock);
    }
    
    public void setNotification(String mid, int flag){
        cForm.setNotification(mid, flag);
    }
    
    public void incomingChat(Message message, Date date){
        cForm.incomingChat(message, date);
    }

    public void setChatOffline(boolean isOffline){
        cForm.setChatOffline(isOffline);
    }
    
    public void setState(){
        cForm.setState();
    }
    
    public void setFocus(){
        
        cForm.setFocus();
    }   
    
    public ChatDetailsForm getChatDetailsForm(){
        return this.cForm;
    }
    
    public ChatPanel getChatPanel(){
        return this.cForm.getChatPanel();
    }
    
    /**
     * A group chat gets a tab labelled with the room name; otherwise the tab is built from the
     * user record. In both cases the form fills the center of the content panel.
     */
    public void setDetailForm(ChatDetailsForm cForm){
        this.cForm = cForm;
        
        if(cForm.getGC()){  
            
            MultiUserChat mChat = cForm.getMultiUserChat();
            tc = new TabComponent(mChat.getRoom(), true, this, false, "");
            tc.setPreferredSize(new Dimension(TABWIDTH,TABHEIGHT));
            contentPanel.add(cForm, BorderLayout.CENTER);
            cTab.add(tc);
        }
        else{
            
            UserRecord rec = cForm.getRecord();
            tc = new TabComponent(rec, true, this);
            tc.setPreferredSize(new Dimension(TABWIDTH,TABHEIGHT));
            contentPanel.add(cForm, BorderLayout.CENTER);
            cTab.add(tc);
        }
    }
    
    public void showFileDialog(){
        cForm.showFileDialog(true);
    }
    
    public void sendClipboard(String msg){
        cForm.sendClipboard(msg);
    }
    
    public void sendFile(List fileList){
        cForm.sendFile(fileList);
    }
    
    public void addComponent(ChatDetailsForm cForm){
        contentPanel.add(cForm,BorderLayout.CENTER);
    }
    
    public void setTabBody(String key){
    }
    
    public void removeTab(TabComponent tc, String uid){
    }
    
    /**
     * Example: the first unread message gives the title "1 <name> - Chat" and the second gives "2
     * <name> - Chat". The timer is started only once.
     */
    public void showBlink(){
        
        if(!imgTimer.isRunning())
            imgTimer.start();
        
        setTitle(msgCount+" "+rec.getName()+" - Chat");
        msgCount++;
    }
    
    /**
     * The key is ignored; the single tab's status is updated.
     */
    public void setChatStatus(String key){
        tc.setChatStatus();
    }
    
    public boolean getView(){
        return mainObj.getView();
    }
    
    public void setRightCount(int count){
        right.setCount(count);
    }
    
    public void setLeftCount(int count){
        left.setCount(count);
    }
    
    public void showHistory(String key, MouseEvent me){
        cForm.historyPopup(me);
    }
    
    public int getTabHeight(){
        return TABHEIGHT;
    }
    
    /**
     * No tab map in a single-conversation window, so callers get null.
     */
    public HashMap getTabMap(){
        return null;
    }
    
    public void tabRepaint(){
        cTab.repaint();
    }
    
    /**
     * Focus changes are passed to the form so it knows when its window is active.
     */
    public void windowDeactivated(java.awt.event.WindowEvent we) {
        cForm.setFormActive(false);
    }
    
    public void windowActivated(java.awt.event.WindowEvent we) {
        cForm.setFormActive(true);
    }
    
    public void windowDeiconified(java.awt.event.WindowEvent we) {}

    public void windowIconified(java.awt.event.WindowEvent we) {}

    /**
     * Same cleanup as the Escape action.
     */
    public void windowClosed(java.awt.event.WindowEvent we) {
        cForm.sendSecureMessage();
        accessUser.removeChatForm(rec.getUserId());
    }
    
    public void windowClosing(java.awt.event.WindowEvent we) {}
    
    public void windowOpened(java.awt.event.WindowEvent we) {}

    
}
