package Setting;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import SyteNia.PluginMain;

import Setting.Custom.CustomBean;
import Setting.Display.ChatRoomBean;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.OM.OutputForm;

/**
 * The settings window. It hosts SettingMainPanel, passes the calls of the section panels on to
 * it (SettingsInterface) and runs the saves that the panel's Save label leaves to it. UserAccess
 * keeps one instance; closing it in any way tells UserAccess through closeSettings, so the next
 * open builds a fresh window.
 */
public class SettingsForm extends OutputForm implements SettingsInterface, WindowListener {

    private PluginMain mainObj;
    private UserAccess userList;
    private OMPreferences dbInstance;
    private SettingMainPanel panel;
    /**
     * Set when the photo was cropped or cleared, so saveForm uploads it.
     */
    private boolean photoChange = false;
    /**
     * Set when "Show Profile Picture in Contacts List" was clicked.
     */
    private boolean hideProfile = false;
    private boolean closed = false;

    /**
     * selectedItem chooses the opening section ("Network", "Preset", "Custom", anything else
     * opens Display).
     */
    public SettingsForm(PluginMain mainObj, UserAccess userList, OMPreferences dbInstance, String selectedItem, ImageIcon formIcon) {
        super("Settings - Output Messenger", "Settings - Output Messenger", false, formIcon);
        // The section panels call back into this form while they are built (the sound chooser
        // reads the sound settings), so the fields are set first.
        this.mainObj = mainObj;
        this.userList = userList;
        this.dbInstance = dbInstance;
        if (selectedItem == null) {
            selectedItem = "Display";
        }
        panel = new SettingMainPanel(mainObj, userList, this, dbInstance, selectedItem);
        setContentPanel(panel);
        // The section panels have no preferred size, so the split pane would give the menu a
        // third of the width; they need about 500 px.
        if (panel.getComponentCount() > 0 && panel.getComponent(0) instanceof JSplitPane) {
            ((JSplitPane) panel.getComponent(0)).setDividerLocation(210);
        }
        setOutputSize(0, 0, 760, 570, 720, 530);
        addWindowListener(this);
    }

    public SettingMainPanel getSettingMainPanel() {
        return panel;
    }

    /**
     * Answer of the server to a chat room created or edited from the Chat Rooms section.
     */
    public void setChatRoom(final String roomKey, final boolean exist, final ChatRoomBean crb) {
        // The answer arrives on the connection's thread; the room list is changed on the event
        // thread.
        if (SwingUtilities.isEventDispatchThread()) {
            panel.setChatRoom(roomKey, exist, crb);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel.setChatRoom(roomKey, exist, crb);
                }
            });
        }
    }

    public void closeForm() {
        if (closed) {
            return;
        }
        closed = true;
        setVisible(false);
        dispose();
        if (userList != null) {
            userList.closeSettings();
        }
    }

    /**
     * Runs after the Save label has saved the lists and closed the window: the display details,
     * the photo, the profile picture flag, the general and chat options; then the contact list is
     * reloaded so hidden users and pictures show at once.
     */
    public void saveForm() {
        panel.saveDetails();
        if (panel.getPersonalDetailsChange()) {
            mainObj.saveVCard();
            panel.setPersonalDetailsChange();
        }
        if (photoChange) {
            photoChange = false;
            panel.savePhoto();
        }
        if (hideProfile) {
            hideProfile = false;
            panel.setProfilePhoto();
        }
        panel.saveOtherOptions();
        panel.saveChatIdleSetting();
        try {
            userList.reloadList();
        } catch (Exception ex) {
            // Not signed in: there is no list to reload.
        }
    }

    public JFrame getSettingsForm() {
        return this;
    }

    public void setAccordionProperty(String leafKey) {
        panel.setAccordionProperty(leafKey);
        panel.revalidate();
        panel.repaint();
    }

    public void setPhotoChange() {
        photoChange = true;
    }

    public void setUserPhoto(BufferedImage image) {
        if (image != null) {
            panel.setUserPhoto(image);
            photoChange = true;
        }
    }

    public void closePreviewWindow() {
        panel.closePreviewWindow();
    }

    public void setHideProfile() {
        hideProfile = true;
    }

    public void addCustomGroup(CustomBean cb) {
        panel.addCustomGroup(cb);
    }

    public void _addCustomGroup(CustomBean cb) {
        panel._addCustomGroup(cb);
    }

    public void editCustomGroup(CustomBean cb) {
        panel.editCustomGroup(cb);
    }

    public void deleteCustomGroup(CustomBean cb) {
        panel.deleteCustomGroup(cb);
    }

    public void setCustomGroup(CustomBean cb, ArrayList<CustomBean> customList) {
        panel.setCustomGroup(cb, customList);
    }

    public boolean getLoginSoundStatus() {
        return mainObj.getLoginSoundStatus();
    }

    public boolean getLogoutSoundStatus() {
        return mainObj.getLogoutSoundStatus();
    }

    public boolean getMessageSoundStatus() {
        return mainObj.getMessageSoundStatus();
    }

    public String getLoginFile() {
        return mainObj.getLoginFile();
    }

    public String getLogoutFile() {
        return mainObj.getLogoutFile();
    }

    public String getMessageFile() {
        return mainObj.getMessageFile();
    }

    public void setLoginSoundStatus(boolean status) {
        mainObj.setLoginAudioStatus(status);
    }

    public void setLogoutSoundStatus(boolean status) {
        mainObj.setLogoutAudioStatus(status);
    }

    public void setMessageSoundStatus(boolean status) {
        mainObj.setMessageAudioStatus(status);
    }

    public void setLoginFile(String file) {
        mainObj.setLoginFile(file);
    }

    public void setLogoutFile(String file) {
        mainObj.setLogoutFile(file);
    }

    public void setMessageFile(String file) {
        mainObj.setMessageFile(file);
    }

    public void playAudio(String path) {
        mainObj.playAudio(path);
    }

    @Override
    public void resize(int width, int height) {
    }

    public void windowOpened(WindowEvent we) {
    }

    public void windowClosing(WindowEvent we) {
    }

    /**
     * The close button of the title bar disposes the window; that counts as Cancel.
     */
    public void windowClosed(WindowEvent we) {
        if (!closed) {
            closed = true;
            if (userList != null) {
                userList.closeSettings();
            }
        }
    }

    public void windowIconified(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowActivated(WindowEvent we) {
    }

    public void windowDeactivated(WindowEvent we) {
    }
}
