/*
 * Three-row password form with Ok and Cancel labels, laid out at fixed pixel positions.
 * ChangePassword reads the fields and attaches the click handlers.
 */
package Setting.Display;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class ChangePasswordPanel extends JPanel {


    /**
     * Protected so that ChangePassword, in the same package, can read the password fields and
     * listen on the ok and cancel labels.
     */
    protected  JLabel cancel;
    protected  JPasswordField confirmPassword;
    private  JLabel jLabel1;
    private  JLabel jLabel2;
    private  JLabel jLabel3;
    protected  JPasswordField newPassword;
    protected  JLabel ok;
    protected  JPasswordField oldPassword;


    public ChangePasswordPanel() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        ok = new JLabel();
        cancel = new JLabel();
        oldPassword = new JPasswordField();
        newPassword = new JPasswordField();
        confirmPassword = new JPasswordField();

        setBackground(new Color(255, 255, 255));
        // With a null layout, each child's setBounds fixes its place. Labels sit at x=10 and are
        // 110 wide; fields sit at x=130 and are 210 wide. The rows are at y=15, 45 and 75, 30
        // pixels apart. Fields end at x=340, and the buttons at y=110 (Ok from 210 to 270, Cancel
        // from 280 to 340) share that right edge.
        setLayout(null);

        jLabel1.setFont(new Font("Segoe UI", 0, 11));
        jLabel1.setText("Old Password");
        add(jLabel1);
        jLabel1.setBounds(10, 15, 110, 20);

        jLabel2.setFont(new Font("Segoe UI", 0, 11));
        jLabel2.setText("New Password");
        add(jLabel2);
        jLabel2.setBounds(10, 45, 110, 20);

        jLabel3.setFont(new Font("Segoe UI", 0, 11));
        jLabel3.setText("Confirm Password");
        add(jLabel3);
        jLabel3.setBounds(10, 75, 110, 20);

        ok.setBackground(new java.awt.Color(49, 140, 231));
        ok.setFont(new java.awt.Font("Segoe UI", 0, 12));
        ok.setForeground(new java.awt.Color(255, 255, 255));
        ok.setHorizontalAlignment(SwingConstants.CENTER);
        ok.setText("Ok");
        // A JLabel paints no background unless it is opaque, so this is needed for the blue button
        // fill to show.
        ok.setOpaque(true);
        add(ok);
        ok.setBounds(210, 110, 60, 25);

        cancel.setBackground(new java.awt.Color(204, 204, 204));
        cancel.setFont(new java.awt.Font("Segoe UI", 0, 12));
        cancel.setHorizontalAlignment(SwingConstants.CENTER);
        cancel.setText("Cancel");
        cancel.setToolTipText("");
        cancel.setOpaque(true);
        add(cancel);
        cancel.setBounds(280, 110, 60, 25);
        add(oldPassword);
        oldPassword.setBounds(130, 15, 210, 20);
        add(newPassword);
        newPassword.setBounds(130, 45, 210, 20);
        add(confirmPassword);
        confirmPassword.setBounds(130, 75, 210, 20);
    }
}
