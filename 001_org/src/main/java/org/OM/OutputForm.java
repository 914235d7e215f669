/*
 * Shows content in an undecorated frame framed by an OutputPanel and does the window-control work
 * itself. Close is always offered; unless closeOnly is set, so are minimize, maximize, restore and
 * a title-bar double-click that toggles between the two sizes. maximize saves the current bounds
 * into xt, yt, wt and ht before filling the screen, restore sets them back, and the maximize and
 * restore labels swap visibility to match. Dragging the title bar with the left button moves the
 * frame relative to the stored press. setOutputSize places the frame and, for resizable forms,
 * hands it to a ComponentResizer bounded by the screen size. A frame marked by setFrmMain closes
 * through the window-closing event instead.
 */
package org.OM;

import WindowFrame.ComponentResizer;
import WindowFrame.OutputPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Active OM Application Custom JFrame
 */
public class OutputForm extends JFrame 
{

    private Point location;
    public MouseEvent pressed;
    public MouseEvent currentEvent;
    private ComponentResizer cr;
    /**
     * Bounds saved by maximize for restore; they stay zero until the first maximize, and
     * setOMWidth also writes wt.
     */
    private int wt;
    private int ht;
    private int xt;
    private int yt;
    
    private OutputPanel pnlOutput;

    /**
     * When true, a window-closing event hides the frame.
     */
    private boolean traySupport=false;
    private boolean frmMain=false;
    /**
     * When true, minimize hides and disposes the frame instead of iconifying it.
     */
    private boolean hideWhenMinimize=false;
    private boolean closeOnly;

    public OutputForm(String title,String caption,boolean closeOnly,ImageIcon formIcon) 
    {
        this.closeOnly=closeOnly;
        setTitle(title);
        
        // Default icon, replaced by the caller's icon once the panel is built.
        ImageIcon icon = new javax.swing.ImageIcon(getClass().getResource("/Image/om.png"));
        setIconImage(icon.getImage());

        initComponents();
                
        String osName=System.getProperty("os.name");
        pnlOutput=new OutputPanel(caption,osName,formIcon);
        setIconImage(formIcon.getImage());
        
        add(pnlOutput);
                       
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);  
        
        // Close-only forms also get no resizer in setOutputSize and no double-click toggle.
        if(closeOnly)
        {    
            pnlOutput.closeObj.lblmax.setVisible(false);
            pnlOutput.closeObj.lblmin.setVisible(false);
            pnlOutput.closeObj.lblrestore.setVisible(false);
        }    
        else
        {    
            pnlOutput.closeObj.lblmax.addMouseListener(maxAdapt);
            pnlOutput.closeObj.lblmin.addMouseListener(minAdapt);
            pnlOutput.closeObj.lblrestore.addMouseListener(restoreAdapt);
        }    
        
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

