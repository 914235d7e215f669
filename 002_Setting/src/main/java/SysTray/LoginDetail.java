/*
 * Shows a small blue popup with a user name over a login-status line for 3 seconds, then hides it.
 * It is placed like AlertTask and takes a slot from the shared AlertTask.alertIndex, so it stacks
 * with message popups. It releases that slot when the timer closes it.
 */
package SysTray;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

 /**
  * The fields follow AlertTask: h is the popup height, and hh and ww are the usable desktop's
  * bottom edge and width.
  */
 public class LoginDetail extends JDialog{
    private Timer rem;
    private int h=60;
    private int hh;
    private int ww;
    private int x,y;
    /**
     * The name and status texts are set after showAlert makes the dialog visible.
     */
    public LoginDetail(String userName,String loginStatus) 
    {
        Rectangle maxBounds=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(); 
        hh=(int)maxBounds.getMaxY();
        ww=(int)maxBounds.getWidth();   
        initComponents();
        this.getContentPane().setBackground(new Color(27,136,206));
        this.setSize(100,h);
        this.showAlert();
        name.setText(userName);
        detail.setText(loginStatus);
       
    }

    private void showAlert()
    {
        try
        {
          // The field-initialized listener already exists here, because field initializers run
          // before the constructor body.
          rem=new Timer(3000,actionListener);
          // Slots here are 70 px apart instead of AlertTask's 60. For example, on Windows with
          // hh=1040 and alertIndex=1: y = 1040 - 60 - 70 = 910.
          int ha=AlertTask.alertIndex*70;
         // The extra 20 px keeps this narrow popup away from the screen's right edge.
         x = ww - this.getWidth()-20; 
         String osName=System.getProperty("os.name");
         
         if(osName.startsWith("Windows")){
         y = hh - h-ha; 
        }
         else{
           y=h+ha;
         }
          AlertTask.alertIndex++;
          this.setLocation(x, y); 
          this.setVisible(true);
          rem.start();  
        }
        catch(Exception e){System.out.println(e);}  
    }
    /**
     * Fires once: close, then stop, keeps the timer from repeating and from decrementing the
     * shared index again.
     */
    private ActionListener actionListener = new ActionListener() {        
        public void actionPerformed(ActionEvent actionEvent) {
            close();
            rem.stop();
            setVisible(false);   
        }};
    /**
     * Unlike AlertTask, there is no guard flag: every call decrements the shared alertIndex. It is
     * reached only from the single timer fire.
     */
    private void close()
    {
         AlertTask.alertIndex--;
          this.setVisible(false);
    }
    private void initComponents() {

        name = new JLabel();
        detail = new JLabel();

        setAlwaysOnTop(true);
        setFocusable(false);
        setFocusableWindowState(false);
        setUndecorated(true);
        setResizable(false);
        // Absolute layout. The name label is bottom-aligned in its 30 px box and the detail label
        // top-aligned below it, so the two lines sit close around the 5 px gap.
        getContentPane().setLayout(null);

        name.setFont(new Font("Segoe UI", 0, 12));
        name.setForeground(new Color(255, 255, 255));
        name.setHorizontalAlignment(SwingConstants.CENTER);
        name.setText("jLabel1");
        name.setVerticalAlignment(SwingConstants.BOTTOM);
        getContentPane().add(name);
        name.setBounds(5, 0, 100, 30);

        detail.setFont(new Font("Segoe UI", 0, 12));
        detail.setForeground(new Color(255, 255, 255));
        detail.setHorizontalAlignment(SwingConstants.CENTER);
        detail.setText("jLabel1");
        detail.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(detail);
        detail.setBounds(5, 35, 100, 20);

        pack();
    } 

    // Variables declaration - do not modify                     
    private JLabel detail;
    private JLabel name;
    // End of variables declaration                   
}
