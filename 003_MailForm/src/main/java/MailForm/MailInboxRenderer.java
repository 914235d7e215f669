/*
 * Draws one inbox row of a JList for each MailProperty: a header with a checkbox showing the
 * sender and the time of day, then the subject with an optional attachment icon, then a wrapped
 * preview of the message body, and a separator. The constructor builds the child components
 * through initComponents and only then restyles their fonts, so that order must stay.
 * getListCellRendererComponent reuses the one panel for every row and resets its text, colours,
 * visibility and check state from the row's MailProperty on each call. The preview is read as RTF,
 * with a plain-text fallback, and both paths go through EmotionWin.setSmiley.
 */
package MailForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.CharArrayReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.OM.EmotionWin;

/**
 *
 * This renderer is for newly receives mails in the inbox.
 */
public class MailInboxRenderer extends JPanel implements ListCellRenderer {
    
    private ImageIcon img,img1,img2,img3,attachImg1,attachImg2,attachImg3,attachImg4,
    redImg1,redImg2,redImg3,redImg4,attach_red_img1,attach_red_img2,attach_red_img3,attach_red_img4;
    
    /**
     * When true the sender shown is mp.dname, otherwise mp.from; it is set only through the
     * constructor.
     */
    private boolean inbox = false;
    
    public MailInboxRenderer(boolean inbox) 
    {
        this.inbox = inbox;
        // Icons are looked up on the classpath under /Image once per renderer, not once per row.
        img = new ImageIcon(getClass().getResource("/Image/checkbox_uncheck.gif"));
        img1 = new ImageIcon(getClass().getResource("/Image/checkbox_check.gif"));
        img2 = new ImageIcon(getClass().getResource("/Image/mailcheck_open.gif"));
        img3 = new ImageIcon(getClass().getResource("/Image/mailuncheck_open.gif"));
        attachImg1 = new ImageIcon(getClass().getResource("/Image/attach_yellow_uncheck.gif"));
        attachImg2 = new ImageIcon(getClass().getResource("/Image/attach_yellow_check.gif"));
        attachImg3 = new ImageIcon(getClass().getResource("/Image/mailcheck_open_attach.gif"));
        attachImg4 = new ImageIcon(getClass().getResource("/Image/mailuncheck_open_attach.gif"));
        redImg1 = new ImageIcon(getClass().getResource("/Image/uncheck_red.gif"));
        redImg2 = new ImageIcon(getClass().getResource("/Image/check_red.gif"));
        redImg3 = new ImageIcon(getClass().getResource("/Image/mailfullopen_check_red.gif"));
        redImg4 = new ImageIcon(getClass().getResource("/Image/mailfullopen_uncheck_red.gif"));
        attach_red_img1 = new ImageIcon(getClass().getResource("/Image/file_attach_uncheak_red.gif"));
        attach_red_img2 = new ImageIcon(getClass().getResource("/Image/file_attach_cheak_red.gif"));
        attach_red_img3 = new ImageIcon(getClass().getResource("/Image/mailfullopenattach_check_re.gif"));
        attach_red_img4 = new ImageIcon(getClass().getResource("/Image/mailfullopenattach_uncheck_.gif"));
        
        initComponents();
        
        // Fonts keep the family of the subject label's default font and change only style and
        // size: subject bold 15, preview plain 11, sender bold 14.
        Font f = subject.getFont();
        Font font = new Font(f.getFamily(), Font.BOLD, 15);
        subject.setFont(font);
        
        Font f1 = new Font(f.getFamily(), Font.PLAIN,11);
        content.setFont(f1);
        
        Font nameFont = new Font(f.getFamily(), Font.BOLD,14);
        name.setFont(nameFont);
    }/* end of constructor MailInboxRenderer */
    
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
        // The same panel is returned for every row, so its children are removed and re-added in
        // their BorderLayout places on each call; a value that is not a MailProperty gets back
        // this emptied panel.
        this.removeAll();
        if(value instanceof MailProperty){
            MailProperty mp = (MailProperty)value;
            String status = mp.status;
            setOpaque(true);
            add(jPanel1, BorderLayout.NORTH);
            add(jPanel2, BorderLayout.CENTER);
            add(sep, BorderLayout.SOUTH);
            
            try
            {
                DateFormat formatter ; 
                // Only the time of day is kept. For example, a stored time part of 02:30:15 PM is
                // shown as 02:30 PM. If parsing fails, the label is cleared in this call.
                formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                Date d = formatter.parse(mp.date); 
                SimpleDateFormat toTime = new SimpleDateFormat("hh:mm a");
                String mailTime = toTime.format(d);
                time.setText(mailTime); 
            }
            catch(Exception e)
            {
                time.setText("");
                e.printStackTrace();
            }
            // A leading space sets the subject off from the left edge of its strip.
            subject.setText(" "+mp.subject);
            if(inbox)
                name.setText(mp.dname);
            else
                name.setText(mp.from);
            // Visibility is set in both branches because the label otherwise keeps the state of
            // the previously drawn row.
            if(mp.attach)
                attach.setVisible(true);
            else
                attach.setVisible(false);
            
           
            
            try
            {
                
                // Parses the message as RTF into std. A parse exception skips all content handling
                // below, and content is cleared in this call.
                RTFEditorKit kit = new RTFEditorKit();
                StyledDocument std=new DefaultStyledDocument();
                char buf[]=mp.message.toCharArray();
                CharArrayReader read=new CharArrayReader(buf);
                kit.read(read,std,0); 
                
                // plain text message when the RTF parse yields nothing
                if(std.getLength()==0)  
                {
                    // The raw message goes into a throwaway JTextPane only to obtain a
                    // StyledDocument, which after setSmiley replaces the preview's document
                    // outright.
                    JTextPane tmpPane = new JTextPane();
                    tmpPane.setText(mp.message);
                    StyledDocument sdoc = tmpPane.getStyledDocument(); 
                    StyledDocument sdoc1=new EmotionWin().setSmiley(sdoc);       
                    content.setDocument(sdoc1);
                }
                else
                {
                    // For RTF the processed document is loaded into a temporary pane and only its
                    // plain text is copied into the preview, so RTF styling does not reach the
                    // row.
                    StyledDocument sdoc=new EmotionWin().setSmiley(std);
                    JTextPane tmpPane = new JTextPane();
                    tmpPane.setDocument(sdoc);
                    content.setText(tmpPane.getText());
                }
            }
            catch(Exception e)
            {
                    content.setText("");
                    e.printStackTrace();
            }
        
            // Status drives two separate choices: the box is ticked for "check" and "checkopen",
            // and the text is dark with an enabled blue preview for "check" and "ucheck". For
            // example, "checkopen" gives a ticked box with grey text and a disabled preview,
            // "ucheck" an unticked box with dark text, and any other value an unticked box with
            // grey text.
            if(status.equals("check") || status.equals("checkopen"))
            {
                name.setSelected(true);
            }
            else
            {
                name.setSelected(false);
            }          
                
            if(status.equals("check") || status.equals("ucheck"))
            {
                subject.setForeground(new Color(10,10,10));
                name.setForeground(new Color(10,10,10));
                content.setEnabled(true);
                content.setForeground(new Color(0,115,197));
            }
            else
            {
                subject.setForeground(new Color(93,93,93));
                name.setForeground(new Color(93,93,93));
                content.setEnabled(false);
            }
                
                
            // Matches the panel to the list's current width at a height of 60; skipped while the
            // list has no width yet, as before its first layout.
            int width = list.getWidth();
            if(width > 0)
                setSize(width,60);
                    
                    
            // Every background is set in both branches so a row drawn after a selected one does
            // not inherit the highlight.
            if(isSelected){
                jPanel1.setBackground(new Color(210,230,254));
                jPanel2.setBackground(new Color(210,230,254));
                jPanel3.setBackground(new Color(210,230,254));
                name.setBackground(new Color(210,230,254));
                content.setBackground(new Color(210,230,254));
            }    
            else       
            {
                jPanel1.setBackground(Color.white);
                jPanel2.setBackground(Color.white);
                jPanel3.setBackground(Color.white);
                name.setBackground(Color.white);
                content.setBackground(Color.white);
                
            }
		
 
        }
       
