/*
 * Shows an undecorated, always-on-top popup for a chat message or a chat-room removal near the
 * edge of the screen. The popup closes itself on a Swing timer after 15 s, or 5 s for room alerts.
 * The static alertIndex is shared with LoginDetail and picks each popup's stacking slot. showAlert
 * increments it and close decrements it once per popup. Clicking the name or message opens the
 * chat through UserAccess, and closing a message alert removes its notification there by key.
 */
package SysTray;

import TreeView.UserAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class AlertTask extends JDialog{
    private Timer rem;
    private int h=60;
    private int hh;
    private int ww;
    private int x,y;
    private String key;
    /**
     * Stacking slot for the next popup and the count of popups still open. AlertTask and
     * LoginDetail both read and change it without synchronization.
     */
    public static int alertIndex=0;
    private UserAccess userList;
    /**
     * close can be reached from the timer, the mouse and two window events. This flag makes sure
     * alertIndex is decremented only on the first of those calls.
     */
    private boolean isClosed=false;
    /**
     * Set only by the room-removal constructor. userList and key then stay null, and close and
     * msgMouseClicked skip the UserAccess calls.
     */
    private boolean isChatRoomAlert=false;

    /**
     * key identifies the conversation in userList for showChatForm and removeNotification.
     */
    public AlertTask(String key,UserAccess userList,String displayName,String message) 
    {
        this.userList=userList;
        // getMaxY of the maximum window bounds is the bottom edge of the usable desktop, so the
        // popup stays above a bottom taskbar.
        Rectangle maxBounds=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(); 
        hh=(int)maxBounds.getMaxY();
        ww=(int)maxBounds.getWidth();
        this.key=key;
        
        initComponents();
        name.setText(displayName+" : ");
        msg.setText(message);
        String ffamily=name.getFont().getFamily();
        int fsize=name.getFont().getSize();
        name.setFont(new java.awt.Font(ffamily, 1,fsize));
        msg.setFont(new java.awt.Font(ffamily, 0,fsize));
        this.getContentPane().setBackground(new Color(56,56,56));
        // The size must be set before showAlert, because showAlert uses getWidth to place the
        // popup against the right edge.
        this.setSize(160,h);
        this.showAlert();
        ImageIcon img=new ImageIcon(getClass().getResource("/Image/om.png"));
        this.setIconImage(img.getImage());
    }

    /**
     * Room-removal popup. The name label is hidden and the dialog is widened to 200.
     */
    public AlertTask(String roomName) {
        isChatRoomAlert=true;
        Rectangle maxBounds=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(); 
        hh=(int)maxBounds.getMaxY();
        ww=(int)maxBounds.getWidth();
    
        initComponents();
        name.setVisible(false);
        msg.setText("You are removed from "+roomName);
        String ffamily=name.getFont().getFamily();
        int fsize=name.getFont().getSize();
        msg.setFont(new java.awt.Font(ffamily, 0,fsize));
        this.getContentPane().setBackground(new Color(56,56,56));
        this.setSize(200,h);
        this.showAlert();
        ImageIcon img=new ImageIcon(getClass().getResource("/Image/om.png"));
        this.setIconImage(img.getImage()); 
        // Moves the close icon from x=145, which suits the 160-wide popup, to x=180 so it stays at
        // the right edge of the 200-wide one.
        close.setBounds(180,5,12,12);
    }

    /**
     * On Windows, popups stack upward from the bottom. For example, with hh=1040 and alertIndex=2,
     * y = 1040 - 60 - 120 = 860. On other systems they stack downward from the top: y = 60 + 120 =
     * 180.
     */
    private void showAlert()
    {
        try
        {
          if(isChatRoomAlert){
            rem=new Timer(5000,actionListener);  
        }
          else{
            rem=new Timer(15000,actionListener);
        }
          
          // Each slot is 60 px, the same as the popup height h, so stacked popups touch but do not
          // overlap.
          int ha=alertIndex*60;
         x = ww - this.getWidth(); 
         String osName=System.getProperty("os.name");
         
         if(osName.startsWith("Windows")){
         y = hh - h-ha; 
        }
         else{
           y=h+ha;
         }
          
         // The index is incremented after this popup's position is computed, so the next popup
         // takes the following slot.
         alertIndex++;
          this.setLocation(x, y); 
          this.setVisible(true);
          // Any exception is only printed. The popup may then be unplaced or never shown, and its
          // timer may be unstarted.
          rem.start();  
        }
        catch(Exception e){System.out.println(e);}  
    }
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * showAlert creates the timer. A Swing Timer repeats by default, so it is stopped here after
     * the first fire.
     */
    private ActionListener actionListener = new ActionListener() {        
        public void actionPerformed(ActionEvent actionEvent) {
            close();
            rem.stop();
            setVisible(false);   
        }};
    /**
     * removeNotification runs on every call for message alerts, even when the popup is already
     * closed. Only the alertIndex decrement is limited to one call.
     */
    private void close()
    {
        if(!this.isClosed)
        {
            isClosed=true;
            alertIndex--;
        }
        if(!this.isChatRoomAlert){userList.removeNotification(key); }
        this.setVisible(false); 
        
    }
    /**
     * restart resets the timer's countdown, so an updated message stays on screen for the full
     * delay again. This relies on showAlert having created rem.
     */
    public void setMessage(String message)
    {
        this.msg.setText(message);
        rem.restart();
    }

    /**
     * The dialog is undecorated and cannot take focus, so it does not pull focus from the window
     * the user is typing in. It uses a BorderLayout frame: a 22 px blue header with logo, title
     * and close icon, 3 px blue side strips and a 4 px bottom strip around the white message
     * panel.
     */
    private void initComponents() {        
        jPanel1 = new JPanel();
        name = new JLabel();
        msg = new JLabel();
        jPanel2 = new JPanel();
        logo = new JLabel();
        jLabel2 = new JLabel();
        close = new JLabel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();

        setTitle("Output Messenger");
        setAlwaysOnTop(true);
        setFocusable(false);
        setFocusableWindowState(false);
        setUndecorated(true);
        setResizable(false);
        addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    formMouseClicked(evt);
                }
            });
        // Both the closing and closed events go through close. The isClosed flag keeps this double
        // call from decrementing alertIndex twice.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    formWindowClosing(evt);
                }
                public void windowClosed(WindowEvent evt) {
                    formWindowClosed(evt);
                }
            });

        jPanel1.setBackground(new Color(255, 255, 255));

        name.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    nameMouseClicked(evt);
                }
            });
        jPanel1.add(name);

        msg.setText("jLabel1");
        msg.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    msgMouseClicked(evt);
                }
            });
        jPanel1.add(msg);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel2.setBackground(new Color(26, 136, 206));
        jPanel2.setPreferredSize(new Dimension(100, 22));
        jPanel2.setLayout(null);

        logo.setIcon(new ImageIcon(getClass().getResource("/Image/om.png")));
        jPanel2.add(logo);
        logo.setBounds(3, 3, 18, 14);

        jLabel2.setFont(new Font("Segoe UI", 0, 12));
        jLabel2.setForeground(new Color(255, 255, 255));
        jLabel2.setText("Output Messenger");
        jPanel2.add(jLabel2);
        jLabel2.setBounds(28, 2, 98, 16);

        close.setHorizontalAlignment(SwingConstants.CENTER);
        close.setIcon(new ImageIcon(getClass().getResource("/Image/Close.png")));
        close.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    closeMouseClicked(evt);
                }
            });
        jPanel2.add(close);
        close.setBounds(145, 5, 12, 12);

        getContentPane().add(jPanel2, BorderLayout.NORTH);

        jPanel3.setBackground(new Color(26, 136, 206));
        jPanel3.setPreferredSize(new Dimension(3, 100));

        getContentPane().add(jPanel3, BorderLayout.WEST);

        jPanel4.setBackground(new Color(26, 136, 206));
        jPanel4.setPreferredSize(new Dimension(3, 100));

        getContentPane().add(jPanel4, BorderLayout.EAST);

        jPanel5.setBackground(new Color(26, 136, 206));
        jPanel5.setPreferredSize(new Dimension(100, 4));

        getContentPane().add(jPanel5, BorderLayout.SOUTH);

        pack();
    }
    private void formMouseClicked(MouseEvent evt) {
        this.close();
    }
    private void formWindowClosed(WindowEvent evt) {
        this.close();
    }
    private void formWindowClosing(WindowEvent evt) {
        this.close();
    }
    /**
     * For room alerts there is no chat to open, so a click only dismisses the popup.
     */
    private void msgMouseClicked(MouseEvent evt) {
        if(!isChatRoomAlert){
            this.userList.showChatForm(key);
        }
      
        this.close();      
    }
    /**
     * Opens the conversation for key before dismissing the popup.
     */
    private void nameMouseClicked(MouseEvent evt) {
        this.userList.showChatForm(key);
        this.close();
    }
    private void closeMouseClicked(MouseEvent evt) {
        this.close();
    }


    // Variables declaration - do not modify                     
    private JLabel close;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JLabel logo;
    private JLabel msg;
    private JLabel name;
    // End of variables declaration                   
}
