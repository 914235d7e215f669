/*
 * Dialog that hosts ChangePasswordPanel and asks the server to set a new password for the
 * connected user. Enter and the Ok label both run change(). Escape, the Cancel label and a closed
 * window hide the dialog. change() reads the current password, user name and connection from the
 * PluginMain given through setPluginMain, so that setter must run before the user confirms.
 */
package Setting.Display;

import SyteNia.PluginMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.OM.OutputDialog;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

public class ChangePassword extends OutputDialog implements WindowListener {

    private JFrame frame;
    private ChangePasswordPanel passwordPanel;
    private String oldPassword;
    /**
     * Session holder set after construction by setPluginMain. It must be set before change() runs,
     * since change() uses it directly.
     */
    private PluginMain mainObj;

    public ChangePassword(JFrame frame, boolean modal, String caption, ImageIcon formIcon) {
        super(frame, modal, caption, formIcon);

        this.frame = frame;
        passwordPanel = new ChangePasswordPanel();
        setContentPanel(passwordPanel);
        addWindowListener(this);

        setOutputSize(0, 0, 365, 180, 365, 180);

        // The true flag fires this binding on key release, not on press. WHEN_IN_FOCUSED_WINDOW
        // makes Enter and Escape work whichever password field has focus.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        passwordPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(enter, "Enter");
        passwordPanel.getActionMap().put("Enter", new AbstractAction("Enter") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                change();
            }
        });

        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        passwordPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(esc, "escape");
        passwordPanel.getActionMap().put("escape", new AbstractAction("escape") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
            }
        });

        passwordPanel.cancel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                setVisible(false);
            }
        });

        passwordPanel.ok.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                change();
            }
        });
    }

    /**
     * The old password is checked against the session's connected password before the new and
     * confirm fields are compared. An empty new password is rejected.
     */
    private void change() {
        oldPassword = mainObj.getConnectedPassword();

        String pass = String.valueOf(passwordPanel.oldPassword.getPassword());
        String newPass = String.valueOf(passwordPanel.newPassword.getPassword());
        String confirmPass = String.valueOf(passwordPanel.confirmPassword.getPassword());

        if (!pass.equals(oldPassword)) {
            JOptionPane.showMessageDialog(frame, "Invalid Old Password!", "OutputMessenger", JOptionPane.ERROR_MESSAGE);
        } else if (newPass.isEmpty()) {
            JOptionPane.showMessageDialog(frame, "Password cannot be empty!", "OutputMessenger", JOptionPane.ERROR_MESSAGE);
        } else if (!newPass.equals(confirmPass)) {
            JOptionPane.showMessageDialog(frame, "Password Mismatch!", "OutputMessenger", JOptionPane.ERROR_MESSAGE);
        } else {
            // Only reached when all three checks pass. The dialog is hidden, then a Registration
            // IQ of type SET carrying the user name and new password is sent over the connection.
            // Nothing in this method waits for or reads the server's reply.
            setVisible(false);

            var attributes = new HashMap<String, String>();
            Registration reg = new Registration();
            reg.setType(IQ.Type.SET);

            attributes.put("username", mainObj.getConnectedUser());
            attributes.put("password", newPass);

            reg.setAttributes(attributes);
            mainObj.getConnection().sendPacket(reg);

        }
    }

    /**
     * Must be called before the dialog is used, because change() takes the connected user,
     * password and connection from this object.
     */
    public void setPluginMain(PluginMain mainObj) {
        this.mainObj = mainObj;
    }

    @Override
    public void windowDeactivated(WindowEvent we) {
    }

    @Override
    public void windowActivated(WindowEvent we) {
    }

    @Override
    public void windowDeiconified(WindowEvent we) {
    }

    @Override
    public void windowIconified(WindowEvent we) {
    }

    /**
     * Closing the window by any means leaves the dialog hidden. The other window callbacks do
     * nothing.
     */
    @Override
    public void windowClosed(WindowEvent we) {
        setVisible(false);
    }

    @Override
    public void windowClosing(WindowEvent we) {
    }

    @Override
    public void windowOpened(WindowEvent we) {
    }
}
