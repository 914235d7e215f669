/*
 * Builds the settings screen: an accordion menu on the left of a split pane and, on the right, one
 * of ten settings panels above a Save/Cancel bar. All ten panels are created once in the
 * constructor and kept. Choosing a leaf by name through setAccordionProperty makes one panel
 * visible, hides the rest and puts it in the right side's center. The selectedItem argument picks
 * which menu and leaf start marked and which panel shows first. Save asks most panels to save,
 * then hands closing and the final save to the SettingsInterface; Cancel only closes.
 */
package Setting;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import SyteNia.PluginMain;

import Setting.Accordion.AccordionMenu;
import Setting.Custom.CustomBean;
import Setting.Custom.CustomGroup;
import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRooms;
import Setting.Display.UserDetail;
import Setting.Hide.HidePanel;
import Setting.Messages.CustomStatus;
import Setting.Messages.Escape;
import Setting.Messages.Preset;
import Setting.Network.Service;
import Setting.OtherOptions.ChatSetting;
import Setting.OtherOptions.General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class SettingMainPanel extends JPanel {

    /**
     * Background picture painted over the whole panel in paintComponent; drawing is skipped while
     * it is null.
     */
    private Image img;    // For Image Back Ground
    private AccordionMenu menu;
    private UserDetail display;
    /**
     * Receives closeForm and saveForm from the buttons, and is also handed to the accordion and
     * several sub-panels.
     */
    private SettingsInterface settingInst;
    private Preset presetInstance;
    private Escape escapeInstance;
    private Service networkService;
    /**
     * Preference store, passed to several sub-panels; setProfilePhoto writes the chkHidePhoto
     * setting here.
     */
    private OMPreferences dbInstance;
    private UserAccess userList;
    private General generalOption;
    private ChatSetting chatInstance;
    private CustomGroup cGroup;
    private CustomStatus cStatus;
    private HidePanel hide;
    private ChatRooms cRoom;

    private javax.swing.JLabel cancel;
    private javax.swing.JPanel cont;
    /**
     * Right side of the split pane: it holds the current settings panel in CENTER and the button
     * bar jPanel2 in SOUTH.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JLabel save;

    /**
     * selectedItem must not be null, since equals is called on it. It is matched case-sensitively
     * against Network, Preset and Custom, and any other value opens Display.
     */
    public SettingMainPanel(PluginMain mainObj, UserAccess userList, SettingsInterface settingInst, OMPreferences dbInstance, String selectedItem) {
        this.userList = userList;
        this.dbInstance = dbInstance;
        this.settingInst = settingInst;

        // Every sub-panel is built up front, so switching views later only toggles visibility and
        // reuses these same instances.
        display = new UserDetail(mainObj, userList, settingInst);
        presetInstance = new Preset(dbInstance, userList);
        escapeInstance = new Escape(dbInstance, userList);
        networkService = new Service(mainObj);
        cRoom = new ChatRooms(userList, dbInstance, settingInst);
        generalOption = new General(mainObj, settingInst);
        cGroup = new CustomGroup(userList, dbInstance, settingInst);
        chatInstance = new ChatSetting(mainObj);
        cStatus = new CustomStatus(dbInstance);
        hide = new HidePanel(userList, dbInstance);

        // The image must be on the classpath at this path, because getResource returns null when
        // it is not found.
        ImageIcon backgroundIcon = new ImageIcon(getClass().getResource("/Image/top_bg.png"));
        img = backgroundIcon.getImage();

        // This must run before the menu is built, because cont and jPanel1 are created inside it
        // and are used just below.
        initComponents();

        menu = new AccordionMenu(settingInst);

        // The selection drives both the menu flags here and the panel shown further down. For
        // example, Preset gives preset=true and later shows the Preset panel, while Custom maps to
        // the cStatus leaf.
        if (selectedItem.equals("Network")) {
            createSampleMenuStructure(menu, false, true, false);
        } else if (selectedItem.equals("Preset")) {
            createSampleMenuStructure(menu, true, false, false);
        } else if (selectedItem.equals("Custom")) {
            createSampleMenuStructure(menu, false, false, true);
        } else {
            createSampleMenuStructure(menu, false, false, false);
        }
        menu.setBackground(Color.white);
        menu.setMenusSize(35);
        menu.setBorder(null);
        cont.add(menu);

        // display is put in CENTER first; setAccordion then adds the chosen panel there, and under
        // BorderLayout the later add replaces the earlier one for layout.
        jPanel1.add(display, BorderLayout.CENTER);
        if (selectedItem.equals("Network")) {
            setAccordion("LS Option");
        } else if (selectedItem.equals("Preset")) {
            setAccordion("Preset");
        } else if (selectedItem.equals("Custom")) {
            setAccordion("cStatus");
        } else {
            setAccordion("Display");
        }
    }

    /**
     * Thin private wrapper over setAccordionProperty, used only during construction.
     */
    private void setAccordion(String property) {
        setAccordionProperty(property);
    }

    /**
     * Adds Menus,Leafs to menu and sets the component (display) and creates
     * structure for menu.
     *
     * @param target - Accordion Menu instance.
     */
    private void createSampleMenuStructure(AccordionMenu target, boolean preset, boolean network, boolean custom) {

        // The last flag on each menu and leaf is true only for the one that matches the starting
        // view. Here, menu1 and the Display leaf get true only when none of the three flags is
        // set. With preset=true, menu2 and the Preset leaf get true and everything else gets
        // false; with network=true, menu4 and LS Option do.
        if (!preset && !network && !custom) {
            target.addNewMenu("menu1", "Display Details", true);
            ImageIcon displayIcon = new ImageIcon(getClass().getResource("/Image/Settings/Display Details.png"));
            target.addNewLeafTo("menu1", "Display", "Display Options", displayIcon, true);
        } else {
            target.addNewMenu("menu1", "Display Details", false);
            ImageIcon displayIcon = new ImageIcon(getClass().getResource("/Image/Settings/Display Details.png"));
            target.addNewLeafTo("menu1", "Display", "Display Options", displayIcon, false);
        }

        ImageIcon filterIcon = new ImageIcon(getClass().getResource("/Image/Settings/Filters.png"));
        // Each leaf's second argument matches a branch name in setAccordionProperty, such as
        // Filter, CGroup and ChatRooms here.
        target.addNewLeafTo("menu1", "Filter", "Hide Users/Groups", filterIcon, false);

        ImageIcon customIcon = new ImageIcon(getClass().getResource("/Image/Settings/cGroup.png"));
        target.addNewLeafTo("menu1", "CGroup", "Custom Groups", customIcon, false);

        ImageIcon roomIcon = new ImageIcon(getClass().getResource("/Image/hash_dark_20.png"));
        target.addNewLeafTo("menu1", "ChatRooms", "Chat Rooms", roomIcon, false);

        // menu2 is marked when either preset or custom is set, because both Preset Messages and
        // Custom Status sit under Messages.
        if (!preset && !custom) {
            target.addNewMenu("menu2", "Messages", false);
        } else {
            target.addNewMenu("menu2", "Messages", true);
        }

        ImageIcon presetIcon = new ImageIcon(getClass().getResource("/Image/Settings/Preset.png"));
        target.addNewLeafTo("menu2", "Preset", "Preset Messages", presetIcon, preset);

        ImageIcon escapeIcon = new ImageIcon(getClass().getResource("/Image/Settings/Escape.png"));
        target.addNewLeafTo("menu2", "Escape", "Escape Messages", escapeIcon, false);

        ImageIcon statusIcon = new ImageIcon(getClass().getResource("/Image/Settings/status.png"));
        target.addNewLeafTo("menu2", "cStatus", "Custom Status", statusIcon, custom);

        // Other Options is never marked at the start, whatever the flags are.
        target.addNewMenu("menu3", "Other Options", false);
        ImageIcon generalIcon = new ImageIcon(getClass().getResource("/Image/Settings/General.png"));
        target.addNewLeafTo("menu3", "General Option", "General", generalIcon, false);

        ImageIcon chatIcon = new ImageIcon(getClass().getResource("/Image/Settings/chat.png"));
        target.addNewLeafTo("menu3", "Chat Option", "Chat", chatIcon, false);

        target.addNewMenu("menu4", "Network", network);
        ImageIcon LSIcon = new ImageIcon(getClass().getResource("/Image/Settings/ls.png"));
        target.addNewLeafTo("menu4", "LS Option", "Link Server Service", LSIcon, network);

        // Runs once, after every menu and leaf has been added.
        target.calculateAvaiableSpace();
    }

    /**
     * Closes the photo form held by the display panel; both buttons call this before doing
     * anything else.
     */
    private void closeForms() {
        display.closePhotoForm();
    }

    public void setChatRoom(String roomKey, boolean exist, ChatRoomBean crb) {
        cRoom.setChatRoom(roomKey, exist, crb);
    }

    /**
     * Forwards with false as the second flag, whereas _addCustomGroup below goes to a separate
     * method of CustomGroup.
     */
    protected void addCustomGroup(CustomBean cb) {
        cGroup.addCustomGroup(cb, false);
    }

    protected void _addCustomGroup(CustomBean cb) {
        cGroup._addCustomGroup(cb);
    }

    protected void editCustomGroup(CustomBean cb) {
        cGroup.editCustomGroup(cb);
    }

    protected void deleteCustomGroup(CustomBean cb) {
    }

    /**
     * Hands the group bean and the full list straight to the custom group panel.
     */
    protected void setCustomGroup(CustomBean gName, ArrayList<CustomBean> customList) {
        cGroup.setCustomGroup(gName, customList);
    }

    /**
     * Shows the panel of the given sub menu and hides the others.
     *
     * @param property - Sub menu name to set to Accordion
     */
    protected void setAccordionProperty(String property) {
        // Names are matched ignoring case, so Display and display both work, and an unknown name
        // changes nothing. Every branch makes exactly one of the ten panels visible, hides the
        // other nine and adds the visible one to jPanel1's CENTER. Hiding matters because a
        // component replaced in CENTER stays a child of jPanel1.
        if (property.equalsIgnoreCase("display")) {
            display.setVisible(true);
            
            networkService.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cStatus.setVisible(false);
            cGroup.setVisible(false);
            hide.setVisible(false);
            cRoom.setVisible(false);

            // Adding a component that is already a child moves it to CENTER instead of duplicating
            // it.
            jPanel1.add(display, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("ChatRooms")) {
            cRoom.setVisible(true);
            
            display.setVisible(false);
            networkService.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cStatus.setVisible(false);
            cGroup.setVisible(false);
            hide.setVisible(false);
            
            jPanel1.add(cRoom, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("Preset")) {
            presetInstance.setVisible(true);
            
            display.setVisible(false);
            networkService.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cStatus.setVisible(false);
            cGroup.setVisible(false);
            hide.setVisible(false);
            cRoom.setVisible(false);
            
            // Preset and Escape also move keyboard focus into their panel when shown.
            presetInstance.setFocus();
            jPanel1.add(presetInstance, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("LS Option")) {
            networkService.setVisible(true);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cGroup.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(false);
            cRoom.setVisible(false);
            
            jPanel1.add(networkService, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("General Option")) {
            // The order of the setVisible calls differs from branch to branch, but the end state
            // is the same: only generalOption stays visible.
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(true);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cGroup.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(false);
            cRoom.setVisible(false);
            
            jPanel1.add(generalOption, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("Chat Option")) {
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            cGroup.setVisible(false);
            chatInstance.setVisible(true);
            escapeInstance.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(false);
            cRoom.setVisible(false);
            
            jPanel1.add(chatInstance, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("Escape")) {
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            cGroup.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(false);
            escapeInstance.setVisible(true);
            
            // Focus is requested before cRoom is hidden; the end state still leaves only
            // escapeInstance visible.
            escapeInstance.setFocus();
            cRoom.setVisible(false);
            jPanel1.add(escapeInstance, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("CGroup")) {
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(false);
            cGroup.setVisible(true);
            cRoom.setVisible(false);
            
            jPanel1.add(cGroup, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("cStatus")) {
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cGroup.setVisible(false);
            hide.setVisible(false);
            cStatus.setVisible(true);
            cRoom.setVisible(false);
            
            jPanel1.add(cStatus, BorderLayout.CENTER);
        } else if (property.equalsIgnoreCase("Filter")) {
            networkService.setVisible(false);
            
            display.setVisible(false);
            presetInstance.setVisible(false);
            generalOption.setVisible(false);
            chatInstance.setVisible(false);
            escapeInstance.setVisible(false);
            cGroup.setVisible(false);
            cStatus.setVisible(false);
            hide.setVisible(true);
            cRoom.setVisible(false);
            
            jPanel1.add(hide, BorderLayout.CENTER);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponents(g);
        // Stretches the image to the panel's current width and height on every paint; nothing is
        // drawn while img is null.
        if (img != null) {
            g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
        }
    }

    protected void setPersonalDetailsChange() {
        display.setPersonalDetailsChange();
    }

    /**
     * The value comes from the display panel on each call; nothing is cached here.
     */
    protected boolean getPersonalDetailsChange() {
        return display.getPersonalDetailsChange();
    }

    /**
     * General options, chat idle settings and display details are saved only through these
     * methods, not by the Save button.
     */
    protected void saveOtherOptions() {
        generalOption.save();
    }

    protected void saveDetails() {
        display.saveDetails();
    }

    protected void saveChatIdleSetting() {
        chatInstance.save();
    }

    protected void setUserPhoto(BufferedImage image) {
        display.setUserPhoto(image);
    }

    protected void savePhoto() {
        display.savePhoto();
    }

    protected void closePreviewWindow() {
        display.closePreviewWindow();
    }

    /**
     * The stored chkHidePhoto value equals getProfilePhoto's result, while hideProfilePicture gets
     * its negation: true writes "true" and passes false.
     */
    protected void setProfilePhoto() {
        if (display.getProfilePhoto()) {
            userList.hideProfilePicture(false);
            dbInstance.writeSettingValue("chkHidePhoto", "true");
        } else {
            userList.hideProfilePicture(true);
            dbInstance.writeSettingValue("chkHidePhoto", "false");
        }
    }

    /**
     * Lays out a split pane with the accordion container cont on the left and jPanel1 on the
     * right.
     */
    private void initComponents() {
        jSplitPane1 = new javax.swing.JSplitPane();
        cont = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        save = new javax.swing.JLabel();
        cancel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        // The left side takes 30% of any extra width when the split pane grows; for example, 100
        // extra pixels give it 30.
        jSplitPane1.setResizeWeight(0.3);

        cont.setBackground(new java.awt.Color(255, 255, 255));
        // Keeps the menu side at least 200 pixels wide.
        cont.setMinimumSize(new java.awt.Dimension(200, 0));
        // LINE_AXIS lets the single accordion added later stretch across cont.
        cont.setLayout(new javax.swing.BoxLayout(cont, javax.swing.BoxLayout.LINE_AXIS));
        jSplitPane1.setLeftComponent(cont);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // In SOUTH only the 40-pixel height is used; the width follows jPanel1.
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 40));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 10));

        // Save and Cancel are JLabels. setOpaque(true) is needed for their background colours to
        // show, and clicks come through mouse listeners because labels fire no action events.
        save.setBackground(new java.awt.Color(49, 140, 231));
        save.setFont(new java.awt.Font("Segoe UI", 0, 12));
        save.setForeground(new java.awt.Color(255, 255, 255));
        save.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        save.setText("Save");
        save.setOpaque(true);
        save.setPreferredSize(new java.awt.Dimension(75, 23));
        save.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveMouseClicked(evt);
            }
        });
        jPanel2.add(save);

        cancel.setBackground(new java.awt.Color(204, 204, 204));
        cancel.setFont(new java.awt.Font("Segoe UI", 0, 12));
        cancel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cancel.setText("Cancel");
        cancel.setOpaque(true);
        cancel.setPreferredSize(new java.awt.Dimension(75, 23));
        // Besides clicks, entering and leaving Cancel are reported to the display panel.
        cancel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cancelMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                cancelMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                cancelMouseExited(evt);
            }
        });
        jPanel2.add(cancel);

        jPanel1.add(jPanel2, java.awt.BorderLayout.SOUTH);

        jSplitPane1.setRightComponent(jPanel1);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);

    }

    /**
     * Closes the photo form and asks settingInst to close; no panel is asked to save.
     */
    private void cancelMouseClicked(java.awt.event.MouseEvent evt) {
        closeForms();
        settingInst.closeForm();
    }

    /**
     * Saves the hide, escape, preset, custom status and custom group panels, then asks settingInst
     * to close, then saves the network service, and finally calls saveForm. An exception from any
     * step skips all the steps after it.
     */
    private void saveMouseClicked(java.awt.event.MouseEvent evt) {
        closeForms();
        hide.save();
        escapeInstance.save();
        presetInstance.save();
        cStatus.save();
        cGroup.save();
        settingInst.closeForm();
        networkService.save();
        settingInst.saveForm();
    }

    /**
     * The display panel's cancel flag is true only while the pointer is over Cancel and is reset
     * on exit.
     */
    private void cancelMouseEntered(java.awt.event.MouseEvent evt) {
        display.setCancel(true);
    }

    private void cancelMouseExited(java.awt.event.MouseEvent evt) {
        display.setCancel(false);
    }
}
