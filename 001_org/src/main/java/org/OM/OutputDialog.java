/*
 * Shows content in an undecorated dialog framed by an OutputPanel, with only the close control
 * visible. Pressing the left button on the title bar stores the press, and dragging moves the
 * dialog by the pointer's offset from it. A left click on close hides and disposes the dialog.
 * Callers add content with setContentPanel and place the dialog with setOutputSize.
 */
package org.OM;

import WindowFrame.OutputPanel;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Active OM Application Custom Dialog
 */
public class OutputDialog extends javax.swing.JDialog {

    private Point location;
    public MouseEvent pressed;
    public MouseEvent currentEvent;
    
    private OutputPanel pnlOutput;
    private Frame parent;
    
    public OutputDialog(Frame parent,boolean modal,String caption,ImageIcon formIcon) {
        super(parent,modal);
        this.parent=parent;
        initComponents();
        
        String osName=System.getProperty("os.name");
        pnlOutput=new OutputPanel(caption,osName,formIcon);
        // formIcon must not be null, since its image is read here and it is also passed to the
        // title label.
        setIconImage(formIcon.getImage());
        
        add(pnlOutput);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);  
        
        pnlOutput.closeObj.lblmax.setVisible(false);
        pnlOutput.closeObj.lblmin.setVisible(false);
        pnlOutput.closeObj.lblrestore.setVisible(false);
        
        // closeAdapt is a field initializer, so it is already built when the constructor body
        // runs.
        pnlOutput.closeObj.lblclose.addMouseListener(closeAdapt);
        
        pnlOutput.Tool.addMouseListener(new MouseAdapter() 
        {

            public void mousePressed(MouseEvent me) 
            {
                if (SwingUtilities.isLeftMouseButton(me))
                {
                    pressed = me;
                }
            }

        });
        
        pnlOutput.Tool.addMouseMotionListener(new MouseMotionAdapter() 
        {

            public void mouseDragged(MouseEvent me) {
                if (SwingUtilities.isLeftMouseButton(me)) 
                {

                    currentEvent = me;
                    SetFramePosition();

                }
            }

        });
        
    }

    private MouseAdapter closeAdapt=new MouseAdapter() 
    {
        @Override
        public void mouseClicked(MouseEvent me) 
        {
            if (SwingUtilities.isLeftMouseButton(me)) 
            {
                // Clears the hover highlight first, since the exit event that normally clears it
                // may not arrive once the dialog is hidden.
                pnlOutput.closeObj.lblclose.setOpaque(false);
                pnlOutput.closeObj.lblclose.repaint();
                setVisible(false);
                dispose();

            }
        }
    };

    private void SetFramePosition() 
    {
        // getLocation fills the stored Point in place once it exists. Both event positions are
        // relative to the title bar, which moves with the dialog, so the grab offset is kept:
        // dialog at (100,200), press at (30,10) and drag at (50,15) give (120,205).
        location = this.getLocation(location);
        int x1 = location.x - pressed.getX() + currentEvent.getX();
        int y1 = location.y - pressed.getY() + currentEvent.getY();

        this.setLocation(x1, y1);
        try {
            Thread.sleep(40);
        } catch (Exception e) {
        }
    }
    
    public void setContentPanel(JPanel cPanel) 
    {
            pnlOutput.contentPanel.add(cPanel);
    }
    
    public void setOutputSize(int x,int y,int width,int height,int mw,int mh)
    {
        int w=parent.getBounds().width;
        int h=parent.getBounds().height;
    
        int _x;
        // A zero or negative x or y centers on the parent: a parent at x 0 that is 800 wide and a
        // dialog 400 wide give x = 400 - 200 = 200.
        if(x<=0)
        {  
            _x=parent.getBounds().x+(w/2);
            _x=_x-(width/2);
        }
        else _x=x;
       
        int _y;
        if(y<=0)
        {    
            _y=parent.getBounds().y+(h/2);
            _y=_y-(height/2);
        }
        else _y=y;
        
        setBounds(_x, _y, width, height);
        resize(width, height);

    }
    
    private void initComponents() 
    {
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Must come before pack, since decoration can no longer change once the window is
        // displayable.
        setUndecorated(true);
        setResizable(false);
        
        pack();
    }
}
