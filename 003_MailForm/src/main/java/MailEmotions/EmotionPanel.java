/*
 * Shows a grid of 48 emotions, 8 columns by 6 rows, and turns a pointer position into one of them.
 * The constructor fills a map from each cell's top-left point to an EmotionBean holding a name and
 * a text symbol. Mouse moves snap the pointer to a cell, store it in xPos and yPos, and hand it to
 * the border before repainting. Tooltips use the same snapping to show the cell's name. A click
 * hides the emotion window through the MailInterface and then passes the stored cell's symbol to
 * it, so a move must come before a click to pick anything but the first cell.
 */
package MailEmotions;

import CustomBorder.RoundedCornerBorder;

import MailForm.MailInterface;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ToolTipManager;

/**
 * 
 * This class EmotionPanel is extends the JPanel. It show a panel of emotions with
 * the symbol. When we select the symbol then it will display in the mail.
 * 
 */
public class EmotionPanel extends javax.swing.JPanel {

    /**
     * Painted around the panel; formMouseMoved hands it the hovered cell's top-left point before
     * each repaint.
     */
    private RoundedCornerBorder border;
    /**
     * Cell steps come from this: columns advance by IMG_SIZE - 1 = 25 and rows by IMG_SIZE - 1 +
     * inc = 26. getToolTipText and formMouseMoved hard-code 25 and 26, so changing this value
     * alone would put the keys out of step with the pointer mapping.
     */
    private final int IMG_SIZE = 26;
    /**
     * Top-left point of the last hovered cell, written by formMouseMoved and read by
     * formMouseClicked; both start at 0, so a click before any move picks the cell at (0, 0).
     */
    private int xPos, yPos;
    /**
     * Point compares by x and y, so a freshly built Point with the same coordinates finds the
     * stored entry.
     */
    private HashMap<Point, EmotionBean> smiley;
    /**
     * Receives the chosen symbol and is asked to hide the emotion window on each click.
     */
    private MailInterface emotionInstance;
    
    /** Creates a new instance of EmotionPanel */
    protected EmotionPanel(MailInterface emotionInstance) {
        
        this.emotionInstance = emotionInstance;

        smiley = new HashMap<Point, EmotionBean>();
        
        border = new RoundedCornerBorder(true, false, Color.white);
        
        initComponents();
        
        setBorder(border);
        
        initSmiley();
        
        // getToolTipText(MouseEvent) is only consulted for components registered with the shared
        // ToolTipManager; no tooltip text is set on this panel, so without this call the names
        // would never show.
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    
    private void initSmiley() {
       
        // Adds one to the row step only, making rows 26 apart while columns stay 25 apart.
        int inc = 1;
        
        // Each emotion is keyed by the top-left point of its cell in the 8 x 6 grid
        for (int y = 0; y <= 130; y = y + IMG_SIZE - 1 + inc) {
            // x takes 0, 25, ..., 175, giving eight columns; y takes 0, 26, ..., 130, giving six
            // rows, since the next step, 156, passes 130.
            for (int x = 0; x <= 175; x = x + IMG_SIZE - 1) {
                
                // Every y and x the loops produce matches a case label exactly, so all 48 cells
                // get an entry; a step change that missed the labels would leave those cells
                // without a bean.
                switch(y) {
                    case 0:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Smile", ":)");
                                break;
                            case 25:
                                setSmiley(x, y, "Very Happy", "(VH)");
                                break;
                            case 50:
                                setSmiley(x, y, "Baring Teeth", "(BT)");
                                break;
                            case 75:
                                setSmiley(x, y, "Winking", "(WK)");
                                break;
                            case 100:
                                setSmiley(x, y, "Shocked", "(SH)");
                                break;
                            case 125:
                                setSmiley(x, y, "OMG", "-t)");
                                break;
                            case 150:
                                setSmiley(x, y, "Tonque Out", ":p");
                                break;
                            case 175:
                                setSmiley(x, y, "Nerd", ":w)");
                                break;
                        }
                        break;
                        
                    case 26:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Angry", "(AN)");
                                break;
                            case 25:
                                setSmiley(x, y, "Ashamed", "(AH)");
                                break;
                            case 50:
                                setSmiley(x, y, "I dont know", ":^)");
                                break;
                            case 75:
                                setSmiley(x, y, "Confused", ":-s");
                                break;
                            case 100:
                                setSmiley(x, y, "Crying", ":')");
                                break;
                            case 125:
                                setSmiley(x, y, "Sad", ":(");
                                break;
                            case 150:
                                setSmiley(x, y, "Dont tell anyone", ":-#");
                                break;
                            case 175:
                                setSmiley(x, y, "Bye", "(B)");
                                break;
                        }
                        break;
                        
                    case 52:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Thinking", "*-)");
                                break;
                            case 25:
                                setSmiley(x, y, "Sorry", ":s)");
                                break;
                            case 50:
                                setSmiley(x, y, "Sleepy", "|-)");
                                break;
                            case 75:
                                setSmiley(x, y, "Sick", "+o(");
                                break;
                            case 100:
                                setSmiley(x, y, "Cool", "(C)");
                                break;
                            case 125:
                                setSmiley(x, y, "Angel", "-c)");
                                break;
                            case 150:
                                setSmiley(x, y, "Devil", "(D)");
                                break;
                            case 175:
                                setSmiley(x, y, "Party", ":o)");
                                break;
                        }
                        break;
                        
