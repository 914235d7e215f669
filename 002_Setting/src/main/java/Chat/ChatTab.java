/*
 * Holds the chat window's tab strip and, below it, the chat form of the selected tab. The strip
 * places a TabPanel between two LeftArrow controls; tabs that do not fit are kept in the
 * TabPanel's left and right overflow lists, and the arrows move one tab at a time between the
 * visible strip and those lists. Two maps use the same key for each conversation, the user id or
 * the multi-user chat room: tabMap holds its TabComponent and contentMap its ChatDetailsForm.
 * Messages, files, states and history requests are passed to a form only when its key is in
 * contentMap. The displayed form sits at child index 1 of this panel, after the strip, so showing
 * a tab removes index 1 and adds the new form in CENTER.
 */
package Chat;

import TreeView.UserRecord;

import SyteNia.PluginMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.ImageIcon;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The TabPanel and each TabComponent are handed this object as their TabInterface.
 */
public class ChatTab extends javax.swing.JPanel implements TabInterface
{
    private LeftArrow left;
    private LeftArrow right;
    /**
     * Both maps must keep the same key set: addTab puts into both and removeTab removes from both.
     */
    private HashMap <String, TabComponent> tabMap;
    private HashMap <String,ChatDetailsForm> contentMap;
    private final int TABHEIGHT=47;
    /**
     * Also used by setTab as the smallest width a tab may get when working out how many tabs fit.
     */
    private final int TABWIDTH=100;
    private TabPanel cTab;    
    private PluginMain mainObj=null;
    
