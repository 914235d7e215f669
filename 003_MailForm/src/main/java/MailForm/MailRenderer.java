/*
 * Draws one row of a JList for each MailProperty: a top strip with a status icon and the raw date
 * text, then the subject and the sender in blue on two grid rows, then a separator. The icon is
 * chosen from the two '^'-separated parts of mp.status together with mp.attach, and unselected
 * rows are striped by the parity of mp.index. One panel is reused for every row, so each call
 * rebuilds its children and resets text, background and icon.
 */
package MailForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 *
 * This class makes the mail renderer
 */
public class MailRenderer extends JPanel implements ListCellRenderer, MouseListener {
    
    private ImageIcon img,img1,img2,img3,img4,img5,img6,img7,img8,img9,img10,img11;
    
    /** Creates new form MailRenderer */
    public MailRenderer() {
        initComponents();
        img = new ImageIcon(getClass().getResource("/Image/mailsent_uncheck.gif"));
        img1 = new ImageIcon(getClass().getResource("/Image/mailsent_check.gif"));
        img2 = new ImageIcon(getClass().getResource("/Image/mailfullclose_attach_unchec.gif"));
        img3 = new ImageIcon(getClass().getResource("/Image/mailfullclose_attach_check.gif"));
        img4 = new ImageIcon(getClass().getResource("/Image/mailfullopen_unselect.gif"));
        img5 = new ImageIcon(getClass().getResource("/Image/mailfullopen_select.gif"));
        img6 = new ImageIcon(getClass().getResource("/Image/mailfullopen_attach_uncheck.gif"));
        img7 = new ImageIcon(getClass().getResource("/Image/mailfullopen_attach_check.gif"));
        img8 = new ImageIcon(getClass().getResource("/Image/mailhalfopen_uncheck.gif"));
        img9 = new ImageIcon(getClass().getResource("/Image/mailhalfopen_check.gif"));
        img10 = new ImageIcon(getClass().getResource("/Image/mailhalfopen_attach_uncheck.gif"));
        img11 = new ImageIcon(getClass().getResource("/Image/mailhalfopen_attach_check.gif"));
        this.addMouseListener(this);
        
        
    }
    
    protected boolean attach = false;
    protected boolean flag = false;
    
    /**
     * implemented method from the interface 
     * @param list
     * @param value
     * @param index
     * @param isSelected
     * @param cellHasFocus
     * @return component
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Children are removed and re-added on every call because the one panel serves all rows; a
        // value that is not a MailProperty gets the emptied panel back.
        this.removeAll();
        if(value instanceof MailProperty){
            MailProperty mp = (MailProperty)value;
            setOpaque(true);
            add(jPanel1, BorderLayout.NORTH);
            add(jPanel2, BorderLayout.CENTER);
            add(sep, BorderLayout.SOUTH);
            // The date string is shown unchanged; leading spaces indent the subject and the
            // sender.
            timeLabel.setText(mp.date);
            subject.setText("  "+mp.subject);
            name.setText("  "+mp.from);
            int width = list.getWidth();
            if(width > 0)
                    setSize(width,60);
            // Selected rows take a pale yellow on both panels.
            if(isSelected){
                jPanel1.setBackground(new Color(255,255,225));
                jPanel2.setBackground(new Color(255,255,225));

            }
            else
            {
                // Unselected rows alternate by index parity: index 3 gives 1 and the (222,228,228)
                // shade, index 4 gives 0 and the (231,235,237) shade. A negative odd index yields
                // -1 and falls to the second shade.
                int div = mp.index %2;
                if(div == 1)
                {
                    jPanel1.setBackground(new Color(222,228,228));
                    jPanel2.setBackground(new Color(222,228,228));
                }
                else
                {
                    jPanel1.setBackground(new Color(231,235,237));
                    jPanel2.setBackground(new Color(231,235,237));
                }
             }		

            // status has the form "<check state>^<read state>"
            String check = mp.status;
            // Status is expected to contain two tokens split by '^'. A missing token, as with the
            // default empty status, is treated as an empty string.
            StringTokenizer imgtoken = new StringTokenizer(check.trim(),"^");
            String first = imgtoken.hasMoreTokens() ? imgtoken.nextToken().trim() : "";
            String second = imgtoken.hasMoreTokens() ? imgtoken.nextToken().trim() : "";
            
            // Only an exact "ucheck" selects the unchecked icons; any other first token, empty
            // included, selects the checked ones. The second token picks the envelope: "read" the
            // fullopen images, "unread" the mailsent or fullclose images, anything else the
            // halfopen images, each with an attach variant when mp.attach is true. For example,
            // "ucheck^read" with an attachment shows mailfullopen_attach_uncheck.gif, and
            // "check^unread" without one shows mailsent_check.gif.
            if(first.equals("ucheck"))
            {
                if(second.equals("read"))
                {
                    if(mp.attach)
                        imgLabel.setIcon(img6);
                    else
                        imgLabel.setIcon(img4);
                }
                else if(second.equals("unread"))
                {
                    if(mp.attach)
                        imgLabel.setIcon(img2);
                    else
                        imgLabel.setIcon(img);
                }
                else
                {
                    if(mp.attach)
                        imgLabel.setIcon(img10);
                    else
                        imgLabel.setIcon(img8);
                }

            }
            else
            {
                if(second.equals("read"))
                {
                        if(mp.attach)
                            imgLabel.setIcon(img7);
                        else
                            imgLabel.setIcon(img5);
                }
                else if(second.equals("unread"))
                {
                    if(mp.attach)
                        imgLabel.setIcon(img3);
                    else
                        imgLabel.setIcon(img1);
                }
                else
                {
                    if(mp.attach)
                        imgLabel.setIcon(img11);
                    else
                        imgLabel.setIcon(img9);
                }
            }
        }

        return this;
    }/* end of getListCellRendererComponent */
        

    /**
     * Handlers for the MouseListener the constructor registers on this panel; each body is empty.
     */
    public void mouseExited(MouseEvent me) {
		
    }

    public void mouseEntered(MouseEvent me) {
		
    }

    public void mouseClicked(MouseEvent me) {
		
    }

    public void mousePressed(MouseEvent me) {
		
    }

    public void mouseReleased(MouseEvent me) {
		
    }

    /**
     * 
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // jPanel1 uses absolute positions: the icon at x 10 and 50 wide, the time at x 65 and 300
        // wide, both 20 high inside a 400 by 25 preferred strip. jPanel2 is a two-row grid with
        // the subject above the blue sender name.
        sep = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        subject = new javax.swing.JLabel();
        name = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        imgLabel = new javax.swing.JLabel();
        timeLabel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());
        add(sep, java.awt.BorderLayout.SOUTH);

        jPanel2.setLayout(new java.awt.GridLayout(2, 0));
        jPanel2.add(subject);

        name.setForeground(new java.awt.Color(0, 0, 255));
        jPanel2.add(name);

        add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setPreferredSize(new java.awt.Dimension(400, 25));
        jPanel1.setLayout(null);
        jPanel1.add(imgLabel);
        imgLabel.setBounds(10, 2, 50, 20);
        jPanel1.add(timeLabel);
        timeLabel.setBounds(65, 2, 300, 20);

        add(jPanel1, java.awt.BorderLayout.NORTH);
    }
                        
    protected JLabel imgLabel,subject,name;
    protected JPanel jPanel1,jPanel2;
    protected JLabel timeLabel;
    protected JSeparator sep;              
}