                    case 78:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Whistle", ";w)");
                                break;
                            case 25:
                                setSmiley(x, y, "BRB", "(BRB)");
                                break;
                            case 50:
                                setSmiley(x, y, "Secret", ":-*");
                                break;
                            case 75:
                                setSmiley(x, y, "Headache", "-h)");
                                break;
                            case 100:
                                setSmiley(x, y, "Gift", "(GF)");
                                break;
                            case 125:
                                setSmiley(x, y, "Birthday Cake", "(^)");
                                break;
                            case 150:
                                setSmiley(x, y, "Heart", "(L)");
                                break;
                            case 175:
                                setSmiley(x, y, "Broken Heart", "(U)");
                                break;
                        }
                        break;
                        
                    case 104:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Star", "(*)");
                                break;
                            case 25:
                                setSmiley(x, y, "Clock", "(O)");
                                break;
                            case 50:
                                setSmiley(x, y, "Coffee", "(CF)");
                                break;
                            case 75:
                                setSmiley(x, y, "Food", "PL)");
                                break;
                            case 100:
                                setSmiley(x, y, "Money", "($)");
                                break;
                            case 125:
                                setSmiley(x, y, "Clapping Hands", "(H5)");
                                break;
                            case 150:
                                setSmiley(x, y, "Fingers Crossed", "(YN)");
                                break;
                            case 175:
                                setSmiley(x, y, "Snail", "(SN)");
                                break;
                        }
                        break;
                        
                    case 130:
                        
                        switch(x) {
                            case 0:
                                setSmiley(x, y, "Rose", "(F)");
                                break;
                            case 25:
                                setSmiley(x, y, "Wilted Rose", "(W)");
                                break;
                            case 50:
                                setSmiley(x, y, "Play", "(SO)");
                                break;
                            case 75:
                                setSmiley(x, y, "Idea", "-i)");
                                break;
                            case 100:
                                setSmiley(x, y, "Beer", "(BR)");
                                break;
                            case 125:
                                setSmiley(x, y, "Phone", "(P)");
                                break;
                            case 150:
                                setSmiley(x, y, "Thumbs Up", "(Y)");
                                break;
                            case 175:
                                setSmiley(x, y, "Thumbs Down", "(N)");
                                break;
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * Stores one bean under a new Point; a second call for the same point replaces the earlier
     * bean.
     */
    private void setSmiley(int x, int y, String name, String symbol) {
        Point p = new Point(x, y);
        EmotionBean beanObj = new EmotionBean();
        beanObj.setName(name);
        beanObj.setSymbol(symbol);
        
        smiley.put(p, beanObj);
    }
    
    public String getToolTipText(MouseEvent event) {
        
        int xMousePos = event.getPoint().x;
        int yMousePos = event.getPoint().y;

        int x = xMousePos / 25;
        int y = yMousePos / 26;
        
        // Clamping keeps a pointer beyond the last column or row on the edge cell, so a panel
        // wider or taller than the grid still maps to a stored key.
        if (x > 7)
            x = 7;

        if (y > 5)
            y = 5;
        
        // Scales the indices back to the pixel coordinates used as map keys.
        x = x * 25;
        y = y * 26;
        
        Point p = new Point(x, y);
        EmotionBean beanObj = (EmotionBean) smiley.get(p);
        
        String name = beanObj.getName();

        // Falls back to the component's own tooltip when the bean carries no name.
        if (name != null) {
            return name;
        }
        
        return super.getToolTipText(event);
    }    
    
    /**
     * Sets a white background and routes clicks and moves to the handlers below; nothing is added
     * to the BorderLayout here.
     */
    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

    }

    /**
     * Recomputes the hovered cell on every move and repaints so the border is drawn with the new
     * point. For example, (190, 200) gives 7 and 7, the row is clamped to 5, and the key becomes
     * (175, 130), the Thumbs Down cell.
     */
    private void formMouseMoved(MouseEvent evt) {                               
        
        int xMousePos = evt.getPoint().x;
        int yMousePos = evt.getPoint().y;

        xPos = xMousePos / 25;
        yPos = yMousePos / 26;
        
        if (xPos > 7)
            xPos = 7;

        if (yPos > 5)
            yPos = 5;
     
        xPos = xPos * 25;
        yPos = yPos * 26;

        border.setEmotionsPoint(xPos, yPos);
        this.repaint();
    }                              

    /**
     * The window is hidden before the symbol is passed on, whatever cell is stored; the
     * containsKey check means a point with no entry inserts nothing.
     */
    private void formMouseClicked(MouseEvent evt) {                                  
        
        emotionInstance.hideEmotionWindow();

        Point p = new Point(xPos, yPos);
        if(smiley.containsKey(p)) {
            EmotionBean beanObj = (EmotionBean) smiley.get(p);

            emotionInstance.setSmiley(beanObj.getSymbol());
        }
    }                                 

    
}