    public ChatTab(PluginMain mainObj)
    {       
        this.mainObj=mainObj;
        // Built before initComponents but added to tabPanel only after initComponents has created
        // that panel.
        this.cTab=new TabPanel(TABWIDTH,TABHEIGHT,this);
        tabMap=new HashMap <> (1);
        contentMap=new HashMap <>(1);
        // Must run before the arrows are added, since it creates tabPanel and places it at child
        // index 0.
        initComponents();
        this.left=new LeftArrow(true);
        this.left.setPreferredSize(new Dimension(20,45));
        this.tabPanel.add(this.left,BorderLayout.WEST);
        this.right = new LeftArrow(false);
        this.right.setPreferredSize(new Dimension(20,45));
        this.tabPanel.add(this.right,BorderLayout.EAST);
        this.tabPanel.add(this.cTab,BorderLayout.CENTER);
        this.left.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent me) 
            {
                leftMove();
            }
        });
        this.right.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent me) 
            {
                rightMove();
            }
        });
    }        
    //left move
    private void leftMove()
    {
        List leftMoveList=this.cTab.getLeftList();
        List rightMoveList=this.cTab.getRightList();
        int last=leftMoveList.size()-1;
        if(last>-1)
        {
            //most right value move to left move list
            TabComponent rmTab=(TabComponent)this.cTab.getComponent(this.cTab.getComponentCount()-1);
    	    boolean selected=false;
    	    // The tab leaving the strip is deselected so that selection only ever marks a visible
    	    // tab.
    	    if(rmTab.getSelected())
    	    {
    	        selected=true;
                rmTab.setSelected(false);
                rmTab.setBackground();
    	    }
    	    rightMoveList.add(rmTab);
    	    // The tab coming in from the left list is placed first, so at least one tab stays visible.
    	    this.cTab.add((TabComponent)leftMoveList.get(last),0);
    	    // The tab is removed before the new selection is picked, so that getComponentCount()-1
    	    // now points at its left neighbour.
    	    this.cTab.remove(this.cTab.getComponentCount()-1);
            //Tab focus auto change
            if(selected)    
            {
                TabComponent selectTab=(TabComponent) this.cTab.getComponent(this.cTab.getComponentCount()-1);
                selectTab.setSelected(true);
                selectTab.setBackground();
                // Group tabs are keyed by their group key and others by user id, the same keys
                // used in contentMap.
                String key="";
                if(selectTab.getGC())
                    key=selectTab.getGroupkey();
                else
                    key=selectTab.getUserId();
                setTabBody(key);
            }            
            //most left value, already placed first above, leaves the left list
            leftMoveList.remove(last);
            // The left arrow shows how many tabs remain hidden on the left.
            this.left.setCount(leftMoveList.size());
            revalidate();
            repaint();            
        }
    }
    //Right move
    private void rightMove()
    {
        this.cTab.setFlag();
        List leftMoveList=this.cTab.getLeftList();
        List rightMoveList=this.cTab.getRightList();
        int last=rightMoveList.size()-1;
        if(last>-1)
        {
            //most right value move to main panel
            TabComponent tc=(TabComponent)rightMoveList.get(last);
            // Appending before the leftmost tab is removed keeps at least one tab in the strip.
            this.cTab.add(tc,this.cTab.getComponentCount());
            rightMoveList.remove(last);                           
            this.right.setCount(rightMoveList.size());
            //Most left tab focus change in right move
            TabComponent rmTab=(TabComponent)this.cTab.getComponent(0);
            boolean selected=false;
    	    if(rmTab.getSelected())
    	    {
    	        selected=true;
                rmTab.setSelected(false);
                rmTab.setBackground();
    	    }
            //Most left tab move to left key map
            leftMoveList.add(rmTab);
            this.left.setCount(leftMoveList.size());
            this.cTab.remove(0);
            if(selected)    
            {
                // After removing index 0, the former second tab is now first and takes over the
                // selection.
                TabComponent selectTab=(TabComponent) this.cTab.getComponent(0);
                selectTab.setSelected(true);
                selectTab.setBackground();
                String key="";
                if(selectTab.getGC())
                    key=selectTab.getGroupkey();
                else
                    key=selectTab.getUserId();
                setTabBody(key);
            }                        
            revalidate();
            repaint();            
        }
    }
    //Set TabComponent to Main chat Panel
    private void setTab(TabComponent tc)
    {
        // c counts the visible tabs including the new one; with an empty strip the tab goes
        // straight to index 0.
        int c=this.cTab.getComponentCount()+1;                
        if(c==1)
        {
            c=c-1;
            this.cTab.add(tc,c);
        }
        else
        {
            // A fixed 55 pixels is taken off the strip width before dividing it among the tabs.
            int width=this.tabPanel.getWidth()-55;
            int tabSize=width/c;
            if(tabSize<TABWIDTH)
            {
                tabSize=TABWIDTH;
            }
            // allocate is how many tabs would not fit: with width 400 and four visible tabs, c is
            // 5, tabSize 80 is raised to 100, 400/100 is 4, so allocate is 1 and the new tab goes
            // to the right list.
            int allocate=c-(width/tabSize);
            // Before the strip is laid out its width is 0, so width is negative, tabSize becomes
            // 100, width/tabSize is 0 and every tab after the first takes the right-list path.
            if(allocate<=0)
            {
                c=c-1;
                this.cTab.add(tc,c);
            }
            else
            {
                 List rightMoveList=this.cTab.getRightList();
                 rightMoveList.add(tc);                 
            }
        }
        revalidate();
        repaint();                
        // If the new tab was queued, it is the last right-list entry, so rightMove brings it into
        // view at the right end and pushes the leftmost tab to the left list; if it was added
        // directly and the right list is empty, no tab moves.
        rightMove();
    }
    //Send to Focus While Chat Opening
    private void setTabFocus(String userId)
    {        
        boolean exist=false;
        List leftMoveList=this.cTab.getLeftList();
        // Collections.copy needs a destination at least as long as the source, so the copy is
        // first filled with nulls of the same size.
        List<TabComponent> newList=new ArrayList (Arrays.asList(new TabComponent[leftMoveList.size()]));
        Collections.copy(newList, leftMoveList);
        // The search walks from the end because leftMove always takes the last entry of the left
        // list.
        final ListIterator iterator=newList.listIterator(newList.size());
        while(iterator.hasPrevious())
        {
            TabComponent tc=(TabComponent)iterator.previous();
            if(tc.getUserId().equals(userId))
            {
                exist=true;
                break;
            }
        }
        if(exist)
        {            
           // The moves below change the live left list, so the loop iterates over a separate copy.
           List<TabComponent> leftList=new ArrayList (Arrays.asList(new TabComponent[leftMoveList.size()]));
           Collections.copy(leftList, leftMoveList);            
           // One leftMove per entry down to and including the match: with left list [A, B, C] and
           // target B, C and then B are moved in, leaving B first in the strip.
           final ListIterator iterator1=leftList.listIterator(leftList.size());
           while(iterator1.hasPrevious())
           {                
                TabComponent tc=(TabComponent)iterator1.previous();
                if(tc.getUserId().equals(userId))
                {
                    leftMove();
                    break;
                }
                else
                {
                    leftMove();
                }
           }
        }
        else
        {
            boolean flag=false;
            List rightMoveList=this.cTab.getRightList();
            List<TabComponent> destList=new ArrayList (Arrays.asList(new TabComponent[rightMoveList.size()]));
            Collections.copy(destList, rightMoveList);
            Iterator it=destList.iterator();
            while(it.hasNext())
            {
                TabComponent tc=(TabComponent)it.next();
                if(tc.getUserId().equals(userId))
                {
                    flag=true;
                    break;
                }
            }
            if(flag)
            {
                List<TabComponent> rightList=new ArrayList (Arrays.asList(new TabComponent[rightMoveList.size()]));
                Collections.copy(rightList, rightMoveList);
                // Same walk as for the left list: rightMove takes the last right-list entry, so
                // the target is visible after one move per entry from the end down to it.
                final ListIterator iterator1=rightList.listIterator(rightList.size());
                while(iterator1.hasPrevious())
                {                    
                    TabComponent tc=(TabComponent)iterator1.previous();
                    if(tc.getUserId().equals(userId))
                    {
                        rightMove();
                        break;
                    }
                    else
                    {
                        rightMove();
                    }
               }                
            }
        }
    }
    //Chat offline state
    public void setChatOffline(String userid,boolean isOffline)
    {
        if(contentMap.containsKey(userid))
        {
            ChatDetailsForm cForm=contentMap.get(userid);
            cForm.setChatOffline(isOffline);
        }        
    }
    //Add Tab Into Main panel=============================================
    public void addTab(ChatDetailsForm cForm) 
    {
        if (cForm.getGC()||cForm.getChatRoom()) //From Group Chat Object
        { 
            //while clicking group Chat panel,old one tab focus changed now.
            if (tabMap != null) 
            {
                // In the group branch every tab is deselected even when the room's tab already
                // exists; focusTab then reselects the right one.
                Iterator it = tabMap.entrySet().iterator();
                while (it.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    TabComponent tc = (TabComponent) entry.getValue();
                    tc.setSelected(false);
                    tc.setBackground();
                }
            }
            //tabMap repainting color
            tabRepaint();
            //Tab updations
            MultiUserChat mChat=cForm.getMultiUserChat();        
            // Group chats and chat rooms are keyed by the multi-user chat room, matching the key
            // TabComponent gets here.
            if (!tabMap.containsKey(mChat.getRoom())) // tabroom
            {
                TabComponent tc = new TabComponent(mChat.getRoom(), cForm.getSelected(), this,cForm.getChatRoom(),cForm.getRoomName());
                tc.setPreferredSize(new Dimension(this.TABWIDTH, this.TABHEIGHT));
                tabMap.put(mChat.getRoom(), tc); // Tab Added Into Hash Map
                contentMap.put(mChat.getRoom(), cForm); //  Chat Form Object added into another key map
                // An unselected form is only stored; it appears when its tab is later selected
                // through setTabBody.
                if (cForm.getSelected())   //If Tab Focus is fine
                {
                    try 
                    {
                        // Index 1 is the form shown until now; the exception is ignored when no
                        // form is displayed yet.
                        this.remove(1); //Remove old one
                    } catch (Exception e) 
                    {
                    }
                    this.add(cForm,BorderLayout.CENTER); //New Chat Form added to main panel
                }
                setTab(tc); //tab call method
            }
            else //tab already if exists
            {
                focusTab(mChat.getRoom());
            }
        } 
        else //From Admin Panel-------------------------------------------------------------
        {
            UserRecord rec = cForm.getRecord();
            String uid=rec.getUserId();
            // Personal chats are keyed by user id, and the other tabs are deselected only when a
            // new tab is made.
            if (!tabMap.containsKey(uid))        //Check tab already or not exists
            {
                if (tabMap != null) 
                {
                    Iterator it = tabMap.entrySet().iterator();
                    while (it.hasNext()) 
                    {
                        Map.Entry entry = (Map.Entry) it.next();
                        TabComponent tc = (TabComponent) entry.getValue();
                        tc.setSelected(false);
                        tc.setBackground();
                    }
                }
                //tabMap repainting color
                tabRepaint();
                // The new personal tab is created already selected.
                TabComponent tc = new TabComponent(rec, true, this);   //if groupchat false
                tc.setPreferredSize(new Dimension(TABWIDTH, TABHEIGHT));
                tabMap.put(rec.getUserId(), tc); //Tab Added into Hash Map
                contentMap.put(rec.getUserId(), cForm); // Chat Form added into another key map
                if (cForm.getSelected()) //if Tab Focus is fine
                { 
                    try 
                    {
                        this.remove(1); //Remove old one
                    } 
                    catch (Exception e) 
                    {
                    }
                    this.add(cForm, BorderLayout.CENTER); //New Chat Form added to main panel
                }
                setTab(tc); //tab call method
            }
            else
            {
                focusTab(uid);
            }
        }
    }
    //Tab Focus  Changes
   public void focusTab(String key)
   {
        if (tabMap != null) 
        {
            Iterator it = tabMap.entrySet().iterator();
            while (it.hasNext()) 
            {
                Map.Entry entry=(Map.Entry)it.next();
                String tabKey=(String)entry.getKey();                
                TabComponent tc = (TabComponent) entry.getValue();                
                if(tabKey.equalsIgnoreCase(key))
                {
                    tc.setSelected(true);
                    setTabBody(key);
                    // Scrolling is done by the tab's user id, which setTabFocus matches against
                    // the overflow lists.
                    setTabFocus(tc.getUserId());
                }
                else
                {
                    tc.setSelected(false);
                }   
                tc.setBackground();
                // Replacing the value of an existing key is not a structural change, so the entry
                // iterator stays valid.
                this.tabMap.put(tabKey, tc);
            }        
            //tabMap repainting color
            tabRepaint();        
        }
   }
   //File Sent
   public void setSendFile(String key,File sendFile,String jid)
   {
       if (contentMap.containsKey(key))
       {
           ChatDetailsForm cForm = contentMap.get(key);         
           ChatPanel cp=cForm.getChatPanel();
           cp.setSendFile(jid, sendFile);
       }
   }
   //GroupChat Send File
   public void setGroupChatFile(String key,File sendFile,String toId)
   {
       if (contentMap.containsKey(key))
       {
           ChatDetailsForm cForm = contentMap.get(key);         
           ChatPanel cp=cForm.getChatPanel();
           cp.setSendFile(toId, sendFile);
       }
   }
   //GroupChat Receive file
   public void setGroupChatReceiveFile(String key,String name,FileTransferRequest fileObj)
   {
       if (contentMap.containsKey(key)) 
       {
            ChatDetailsForm cForm = contentMap.get(key);         
            ChatPanel cp=cForm.getChatPanel();
            cp.setGroupChatReceiveFile(name, fileObj);
       }
   }
   //File Recieve
   public void setReceiveFile(String key,FileTransferRequest fileObj)
   {
       if (contentMap.containsKey(key))
       {
           ChatDetailsForm cForm = contentMap.get(key);         
           ChatPanel cp=cForm.getChatPanel();
           // The key is handed on as the sender id for the incoming file.
           cp.setReceiveFile(key, fileObj);
       }
   }
   //Message notification update
   public void setMsgNotification(String mid,int flag,String userId) 
   {
       if (contentMap.containsKey(userId))
       {
           ChatDetailsForm cForm = contentMap.get(userId);         
           ChatPanel cp=cForm.getChatPanel();
           cp.replaceMsgNotification(mid, flag);
       }           
   }
   //Message Receive if chat form exists and notification show
   public void setMessage(Message message,Date date,String key)
   {
      if (contentMap.containsKey(key))
      {
           ChatDetailsForm cForm = contentMap.get(key);         
           ChatPanel cp=cForm.getChatPanel();
           cp.incomingChat(message,date);
           // While the ChatPanel reports isEmotionVisible as false, the host is asked to show the
           // message against this tab.
           if(!cp.isEmotionVisible())
           {
               mainObj.showChatMessageToTab(key);
           }
      } 
   }
   //Chat state update
   public void setState(String key)
   {
       if (contentMap.containsKey(key))
       {
            ChatDetailsForm cForm = contentMap.get(key);         
            ChatPanel cp=cForm.getChatPanel();
            cp.setState();           
       }
   }
   //Get Tab  Mapobject
    public HashMap<String, ChatDetailsForm> getContentMap() 
    {
        return this.contentMap;
    }    
    @Override
    public void showBlink()
    {
    }
    //Tab Change set Status
    @Override
    public void setChatStatus(String key) 
    {
        if (tabMap.containsKey(key))
        {
            TabComponent tc=tabMap.get(key);
            UserRecord rec=tc.getUserRecord();
            if (rec.getStatus().equalsIgnoreCase("F"))
            {
                ImageIcon offline=new ImageIcon(getClass().getResource("/Image/offline.png"));
                tc.setStatus("Offline");
                tc.setStatusIcon(offline);
            } 
            else
            {
                 String s="<html> <font color=\"#FFA500\">"+rec.getStatus()+"</font></html>";
                 tc.setStatus(s);
                 if (!rec.getStatus().equals(""))
                 {
                     tc.setStatusIcon(new ImageIcon(getClass().getResource("/Image/Idle1.png")));               
                 } 
                 else
                 {
                     tc.setStatusIcon(null);
                 }
             }            
        }
    }
    /**
     * The counts shown on the arrows; TabPanel may set them through TabInterface.
     */
    @Override
    public void setRightCount(int count) 
    {
        this.right.setCount(count);
    }
    @Override
    public void setLeftCount(int count) 
    {
        this.left.setCount(count);        
    }
    //call over ride method
    @Override
    public boolean getView()
    {
        return mainObj.getView();
    }
    //History
    public void showHistory(String key,MouseEvent me)
    {
        if(contentMap.containsKey(key))
        {
            ChatDetailsForm cForm = contentMap.get(key);         
            ChatPanel cp=cForm.getChatPanel();
            cp.historyPopup(me, me.getX(), me.getY());
        }
    }
    //setting body Content
    @Override
    public void setTabBody(String key)
    {
        if(contentMap.containsKey(key))
        {
            ChatDetailsForm cForm=contentMap.get(key);
            // A displayed notification is sent only when the host form state is 0 and its selected
            // component is a ChatTab.
            if(mainObj.getFormState()==0)
            {
                Component c=mainObj.getSelectedComponent();
                if(c!=null && c instanceof ChatTab)
                    cForm.sendDisplayedNotification();
            }
            try 
            {
                this.remove(1);
            } catch (Exception e) 
            {
            }
            repaint();
            this.add(cForm,BorderLayout.CENTER);
            revalidate();
            repaint();
            // Focus is given after the form is added and revalidated.
            cForm.setFocus();
        }        
    }

    //Get Tab Height
    @Override
    public int getTabHeight()
    {
        return this.TABHEIGHT;
    }

    @Override
    public HashMap getTabMap() 
    {
        return this.tabMap;
    }

    //Remove Tab
    @Override
    public void removeTab(TabComponent tc,String uid) 
    {
        if (contentMap.containsKey(uid))
        {
            ChatDetailsForm cForm = contentMap.get(uid);                        
            // For a personal chat form these calls still run; what they do for each kind of form
            // is up to ChatDetailsForm.
            cForm.closeGroupChat();
            cForm.sendSecureMessage();            
        }
        //second element of main panel removed
        try 
        {
            // Removes the displayed form; it is replaced below only if another tab gets selected.
            this.remove(1);            
        } catch (Exception e) 
        {
        }
        if (contentMap.containsKey(uid))
        {
            contentMap.remove(uid);
        }
        //tabid focus change after removing
        tabMap.remove(uid); //removing key value from tabwindow map .
        String userId="";
        boolean selected=false;     //focus set default
        //Tab Focus set if without last tab exists
        if(this.cTab.getComponentCount()!=1)
        {
            int c=this.cTab.getComponentCount();
            // The tab after tc is chosen; if tc is last, the one before it, set when i reaches
            // c-2, is kept: in [A, B, C], removing B selects C and removing C selects B.
            for(int i=0;i<c;i++)
            {
                TabComponent component = (TabComponent) this.cTab.getComponent(i);
                if (component.equals(tc)) 
                {
                    selected = true;
                } 
                else 
                {
                    if (selected) 
                    {
                        if (component.getGC() || component.isChatRoom()) 
                        {
                            userId = component.getGroupkey();
                        } 
                        else 
                        {
                            userId = component.getUserId();
                        }
                        break;
                    } 
                    else 
                    {
                        //if lastbutone not last id
                        if (i == c - 2) 
                        {
                            if (component.getGC() || component.isChatRoom()) {
                                userId = component.getGroupkey();
                            } else 
                            {
                                userId = component.getUserId();
                            }
                        }
                    }
                }
            }                      
            this.cTab.remove(tc);                         //remove tabcomp to main panel
            // The chosen tab is selected whether or not the removed tab was the selected one.
            if (!userId.equals("")) 
            {
                Iterator it = tabMap.entrySet().iterator();
                while (it.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    TabComponent component = (TabComponent) entry.getValue();                    
                    component.setSelected(false);
                    component.setBackground();
                }                
                if (tabMap.containsKey(userId)) 
                {
                    TabComponent component = (TabComponent) tabMap.get(userId);
                    component.setSelected(true);
                    component.setBackground();
                    setTabBody(userId);
                }
            }
            tabRepaint(); //repaint in tabcomp side
        }
        else if(!this.cTab.getLeftList().isEmpty() || !this.cTab.getRightList().isEmpty())
        {
            this.cTab.remove(tc);
            List leftMoveList=this.cTab.getLeftList();
            List rightMoveList=this.cTab.getRightList();
            TabComponent next;
            // The right overflow list is used first; the left list only when the right one is
            // empty.
            if(!rightMoveList.isEmpty())
            {
                next=(TabComponent)rightMoveList.remove(rightMoveList.size()-1);
                this.right.setCount(rightMoveList.size());
            }
            else
            {
                next=(TabComponent)leftMoveList.remove(leftMoveList.size()-1);
                this.left.setCount(leftMoveList.size());
            }
            this.cTab.add(next,0);
            next.setSelected(true);
            next.setBackground();
            if (next.getGC() || next.isChatRoom())
                setTabBody(next.getGroupkey());
            else
                setTabBody(next.getUserId());
            revalidate();
            repaint();
            tabRepaint();
        }
        else 
        {
            // No tab remains anywhere, so the host closes the chat view.
            mainObj.closeProperty("Chat"); 
        }       
    }
    //tab panel repaint
    @Override
    public void tabRepaint()
    {
        this.cTab.repaint();
    }
    
    /**This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        tabPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

        tabPanel.setBackground(new java.awt.Color(188, 200, 212));
        tabPanel.setPreferredSize(new java.awt.Dimension(400, 50));
        tabPanel.setLayout(new java.awt.BorderLayout());

        jLabel1.setPreferredSize(new java.awt.Dimension(34, 2));
        // A 2-pixel-high label on top of the strip acts as a spacer above the tabs.
        tabPanel.add(jLabel1, java.awt.BorderLayout.PAGE_START);

        // Added first, so the strip is child index 0 and the displayed chat form is always index
        // 1.
        add(tabPanel, java.awt.BorderLayout.NORTH);
    }
    

    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel tabPanel;
}
