package SyteNia;

import xmpp.CustomInterface;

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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Server address form, shown while no server address is known. Connect runs a test connection
 * through checkConnection, which also saves the address. On success the login form takes over
 * with that address; otherwise an error is shown and the form stays.
 */
public class ServerAddress extends JPanel {

    private CustomInterface mainObj;

    public ServerAddress(CustomInterface mainObj) {
        this.mainObj = mainObj;
        initComponents();
    }

    public void setNetIp(String ip) {
        txtServer.setText(ip == null ? "" : ip);
        lblStatus.setText(" ");
    }

    /**
     * Also lays the form out again, since the caller has just put it into the list area.
     */
    public void setFormFocus() {
        revalidate();
        repaint();
        txtServer.requestFocus();
    }

    /**
     * The status line is painted first; the test connection, which runs on this thread, follows
     * in a later event.
     */
    private void connect() {
        final String host = txtServer.getText().trim();
        if (host.equals("")) {
            JOptionPane.showMessageDialog(this, "Server Address is required!", "Output Messenger", JOptionPane.ERROR_MESSAGE);
            txtServer.requestFocus();
            return;
        }
        btnConnect.setEnabled(false);
        lblStatus.setText("Connecting...");
        lblStatus.paintImmediately(lblStatus.getVisibleRect());
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                boolean connected = false;
                try {
                    connected = mainObj.checkConnection(host);
                } finally {
                    btnConnect.setEnabled(true);
                }
                if (connected) {
                    lblStatus.setText(" ");
                    mainObj.showLoginPanel(host);
                } else {
                    lblStatus.setText("Connection Refused");
                    JOptionPane.showMessageDialog(ServerAddress.this, "Unable to connect to " + host + "!", "Output Messenger", JOptionPane.ERROR_MESSAGE);
                    txtServer.requestFocus();
                }
            }
        });
    }

    private void initComponents() {
        Font font = new Font("Segoe UI", 0, 12);

        lblLogo = new JLabel();
        lblTitle = new JLabel();
        infoArea = new JTextArea();
        lblServer = new JLabel();
        txtServer = new JTextField();
        btnConnect = new JButton();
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
        lblTitle.setText("Server Address");
        c.insets = new Insets(0, 0, 10, 0);
        form.add(lblTitle, c);

        infoArea.setEditable(false);
        infoArea.setOpaque(false);
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);
        infoArea.setFont(new Font("Segoe UI", 0, 11));
        infoArea.setForeground(new Color(160, 160, 160));
        infoArea.setText("Provide the IP Address or Host Name of the computer where the server is running.");
        infoArea.setPreferredSize(new Dimension(200, 45));
        c.insets = new Insets(0, 0, 10, 0);
        form.add(infoArea, c);

        lblServer.setFont(font);
        lblServer.setForeground(new Color(90, 90, 90));
        lblServer.setText("IP Address / Host Name");
        c.insets = new Insets(0, 0, 2, 0);
        form.add(lblServer, c);

        txtServer.setFont(font);
        txtServer.setPreferredSize(new Dimension(200, 25));
        txtServer.addKeyListener(enterListener);
        c.insets = new Insets(0, 0, 10, 0);
        form.add(txtServer, c);

        btnConnect.setFont(font);
        btnConnect.setText("Connect");
        btnConnect.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnConnect.addActionListener(connectListener);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 10, 0);
        form.add(btnConnect, c);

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

    private ActionListener connectListener = new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
            if (btnConnect.isEnabled()) {
                connect();
            }
        }
    };

    /**
     * Enter connects when the key is released, so that the release does not reach the login form
     * that replaces this one.
     */
    private KeyAdapter enterListener = new KeyAdapter() {

        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER && btnConnect.isEnabled()) {
                connect();
            }
        }
    };

    private JButton btnConnect;
    private JPanel form;
    private JTextArea infoArea;
    private JLabel lblLogo;
    private JLabel lblServer;
    private JLabel lblStatus;
    private JLabel lblTitle;
    private JTextField txtServer;
}
