/*
 * Draws one tab header and turns clicks on it into tab actions for the host TabInterface. A tab is
 * either a contact, built from a UserRecord and keyed by user id, or a group chat or chat room
 * keyed by groupKey. The fields gc and cRoom record which kind it is. Clicks and mouse moves are
 * hit-tested against close and history regions near the right edge, and any other click selects
 * this tab and deselects the rest. The host's getView flag picks between a stacked layout with
 * grey status text and a plainer one with black text.
 */
package Chat;

import TreeView.UserRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TabComponent extends JPanel {
    private boolean selected;//a value of true signifies the active tab. 

    /**
     * ur.getStatus() must be non-null. The value "F", in any case, marks the contact offline, and
     * an empty status leaves the status line blank.
     */
    public TabComponent(UserRecord ur,boolean check,TabInterface tabObj) {
        this.ur=ur;
        this.tabObj=tabObj;
        closeIcon=new ImageIcon(getClass().getResource("/Image/closegc.png"));
        closeOver=new ImageIcon(getClass().getResource("/Image/closegc1.png"));
        historyIcon=new ImageIcon(getClass().getResource("/Image/history.png"));
        initComponents();
        if(tabObj.getView())
        msg.setForeground(new Color(139,139,138));
        else{
        jPanel4.setVisible(false);
        jPanel5.setVisible(false);
        jPanel2.add(name);
        jPanel2.add(msg);
        msg.setForeground(Color.black);
        }
        BufferedImage img = ur.getPhoto();
        if (img != null&&ur.getStatus().equalsIgnoreCase("F")) {
            Image userPhoto = new javax.swing.ImageIcon(img).getImage();
            // Copying into a TYPE_INT_RGB image leaves three colour bands and no alpha, so the
            // single scale and offset below apply to every band.
            BufferedImage dest = new BufferedImage(userPhoto.getWidth(null), userPhoto.getHeight(null), BufferedImage.TYPE_INT_RGB);
            Graphics bg = dest.getGraphics();
            bg.drawImage(userPhoto, 0, 0, null);
            bg.dispose();
            // Each channel c becomes about 0.7c + 65, so black 0 turns to 65 and white 255 to
            // about 243, which fades the offline contact's photo.
            RescaleOp rescale = new RescaleOp(0.6999999f, 65f, null);
            BufferedImage biDest = rescale.filter(dest, null);
            photo.setIcon(new javax.swing.ImageIcon(biDest));
        } else if(img != null){
            photo.setIcon(new javax.swing.ImageIcon(img));
        } else {
            ImageIcon userPhoto = new javax.swing.ImageIcon(getClass().getResource("/Image/Male_online.png"));
            photo.setIcon(userPhoto);
        }
        name.setText(ur.getName());
        ImageIcon statusIcon;
        if (ur.getStatus().equalsIgnoreCase("F")) {
            statusIcon = new ImageIcon(getClass().getResource("/Image/offline.png"));
            msg.setIcon(statusIcon);
            msg.setText("Offline");
        } else if (!ur.getStatus().equals("")) {
            if(tabObj.getView()){
            msg.setIcon(new ImageIcon(getClass().getResource("/Image/Idle1.png")));
            msg.setForeground(new Color(139,139,138));
            // The status is HTML-escaped so that characters such as < show as text. The colour
            // #8b8b8a is the same grey as Color(139,139,138).
            String s = "<html> <font color=\"#8b8b8a\">"+escapeHtml(ur.getStatus())+"</font></html>";
            msg.setText(s);
            }
            else{
            msg.setIcon(new ImageIcon(getClass().getResource("/Image/idle.png")));
            msg.setForeground(Color.black);
            String s = "<html> <font color=\"#000000\">"+escapeHtml(ur.getStatus())+"</font></html>";
            msg.setText(s);
            }
            }
        // Adding the labels again moves each one to the end of jPanel2 in this order, which keeps
        // name above msg.
        if(!tabObj.getView()){
            jPanel2.add(name);
            jPanel2.add(msg);
        }
        setSelected(check);
        setBackground();
    }    
    
     /**
      * Without cRoom the tab is a group chat and historyIcon stays null, so no history icon is
      * ever shown. ur stays null here, so getTabName cannot be used on these tabs, while getUserId
      * returns an empty string.
      */
     public TabComponent(String groupKey,boolean check,TabInterface tabObj,boolean cRoom,String roomName) {
         this.cRoom=cRoom;
     if(!cRoom)
     gc=true;
     else
        historyIcon=new ImageIcon(getClass().getResource("/Image/history.png"));
        this.tabObj=tabObj;
        this.groupKey=groupKey;
        closeIcon=new ImageIcon(getClass().getResource("/Image/closegc.png"));
        closeOver=new ImageIcon(getClass().getResource("/Image/closegc1.png"));
        initComponents();
        jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER,5,10));
        if(cRoom){
            photo.setIcon(new ImageIcon(getClass().getResource("/Image/hash_22.png")));
            name.setText(roomName+" - Chat Room");
        } else{
        photo.setIcon(new ImageIcon(getClass().getResource("/Image/GC1.png")));
        name.setText("Group Chat");
        }
        setSelected(check);
        setBackground();
    }