        return this;
    }/* end of getListCellRendererComponent */

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the fixed tree: jPanel1 at the top holds the checkbox in the centre and the grey
        // time on the right; jPanel2 holds jPanel3, a 20-pixel strip with subject and attachment
        // icon flowing left, above the wrapping five-row preview; sep sits at the bottom.
        sep = new javax.swing.JSeparator();
        jPanel1 = new javax.swing.JPanel();
        name = new javax.swing.JCheckBox();
        time = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        content = new javax.swing.JTextArea();
        jPanel3 = new javax.swing.JPanel();
        subject = new javax.swing.JLabel();
        attach = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        sep.setPreferredSize(new java.awt.Dimension(50, 2));
        add(sep, java.awt.BorderLayout.SOUTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        // Placeholder text; every rendered row replaces it with the sender.
        name.setText("jCheckBox1");
        jPanel1.add(name, java.awt.BorderLayout.CENTER);

        time.setForeground(new java.awt.Color(172, 168, 153));
        jPanel1.add(time, java.awt.BorderLayout.EAST);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        content.setColumns(20);
        content.setLineWrap(true);
        content.setRows(5);
        content.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        jPanel2.add(content, java.awt.BorderLayout.CENTER);

        jPanel3.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
        jPanel3.add(subject);

        attach.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/attachment.png")));
        jPanel3.add(attach);

        jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }
    
    private JLabel attach;
    private JTextArea content;
    private JPanel jPanel1, jPanel2, jPanel3;
    /**
     * The checkbox carries both the sender text and, through its selected state, the row's check
     * status.
     */
    private JCheckBox name;
    private JSeparator sep;
    private JLabel subject,time;
    
}
