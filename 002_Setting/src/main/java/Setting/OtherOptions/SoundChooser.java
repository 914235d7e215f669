/*
 * Lets the user choose, enable and preview the login, logout and message sounds, reading and
 * writing them through SettingsInterface. Each sound has a check box, a path field, a play icon
 * and a more icon that opens a file dialog. A Restore Default link refills all three with
 * Login.wav, Logout.wav and Message.wav in localPath. Three flags record which sounds were touched
 * by toggling, typing, picking or restoring. saveChanges(), called by the owning page, writes only
 * the flagged sounds and clears their flags.
 */
package Setting.OtherOptions;

import SyteNia.MainPanel;

import Setting.SettingsInterface;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.io.File;
import java.net.URL;

import javax.swing.JPanel;

public class SoundChooser extends JPanel
{
    private SettingsInterface settingInstance;
    /**
     * Per-sound dirty flags; saveChanges() handles a sound only while its flag is true, and resets
     * the flag first.
     */
    private boolean loginChange = false;
    private boolean logoutChange = false;
    private boolean messageChange = false;
    /**
     * Directory that the default sound files are resolved against; on Mac it stays null if
     * locating the code source throws.
     */
    private String localPath;
    
    public SoundChooser(SettingsInterface settingInstance)
    {
        this.settingInstance = settingInstance;
        
        // On Mac the defaults sit beside the code, in the parent of MainPanel's code source
        // location, so a jar at /Apps/X/lib/app.jar gives /Apps/X/lib. Elsewhere the working
        // directory is used.
        String osname = System.getProperty("os.name");
        if(osname.startsWith("Mac"))
        {
            try
            {
                URL location = MainPanel.class.getProtectionDomain().getCodeSource().getLocation();
                File file = new File(location.toURI());
                localPath = file.getParent();
            } 
            catch(Exception e){}
        }
        else
            localPath = System.getProperty("user.dir");
             
        initComponents();
        restore.setText("<html><u>Restore Default</u></html>");
        // Loads the saved values before the document listener exists, so filling the fields does
        // not set any flags. The check boxes' change listeners are already attached in
        // initComponents(), so selecting a saved status here can set loginChange or logoutChange.
        setDefaultAudio(false);
        // A path typed into a field is saved like one picked with the more button.
        javax.swing.event.DocumentListener typed = new javax.swing.event.DocumentListener() {
            // Insert and remove both route to changedUpdate. Each flag is OR-ed with whether the
            // event came from its own field, so a flag that is true stays true until
            // saveChanges().
            public void insertUpdate(javax.swing.event.DocumentEvent evt) { changedUpdate(evt); }
            public void removeUpdate(javax.swing.event.DocumentEvent evt) { changedUpdate(evt); }
            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                loginChange |= evt.getDocument() == login.getDocument();
                logoutChange |= evt.getDocument() == logout.getDocument();
                messageChange |= evt.getDocument() == message.getDocument();
            }
        };
        login.getDocument().addDocumentListener(typed);
        logout.getDocument().addDocumentListener(typed);
        message.getDocument().addDocumentListener(typed);
    }
    
    //true - restore the default sounds,
    //false - load the saved sound settings
    private void setDefaultAudio(boolean def)
    {
        if(def)
        {
            chklogin.setSelected(true);
            chklogout.setSelected(true);
            chkmessage.setSelected(true);
        }
        else
        {
            chklogin.setSelected(settingInstance.getLoginSoundStatus());
            chklogout.setSelected(settingInstance.getLogoutSoundStatus());
            chkmessage.setSelected(settingInstance.getMessageSoundStatus());
        }
        
        // Each path takes the saved file when loading, or null when restoring. A null in either
        // case becomes localPath plus the default name, so /opt/app with a slash separator gives
        // /opt/app/Login.wav.
        String loginPath = null;
        if(!def)
            loginPath = settingInstance.getLoginFile();
        
        if(loginPath == null)
            loginPath = localPath + File.separator + "Login.wav";
        
        String logoutPath = null;
        if(!def)
            logoutPath = settingInstance.getLogoutFile();
        
        if(logoutPath == null)
            logoutPath = localPath + File.separator + "Logout.wav";
        
        String messagePath = null;
        if(!def)
            messagePath = settingInstance.getMessageFile();
        
        if(messagePath == null)
            messagePath = localPath + File.separator + "Message.wav";
        
        // setText replaces each field's text; once the document listener is attached, this also
        // raises that field's flag.
        login.setText(loginPath);
        logout.setText(logoutPath);
        message.setText(messagePath);
    }
    
    private void soundSelect(int index)
    { 
        // Modal load dialog owned by the settings form; setVisible blocks until the user picks a
        // file or cancels.
        FileDialog dialog = new FileDialog(settingInstance.getSettingsForm(), "Open", FileDialog.LOAD);
        // Sets *.wav as the dialog's initial file text.
        dialog.setFile("*.wav");
        dialog.setVisible(true);
        
        String fname = dialog.getFile();
        // getFile() is null on cancel, so the fields and flags stay as they were.
        if(fname != null)
        {
            // Index 1 is login, 2 is logout, and any other value is message; the more handlers
            // pass 1, 2 and 3.
            if(index == 1)
            {
                // The full path is directory plus file name, so C:\Sounds\ and Ding.wav give
                // C:\Sounds\Ding.wav.
                login.setText(dialog.getDirectory() + fname);
                loginChange = true;
            }
            else if(index == 2)
            {
                logout.setText(dialog.getDirectory() + fname);
                logoutChange = true;
            }
            else
            {
                message.setText(dialog.getDirectory() + fname);
                messageChange = true;
            }
        }
        // Released after the choice is read; each call builds a new dialog.
        dialog.dispose();
    }
    
    protected void saveChanges()
    {
        if(loginChange)
        {
            loginChange = false;
            // For a flagged sound the status is always written, but the path only while the sound
            // is enabled, so unchecking a sound keeps its stored file.
            boolean selected = chklogin.isSelected();
            settingInstance.setLoginSoundStatus(selected);
            if(selected)
                settingInstance.setLoginFile(login.getText().trim());
        }
        
        if(logoutChange)
        {
            logoutChange = false;
            boolean selected = chklogout.isSelected();
            settingInstance.setLogoutSoundStatus(selected);
            if(selected)
                settingInstance.setLogoutFile(logout.getText().trim());
        }
        
        if(messageChange)
        {
            messageChange = false;
            boolean selected = chkmessage.isSelected();
            settingInstance.setMessageSoundStatus(selected);
            if(selected)
                settingInstance.setMessageFile(message.getText().trim());
        }
    }
    
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">                              
    private void initComponents() {

        // The three path fields start empty; setDefaultAudio fills them after initComponents
        // returns.
        login = new javax.swing.JTextField();
        logout = new javax.swing.JTextField();
        message = new javax.swing.JTextField();
        restore = new javax.swing.JLabel();
        playLoginLabel = new javax.swing.JLabel();
        loginMore = new javax.swing.JLabel();
        playLogoutLabel = new javax.swing.JLabel();
        logoutMore = new javax.swing.JLabel();
        playMessageLabel = new javax.swing.JLabel();
        messageMore = new javax.swing.JLabel();
        chklogin = new javax.swing.JCheckBox();
        chklogout = new javax.swing.JCheckBox();
        chkmessage = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        login.setFont(new java.awt.Font("Segoe UI", 0, 11));
        add(login);
        login.setBounds(90, 10, 270, 20);

        logout.setFont(new java.awt.Font("Segoe UI", 0, 11));
        add(logout);
        logout.setBounds(90, 40, 270, 20);

        message.setFont(new java.awt.Font("Segoe UI", 0, 11));
        add(message);
        message.setBounds(90, 70, 270, 20);

        restore.setFont(new java.awt.Font("Segoe UI", 0, 11));
        restore.setForeground(new java.awt.Color(0, 0, 255));
        // Placeholder text; the constructor replaces it with the underlined Restore Default HTML.
        restore.setText("jLabel4");
        restore.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                restoreMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                restoreMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                restoreMouseExited(evt);
            }
        });
        add(restore);
        restore.setBounds(20, 110, 170, 20);

        // The play and more icons are loaded as classpath resources under /Image/Settings.
        playLoginLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/play.png")));
        playLoginLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                playLoginMouseClicked(evt);
            }
        });
        add(playLoginLabel);
        playLoginLabel.setBounds(370, 10, 20, 20);

        loginMore.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/more.png")));
        loginMore.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                loginMoreMouseClicked(evt);
            }
        });
        add(loginMore);
        loginMore.setBounds(400, 10, 20, 20);

        playLogoutLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/play.png")));
        playLogoutLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                playLogoutMouseClicked(evt);
            }
        });
        add(playLogoutLabel);
        playLogoutLabel.setBounds(370, 40, 20, 20);

        logoutMore.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/more.png")));
        logoutMore.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                logoutMoreMouseClicked(evt);
            }
        });
        add(logoutMore);
        logoutMore.setBounds(400, 40, 20, 20);

        playMessageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/play.png")));
        playMessageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                playMessageMouseClicked(evt);
            }
        });
        add(playMessageLabel);
        playMessageLabel.setBounds(370, 70, 20, 20);

        messageMore.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/Settings/more.png")));
        messageMore.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                messageMoreMouseClicked(evt);
            }
        });
        add(messageMore);
        messageMore.setBounds(400, 70, 20, 20);

        chklogin.setBackground(new java.awt.Color(255, 255, 255));
        chklogin.setFont(new java.awt.Font("Segoe UI", 0, 11));
        chklogin.setText("Login");
        // A ChangeListener hears every button model change, including arming and pressing during a
        // click and selection set from code, so any of these marks the login sound changed.
        chklogin.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkloginStateChanged(evt);
            }
        });
        add(chklogin);
        chklogin.setBounds(10, 10, 80, 23);

        chklogout.setBackground(new java.awt.Color(255, 255, 255));
        chklogout.setFont(new java.awt.Font("Segoe UI", 0, 11));
        chklogout.setText("Logout");
        chklogout.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chklogoutStateChanged(evt);
            }
        });
        add(chklogout);
        chklogout.setBounds(10, 40, 80, 23);

        chkmessage.setBackground(new java.awt.Color(255, 255, 255));
        chkmessage.setFont(new java.awt.Font("Segoe UI", 0, 11));
        chkmessage.setText("Message");
        // Unlike login and logout, only a user toggle (mouse or keyboard) sets messageChange;
        // setSelected() from code does not.
        chkmessage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chkmessageMouseClicked(evt);
            }
        });
        chkmessage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                messageChange = true;
            }
        });
        add(chkmessage);
        chkmessage.setBounds(10, 70, 80, 23);
    }// </editor-fold>                        

    private void restoreMouseEntered(java.awt.event.MouseEvent evt) {                                     
        restore.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }                                    

    private void restoreMouseExited(java.awt.event.MouseEvent evt) {                                    
        restore.setCursor(Cursor.getDefaultCursor());
    }                                   

    private void loginMoreMouseClicked(java.awt.event.MouseEvent evt) {
        soundSelect(1);
    }

    private void logoutMoreMouseClicked(java.awt.event.MouseEvent evt) {
        soundSelect(2);
    }

    private void messageMoreMouseClicked(java.awt.event.MouseEvent evt) {
        soundSelect(3);
    }

    private void restoreMouseClicked(java.awt.event.MouseEvent evt) {
        // Marks all three sounds changed before refilling the fields, so the next saveChanges()
        // writes the defaults; nothing is stored until then.
        loginChange = true;
        logoutChange = true;
        messageChange = true;
        setDefaultAudio(true);
    }

    private void playLoginMouseClicked(java.awt.event.MouseEvent evt) {
        // Plays the path now in the field, saved or not, trimmed the same way saveChanges() trims
        // it.
        settingInstance.playAudio(login.getText().trim());
    }

    private void playLogoutMouseClicked(java.awt.event.MouseEvent evt) {
        settingInstance.playAudio(logout.getText().trim());
    }

    private void playMessageMouseClicked(java.awt.event.MouseEvent evt) {
        settingInstance.playAudio(message.getText().trim());
    }

    private void chkloginStateChanged(javax.swing.event.ChangeEvent evt) {
        loginChange = true;
    }

    private void chklogoutStateChanged(javax.swing.event.ChangeEvent evt) {
        logoutChange = true;
    }

    private void chkmessageMouseClicked(java.awt.event.MouseEvent evt) {
        messageChange = true;
    }

    private javax.swing.JCheckBox chklogin;
    private javax.swing.JCheckBox chklogout;
    private javax.swing.JCheckBox chkmessage;
    private javax.swing.JLabel playLoginLabel;
    private javax.swing.JLabel playLogoutLabel;
    private javax.swing.JLabel playMessageLabel;
    private javax.swing.JTextField login;
    private javax.swing.JLabel loginMore;
    private javax.swing.JTextField logout;
    private javax.swing.JLabel logoutMore;
    private javax.swing.JTextField message;
    private javax.swing.JLabel messageMore;
    private javax.swing.JLabel restore;
}