protected String getGroupkey(){
    return groupKey;
}

/**
 * Escapes the five HTML-special characters, so "a<b & c" gives "a&lt;b &amp; c". Null yields an
 * empty string.
 */
private static String escapeHtml(String text){
    if(text==null)
    return "";
    StringBuilder sb=new StringBuilder(text.length());
    for(char c:text.toCharArray()){
        switch(c){
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
}

protected void setStatus(String statu){
    msg.setText(statu);
}

protected void setStatusIcon(ImageIcon icon){
    msg.setIcon(icon);
}    

/**
 * Picks the colour from selected: white for the active tab and grey-blue (188,200,212) otherwise.
 * It must run after setSelected for the colour to follow.
 */
protected void setBackground(){
    if(selected)
    setBackground(Color.white);
    else
    setBackground(new Color(188,200,212));
}

 protected String getTabName() {
      return ur.getName();
    }    

    /**
     * Only the selected tab shows the history icon.
     */
    protected void setSelected(boolean selected) {
        this.selected = selected;
        if(selected)
        history.setIcon(historyIcon);
        else
        history.setIcon(null);
}

protected UserRecord getUserRecord(){
      return ur;
}

protected String getUserId(){
    if(ur==null)
   return "";
   else
   return ur.getUserId();
}

protected boolean getGC(){
    return gc;
}

protected boolean isChatRoom(){
    return cRoom;
}

 public boolean getSelected(){
     return selected;
 }
 
 /**
  * Refreshes the status line from ur, so only contact tabs may call it. An empty status gives an
  * HTML string with no text and removes the icon.
  */
 public void setChatStatus(){
  ImageIcon statusIcon;
        if (ur.getStatus().equalsIgnoreCase("F")) {
            statusIcon = new ImageIcon(getClass().getResource("/Image/offline.png"));
            setStatus("Offline");
            setStatusIcon(statusIcon);
        } else{
             String s="";
                if(tabObj.getView()){
                     s= "<html> <font color=\"#8b8b8a\">"+escapeHtml(ur.getStatus())+"</font></html>";}
                else{
                   s= "<html> <font color=\"#000000\">"+escapeHtml(ur.getStatus())+"</font></html>";}
                setStatus(s);
             if (!ur.getStatus().equals("")) {
               statusIcon = new ImageIcon(getClass().getResource("/Image/idle.png"));
               setStatusIcon(statusIcon);
            } else
                setStatusIcon(null);
        }
 } 
 
 /**
  * The active tab gets a one-pixel outline in (110,153,195) on its left, top and right; the bottom
  * edge is left open.
  */
 @Override
protected void paintComponent(Graphics g){
    super.paintComponent(g);
    if(selected){
    g.setColor(new Color(110,153,195));
    g.drawLine(0, 1, 0, getHeight());
    g.drawLine(0, 0, getWidth(), 0);
    g.drawLine(getWidth()-1,0,getWidth()-1,getHeight());
    }
}

    private boolean gc=false,cRoom=false;
    private ImageIcon closeIcon,historyIcon;
    private ImageIcon closeOver;
    private TabInterface tabObj;
    private UserRecord ur;
    private String groupKey;
    private JLabel close;
    private JLabel history;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JLabel msg;
    private JLabel name;
    private JLabel photo;
    /**
     * Places the photo on the left, name above msg in the centre, and a 20-pixel right column
     * holding close (20 pixels high) on top and history below. The mouse handlers' hit regions
     * fall inside that column.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        photo = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        name = new JLabel();
        jPanel4 = new JPanel();
        msg = new JLabel();
        jPanel3 = new JPanel();
        close = new JLabel();
        history = new JLabel();

        setBackground(new Color(255, 255, 255));
        setMinimumSize(new Dimension(150, 75));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }
            public void mouseExited(MouseEvent evt) {
                formMouseExited(evt);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                formMouseMoved(evt);
            }
        });
        setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setOpaque(false);

        jPanel1.add(photo);

        add(jPanel1, BorderLayout.LINE_START);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        jPanel5.setBackground(new Color(188, 200, 212));
        jPanel5.setOpaque(false);
        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        name.setFont(new Font("Segoe UI", 0, 14));
        name.setForeground(new Color(55, 55, 56));
        jPanel5.add(name);

        jPanel2.add(jPanel5);

        jPanel4.setBackground(new Color(188, 200, 212));
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        msg.setFont(new Font("Segoe UI", 0, 11));
        msg.setForeground(new Color(148, 148, 147));
        jPanel4.add(msg);

        jPanel2.add(jPanel4);

        add(jPanel2, BorderLayout.CENTER);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new Dimension(20, 57));
        jPanel3.setLayout(new BorderLayout());

        close.setHorizontalAlignment(SwingConstants.LEFT);
        close.setPreferredSize(new Dimension(9, 20));
        jPanel3.add(close, BorderLayout.NORTH);

        history.setHorizontalAlignment(SwingConstants.LEFT);
        jPanel3.add(history, BorderLayout.CENTER);

        add(jPanel3, BorderLayout.EAST);
    }

    /**
     * Both regions span w-20 < x < w-10; close covers 2 < y < 15 and history covers 22 < y < 40.
     * For a 150-pixel-wide tab, a click at (135, 8) closes it and a click at (135, 30) opens
     * history.
     */
    private void formMouseClicked(MouseEvent evt) {
        int x=evt.getX();
        int y=evt.getY();
        int w=getWidth();
        
        if(x>w-20&&x<w-10&&y>2&&y<15){
        // Finds this tab's entry by user id for a contact, or by groupKey otherwise. The loop
        // breaks right after removeTab, so the iterator is not advanced after the call.
        for (Iterator<Map.Entry<String, TabComponent>> it = tabObj.getTabMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, TabComponent> entry = it.next();
            String key = entry.getKey();
            TabComponent tc = entry.getValue();
            if(!gc&&!cRoom){
             String userId = ur.getUserId();
            if (key.equals(userId)) {
                tabObj.removeTab(tc,userId);
                break;
            }
            }
            else if (key.equals(groupKey)){
                tabObj.removeTab(tc,groupKey);
                break;
            }
        }
        
        }
        else if(x>w-20&&x<w-10&&y>22&&y<40){
             // History opens only for the selected tab and never for a group chat. A chat room
             // passes its groupKey and a contact passes its user id.
             if(selected&&!gc){
              if(cRoom)   
              tabObj.showHistory(groupKey,evt);
              else
            tabObj.showHistory(ur.getUserId(),evt);} 
        } else{
        // Any other click marks the matching entry selected and shows its body through setTabBody,
        // while every other tab is deselected. Each tab recolours before a single repaint.
        // Matching uses this tab's kind and key, not each entry's.
        if (tabObj.getTabMap() != null) {
        for (Iterator<Map.Entry<String, TabComponent>> it = tabObj.getTabMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, TabComponent> entry = it.next();
            String key = entry.getKey();
            TabComponent tc = entry.getValue();
            if(!gc&&!cRoom){
            if (key.equals(ur.getUserId())) {
                tc.setSelected(true);
                tabObj.setTabBody(key);
            } else{
                tc.setSelected(false);
                }
            }
            else{
                if (key.equals(groupKey)){
                tc.setSelected(true);
                tabObj.setTabBody(key);
            } else{
                tc.setSelected(false);
                }
            }
            tc.setBackground();
            }
        }
        tabObj.tabRepaint();
        }
        
    }

    /**
     * The close icon shows only while the pointer moves over the tab, so leaving the tab clears
     * it.
     */
    private void formMouseExited(MouseEvent evt) {
            close.setIcon(null);
    }

    
    private void formMouseMoved(MouseEvent evt) {
        int x=evt.getX();
        int y=evt.getY();
        int w=getWidth();
        // Only in view mode does hovering draw the close icon, highlighted over its region.
        // Otherwise the region stays blank, but a click there still closes the tab.
        if(tabObj.getView()){
        if(x>w-20&&x<w-10&&y>2&&y<15){
            close.setIcon(closeOver);
        }
        else{
            close.setIcon(closeIcon);
        }}
        // The tooltip and hand cursor appear only where a click would open history, matching the
        // click rule; elsewhere both are reset.
        if(x>w-20&&x<w-10&&y>22&&y<40){
        if(selected&&!gc){
        setToolTipText("Chat History");
        history.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        }else{
        setToolTipText("");
        history.setCursor(Cursor.getDefaultCursor());
        }
        
    }
}
