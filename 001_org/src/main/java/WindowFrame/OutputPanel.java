/*
 * Builds the body of a custom window: a 30-pixel title bar on top holding the form icon, the
 * caption and the window controls. Below it, a 5-pixel colored margin runs along the left, right
 * and bottom around a content area that callers fill through contentPanel. The constructor creates
 * the controls, builds the layout and colors the panels. It then puts the controls at the right of
 * the title bar on Windows or at the left elsewhere. The title bar only changes the cursor on
 * hover; owning windows attach their own listeners to Tool to move the window.
 */
package WindowFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OutputPanel extends javax.swing.JPanel 
{
      public ClosePanel closeObj;
      private final Color BGCOLOR=new Color(49,140,231);
    
    public OutputPanel(String caption, String osName, ImageIcon formIcon) 
    {
        closeObj=new ClosePanel(osName);
        // BorderLayout gives the controls this 105-pixel width at the side of the title bar and
        // stretches their height to the bar's.
        closeObj.setPreferredSize(new Dimension(105, 50));
        initComponents();
        
        setBackground(BGCOLOR);
        Tool.setBackground(BGCOLOR);
        jPanel2.setBackground(BGCOLOR);
        jPanel1.setBackground(BGCOLOR);
        
        title.setIcon(formIcon);
        title.setText(caption);
        
        if (osName.startsWith("Windows")) Tool.add(closeObj, BorderLayout.EAST);
        else
        {
            // With the controls on the left, the caption is centered instead of left-aligned.
            jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER));
            Tool.add(closeObj, BorderLayout.WEST);
        } 
    }    

    public void setCaption(String caption)
    {
       title.setText(caption);   
    }
    
    private void initComponents()
    {

        Tool = new JPanel();
        jPanel1 = new JPanel();
        title = new JLabel();

        jPanel2 = new JPanel();
        west = new JLabel();
        east = new JLabel();
        south = new JLabel();

        contentPanel = new JPanel();

        setLayout(new BorderLayout());

        Tool.setPreferredSize(new Dimension(400, 30));
        Tool.addMouseListener(new MouseAdapter() 
        {
            public void mouseEntered(MouseEvent evt) 
            {
                ToolMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) 
            {
                ToolMouseExited(evt);
            }
        });
        Tool.setLayout(new BorderLayout());

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        title.setFont(new Font("Segoe UI", 0, 13));
        title.setForeground(new Color(255, 255, 255));
        
        jPanel1.add(title);
        Tool.add(jPanel1, BorderLayout.CENTER);
        
        add(Tool, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        // The three labels are empty, transparent spacers, so jPanel2's color shows as a border
        // around the content.
        west.setPreferredSize(new Dimension(5, 0));
        jPanel2.add(west, BorderLayout.WEST);

        east.setPreferredSize(new Dimension(5, 0));
        jPanel2.add(east, BorderLayout.EAST);

        south.setPreferredSize(new Dimension(0, 5));
        jPanel2.add(south, BorderLayout.SOUTH);

        // Transparent, so the margin color also shows wherever the added content does not paint.
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout());
        jPanel2.add(contentPanel, BorderLayout.CENTER);
        
        add(jPanel2, BorderLayout.CENTER);
        
    }
    private void ToolMouseEntered(MouseEvent evt)
    {
        Tool.setCursor(Cursor.getPredefinedCursor (Cursor.MOVE_CURSOR));
    }
    private void ToolMouseExited(MouseEvent evt)
    {
        Tool.setCursor (Cursor.getDefaultCursor());
    }
    
    
    private JPanel jPanel1;
    public JPanel contentPanel;
    private JLabel east;
    private JPanel jPanel2;
    private JLabel south;
    private JLabel title;
    private JLabel west;
    public JPanel Tool;

    // End of variables declaration

}
