/*
 * Builds an information panel: a right-aligned header over a freely positioned area with an icon,
 * a title with version, a registration name, two separators, a clickable site link and a hidden
 * idle-timer checkbox. The constructor builds the widgets in initComponents, then hides the
 * checkbox and replaces the default title with one ending in the version from CustomInterface.
 * setRegisteration fills in the company name later. The link opens through OpenHelp, and the
 * checkbox passes its state to setIdleTimer.
 */
package SyteNia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import xmpp.CustomInterface;

public class Information extends JPanel {
    private CustomInterface customInstance;
    
    private JLabel cName;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel omlink;
    private JLabel title;

    
    /**
     * initComponents must run first, because the two lines after it use widgets it creates.
     */
    public Information(CustomInterface customInstance) {
        this.customInstance = customInstance;
        initComponents();
        jCheckBox1.setVisible(false);
        title.setText("OutputMessenger V"+customInstance.getVersion());
    }
    
    /**
     * Fills the name label under the registration caption, which is empty until this is called.
     */
    public void setRegisteration(String companyName) {
        cName.setText(companyName);
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        title = new JLabel();
        jLabel4 = new JLabel();
        cName = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        omlink = new JLabel();
        jCheckBox1 = new JCheckBox();

        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabel1.setFont(new Font("Segoe UI", 0, 16));
        jLabel1.setForeground(new Color(144, 186, 223));
        jLabel1.setText("Information");
        jPanel1.add(jLabel1);

        add(jPanel1, BorderLayout.NORTH);

        jPanel2.setBackground(new Color(255, 255, 255));
        // With a null layout, each child is placed only by its own setBounds call, so the panel
        // does not reposition children when it is resized.
        jPanel2.setLayout(null);

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/Image/om.png")));
        jPanel2.add(jLabel2);
        jLabel2.setBounds(25, 20, 18, 15);

        title.setFont(new Font("Segoe UI", 0, 14));
        title.setText("OutputMessenger");
        jPanel2.add(title);
        title.setBounds(50, 15, 300, 20);

        jLabel4.setFont(new Font("Segoe UI", 0, 11));
        jLabel4.setForeground(new Color(105,105,105));
        jLabel4.setText("Registered to:");
        jPanel2.add(jLabel4);
        jLabel4.setBounds(15, 50, 400, 15);
        
        cName.setFont(new Font("Segoe UI", 0, 11));
        cName.setForeground(new Color(105,105,105));
        jPanel2.add(cName);
        cName.setBounds(15, 70, 400, 15);

        jSeparator1.setBackground(new Color(229, 240, 248));
        jSeparator1.setForeground(new Color(229, 240, 248));
        jPanel2.add(jSeparator1);
        // Width 32767 lets the line span however wide the panel gets, clipped at its edge. It sits
        // at y 45, between the title row (15 to 35) and the caption at 50.
        jSeparator1.setBounds(10, 45, 32767, 1);

        jSeparator2.setBackground(new Color(229, 240, 248));
        jSeparator2.setForeground(new Color(229, 240, 248));
        jPanel2.add(jSeparator2);
        // Like the first separator, but at y 90, between the name row (70 to 85) and the link at
        // 100.
        jSeparator2.setBounds(10, 90, 32767, 1);
        
        omlink.setBackground(new Color(134, 134, 134));
        omlink.setFont(new Font("Segoe UI", 0, 12));
        omlink.setForeground(new Color(134, 134, 134));
        omlink.setText("www.vendor-site.example");
        
        // Shows a hand cursor while the pointer is over the label and restores the default cursor
        // on leave; a click opens the site through OpenHelp.
        omlink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                omlinkMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                omlinkMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                omlinkMouseExited(evt);
            }
        });
        jPanel2.add(omlink);
        omlink.setBounds(15, 100, 250, 20);

        // Starts checked even though the constructor hides it; any state change calls setIdleTimer
        // with the new state.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("jCheckBox1");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        }); 
        jPanel2.add(jCheckBox1);
        jCheckBox1.setBounds(10, 130, 81, 23);

        add(jPanel2, BorderLayout.CENTER);

    }

    private void omlinkMouseEntered(MouseEvent evt) {
        omlink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void omlinkMouseExited(MouseEvent evt) {
        omlink.setCursor((Cursor.getDefaultCursor()));
    }

    private void omlinkMouseClicked(MouseEvent evt) {
        new OpenHelp().OpenFile("http://www.vendor-site.example");
    }
    
    /**
     * Passes the checkbox state straight to setIdleTimer: checked enables the timer, unchecked
     * disables it.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        if(jCheckBox1.isSelected())
            customInstance.setIdleTimer(true);
        else
            customInstance.setIdleTimer(false);
    }
    
}
