package SyteNia;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Sign-in form shown in the list area while disconnected: user name, password, server address,
 * "Remember Password" and the Sign In button, with a status line under them. The fields start
 * from the saved preferences; the password only when it was saved. Signing in saves the entries
 * through setLogin and then connects through setServerAddress, which checks that the user name
 * and password are not empty and shows the server form for an empty address.
 */
public class Login extends JPanel {

    private PluginMain mainObj;

    public Login(PluginMain mainObj) {
        this.mainObj = mainObj;
        initComponents();
        loadSaved();
    }

    /**
     * The password is kept as its UTF-8 bytes. An empty saved password means none.
     */
    private void loadSaved() {
        txtUser.setText(mainObj.getUserName());
        txtServer.setText(mainObj.getServerAddress());
        if (mainObj.getSavePassword()) {
            txtPassword.setText(toText(mainObj.getPassword()));
            chkRemember.setSelected(true);
        } else {
            txtPassword.setText("");
            chkRemember.setSelected(false);
        }
        lblStatus.setText(" ");
    }

    private String toText(byte[] password) {
        if (password == null) {
            return "";
        }
        try {
            return new String(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(password);
        }
    }

    private byte[] toBytes(String password) {
        try {
            return password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return password.getBytes();
        }
    }

    public String getUserName() {
        return txtUser.getText().trim();
    }

    public String getPassword() {
        return new String(txtPassword.getPassword());
    }

    public void setUserFocus() {
        txtUser.requestFocus();
    }

    public void setPasswordFocus() {
        txtPassword.requestFocus();
    }

    public void setConnectionStatus(String status) {
        if (status == null || status.equals("")) {
            status = " ";
        }
        lblStatus.setText(status);
        // The connection that follows blocks the event thread, so the text is painted now.
        if (SwingUtilities.isEventDispatchThread() && lblStatus.isShowing()) {
            lblStatus.paintImmediately(lblStatus.getVisibleRect());
        }
    }

    /**
     * After sign out: the saved password is gone, so the field and the remember box are cleared.
     * The user name and server stay.
     */
    public void reset() {
        txtPassword.setText("");
        chkRemember.setSelected(false);
        lblStatus.setText(" ");
        btnSignIn.setEnabled(true);
    }

    /**
     * True when a start may log in by itself: the password was saved and a user name is known.
     */
    public boolean isPasswordSet() {
        return mainObj.getSavePassword() && !getUserName().equals("") && !getPassword().equals("");
    }

    /**
     * Takes the address the server form has just checked.
     */
    public void setHost(String host) {
        txtServer.setText(host);
        if (getUserName().equals("")) {
            setUserFocus();
        } else {
            setPasswordFocus();
        }
    }

    /**
     * The status line is painted first; the connection, which runs on this thread, follows in a
     * later event.
     */
    private void signIn() {
        final String user = getUserName();
        final String password = getPassword();
        final String server = txtServer.getText().trim();
        final boolean remember = chkRemember.isSelected();
        btnSignIn.setEnabled(false);
        if (!server.equals("") && !user.equals("") && !password.equals("")) {
            setConnectionStatus("Connecting...");
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    mainObj.setLogin(remember, user, toBytes(password), server);
                    mainObj.setServerAddress(server);
                } finally {
                    btnSignIn.setEnabled(true);
                }
            }
        });
    }

    private void initComponents() {
        Font font = new Font("Segoe UI", 0, 12);
        Color labelColor = new Color(90, 90, 90);

        lblLogo = new JLabel();
        lblTitle = new JLabel();
        lblUser = new JLabel();
        txtUser = new JTextField();
        lblPassword = new JLabel();
        txtPassword = new JPasswordField();
        lblServer = new JLabel();
        txtServer = new JTextField();
        chkRemember = new JCheckBox();
        btnSignIn = new JButton();
        lblStatus = new JLabel();
        form = new JPanel();

        setBackground(new Color(255, 255, 255));
        setLayout(new GridBagLayout());

        form.setOpaque(false);
        form.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        lblLogo.setHorizontalAlignment(SwingConstants.CENTER);
        lblLogo.setIcon(new ImageIcon(getClass().getResource("/Image/om.png")));
        c.insets = new Insets(0, 0, 5, 0);
        form.add(lblLogo, c);

        lblTitle.setFont(new Font("Segoe UI", 0, 15));
        lblTitle.setForeground(new Color(20, 99, 158));
        lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        lblTitle.setText("Sign In");
        c.insets = new Insets(0, 0, 15, 0);
        form.add(lblTitle, c);

        lblUser.setFont(font);
        lblUser.setForeground(labelColor);
        lblUser.setText("User Name");
        c.insets = new Insets(0, 0, 2, 0);
        form.add(lblUser, c);

        txtUser.setFont(font);
        txtUser.setPreferredSize(new Dimension(200, 25));
        txtUser.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    setPasswordFocus();
                }
            }
        });
        c.insets = new Insets(0, 0, 8, 0);
        form.add(txtUser, c);

        lblPassword.setFont(font);
        lblPassword.setForeground(labelColor);
        lblPassword.setText("Password");
        c.insets = new Insets(0, 0, 2, 0);
        form.add(lblPassword, c);

        txtPassword.setFont(font);
        txtPassword.setPreferredSize(new Dimension(200, 25));
        txtPassword.addKeyListener(enterListener);
        c.insets = new Insets(0, 0, 8, 0);
        form.add(txtPassword, c);

        lblServer.setFont(font);
        lblServer.setForeground(labelColor);
        lblServer.setText("Server Address");
        c.insets = new Insets(0, 0, 2, 0);
        form.add(lblServer, c);

        txtServer.setFont(font);
        txtServer.setPreferredSize(new Dimension(200, 25));
        txtServer.addKeyListener(enterListener);
        c.insets = new Insets(0, 0, 8, 0);
        form.add(txtServer, c);

        chkRemember.setFont(font);
        chkRemember.setOpaque(false);
        chkRemember.setText("Remember Password");
        c.insets = new Insets(0, 0, 10, 0);
        form.add(chkRemember, c);

        btnSignIn.setFont(font);
        btnSignIn.setText("Sign In");
        btnSignIn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnSignIn.addActionListener(signInListener);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 10, 0);
        form.add(btnSignIn, c);

        lblStatus.setFont(font);
        lblStatus.setForeground(new Color(204, 0, 0));
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setText(" ");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        form.add(lblStatus, c);

        GridBagConstraints fc = new GridBagConstraints();
        fc.anchor = GridBagConstraints.NORTH;
        fc.weighty = 1.0;
        fc.insets = new Insets(30, 10, 10, 10);
        add(form, fc);
    }

    private ActionListener signInListener = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            if (btnSignIn.isEnabled()) {
                signIn();
            }
        }
    };

    /**
     * Enter signs in when the key is released, so that the release does not reach the contact
     * list, which has the focus once the login is through and opens a chat on Enter.
     */
    private KeyAdapter enterListener = new KeyAdapter() {

        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && btnSignIn.isEnabled()) {
                signIn();
            }
        }
    };

    private JButton btnSignIn;
    private JCheckBox chkRemember;
    private JPanel form;
    private JLabel lblLogo;
    private JLabel lblPassword;
    private JLabel lblServer;
    private JLabel lblStatus;
    private JLabel lblTitle;
    private JLabel lblUser;
    private JPasswordField txtPassword;
    private JTextField txtServer;
    private JTextField txtUser;
}