            public void mouseClicked(MouseEvent me) 
            {

                // The double-click test is inside fullResize, so single clicks fall through there.
                if (!closeOnly)  fullResize(me);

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
    
    private MouseAdapter maxAdapt = new MouseAdapter() 
    {

        public void mouseClicked(MouseEvent me) {
            if (SwingUtilities.isLeftMouseButton(me)) 
            {

                maximize();

            }
        }
    };
    
    private MouseAdapter restoreAdapt = new MouseAdapter() 
    {

        public void mouseClicked(MouseEvent me) {
            if (SwingUtilities.isLeftMouseButton(me)) 
            {

                restore();

            }
        }
    };

    private MouseAdapter closeAdapt = new MouseAdapter() 
    {

        public void mouseClicked(MouseEvent me) {
            if (SwingUtilities.isLeftMouseButton(me)) 
            {
                pnlOutput.closeObj.lblclose.setOpaque(false);
                pnlOutput.closeObj.lblclose.repaint();
                // The main window closes through its own close handling (to the tray, or exit
                // with the exit confirmation), as a system close does.
                if (frmMain) {
                    dispatchEvent(new WindowEvent(OutputForm.this, WindowEvent.WINDOW_CLOSING));
                    return;
                }
                setVisible(false);
                dispose();
            }
        }
    };

    private MouseAdapter minAdapt = new MouseAdapter() 
    {

        public void mouseClicked(MouseEvent me) 
        {

            if (SwingUtilities.isLeftMouseButton(me)) 
            {
                if (hideWhenMinimize) {
                    setVisible(false);
                    dispose();

                } else {
                    setState(Frame.ICONIFIED);
                }

            }
        }
    };

    //Restore
    private void restore() 
    {
        
        pnlOutput.closeObj.lblrestore.setVisible(false);
        pnlOutput.closeObj.lblmax.setVisible(true);

        // A failure while setting bounds is swallowed, and the labels stay swapped.
        try 
        {
            setBounds(xt, yt, wt, ht);
            resize(wt, ht);

        } catch (Exception ex) {
        }
    }

    /**
     * Saves the current bounds before enlarging, so it must not run while already maximized, or
     * restore would return to the maximized bounds.
     */
    private void maximize() 
    {
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
         
        try 
        {

            int w = (int) dim.getWidth();
            int h = (int) dim.getHeight();            
            pnlOutput.closeObj.lblrestore.setVisible(true);
            pnlOutput.closeObj.lblmax.setVisible(false);
            
            wt = getWidth();
            ht = getHeight();
            xt = getX();
            yt = getY();
             
            String osname=System.getProperty("os.name");
            
            if (osname.startsWith("Windows")) 
            {
               
               Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
               Rectangle winSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();                
               // Taskbar height is the screen height minus the height of the largest window area:
               // 1080 - 1040 = 40 leaves h = 1040.
               int taskBarHeight = scrnSize.height - winSize.height;
               h-=taskBarHeight;          
          
            } 
            else if(osname.startsWith("Linux"))
            {
                // Fixed allowance on Linux; any other OS keeps the full screen height.
                h-=55;
            }
            
            // Width is one pixel short of the screen, and fullResize relies on exactly that width
            // to tell that the frame is maximized, so both must change together.
            setBounds(0, 0, w - 1, h);
            resize(w - 1, h);

        } catch (Exception ex) {
        }

    }

    // toggle between maximized and restored size on a left double-click
    private void fullResize(MouseEvent evt) 
    {
        if(SwingUtilities.isLeftMouseButton(evt) & evt.getClickCount()==2) 
        {
         
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension dim = toolkit.getScreenSize(); 

            // A frame that happens to be exactly screen width minus one also counts as maximized.
            if (dim.getWidth() - 1 == getWidth()) 
            {

                restore();

            } 
            else {
                maximize();
            }
        }
    }
    
    public void setCaption(String caption)
    {
       pnlOutput.setCaption(caption);   
    }
    
    public void setOMWidth(int wt)
    {
        this.wt=wt;
    }
    
    public int getOMWidth()
    {
        return wt;
    }
    
    public int getVersion()
    {
        
        String version = System.getProperty("java.version");
        
        // Joins the first two dot-separated numbers from the first 5 characters: "1.8.0_292" gives
        // 18, "11.0.2" gives 110 and a bare "17" is read as "17.0" and gives 170.
        String tmpstr=(version+".0.0").substring(0,5);
        StringTokenizer token1=new StringTokenizer(tmpstr,".");
        // A version with no dot in its first five characters leaves a single token, and the second
        // nextToken throws NoSuchElementException.
        String tmp=token1.nextToken()+token1.nextToken();
        
        return Integer.parseInt(tmp);
    }

    private void SetFramePosition() 
    {
        // Uses the same press-offset arithmetic as OutputDialog. The move is applied only when y1
        // is above 30, or above 0 on Windows, so a drag that would put the title bar higher is
        // dropped; on Linux, y1 = 20 leaves the frame where it was.
        location = this.getLocation(location);
        int x1 = location.x - pressed.getX() + currentEvent.getX();
        int y1 = location.y - pressed.getY() + currentEvent.getY();
       
        String osName=System.getProperty("os.name");
        
        if((osName.startsWith("Windows")&y1>0)|y1>30)
        {    
            
            this.setLocation(x1, y1);

            if(frmMain){
                Point currentPoint=new Point(x1,y1);
                
            }    
        
            try
            {
            	
               // Pauses the event thread 40 ms after each applied move, which limits how often the
               // frame is repositioned.
               Thread.sleep(40);
            } 
            catch (Exception e) 
            { 
            }
        }
    }

    /**
     * Marks this frame as the main window, which changes what the close control does.
     */
    protected void setFrmMain()
    {
        frmMain=true;
    }
    
    public void setContentPanel(JPanel cPanel) 
    {
            pnlOutput.contentPanel.add(cPanel);
    }
    
    public void removePanel(int index) 
    {
        // An index outside the content panel's children throws ArrayIndexOutOfBoundsException,
        // which is swallowed, so nothing is removed.
        try{
            
            pnlOutput.contentPanel.remove(index);
           
        }catch(Exception e){}
    }

    public JFrame getFrame() 
    {
        return this;
    }
    
    public void setOutputSize(int x,int y,int width,int height,int mw,int mh)
    {
        Toolkit toolkit1 = Toolkit.getDefaultToolkit();
        Dimension maxdim = toolkit1.getScreenSize();
        Dimension mdim=new Dimension(mw,mh);
        
        // The resizer is made once and reused; the screen is the largest size it allows and mw by
        // mh the smallest, with a 10-pixel snap.
        if(!closeOnly)
        {    
         if (cr == null) cr = new ComponentResizer();

         cr.registerComponent(OutputForm.this);
         cr.setForm(OutputForm.this);
         cr.setSnapSize(new Dimension(10, 10));
         cr.setMaximumSize(maxdim);
         cr.setMinimumSize(mdim);
        }    
        
        
        int _x;
        // A zero or negative x or y centers on the screen: a 1920-wide screen and width 800 give x
        // = 560, and a 1080-high screen and height 600 give y = 240.
        if(x<=0)
        {    
            _x=(int)((maxdim.getWidth()-width)/2);    
        }
        else _x=x;
       
        int _y;
        if(y<=0)
        {    
            _y=(int)((maxdim.getHeight()-height)/2);    
        }
        else _y=y;
        
        setBounds(_x, _y, width, height);
        resize(width, height);
    }
    
    private void initComponents() 
    {
        
        // Must come before pack, since a displayable frame can no longer change decoration;
        // OutputPanel's title bar takes the place of the system one.
        setUndecorated(true);
        setResizable(false);
        
        addWindowListener(new WindowAdapter() 
               {

                    public void windowClosing(WindowEvent evt) {
                        formWindowClosing(evt);
                    }
                });
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {

        // With traySupport false, this handler does nothing and the frame's default close
        // operation applies.
        if (traySupport) {
            setVisible(false);
        }
    }
}
