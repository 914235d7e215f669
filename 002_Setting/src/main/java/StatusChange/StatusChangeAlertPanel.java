/*
 * Lays out the status-change alert as fixed-position labels and fills them from a UserRecord.
 * setStatus sets a heading with the user's name, a status line with a matching icon, and the local
 * time at the moment of the call. The owning form calls setStatus once per change, after the
 * constructor has built the labels.
 */
package StatusChange;

import TreeView.UserRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusChangeAlertPanel extends javax.swing.JPanel {

    /** Creates new form StatusChangeAlertPanel */
    public StatusChangeAlertPanel() 
    {
        initComponents();
    }
    /**
     * rec.getStatus() must not be null, because the first comparison calls a method on it. Status
     * "F" in any case means offline, and blank or all-whitespace means online. Any other text gets
     * the idle icon and is shown verbatim, for example "Lunch" becomes "Name ( Lunch )".
     */
    protected void setStatus(UserRecord rec)
    {
        
        user.setText(rec.getName()+" Status Change:");
        if(rec.getStatus().equalsIgnoreCase("F"))
        {   
            status.setIcon(new ImageIcon(getClass().getResource("/Image/offline.png")));
            status.setText(rec.getName()+ " ( Offline )");
        }
        else if(rec.getStatus().trim().equals(""))
        {
            status.setIcon(new  ImageIcon(getClass().getResource("/Image/online.png")));
            status.setText(rec.getName()+ " ( Online )");
        }
        else
        {
            status.setIcon(new  ImageIcon(getClass().getResource("/Image/idle.png")));
            status.setText(rec.getName()+ " ( "+rec.getStatus()+" )");
        }
        // The time is taken when setStatus runs, not when the change happened. It is formatted as
        // month abbreviation, day, comma, year, then a 12-hour time with AM/PM.
        String format = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a").format(new Date());
        time.setText(format);
    }

    private void initComponents() {
        user = new JLabel();
        jPanel1 = new JPanel();
        status = new JLabel();
        jLabel3 = new JLabel();
        time = new JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        // A null layout means each label is placed by its setBounds call. Any change in size has
        // to be made in the pixel values below.
        setLayout(null);

        user.setFont(new java.awt.Font("Tahoma", 1, 11));
        add(user);
        user.setBounds(10, 5, 250, 20);

        // This pale inner panel also uses absolute bounds, so the status label's position is
        // relative to the panel, not to the window.
        jPanel1.setBackground(new java.awt.Color(255, 255, 224));
        jPanel1.setLayout(null);

        jPanel1.add(status);
        status.setBounds(5, 5, 230, 20);

        add(jPanel1);
        jPanel1.setBounds(10, 30, 250, 50);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 11));
        jLabel3.setText("Time :");
        add(jLabel3);
        jLabel3.setBounds(10, 85, 60, 20);
        add(time);
        time.setBounds(75, 85, 180, 20);
    } 

    // Variables declaration - do not modify    
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JLabel status;
    private JLabel time;
    private JLabel user;
    // End of variables declaration

}
