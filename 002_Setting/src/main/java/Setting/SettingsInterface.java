package Setting;

import Setting.Custom.CustomBean;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * What the section panels of the settings window may ask of the window that hosts them. The
 * section panels live in other packages, so everything that has to reach the protected methods of
 * SettingMainPanel goes through here.
 */
public interface SettingsInterface {

    /**
     * Hides and disposes the settings window and tells the contact list that it is gone.
     */
    void closeForm();

    /**
     * Runs the saves that the Save label of SettingMainPanel does not run itself.
     */
    void saveForm();

    /**
     * The settings window, as owner of file dialogs and of the change password dialog.
     */
    JFrame getSettingsForm();

    /**
     * Accordion leaf click; leafKey is one of the keys given to AccordionMenu.addNewLeafTo.
     */
    void setAccordionProperty(String leafKey);

    //Photo
    void setPhotoChange();

    void setUserPhoto(BufferedImage image);

    void closePreviewWindow();

    void setHideProfile();

    //Custom Groups
    void addCustomGroup(CustomBean cb);

    void _addCustomGroup(CustomBean cb);

    void editCustomGroup(CustomBean cb);

    void deleteCustomGroup(CustomBean cb);

    void setCustomGroup(CustomBean cb, ArrayList<CustomBean> customList);

    //Sounds
    boolean getLoginSoundStatus();

    boolean getLogoutSoundStatus();

    boolean getMessageSoundStatus();

    String getLoginFile();

    String getLogoutFile();

    String getMessageFile();

    void setLoginSoundStatus(boolean status);

    void setLogoutSoundStatus(boolean status);

    void setMessageSoundStatus(boolean status);

    void setLoginFile(String file);

    void setLogoutFile(String file);

    void setMessageFile(String file);

    void playAudio(String path);
}
