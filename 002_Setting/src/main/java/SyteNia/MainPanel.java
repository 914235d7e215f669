/*
 * Drives the messenger's main window: it signs in to an XMPP server through XmppClient and shows
 * the contact tree, a plugin list or the login forms on the left. Chat, plugin and announcement
 * forms go into a right-hand tab strip, or into separate windows through TreeViewPanel when the
 * tabbed view is off. xmppConnection builds a session, and disconnect or connectionClosed takes it
 * down. ShowDetailForm is the one path by which forms reach the screen, and omViewChange replays
 * open forms through it. Settings live in fields, the per-user OMPreferences store,
 * java.util.Preferences and a serialized bean file.
 */
package SyteNia;

import Announcement.AnnouncementPanel;
import Announcement.AnnouncementSend;

import Chat.ChatDetailsForm;
import Chat.ChatFrame;
import Chat.ChatPanel;
import Chat.ChatTab;
import Chat.GroupChat;
import Chat.TabComponent;

import ChatRoom.IncomingRooms;

import DataStore.DBConnection;
import DataStore.OMPreferences;

import FileTransfer.Receive;
import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

import Idle.SystemIdle;

import Log.LogForm;

import TreeView.CAD;
import TreeView.GroupRecord;
import TreeView.ReconnectOM;
import TreeView.TreeViewPanel;
import TreeView.UserRecord;

import Borders.RoundedCornerBorder;

import PlayAudio.Play;

import Plugin.PluginComponent;
import Plugin.PluginForm;

import Setting.Custom.GroupList;
import Setting.Display.ChatRoomBean;
import Setting.Messages.CustomPopup;
import Setting.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.OM.Details;
import org.OM.FileSilentBean;
import org.OM.FileTransfer;
import org.OM.IPlugin;
import org.OM.IPluginHost;
import org.OM.UserInfo;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

import xmpp.CustomInterface;
import xmpp.CustomListener;
import xmpp.MyInfo;
import xmpp.SCMessageHandler;
import xmpp.UserHandler;
import xmpp.XmppClient;

/**
 * Passed as this to XmppClient, plugins, forms and helpers so they can call back; many public
 * methods are thin relays to treeView or mainInstance.
 */
public class MainPanel extends JPanel implements IPluginHost, PluginMain, CustomInterface {

    private TreeViewPanel treeView;
    private JScrollPane listScroll;
    /**
     * Next index handed to a side-bar button or a list plugin, and reset to 1 by disconnect. The
     * user-list button takes index 1 and the info button takes count - 1 after loading, which
     * setPluginList relies on.
     */
    private int count = 1;
    /**
     * True while the plugin button bar is expanded; setProperty flips it on each call.
     */
    private boolean propertyShow = true; //Property display
    /**
     * Set in treeListener.keyPressed and read in keyTyped of the same key stroke, so a key
     * rejected on press is also swallowed when it is typed.
     */
    private boolean isConsume = false;
    /**
     * Tabbed view keeps forms inside this panel; false sends them to separate windows through
     * treeView. Loaded from the WindowView setting at sign-in.
     */
    private boolean tabbedView = true;
    /**
     * True from a completed sign-in until disconnect or connectionClosed; setConnectionIcon reads
     * it to pick the icon.
     */
    private boolean connected = false;
    private boolean confirmation = false;
    private boolean isIdleSet = false;
    private boolean chatIdle = false;
    private boolean loginPopup = false;
    /**
     * Guards plugin jar loading so it runs once per session; disconnect clears it.
     */
    private boolean loadPlugin = false;
    /**
     * Set by the server through setIdle. While true, setPreference ignores the local idle
     * checkbox, and sign-in writes the idle values back to the store.
     */
    private boolean serverIdle = false;
    /**
     * Set once the roster has been read. xmppConnection sends the offline outbox only if it is
     * already true, and disconnect clears it.
     */
    private boolean readRoster = false;
    /**
     * True during a switch to tabbed view, so ShowDetailForm shows incoming group chats at once
     * instead of only parking them.
     */
    private boolean viewChange = false;
    /**
     * Launch-at-login choice, applied to the operating system by setStartupPreference.
     */
    private boolean startup = true;
    /**
     * False while xmppConnection runs and true once plugins are loaded; exposed through
     * getInitPlugin.
     */
    private boolean initPlugin = false;
    private boolean fileBlock = false;
    private boolean loginSoundStatus;
    private boolean logoutSoundStatus;
    private boolean messageSoundStatus;
    private boolean changePhone = true;
    private boolean changePassword = false;
    private boolean isManager = false;
    private boolean isMsgBottom = false;
    private ImageIcon propertyShowIcon;
    private ImageIcon propertyHideIcon;
    private ImageIcon searchCloseIcon;
    private RoundedCornerBorder searchBorder;
    /**
     * List plugins keyed by their side-button index as text.
     */
    private HashMap<String, IPlugin> plugin;
    /**
     * Message modules keyed by the encrypted plugin id; sendPluginMessage routes on that id.
     */
    private HashMap<String, IPluginHost.Module> module;
    private XmppClient connection;
    private UserHandler handleUser;
    private Login loginObj;
    private MyInfo myinfo;
    private StatusPopup sPopup;
    /**
     * Local part of the signed-in JID. createUserWorkspace parses it with Integer.parseInt, so it
     * must be a number.
     */
    private String userId = "";
    private String dataPath;
    private String cDataPath;
    private String jabberId;
    private String currentDisplayName;
    /**
     * Letter-coded user folder name built by Number2String.
     */
    private String userPath = "";
    private String receivedFilePath;
    private String logFilePath;
    private String osName;
    private String password = "";
    private String userName = "";
    /**
     * Idle timeout in minutes, kept as text and parsed with Integer.parseInt wherever idle timing
     * is applied.
     */
    private String idleMin = "5";
    private String loginFile;
    private String logoutFile;
    private String messageFile;
    private String defaultChatHistory = "Today";
    private String cfName;
    private String cfSize;
    private String cfBold;
    private String cfItalic;
    private String cfUnderline;
    private String cfColor;
    private String version = "1.0.11";
    private FileTransferManager fileTransferManager;
    private DBConnection dbConnection;
    private InfoBean beanObj;
    private ChatTab cTab;
    /**
     * Incoming transfers keyed by the id given to setComponentMap; fileCancelListener matches
     * error packet ids against these keys.
     */
    private HashMap<String, ReceivePanel> fileReceiveMap;
    private HashMap<String, SendPanel> fileSendMap;
    /**
     * Group chats that arrived in tabbed view, keyed by room JID and shown later through
     * showIncomingGC.
     */
    private HashMap<String, ChatDetailsForm> incomingGC;
    private Receive fileReceive;
    private SystemIdle idle;
    private ReconnectOM reconnect;
    /**
     * Holds the server address (LS), user name (OMUser), password bytes (OMPass), save flag
     * (OMSavePassword) and window position (OMX, OMY).
     */
    private Preferences _pref;
    /**
     * Per-user settings store opened at sign-in. It is null before the first sign-in, so the
     * setting writers need a session.
     */
    private OMPreferences dbInstance;
    private OutputMain mainInstance;
    private AnnouncementPanel announceTab;
    /**
     * Announcements queued for modules; showOfflineAnnouncement drains it at the end of sign-in.
     */
    private List<Message> offlineAnnouncement;
    /**
     * Open new-announcement forms keyed by form key, one tab each in tabbed view.
     */
    private HashMap<String, Details> announcementSend;
    private Information infoInstance;
    private ServerAddress serverPanel;

    /**
     * Cuts at the last dot, so org/OM/Mail.class gives org/OM/Mail. A name with no dot comes back
     * unchanged.
     */
    private String removeExtension(String s) {

        // Remove the extension.
        int extensionIndex = s.lastIndexOf(".");
        if (extensionIndex == -1) {
            return s;
        }

        return s.substring(0, extensionIndex);
    }

    /**
     * Splits hide rows into group hides and user hides and hands both lists to the tree. The
     * result set is closed in every case. A row that fails to read is printed and skipped.
     */
    private void getHideUserRecords(ResultSet rset) {
        try {
            List<String> hideUsers = new ArrayList<String>();
            GroupList hideGroups = new GroupList();
            while (rset.next()) {
                try {
                    String gName = rset.getString("groupname");
                    int id = rset.getInt("user_id");
                    // A zero user id means the row hides the whole group named in groupname; any
                    // other id hides that one user.
                    if (id == 0) {
                        hideGroups.add(gName);
                    } else {
                        hideUsers.add(String.valueOf(id));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            treeView.setHideUsers(hideUsers);
            treeView.setHideGroups(hideGroups);
        } catch (Exception e) {
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Sizes the search box to the left pane: in tabbed view it follows the split divider less 40,
     * in pop-up view the panel width less 30, and the text field is 45 narrower still. With the
     * divider at 250 the box is 210 wide and the field 165. In tabbed view with the split hidden,
     * w stays 0 and nothing is resized.
     */
    private void setSearchDimension() {
        int h = searchPanel.getPreferredSize().height;
        int searchHeight = search.getPreferredSize().height;
        int w = 0;
        if (getView()) {
            if (split.isVisible()) {
                w = split.getDividerLocation() - 40;
            }
        } else {
            w = getPreferredSize().width - 30;
        }
        if (w > 0) {
            searchPanel.setPreferredSize(new Dimension(w, h));
            search.setPreferredSize(new Dimension(w - 45, searchHeight));
            searchPanel.revalidate();
            searchPanel.repaint();
        }
    }

    /**
     * Forgets saved credentials before disconnecting, so the login form that disconnect brings
     * back has no stored password to sign in with.
     */
    public void signout() {
        resetPassword();
        disconnect();
    }

    /**
     * Stored as true or false text; setPreference compares it ignoring case.
     */
    protected void setHideWhenMinimized(boolean value) {
        dbInstance.writeSettingValue("HideWhenMinimized", String.valueOf(value));
    }

    /**
     * Reveals the signed-in controls that hideOutputOptions hid. setProperty toggles the plugin
     * bar, so the bar ends in the opposite state from the one it had before.
     */
    private void showOutputOptions() {
        // A chat that arrived during sign-in has already opened its tab; it stays shown.
        tab.setVisible(tab.getTabCount() > 0);
        username.setVisible(true);
        lblPersonal.setVisible(true);
        searchPanel.setVisible(true);
        customIcon.setVisible(true);
        jPanel16.setVisible(true);
        jPanel8.setVisible(true);
        jPanel4.setVisible(true);
        setProperty();
    }

    /**
     * The key is what closeProperty and closeAllTab later read from the TabPanel to find the tab
     * to remove.
     */
    private JPanel getTabRendererWithButtonAndLabel(String title, String key) {
        TabPanel panel = new TabPanel(title, this, key);
        panel.setPreferredSize(new Dimension(100, 25));
        return panel;
    }

    /**
     * Maps each decimal digit to a capital letter, 0 to A through 9 to J, and stores the result in
     * userPath. For 12000 the digits 1, 2, 0, 0, 0 give BCAAA.
     */
    private void Number2String(int number) {
        userPath = "";
        String numS = String.valueOf(number);
        int c = numS.length();
        for (int i = 0; i < c; i++) {
            String s = numS.substring(i, i + 1);
            // 65 is the char code of A, so digit d becomes the letter d places after it.
            int n = 65 + Integer.parseInt(s);
            char ch = (char) n;
            userPath = userPath + ch;
        }
    }

    /**
     * Builds the per-user folder under dataPath plus its Received Files and Log subfolders. The id
     * is multiplied by 1000 before coding, so user 12 gets folder BCAAA. mkdir creates only the
     * last level, so setDataFolder must already have made dataPath.
     */
    private void createUserWorkspace() {
        Number2String(Integer.parseInt(userId) * 1000);
        String path = dataPath + File.separator + userPath;
        new File(path).mkdir();
        receivedFilePath = path + File.separator + "Received Files";
        new File(receivedFilePath).mkdir();
        logFilePath = path + File.separator + "Log";
        new File(logFilePath).mkdir();
    }

    /**
     * Chooses the application data root by OS name: the AppData folder on Windows,
     * Library/Application Support on macOS, a home subfolder on Linux, and the working directory
     * otherwise. It then creates the root, Images, and Images' Smiley and Bullets subfolders,
     * parent before child.
     */
    private void setDataFolder() {
        String OS = System.getProperty("os.name").toUpperCase();
        if (OS.contains("WIN")) {
            dataPath = System.getenv("AppData") + File.separator + "Output Messenger";
        } else if (OS.contains("MAC")) {
            dataPath = System.getProperty("user.home") + "/Library/Application Support/Output Messenger";
        } else if (OS.contains("NUX")) {
            dataPath = System.getProperty("user.home") + File.separator + "Output Messenger";
        } else {
            dataPath = System.getProperty("user.dir") + File.separator + "Output Messenger";
        }
        new File(dataPath).mkdir();
        new File(dataPath + File.separator + "Images").mkdir();
        new File(dataPath + File.separator + "Images" + File.separator + "Smiley").mkdir();
        new File(dataPath + File.separator + "Images" + File.separator + "Bullets").mkdir();
    }

    /**
     * Makes the same choice as setDataFolder but uses the machine-wide ProgramData folder on
     * Windows. Its Profile subfolder belongs to the folder returned by getPhotoPath and given to
     * MyInfo.
     */
    private void setCommonDataFolder() {
        String OS = System.getProperty("os.name").toUpperCase();
        if (OS.contains("WIN")) {
            cDataPath = System.getenv("ProgramData") + File.separator + "Output Messenger";
        } else if (OS.contains("MAC")) {
            cDataPath = System.getProperty("user.home") + "/Library/Application Support/Output Messenger";
        } else if (OS.contains("NUX")) {
            cDataPath = System.getProperty("user.home") + File.separator + "Output Messenger";
        } else {
            cDataPath = System.getProperty("user.dir") + File.separator + "Output Messenger";
        }
        new File(cDataPath).mkdir();
        new File(cDataPath + File.separator + "Profile").mkdir();
    }

    /**
     * Restores window size and position from the serialized InfoBean file. A missing file or any
     * read or cast failure leaves a fresh InfoBean, so beanObj is set after this call.
     */
    private void initBean() {
        File f = new File(dataPath + File.separator + "OutputBean.txt");
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                try {
                    ObjectInputStream inStream = new ObjectInputStream(fis);
                    beanObj = (InfoBean) inStream.readObject();
                } finally {
                    fis.close();
                }
            } catch (Exception fe) {
                beanObj = new InfoBean();
            }
        } else {
            beanObj = new InfoBean();
        }
    }

    /**
     * Overwrites the bean file with the current beanObj after each position or size change and
     * after setLogin. Failures are only printed.
     */
    private void writeBean() {
        try {
            File f = new File(dataPath + File.separator + "OutputBean.txt");
            FileOutputStream fos = new FileOutputStream(f);
            ObjectOutputStream outStream = new ObjectOutputStream(fos);
            outStream.writeObject(beanObj);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With loader true it shows the loading image. Otherwise it shows the connected or
     * disconnected icon read from the connected field, so callers update connected first.
     */
    private void setConnectionIcon(boolean loader) {
        if (loader) {
            try {
                ImageIcon img = new ImageIcon(ImageIO.read(MainPanel.class.getResourceAsStream("/Image/loader_20.gif")));
                img.getImage().flush();
                lblConnected.setIcon(img);
            } catch (Exception e) {
            }
        } else {
            if (connected) {
                lblConnected.setIcon(new ImageIcon(getClass().getResource("/Image/ls-connect-1.png")));
            } else {
                lblConnected.setIcon(new ImageIcon(getClass().getResource("/Image/ls-disconnect-1.png")));
            }
        }
    }

    /**
     * Replaces the left pane with the server address form and empties its address field; used when
     * no server address is stored.
     */
    private void showServerPanel() {
        listPanel.removeAll();
        listScroll.setVisible(false);
        loginObj.setVisible(false);
        serverPanel.setVisible(true);
        serverPanel.setNetIp("");
        listPanel.add(serverPanel, BorderLayout.CENTER);
        serverPanel.setFormFocus();
    }

    /**
     * Swaps the login form into the left pane and brings the main window to the front.
     */
    private void showLogin() {
        listPanel.removeAll();
        listScroll.setVisible(false);
        loginObj.setVisible(true);
        listPanel.add(loginObj, BorderLayout.CENTER);
        listPanel.repaint();
        listPanel.revalidate();
        mainInstance.setFront();
    }

    /**
     * Scans a jar's entries and loads org.OM plus the third path segment of each class entry
     * through Class.forName, so the class must already be reachable from this class's loader. A
     * direct subclass of org.OM.List becomes a list plugin with a side button. A class
     * implementing IPluginHost.Module becomes a message module. Each failure is printed, and the
     * scan moves on.
     */
    private void setPlugin(String jar) {
        try {
            File file = new File(jar);
            // For lib/Mail.jar the name is Mail. A file name with no dot makes substring throw,
            // and the outer catch skips that jar.
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            // Module id: the text OM. plus the jar name, encrypted with a fixed key. Incoming
            // plugin messages are matched against it.
            String pluginID = new Encrypt().encryptText("OM." + fileName, "PLUGIN_KEY_PLACEHOLDER");
            JarInputStream jarFile = new JarInputStream(new FileInputStream(file));
            JarEntry jarEntry;
            try {
            do {
                jarEntry = jarFile.getNextJarEntry();
                if (jarEntry != null) {
                    String className = jarEntry.getName();
                    if (className.endsWith(".class")) {
                        try {
                            className = removeExtension(className);
                            String cname = "";
                            try {
                                // Entry a/b/Name keeps only Name. With fewer than three segments
                                // nextToken throws, cname stays empty and the entry is skipped.
                                StringTokenizer token = new StringTokenizer(className, "/");
                                token.nextToken();
                                token.nextToken();
                                cname = token.nextToken();
                            } catch (Exception e) {
                            }
                            if (!cname.equals("")) {
                                Class c = null;
                                try {
                                    c = Class.forName("org.OM." + cname);
                                } catch (Exception e) {
                                }
                                if (c != null) {
                                    Class superClass = c.getSuperclass();
                                    // List plugins are recognised only by their direct superclass.
                                    if (superClass != null && superClass.getCanonicalName().equals("org.OM.List")) {
                                        Constructor[] ctors = c.getDeclaredConstructors();
                                        Constructor ctor = null;
                                        for (int i = 0; i < ctors.length; i++) {
                                            ctor = ctors[i];
                                            // Picks the four-parameter constructor, which matches
                                            // the host, tabbedView, dataPath and userId arguments
                                            // passed below.
                                            if (ctor.getGenericParameterTypes().length == 4) {
                                                break;
                                            }
                                        }
                                        try {
                                            ctor.setAccessible(true);
                                            org.OM.List list = (org.OM.List) ctor.newInstance(this, tabbedView, dataPath, userId);
                                            // A jar named Mail gets no side button, but it is
                                            // still stored and still uses up an index.
                                            if (!fileName.equalsIgnoreCase("Mail")) {
                                                ButtonProperty pluginBtn = new ButtonProperty(list.Icon,
                                                        list.selectedIcon, count, this);
                                                pluginBtn.addMouseListener(pluginAdapt);
                                                Property.add(pluginBtn);
                                            }
                                            // The key is the button index, so a click on button n
                                            // lets setPluginList show plugin n.
                                            plugin.put(String.valueOf(count), list);
                                            count++;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Class[] interfaces = c.getInterfaces();
                                        for (Class iface : interfaces) {
                                            String cName = iface.getCanonicalName();
                                            if (cName.equals("org.OM.IPluginHost.Module")) {
                                                Constructor[] ctors = c.getDeclaredConstructors();
                                                Constructor ctor = null;
                                                for (int i = 0; i < ctors.length; i++) {
                                                    ctor = ctors[i];
                                                    // Modules are built through their no-argument
                                                    // constructor.
                                                    if (ctor.getGenericParameterTypes().length == 0) {
                                                        break;
                                                    }
                                                }
                                                try {
                                                    ctor.setAccessible(true);
                                                    IPluginHost.Module pluginModule = (IPluginHost.Module) ctor.newInstance();
                                                    // Init runs twice: once with the host and module id,
                                                    // once with the user folder and the log path.
                                                    pluginModule.Init(this, pluginID);
                                                    pluginModule.Init(getUserPath(), getUserPath(), logFilePath);
                                                    module.put(pluginID, pluginModule);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (jarEntry != null);
            } finally {
                jarFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the smiley folder from the bundled zip when it holds fewer than 48 entries. The zip
     * is copied out of the jar, unpacked under Images and deleted. unzipFile writes entries
     * relative to Images, so the entry names decide where files land.
     */
    private void copySmiley() {
        int len = new File(dataPath + File.separator + "Images" + File.separator + "Smiley").list().length;
        if (len < 48) {
            String output = dataPath + File.separator + "Images" + File.separator + "Smiley.zip";
            String input = "/Image/Smiley.zip";
            copyFiles(input, output);
            unzipFile(dataPath + File.separator + "Images" + File.separator + "Smiley.zip");
            File file = new File(dataPath + File.separator + "Images" + File.separator + "Smiley.zip");
            file.delete();
        }
    }

    /**
     * Works like copySmiley for bullet images, with a threshold of 10 entries.
     */
    private void copyBullets() {
        int len = new File(dataPath + File.separator + "Images" + File.separator + "Bullets").list().length;
        if (len < 10) {
            String output = dataPath + File.separator + "Images" + File.separator + "Bullets.zip";
            String input = "/Image/Bullets.zip";
            copyFiles(input, output);
            unzipFile(dataPath + File.separator + "Images" + File.separator + "Bullets.zip");
            File file = new File(dataPath + File.separator + "Images" + File.separator + "Bullets.zip");
            file.delete();
        }
    }

    /**
     * Copies a classpath resource to a file in 1 KB blocks. An interrupt of the calling thread
     * ends the copy with an InterruptedException. That exception and any other failure are caught
     * and printed, and the output file can then be partial.
     */
    private void copyFiles(String input, String output) {
        try {
            FileOutputStream out = new FileOutputStream(output);
            InputStream in = this.getClass().getResourceAsStream(input);
            try {
                byte[] buffer = new byte[1024];
                int len = in.read(buffer);
                while (len != -1) {
                    out.write(buffer, 0, len);
                    len = in.read(buffer);
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                }
            } finally {
                out.close();
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each zip entry to Images plus the entry name, 4 KB at a time. A failure on one entry
     * is printed and the next entry is tried. The folder an entry names must already exist.
     */
    private void unzipFile(String filePath) {
        FileInputStream fis = null;
        ZipInputStream zipIs = null;
        ZipEntry zEntry = null;
        try {
            fis = new FileInputStream(filePath);
            zipIs = new ZipInputStream(new BufferedInputStream(fis));
            while ((zEntry = zipIs.getNextEntry()) != null) {
                try {
                    byte[] tmp = new byte[4 * 1024];
                    FileOutputStream fos = null;
                    String opFilePath = dataPath + File.separator + "Images" + File.separator + zEntry.getName();
                    fos = new FileOutputStream(opFilePath);
                    int size = 0;
                    while ((size = zipIs.read(tmp)) != -1) {
                        fos.write(tmp, 0, size);
                    }
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            zipIs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Added to list-plugin buttons; it only prints the clicked button's index.
     */
    private MouseAdapter pluginAdapt = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent me) {
            ButtonProperty prob = (ButtonProperty) me.getSource();
            System.out.println(prob.getIndex());
        }
    };

    /**
     * Reads the edited text, strips it, shows it on the label or shows the prompt when it is
     * empty, stores it on the current user's record and broadcasts it. Before sign-in, with no
     * online record, only the label and editor visibility change.
     */
    private void setPersonalMsg() {
        lblPersonal.setVisible(true);
        txtPersonal.setVisible(false);
        UserInfo rec = treeView.getOnlineRecord(userId);
        if (rec != null) {
            String pMsg = txtPersonal.getText().trim();
            // Every < is removed before display and sending, so a<b becomes ab.
            pMsg = pMsg.replaceAll("<", "");
            if (pMsg.equals("")) {
                lblPersonal.setText(" Enter Personal Message");
            } else {
                lblPersonal.setText(" " + pMsg);
            }
            RepaintMainForm();
            rec.setPersonalMessage(pMsg);
            // Sent with the current status (was a bare available presence: Busy, Lunch... showed
            // as Online to the others after a personal message change).
            sendStatus(status.getText());
        }
    }

    /**
     * Hides everything that needs a session, shows the empty right placeholder and moves jPanel5
     * out of the split through setTab; showOutputOptions and showMainTab reverse it.
     */
    private void hideOutputOptions() {
        jPanel1.setVisible(true);
        tab.setVisible(false);
        username.setVisible(false);
        lblPersonal.setVisible(false);
        txtPersonal.setVisible(false);
        customIcon.setVisible(false);
        searchPanel.setVisible(false);
        jPanel16.setVisible(false);
        jPanel8.setVisible(false);
        jPanel4.setVisible(false);
        setTab();
    }

    /**
     * Restores the split after setTab took it down: jPanel5 goes back to the left and the split
     * takes the centre again. Then, if the placeholder still shows, the tab strip replaces it on
     * the right. Each step is skipped once done, so a repeat call changes nothing.
     */
    private void showMainTab() {
        if (!split.isVisible()) {
            split.setVisible(true);
            // setTab moved jPanel5 into this panel; setting it here takes it back into the split.
            split.setLeftComponent(jPanel5);
            add(split, BorderLayout.CENTER);
            jPanel1.setVisible(true);
        }
        if (jPanel1.isVisible()) {
            tab.setVisible(true);
            jPanel1.setVisible(false);
            split.setRightComponent(tab);
        }
    }

    /**
     * Toggles the plugin bar. When it is shown, it collapses to a white strip with the expand
     * arrow. When it is hidden, it returns to the dark bar with the collapse arrow. propertyShow
     * records the new state.
     */
    private void setProperty() {
        if (propertyShow) {
            jPanel8.setBackground(Color.white);
            jLabel1.setBackground(Color.white);
            jLabel2.setVisible(false);
            jPanel16.setVisible(false);
            propertyShow = false;
            jLabel1.setIcon(propertyShowIcon);
        } else {
            jPanel8.setBackground(new Color(58, 62, 65));
            jLabel1.setBackground(new Color(58, 62, 65));
            jLabel2.setVisible(true);
            jPanel16.setVisible(true);
            propertyShow = true;
            jLabel1.setIcon(propertyHideIcon);
        }
    }

    /**
     * Listens for IQ error packets on the connection. When an error's packet id equals the key of
     * an incoming transfer, that receive panel is marked cancelled. Each successful sign-in adds
     * this listener to its new connection.
     */
    private void fileCancelListener() {
        PacketFilter filter = new PacketFilter() {
            public boolean accept(Packet packet) {
                if (packet instanceof IQ && packet.getError() != null) {
                    return true;
                }
                return false;
            }
        };

        connection.getConnection().addPacketListener(new PacketListener() {
            private String streamId = null;

            public void processPacket(Packet packet) {
                // The packet id is compared with the keys under which receive panels were stored
                // through setComponentMap.
                streamId = packet.getPacketID();
                if (fileReceiveMap.containsKey(streamId)) {
                    ReceivePanel rPanel = (ReceivePanel) fileReceiveMap.get(streamId);
                    rPanel.setCancel();
                }
            }
        }, filter);
    }

    /**
     * Applies startup to the operating system. On Windows it writes or deletes a value under the
     * current user's Run registry key that points at the exe in the working directory. On macOS it
     * opens a register or unregister helper in the working directory. Other systems are left
     * alone, and every failure is ignored.
     */
    private void setStartupPreference() {
        if (startup) {
            String osname = System.getProperty("os.name");
            if (osname.startsWith("Windows")) {
                try {
                    String currentDir = System.getProperty("user.dir");
                    currentDir = currentDir + File.separator + "OutputMessenger.exe";
                    String[] cmdd = {"reg", "add", "HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RUN",
                        "/v", "JavaOutputMessenger", "/t", "REG_SZ", "/d", currentDir, "/f"};
                    Runtime.getRuntime().exec(cmdd);
                } catch (Exception e) {
                }
            } else if (osname.startsWith("Mac")) {
                try {
                    String path = new File("").getAbsolutePath();
                    Runtime.getRuntime().exec(new String[]{"open", "-g", path + "/registerOpenatLogin"});
                } catch (Exception e) {
                }
            }
        } else {
            String osname = System.getProperty("os.name");
            if (osname.startsWith("Windows")) {
                try {
                    Runtime.getRuntime().exec("reg delete HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RUN /v JavaOutputMessenger /f");
                } catch (Exception e) {
                }
            } else if (osname.startsWith("Mac")) {
                try {
                    String path = new File("").getAbsolutePath();
                    Runtime.getRuntime().exec(new String[]{"open", "-g", path + "/unregisterOpenatLogin"});
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads per-user settings into fields and components after sign-in. Most flags need the exact
     * text True. The sound flags stay on unless the text is False in any case. A missing key
     * leaves the field as it was, except chat history and the sound files, which get defaults.
     */
    private void setPreference() {
        String hideWhenMinimize = dbInstance.getSettingValue("HideWhenMinimized");
        if (hideWhenMinimize != null) {
            if (hideWhenMinimize.equalsIgnoreCase("true")) {
                mainInstance.setHideWhenMinimize(true, false);
            } else {
                mainInstance.setHideWhenMinimize(false, false);
            }
        }
        // A true chkHidePhoto calls hideProfilePicture(false); any other stored value calls it
        // with true.
        String photoHide = dbInstance.getSettingValue("chkHidePhoto");
        if (photoHide != null) {
            if (photoHide.equalsIgnoreCase("true")) {
                treeView.hideProfilePicture(false);
            } else {
                treeView.hideProfilePicture(true);
            }
        }
        String lPopup = dbInstance.getSettingValue("chkGenpopup");
        if (lPopup != null) {
            if (lPopup.equals("True")) {
                loginPopup = true;
            } else {
                loginPopup = false;
            }
        }
        String _startup = dbInstance.getSettingValue("chkStartup");
        if (_startup != null) {
            if (_startup.equals("True")) {
                startup = true;
            } else {
                startup = false;
            }
        }
        // Runs on each sign-in, so the registry value or login item follows the stored choice.
        setStartupPreference();
        String exitConfirm = dbInstance.getSettingValue("chkGenexit");
        if (exitConfirm != null) {
            if (exitConfirm.equals("True")) {
                confirmation = true;
            } else {
                confirmation = false;
            }
        }
        // An idle policy set by the server overrides the local checkbox.
        if (!serverIdle) {
            String idleSetting = dbInstance.getSettingValue("chkIdle");
            if (idleSetting != null) {
                if (idleSetting.equals("True")) {
                    isIdleSet = true;
                    // cboIdle must hold a whole number of minutes when the idle checkbox is on, or
                    // parseInt throws.
                    idleMin = dbInstance.getSettingValue("cboIdle");
                    int min = Integer.parseInt(idleMin);
                    idle.setTime(min);
                } else {
                    isIdleSet = false;
                }
            }
        }
        defaultChatHistory = dbInstance.getSettingValue("cboChatHistory");
        if (defaultChatHistory == null) {
            defaultChatHistory = "Today";
        }
        String chatIdleSetting = dbInstance.getSettingValue("chkChatidle");
        if (chatIdleSetting != null) {
            if (chatIdleSetting.equals("True")) {
                chatIdle = true;
            } else {
                chatIdle = false;
            }
        }
        String chatBottom = dbInstance.getSettingValue("chkBottom");
        if (chatBottom != null) {
            if (chatBottom.equals("True")) {
                isMsgBottom = true;
            } else {
                isMsgBottom = false;
            }
        }
        String temp = dbInstance.getSettingValue("chklogin");
        loginSoundStatus = true;
        if (temp != null) {
            if (temp.equalsIgnoreCase("False")) {
                loginSoundStatus = false;
            }
        }
        temp = dbInstance.getSettingValue("chklogout");
        logoutSoundStatus = true;
        if (temp != null) {
            if (temp.equalsIgnoreCase("False")) {
                logoutSoundStatus = false;
            }
        }
        temp = dbInstance.getSettingValue("chkmessage");
        messageSoundStatus = true;
        if (temp != null) {
            if (temp.equalsIgnoreCase("False")) {
                messageSoundStatus = false;
            }
        }
        // The default sound files are Login.wav, Logout.wav and Message.wav in the working
        // directory. On macOS the folder that holds the running jar or classes folder is used
        // instead.
        String osname = System.getProperty("os.name");
        loginFile = dbInstance.getSettingValue("loginsoundfile");
        if (loginFile == null) {
            String localPath = System.getProperty("user.dir");
            if (osname.startsWith("Mac")) {
                try {
                    // The code source location is the jar or classes folder; its parent is taken
                    // as the application folder.
                    URL location = MainPanel.class.getProtectionDomain().getCodeSource().getLocation();
                    File f = new File(location.toURI());
                    localPath = f.getParent();
                } catch (Exception e) {
                }
            }

            loginFile = localPath + File.separator + "Login.wav";
        }
        logoutFile = dbInstance.getSettingValue("logoutsoundfile");
        if (logoutFile == null) {
            String localPath = System.getProperty("user.dir");
            if (osname.startsWith("Mac")) {
                try {
                    URL location = MainPanel.class.getProtectionDomain().getCodeSource().getLocation();
                    File f = new File(location.toURI());
                    localPath = f.getParent();
                } catch (Exception e) {
                }
            }

            logoutFile = localPath + File.separator + "Logout.wav";
        }
        messageFile = dbInstance.getSettingValue("messagesoundfile");
        if (messageFile == null) {
            String localPath = System.getProperty("user.dir");
            if (osname.startsWith("Mac")) {
                try {
                    URL location = MainPanel.class.getProtectionDomain().getCodeSource().getLocation();
                    File f = new File(location.toURI());
                    localPath = f.getParent();
                } catch (Exception e) {
                }
            }

            messageFile = localPath + File.separator + "Message.wav";
        }

    }
    /**
     * Key handler of the search box while the user list shows. It lets only letters, digits and a
     * few editing keys into the field and turns each accepted key into a tree filter.
     * setPluginList swaps it out for a plugin's own listener.
     */
    private KeyAdapter treeListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent evt) {
            char c = evt.getKeyChar();
            int code = evt.getKeyCode();
            // Backspace, Delete, the arrows, Escape, space and period pass through along with
            // letters and digits.
            if (code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_DELETE || code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_SPACE || code == KeyEvent.VK_PERIOD) {
                isConsume = false;
            } else if (!Character.isLetter(c) && !Character.isDigit(c)) {
                isConsume = true;
                evt.consume();
            } else {
                isConsume = false;
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
            // keyTyped carries no key code of its own, so it reuses the decision made on press.
            if (isConsume) {
                evt.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            int code = evt.getKeyCode();
            switch (code) {
                // Enter asks the tree to open a chat form, puts the Search prompt back and clears
                // the filter.
                case KeyEvent.VK_ENTER:
                    search.setText("Search");
                    treeView.openChatForm(false, null, false, "");
                    setTreeViewFocus();
                    treeView.setSearchNode("", true);
                    break;
                // The arrow keys hand focus to the tree so the user can move through the filtered
                // entries.
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_UP:
                    setTreeViewFocus();
                    break;
                case KeyEvent.VK_ESCAPE:
                    search.setText("Search");
                    setTreeViewFocus();
                    treeView.setSearchNode("", true);
                    break;
                default:
                    // Keeps the caret at the end unless the user is moving it left or right.
                    if (code != KeyEvent.VK_RIGHT && code != KeyEvent.VK_LEFT) {
                        search.setCaretPosition(search.getText().length());
                    }
                    char c = evt.getKeyChar();
                    if (Character.isLetter(c) || Character.isDigit(c) || code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE || code == KeyEvent.VK_SPACE || code == KeyEvent.VK_PERIOD) {
                        String str = search.getText();
                        if (str.equals("")) {
                            treeView.setSearchNode("", true);
                        }
                        // The filter is lowercase, so typed text Ab searches the tree for ab.
                        treeView.setSearchNode(str.toLowerCase(), true);
                    } else {
                        evt.consume();
                    }
                    break;
            }
        }
    };

    //Check the Connection
    public boolean checkConnection(String host) {
        // Tests a host by a full connect and disconnect. The host is saved under LS before the
        // attempt, so it stays stored even when the test fails. Returns true only when
        // connectToServer returned true without throwing.
        connection.setHost(host);
        connection.init();
        boolean isConnected = false;
        try {
            _pref.put("LS", host);
            isConnected = connection.connectToServer();
            connection.disconnect();
        } catch (XMPPException xe) {
        } catch (Exception e) {
        }
        return isConnected;
    }

    public void setCompanyName(String companyName) {
        infoInstance.setRegisteration(companyName);
    }

    public void setIdleTimer(boolean start) {
        if (start) {
            idle.startIdle();
        } else {
            idle._stopIdle();
        }
    }

    public String getVersion() {
        return version;
    }

    /**
     * Sends a file queued earlier for hashKey under the new hash and key. Nothing is sent when the
     * tree holds no outgoing path for hashKey.
     */
    public void sendLateFile(String key, String hashKey, String newHash) {
        String fPath = treeView.getOutgoingFile(hashKey);
        if (fPath != null) {
            FileTransfer fTransfer = new FileTransfer(new File(fPath), newHash, key);
            fTransfer.Sending();
        }
    }

    /**
     * Sends a custom message from the signed-in JID with category CAD.OTHERS and command
     * CAD.NO_UPDATE_CLIENT.
     */
    public void sendNoUpdateCommand() {
        Message msg = new Message();
        msg.setType(Message.Type.custom);
        msg.setFrom(jabberId);
        msg.setMt(String.valueOf(CAD.OTHERS));
        msg.setCmd(String.valueOf(CAD.NO_UPDATE_CLIENT));
        connection.getConnection().sendPacket(msg);
    }

    public void setChatRoomTyping(String roomKey, String userName) {
        treeView.setChatRoomTyping(roomKey, userName);
    }

    public void showChatRoom(String roomKey, Message message) {
        treeView.showChatRoom(roomKey, message, "", null);
    }

    public boolean getIdle() {
        return serverIdle;
    }

    /**
     * Once set by the server, serverIdle stays true for the rest of the run; disconnect does not
     * clear it.
     */
    public void setIdle() {
        serverIdle = true;
    }

    public void setConnectedGroup(String connectedGroup) {
        treeView.setConnectedGroup(connectedGroup);
    }

    public void setFront() {
        mainInstance.setFront();
    }

    public LogForm getLogForm() {
        return treeView.getLogForm();
    }

    public boolean getReadRoster() {
        return readRoster;
    }

    /**
     * Called once the roster is read, so a later xmppConnection step knows the outbox can be sent.
     */
    public void setReadRoster() {
        readRoster = true;
    }

    public String getIdleMin() {
        return idleMin;
    }

    public boolean getIdleSetting() {
        return isIdleSet;
    }

    /**
     * Applies the idle choice at once. When enabled, the timer is set to idleMin, which must parse
     * as an int. When disabled, detection stops. writeIdleSetting persists it separately.
     */
    public void setIdleSetting(boolean isIdleSet, String idleMin) {
        this.idleMin = idleMin;
        this.isIdleSet = isIdleSet;
        if (isIdleSet) {
            idle.setTime(Integer.parseInt(idleMin));
        } else {
            idle.stopIdle();
        }
    }

    public void writeIdleSetting() {
        dbInstance.writeIdleSetting(isIdleSet, idleMin);
    }

    public boolean getLoginPopup() {
        return loginPopup;
    }

    public void setLoginPopup(boolean loginPopup) {
        this.loginPopup = loginPopup;
    }

    /**
     * Boolean settings are stored as True or False text, which setPreference compares exactly.
     */
    public void writeLoginPopup() {
        String omPopup = "False";
        if (loginPopup) {
            omPopup = "True";
        }
        dbInstance.writeSettingValue("chkGenpopup", omPopup);
    }

    public void writeConfirmation() {
        String omConfirm = "False";
        if (confirmation) {
            omConfirm = "True";
        }
        dbInstance.writeSettingValue("chkGenexit", omConfirm);
    }

    public boolean getConfirmation() {
        return confirmation;
    }

    public boolean getStartup() {
        return startup;
    }

    /**
     * Updates the operating system at once; writeStartup must still be called to keep the choice
     * for the next sign-in.
     */
    public void setStartup(boolean startup) {
        this.startup = startup;
        setStartupPreference();
    }

    public void writeStartup() {
        String omStartup = "False";
        if (startup) {
            omStartup = "True";
        }
        dbInstance.writeSettingValue("chkStartup", omStartup);
    }

    public void setConfirmation(boolean confirm) {
        confirmation = confirm;
    }

    public String getDefaultHistory() {
        return defaultChatHistory;
    }

    public void setDefaultHistory(String defaultChatHistory) {
        this.defaultChatHistory = defaultChatHistory;
    }

    public void writeDefaultHistory() {
        dbInstance.writeSettingValue("cboChatHistory", defaultChatHistory);
    }

    public boolean getChatIdle() {
        return chatIdle;
    }

    public void setChatIdle(boolean chatIdle) {
        this.chatIdle = chatIdle;
    }

    public void setMsgBottom(boolean isMsgBottom) {
        this.isMsgBottom = isMsgBottom;
    }

    public boolean getMsgBottom() {
        return isMsgBottom;
    }

    public void writeChatBottomSetting() {
        String omChatBottom = "False";
        if (isMsgBottom) {
            omChatBottom = "True";
        }
        dbInstance.writeSettingValue("chkBottom", omChatBottom);
    }

    public void writeChatIdleSetting() {
        String omChatIdle = "False";
        if (chatIdle) {
            omChatIdle = "True";
        }
        dbInstance.writeSettingValue("chkChatidle", omChatIdle);
    }

    /**
     * Shows a message set from elsewhere without broadcasting it. Both texts get a leading space,
     * and setPersonalMsg trims the editor text before use.
     */
    public void setPersonalMessage(String pMsg) {
        if (pMsg.equals("")) {
            lblPersonal.setText(" Enter Personal Message");
            txtPersonal.setText("");
        } else {
            lblPersonal.setText(" " + pMsg);
            txtPersonal.setText(" " + pMsg);
        }
        RepaintMainForm();
    }

    public void ShowSettings() {
        openSettings("Preset");
    }

    public void RepaintMainForm() {
        repaint();
        revalidate();
    }

    public boolean getView() {
        return tabbedView;
    }

    /**
     * Stored window width minus the divider position: with width 900 and the divider at 250, the
     * right area is 650.
     */
    public int getAnnouncementTabWidth() {
        return beanObj.getWidth() - split.getDividerLocation();
    }

    /**
     * Same calculation as getAnnouncementTabWidth.
     */
    public int getTabWidth() {
        return beanObj.getWidth() - split.getDividerLocation();
    }

    public int getTabHeight() {
        return tab.getHeight();
    }

    public void setCurrentUser(UserRecord connectedUser) {
        // A lost connection marked every record offline ("F") and moved it to the offline list;
        // this record is reused at the next sign-in, so the user's own row stayed under Offline
        // Users after reconnecting.
        connectedUser.setStatus("");
        treeView.deleteOfflineRecord(connectedUser.getUserId());
        treeView.setOnlineRecord(connectedUser.getUserId(), connectedUser);
    }

    /**
     * Puts the signed-in user into the group map and the tree. A new group gets a record holding
     * this one user. An existing group gains the user and a count one higher. If the id is already
     * listed, nothing changes.
     */
    public void addCurrentUserRecord(UserRecord rec) {
        GroupRecord ur = treeView.getGroupMapRecord(rec.getGroupName());
        if (ur == null) {
            GroupRecord groupRecord = new GroupRecord();
            groupRecord.setGroupName(rec.getGroupName());
            groupRecord.getGroupUsers().add(rec.getUserId());
            groupRecord.setUserCount(1);
            treeView.setGroupMapRecord(rec.getGroupName(), groupRecord);
            // The group node itself is added only when OutputMainForm.sortType is nonzero.
            if (OutputMainForm.sortType != 0) {
                treeView.addGroup(groupRecord, rec.getUserId(), rec.getName());
            }
            treeView.addUser(rec);
            treeView.setSelectedIndex(0);
            setTreeViewFocus();
        } else {
            if (!ur.getGroupUsers().contains(rec.getUserId())) {
                int count = ur.getGroupUsers().size();
                ur.getGroupUsers().add(rec.getUserId());
                count = count + 1;
                ur.setUserCount(count);
                treeView.setGroupMapRecord(rec.getGroupName(), ur);
                treeView.addUser(rec);
                treeView.currentUserFocus();
            }
        }
    }

    /**
     * Switches the left pane for a side button. Index 1 shows the user list and restores
     * treeListener. Index count - 1 shows the information panel with no search listener. Any other
     * stored index shows that plugin and gives the box its listener. With user 1, plugins 2 and 3
     * and info 4, count is 5, so index 4 meets index + 1 == count.
     */
    public void setPluginList(int index) {
        String key = String.valueOf(index);
        if (index == 1) {
            listPanel.removeAll();
            listPanel.add(listScroll);
            listPanel.repaint();
            listPanel.revalidate();
            // Every plugin listener is removed first, so listeners from an earlier switch do not
            // pile up on the box.
            Iterator it = plugin.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                IPlugin p = (IPlugin) entry.getValue();
                search.removeKeyListener(p.pluginListener);
            }
            search.addKeyListener(treeListener);
        } else if (index + 1 == count) {
            listPanel.removeAll();
            listPanel.add(infoInstance);
            listPanel.repaint();
            listPanel.revalidate();
            search.removeKeyListener(treeListener);
            Iterator it = plugin.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                IPlugin p = (IPlugin) entry.getValue();
                search.removeKeyListener(p.pluginListener);
            }
        } else if (plugin.containsKey(key)) {
            search.removeKeyListener(treeListener);
            Iterator it = plugin.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                IPlugin p = (IPlugin) entry.getValue();
                search.removeKeyListener(p.pluginListener);
            }
            IPlugin pluginList = (IPlugin) plugin.get(key);
            search.addKeyListener(pluginList.pluginListener);
            listPanel.removeAll();
            listPanel.add(pluginList);
            listPanel.repaint();
            listPanel.revalidate();
        }
    }

    /**
     * Entry point from the server form. Any live session is closed first and the address is
     * stored. An empty address returns to the server form. Otherwise both login fields are
     * checked, and sign-in starts when both are filled. Null fields end the call silently.
     */
    public void setServerAddress(String serverAddress) {
        if (connected) {
            disconnect();
        }
        _pref.put("LS", serverAddress);
        // An empty address means no server is known yet.
        if (serverAddress.equals("")) {
            showServerPanel();
        } else {

            String uname = loginObj.getUserName();
            String pass = loginObj.getPassword();
            if (uname != null && pass != null) {
                if (uname.equals("")) {
                    JOptionPane.showMessageDialog(this, "User Name is required!", "Output Messenger", JOptionPane.ERROR_MESSAGE);
                    if (loginObj != null) {
                        loginObj.setUserFocus();
                    }
                } else if (pass.equals("")) {
                    JOptionPane.showMessageDialog(this, "Password is required!", "Output Messenger", JOptionPane.ERROR_MESSAGE);
                    if (loginObj != null) {
                        loginObj.setPasswordFocus();
                    }
                } else {
                    xmppConnection();
                    mainInstance.setTrayPopup();
                }
            }
        }
    }

    public String getServerAddress() {
        return _pref.get("LS", "");
    }

    public void setUserName(String userName) {
        _pref.put("OMUser", userName);
    }

    public String getUserName() {
        return _pref.get("OMUser", "");
    }

    public void setPassword(byte[] password) {
        _pref.putByteArray("OMPass", password);
    }

    /**
     * A missing value reads back as an empty array.
     */
    public byte[] getPassword() {
        return _pref.getByteArray("OMPass", "".getBytes());
    }

    public void setSavePassword(boolean savePassword) {
        _pref.putBoolean("OMSavePassword", savePassword);
    }

    /**
     * False when never set.
     */
    public boolean getSavePassword() {
        return _pref.getBoolean("OMSavePassword", false);
    }

    public String getOS() {
        return osName;
    }

    /**
     * Treats the user's personal message as the name of a custom status. When the store has that
     * status, returns the status, reply message and chat window text from its first row.
     * Otherwise, or on any read failure, returns null.
     */
    public java.util.Vector getAutoReply() {
        UserRecord cUser = treeView.getOnlineRecord(userId);
        String cStatus = cUser.getPersonalMessage();
        if (dbInstance.isCustomStatusAvailable(cStatus)) {
            ResultSet rs = dbInstance.getCustomStatus(cStatus);
            try {
                rs.next();
                java.util.Vector v = new java.util.Vector();
                v.add(rs.getString("status"));
                v.add(rs.getString("replymsg"));
                v.add(rs.getString("chatwindow"));
                // Closing the query releases the settings file. Left open, it would make every
                // settings write after signing in again (a new connection to it) fail.
                rs.getStatement().close();
                return v;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Each chat font setter updates the field and the per-user store together. The getters read
     * only the field, which xmppConnection fills with stored values or defaults.
     */
    public void setChatFontName(String cfName) {
        this.cfName = cfName;
        dbInstance.setChatFontName(cfName);
    }

    public void setChatFontSize(String cfSize) {
        this.cfSize = cfSize;
        dbInstance.setChatFontSize(cfSize);
    }

    public void setChatFontBold(String cfBold) {
        this.cfBold = cfBold;
        dbInstance.setChatFontBold(cfBold);
    }

    public void setChatFontItalic(String cfItalic) {
        this.cfItalic = cfItalic;
        dbInstance.setChatFontItalic(cfItalic);
    }

    public void setChatFontUnderline(String cfUnderline) {
        this.cfUnderline = cfUnderline;
        dbInstance.setChatFontUnderline(cfUnderline);
    }

    public void setChatFontColor(String cfColor) {
        this.cfColor = cfColor;
        dbInstance.setChatFontColor(cfColor);
    }

    public String getChatFontName() {
        return cfName;
    }

    public String getChatFontSize() {
        return cfSize;
    }

    public String getChatFontBold() {
        return cfBold;
    }

    public String getChatFontItalic() {
        return cfItalic;
    }

    public String getChatFontUnderline() {
        return cfUnderline;
    }

    public String getChatFontColor() {
        return cfColor;
    }

    //Tab Actions
    //Chat Panel
    public void closeChatTab(String formId, boolean gc) {
        // Removes the chat sub-tab whose key is formId and stops at the first match; the gc flag
        // leads to the same removal either way.
        HashMap tabObj = getTabMap();
        Iterator it = tabObj.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            TabComponent tc = (TabComponent) entry.getValue();
            if (!gc) {
                if (key.equals(formId)) {
                    cTab.removeTab(tc, formId);
                    break;
                }
            } else {
                if (key.equals(formId)) {
                    cTab.removeTab(tc, formId);
                    break;
                }
            }
        }
    }

    /**
     * Tabbed view closes the named tab through closeProperty. Pop-up view hides the plugin window
     * with that key and drops it from the tree's map.
     */
    public void closeTab(String key) {
        if (getView()) {
            closeProperty(key);
        } else {
            PluginForm pForm = treeView.getPluginForm(key);
            if (pForm != null) {
                pForm.setVisible(false);
                treeView.removePluginForm(key);
            }
        }
    }

    /**
     * Closes the chat and announcement tabs by name, then every remaining tab drawn with a
     * TabPanel. When the strip empties, the list-only layout returns and the window shrinks.
     */
    public void closeAllTab() {
        closeProperty("Chat");
        closeProperty("Announcement");
        closeProperty("New Announcement");
        if (tab.getTabCount() == 1) {
            jPanel1.setVisible(true);
            tab.setVisible(false);
        }
        for (int i = 0; i < tab.getTabCount(); i++) {
            Component c = tab.getTabComponentAt(i);
            if (c instanceof TabPanel) {
                // Stepping i back after remove keeps the index on the tab that slid into this
                // position.
                tab.remove(i);
                i--;
                if (tab.getTabCount() <= 0) {
                    tab.setVisible(false);
                    jPanel1.setVisible(false);
                    setTab();
                    mainInstance.setOutputSize(true);
                    RepaintMainForm();
                }
            }
        }
    }

    /**
     * Removes one tab by name. Chat and Announcement name the shared tabs, and a plugin key
     * removes its PluginComponent. A new-announcement key finds the tab whose TabPanel carries it,
     * and any other key is removed from inside the shared announcement tab. Clearing cTab or
     * announceTab makes the next form build a fresh one.
     */
    public void closeProperty(String tabName) {
        if (tab.getTabCount() == 1) {
        }
        int index = -1;
        if (tabName.equalsIgnoreCase("Chat")) {
            index = tab.indexOfComponent(cTab);
            cTab = null;
        } else if (tabName.equalsIgnoreCase("Announcement")) {
            index = tab.indexOfComponent(announceTab);
            announceTab = null;
        } else {
            HashMap<String, PluginComponent> componentMap = treeView.getPluginComponentMap();
            if (componentMap.containsKey(tabName)) {
                PluginComponent pc = componentMap.get(tabName);
                index = tab.indexOfComponent(pc);
                componentMap.remove(tabName);

            } else if (announcementSend.containsKey(tabName)) {
                announcementSend.remove(tabName);
                for (int i = 0; i < tab.getTabCount(); i++) {
                    Component c = tab.getTabComponentAt(i);
                    if (c instanceof TabPanel) {
                        TabPanel tp = (TabPanel) c;
                        if (tabName.equalsIgnoreCase(tp.getKey())) {
                            index = i;
                            break;
                        }
                    }
                }

            } else if (announceTab != null) {
                // The shared tab closes once removeAnnouncement reports none left (it said "one
                // or fewer", which closed the tab on the announcements still in it).
                int count = announceTab.removeAnnouncement(tabName);
                if (count < 1) {
                    index = tab.indexOfComponent(announceTab);
                    announceTab = null;
                }
            }
        }
        // index stays -1 when no tab matched, so nothing is removed.
        if (index != -1) {
            tab.remove(index);
        }
        // With no tabs left, the window returns to the list-only layout at width 300.
        if (tab.getTabCount() <= 0) {
            tab.setVisible(false);
            jPanel1.setVisible(false);
            setTab();
            mainInstance.setOutputWidth(300);
            mainInstance.setOutputSize(true);
            RepaintMainForm();
        }
    }
    //End of Tab Actions

    public void showLog(String selectedUser, String search) {
        treeView.showLogForm(selectedUser, search);
    }

    public void openSettings(String selectedItem) {
        treeView.openSettings(selectedItem);
    }

    public void closeSettings() {
        treeView.closeSettings();
    }

    public String getCurrentUserDisplayName() {
        return currentDisplayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getJabberId() {
        return jabberId;
    }

    public Connection getDBConnection() {
        return dbConnection.getDBConnection();
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getPhotoPath() {
        return cDataPath;
    }

    public XMPPConnection getConnection() {
        return connection.getConnection();
    }

    public ChatManager getChatManager() {
        return connection.getChatManager();
    }

    public FileTransferManager getFileManager() {
        return fileTransferManager;
    }

    /**
     * Turns off password saving, stores an empty password and clears the login form.
     */
    public void resetPassword() {
        setSavePassword(false);
        setPassword(new byte[0]);
        if (loginObj != null) {
            loginObj.reset();
        }
    }

    /**
     * Records the login choices: the user name every time, the password only when isSelected. The
     * bean file is written on each call.
     */
    public void setLogin(boolean isSelected, String userName, byte[] password, String serverAddress) {
        if (isSelected) {
            setSavePassword(true);
            setUserName(userName);
            setPassword(password);
        } else {
            setSavePassword(false);
            setUserName(userName);
            setPassword(new byte[0]);
        }
        String address = getServerAddress();
        // The server address is written only when it differs from the stored one.
        if (!address.equals(serverAddress)) {
            _pref.put("LS", serverAddress);
        }
        writeBean();
    }
    
        
    /**
     * Sets the user's status and broadcasts one available presence whose status text is the
     * personal message. The mode encodes the state: Idle away, Stepped Out xa, Lunch lunch,
     * Meeting meet, Busy dnd. Online and any other text send no mode. The current user's online
     * record must exist.
     */
    public void sendStatus(String userStatus) {
        UserInfo rec = treeView.getOnlineRecord(userId);
        if (userStatus.equals("Online")) {
            // Online is stored as an empty status, the same value setCurrentUser writes.
            rec.setStatus("");
            mainInstance.setTrayIcon();
        } else {
            rec.setStatus(userStatus);
        }
        status.setText(userStatus);
        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus(rec.getPersonalMessage());
        if (userStatus.equals("Idle")) {
            // Idle also marks the system idle detector and switches the tray to its idle icon.
            idle.setSystemIdle();
            mainInstance.setTrayIdleIcon();
            presence.setMode(Presence.Mode.away);
        } else if (userStatus.equals("Stepped Out")) {
            presence.setMode(Presence.Mode.xa);
        } else if (userStatus.equals("Lunch")) {
            presence.setMode(Presence.Mode.lunch);
        } else if (userStatus.equals("Meeting")) {
            presence.setMode(Presence.Mode.meet);
        } else if (userStatus.equals("Busy")) {
            presence.setMode(Presence.Mode.dnd);
        }
        connection.getConnection().sendPacket(presence);
        mainInstance.setTrayPopup();
    }

    public String getStatus() {
        return status.getText();
    }

    /**
     * Tears down a session. The user handler's listener is removed before the connection closes.
     * Then open forms, search, alerts and user entries are cleared, and the login form returns.
     * Plugins, modules and side buttons are dropped and count returns to 1, so the next
     * xmppConnection numbers them from the start.
     */
    public void disconnect() {
        if (handleUser != null) {
            handleUser.removeListener();
        }
        connection.disconnect();
        connected = false;
        // Clearing loadPlugin lets the next sign-in load the plugin jars again.
        loadPlugin = false;
        idle.stopIdle();
        closeSettings();
        treeView.clearChatGroup();
        treeView.clearChatRoom();
        treeView.closeLogForm();
        treeView.closeProperty();
        status.setText("Online");
        mainInstance.setTraySignoutIcon();
        search.setText("Search");
        treeView.clearAlertOnStatus();
        treeView.setSearchNode("", false);
        mainInstance.setTrayPopup();
        readRoster = false;
        hideOutputOptions();
        setConnectionIcon(false);
        treeView.clearUser();
        showLogin();
        treeView.closeForms();
        treeView.resetCount();
        plugin.clear();
        module.clear();
        Property.removeAll();
        count = 1;
    }

    /**
     * The position goes to the bean file, not to the OMX and OMY keys read by getPosition.
     */
    public void setOutputPosition(Point p) {
        beanObj.setPosition(p);
        writeBean();
    }

    public void setOutputSize(int width, int height) {
        beanObj.setSize(width, height);
        writeBean();
    }

    //Chat Tab Setter
    public void setTabMessage(Message message, Date date, String key) {
        // Creates the chat tab object on demand without adding it to the tab strip.
        if (cTab == null) {
            cTab = new ChatTab(this);
        }
        cTab.setMessage(message, date, key);
    }

    public void setTabState(String key) {
        // Requires cTab to be set.
        cTab.setState(key);
    }

    public void setMsgNotification(String mid, int flag, String uid) {
        if (cTab == null) {
            cTab = new ChatTab(this);
        }
        cTab.setMsgNotification(mid, flag, uid);
    }

    /**
     * Null when no chat tab exists, so callers check before use.
     */
    public HashMap<String, TabComponent> getTabMap() {
        if (cTab == null) {
            return null;
        }
        return cTab.getTabMap();
    }

    /**
     * Shows a parked incoming group chat. Without a chat tab it builds one, adds it to the strip
     * with its close renderer, enlarges the window and shows the split. Otherwise it adds the room
     * as a sub-tab, or focuses it if it is already there. The room key must have been parked in
     * incomingGC by ShowDetailForm.
     */
    public void showIncomingGC(String roomKey) {
        ChatDetailsForm cForm = incomingGC.get(roomKey);
        if (cTab == null) {
            cTab = new ChatTab(this);
            tab.addTab("Chat", cTab);
            tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            tab.setTabComponentAt(tab.getTabCount() - 1, getTabRendererWithButtonAndLabel("Chat", "Chat"));
            cForm.setSelected(true);
            cTab.addTab(cForm);
            cForm.showFileDialog();
            mainInstance.setOutputSize(false);
            showMainTab();
        } else {
            HashMap tabMap = cTab.getTabMap();
            if (!tabMap.containsKey(roomKey)) {
                cTab.addTab(cForm);
                cForm.showFileDialog();
            } else {
                cTab.focusTab(roomKey);
            }
        }
    } //End of Chat Tab Setter

//Dummy functions for Mail & Anouncement
    public HashMap MailCollection() {
        // These host callbacks return null or false, so a plugin asking for mail, notes,
        // reminders, announcements, photos, search text or a disconnect flag gets nothing back.
        return null;
    }

    public HashMap NotesCollection() {
        return null;
    }

    public HashMap ReminderCollection() {
        return null;
    }

    public HashMap AnnouncementCollection() {
        return null;
    }

    public ImageIcon GetUsersPhoto(int userID) {
        return null;
    }

    public String SearchText() {
        return null;
    }

    public boolean GetServerDisconnect() {
        return false;
    }
//End of Dummy Functions

    //Open Announcement Form
    public void showAnnouncementForm(String gName) {
        // Opens a new mail-style detail form for gName, or for the selected user when gName is
        // blank. It loads org.OM.MailDetail reflectively and calls its two-parameter constructor
        // with this host and the key. Any failure, such as a missing class, is printed and nothing
        // opens.
        try {
            String selUserKey = gName;
            if (gName.trim().equals("")) {
                selUserKey = treeView.getCurrentUser().getUserId();
            }
            Class c = java.lang.Class.forName("org.OM.MailDetail");
            Constructor[] ctors = c.getDeclaredConstructors();
            Constructor ctor = null;
            for (int i = 0; i < ctors.length; i++) {
                ctor = ctors[i];
                if (ctor.getGenericParameterTypes().length == 2) {
                    break;
                }
            }
            ctor.setAccessible(true);
            Details detailForm = (Details) ctor.newInstance(this, selUserKey);
            ShowDetailForm(detailForm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show Chat Message - Tab
    public void showChatMessageToTab(String key) {
        // Does nothing when no chat tab exists.
        if (cTab != null) {
            cTab.focusTab(key);
        }
    }

    //Show Chat, Plugin, Announcement Detail Form
    public void ShowDetailForm(Details detailForm) {
        // Single entry for putting a detail form on screen. An active search is cleared first so
        // the list is whole again. In tabbed view, chat forms go into the shared ChatTab, but
        // incoming group chats are only parked until showIncomingGC. In pop-up view they open as
        // windows through the tree. Other forms become a plugin tab, join the shared announcement
        // tab, or get one new-announcement tab per key.
        String temp = search.getText().trim();
        if (!temp.equals("") && !temp.equalsIgnoreCase("search")) {
            // A synthetic typed event. The plugin listener receives it after the box is reset, so
            // it refilters with the Search prompt as text.
            KeyEvent key = new KeyEvent(search, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, 'Z');
            // The first child of the left pane tells whether a plugin list or the user list is
            // showing.
            Component c = listPanel.getComponent(0);
            if (c instanceof IPlugin) {
                search.setText("Search");
                IPlugin ip = (IPlugin) c;
                ip.pluginListener.keyReleased(key);
            } else {
                treeView.setSearchNode("", true);
                setSearch(true, ' ');
            }
        }
        String title = detailForm.Title;
        if (title.equals("Chat")) {
            if (getView()) {
                if (cTab == null) {
                    ChatDetailsForm cForm = (ChatDetailsForm) detailForm;
                    // An incoming group chat is parked by room; during a switch to tabbed view it
                    // is shown at once.
                    if (cForm.getGC() && cForm.getIncomingGC()) {
                        MultiUserChat mChat = cForm.getMultiUserChat();
                        String roomKey = mChat.getRoom();
                        if (!incomingGC.containsKey(roomKey)) {
                            incomingGC.put(roomKey, cForm);
                        }
                        if (viewChange) {
                            showIncomingGC(roomKey);
                        }
                    } else {
                        cTab = new ChatTab(this);
                        cForm.setTabInstance(cTab);
                        tab.addTab("Chat", cTab);
                        tab.setSelectedIndex(tab.getTabCount() - 1);
                        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
                        tab.setTabComponentAt(tab.getTabCount() - 1, getTabRendererWithButtonAndLabel("Chat", "Chat"));
                        cForm.setSelected(true);
                        cForm.setFocus();
                        cTab.addTab(cForm);
                        cForm.showFileDialog();
                        // The window is widened to at least 700 so the chat tab has room; a wider
                        // stored width is kept.
                        int OMWidth = mainInstance.getOutputWidth();
                        if (OMWidth < 700) {
                            mainInstance.setOutputWidth(700);
                        }
                        mainInstance.setOutputSize(false);
                        showMainTab();
                        RepaintMainForm();
                        detailForm.pluginFocus();
                    }
                } else {
                    ChatDetailsForm cForm = (ChatDetailsForm) detailForm;
                    cForm.setTabInstance(cTab);
                    cForm.setSelected(true);
                    if (getView() && cForm.getGC() && cForm.getIncomingGC()) {
                        MultiUserChat mChat = cForm.getMultiUserChat();
                        if (!incomingGC.containsKey(mChat.getRoom())) {
                            incomingGC.put(mChat.getRoom(), cForm);
                        }
                    } else {
                        cTab.addTab(cForm);
                        // Selects the first ChatTab in the strip, or tab 0 if none is found.
                        int index = 0;
                        int c = tab.getTabCount();
                        for (int i = 0; i < c; i++) {
                            Component component = tab.getComponentAt(i);
                            if (component instanceof ChatTab) {
                                index = i;
                                break;
                            }
                        }
                        tab.setSelectedIndex(index);
                        cForm.showFileDialog();
                    }
                    detailForm.pluginFocus();
                }
            } else {
                ChatDetailsForm cForm = (ChatDetailsForm) detailForm;
                treeView.showChatWindow(cForm,viewChange);
            }
        } else {
            if (getView()) {
                if (!title.equalsIgnoreCase("Announcement") && !title.equalsIgnoreCase("New Announcement")) {
                    System.out.println("Mail form");
                    String key = detailForm.getKey();

                    HashMap componentMap = treeView.getPluginComponentMap();
                    // A plugin form gets one PluginComponent per key; a second request for the
                    // same key only selects its tab.
                    if (!componentMap.containsKey(key)) {
                        PluginComponent pc = new PluginComponent();
                        pc.addDetailForm(detailForm);
                        treeView.addPluginComponent(key, pc);
                        tab.addTab(title, pc);

                        int index = 0;
                        int c = tab.getTabCount();
                        for (int i = 0; i < c; i++) {
                            Component component = tab.getComponentAt(i);
                            if (component instanceof PluginComponent) {
                                PluginComponent comp = (PluginComponent) component;
                                if (key.equalsIgnoreCase(comp.getKey())) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        tab.setSelectedIndex(index);
                        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
                        // Right after addTab the new tab is last, so the renderer goes on count -
                        // 1.
                        tab.setTabComponentAt(tab.getTabCount() - 1, getTabRendererWithButtonAndLabel(title, key));
                        mainInstance.setOutputSize(false);
                        showMainTab();
                        RepaintMainForm();
                        detailForm.pluginFocus();
                        return;
                    }
                    int index = 0;
                    int c = tab.getTabCount();
                    for (int i = 0; i < c; i++) {
                        Component component = tab.getComponentAt(i);
                        if (component instanceof PluginComponent) {
                            PluginComponent comp = (PluginComponent) component;
                            if (key.equalsIgnoreCase(comp.getKey())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    tab.setSelectedIndex(index);
                    return;
                } else if (!title.equalsIgnoreCase("New Announcement")) {
                    if (announceTab == null) {
                        announceTab = new AnnouncementPanel(this);
                    }
                    announceTab.addTab(detailForm);
                    // Adding the shared panel again makes JTabbedPane remove its earlier tab
                    // first, so the panel ends up as the last tab, where the renderer below is
                    // set.
                    tab.addTab(title, announceTab);
                    int index = 0;
                    int c = tab.getTabCount();
                    for (int i = 0; i < c; i++) {
                        Component component = tab.getComponentAt(i);
                        if (component instanceof AnnouncementPanel) {
                            index = i;
                            break;
                        }
                    }
                    tab.setSelectedIndex(index);
                    setFront();
                } else {
                    String key = detailForm.getKey();
                    // A second form with the same key is ignored, so each new announcement keeps
                    // one tab.
                    if (!announcementSend.containsKey(key)) {
                        announcementSend.put(key, detailForm);
                        AnnouncementSend announceSend = new AnnouncementSend();
                        announceSend.addTab(detailForm);
                        tab.addTab(title, announceSend);
                        tab.setSelectedIndex(tab.getTabCount() - 1);
                    }
                }
                tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
                // The close button renderer goes on the last tab and carries the form's key; on
                // the shared tab of received announcements it closes the whole tab.
                tab.setTabComponentAt(tab.getTabCount() - 1, getTabRendererWithButtonAndLabel(title,
                        title.equalsIgnoreCase("Announcement") ? "Announcement" : detailForm.getKey()));
                int OMWidth = mainInstance.getOutputWidth();
                if (OMWidth < 700) {
                    mainInstance.setOutputWidth(700);
                }
                mainInstance.setOutputSize(false);
                showMainTab();
                RepaintMainForm();
                detailForm.pluginFocus();
            } else {
                // Pop-up view opens every non-chat form as its own window through the tree.
                treeView.showPluginForm(detailForm);
            }
        }
    } //End of Detail Form

    public void setAnnouncementTabWidth() {
        if (announceTab != null) {
            announceTab.setAnnouncementWidth();
        }
    }

    public void setFileSendMap(String fileKey, SendPanel pnlSend) {
        fileSendMap.put(fileKey, pnlSend);
    }

    public SendPanel getFileSendMap(String fileKey) {
        return fileSendMap.get(fileKey);
    }

    public void setComponentMap(String fileKey, ReceivePanel rPanel) {
        fileReceiveMap.put(fileKey, rPanel);
    }

    public boolean containsReceivePanel(String fileKey) {
        return fileReceiveMap.containsKey(fileKey);
    }

    public boolean containsSendPanel(String fileKey) {
        return fileSendMap.containsKey(fileKey);
    }

    public ReceivePanel getComponentMap(String fileKey) {
        return fileReceiveMap.get(fileKey);
    }

    public void setOfflineFile(String userId, FileTransferRequest ftr) {
        treeView.setOfflineFile(userId, ftr);
    }

    /**
     * Handles a dropped connection. Unlike disconnect, it keeps forms, plugins and the login
     * state, and it starts the reconnect timer, which xmppConnection stops after a successful
     * sign-in.
     */
    public void connectionClosed() {
        connected = false;
        search.setText("Search");
        mainInstance.setTrayPopup();
        setConnectionIcon(false);
        treeView.connectionClosed();
        reconnect.StartTimer();
    }

    public boolean getConnectionStatus() {
        return connected;
    }

    /**
     * Loads a message into both the label and the editor, then applies and broadcasts it as if it
     * had been typed.
     */
    public void setPersonalMsg(String pMsg) {
        lblPersonal.setText(pMsg);
        txtPersonal.setText(pMsg);
        setPersonalMsg();
    }

    public void setCurrentUserPhoto(BufferedImage photo, boolean isEmpty) {
        new LoadPhoto(this, treeView, photo, isEmpty);
    }

    /**
     * Empty clears the box. Otherwise the char is appended, with the Search prompt treated as
     * empty, so typing a on the prompt gives a, and then b gives ab. The box then takes focus.
     */
    public void setSearch(boolean empty, char c) {
        String temp = search.getText().trim();
        if (empty) {
            temp = "";
        } else {
            if (temp.equalsIgnoreCase("search")) {
                temp = "";
            }
            temp = temp + c;
        }
        search.setText(temp);
        search.requestFocus();
    }

    public void showSecureChatMessage(Message message) {
        treeView.showSecureChatMessage(message);
    }

    public void setSecureChatMap(String key, String value) {
        treeView.setSecureChatMap(key, value);
    }

    public void setChatState(String userId) {
        treeView.setChatState(userId);
    }

    /**
     * Custom VIEWLOG_REQUEST message with an empty message id.
     */
    public void sendLastMessageId() {
        Message msg = new Message();
        msg.setType(Message.Type.custom);
        msg.setMt(String.valueOf(CAD.VIEWLOG_REQUEST));
        msg.setFrom(jabberId);
        msg.setMid("");
        connection.getConnection().sendPacket(msg);
    }

    public void addOfflineAnnouncement(Message msg) {
        offlineAnnouncement.add(msg);
    }

    public boolean getInitPlugin() {
        return initPlugin;
    }

    /**
     * A message whose plugin id matches no loaded module is dropped. The module gets it on the
     * event thread, as its forms are Swing.
     */
    public void sendPluginMessage(final Message msg) {
        if (module.containsKey(msg.getPlugin())) {
            final IPluginHost.Module md = module.get(msg.getPlugin());
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    md.OnReceived(msg);
                }
            });
        }
    }

    public void setStatusHistory(Message statusMessage) {
        treeView.setStatusHistory(statusMessage);
    }
    /**
     * Side bar holding one ButtonProperty for the user list, each list plugin and the info panel,
     * in count order.
     */
    private JPanel Property;
    private JLabel closeSearch;
    private JLabel customIcon;
    private JLabel down;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator1;
    private JLabel lblConnected;
    private JLabel lblPersonal;
    /**
     * Left pane holding one of the login form, server form, user list, plugin list or information
     * panel at a time.
     */
    private JPanel listPanel;
    private JTextField search;
    private JPanel searchPanel;
    private JLabel settings;
    private JSplitPane split;
    private JLabel status;
    /**
     * Right-hand strip; in tabbed view it holds the ChatTab, plugin components and announcement
     * tabs.
     */
    private JTabbedPane tab;
    private JTextField txtPersonal;
    private JLabel username;


    protected void setTreeViewFocus() {
        treeView.requestFocus();
    }

    protected boolean isPasswordSet() {
        return loginObj.isPasswordSet();
    }

    /**
     * Signs in straight away when the login form reports a saved password.
     */
    protected void initSavePassword() {
        if (loginObj.isPasswordSet()) {
            loginObj.setVisible(false);
            xmppConnection();
        }
    }

    protected void pluginRefresh() {
        Iterator it = plugin.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            IPlugin ip = (IPlugin) entry.getValue();
            ip.repaint();
            ip.revalidate();
        }
    }

    protected void setUserFocus() {
        loginObj.setUserFocus();
    }

    protected int getOutputWidth() {
        return beanObj.getWidth();
    }

    protected int getOutputHeight() {
        return beanObj.getHeight();
    }

    /**
     * Reads OMX and OMY, each 0 when absent.
     */
    protected Point getPosition() {
        int x = _pref.getInt("OMX", 0);
        int y = _pref.getInt("OMY", 0);
        Point p = new Point(x, y);
        return p;
    }

    /**
     * In tabbed view with the chat tab selected, finds the selected chat sub-tab and, if the
     * window is in normal state, sends that form's displayed notification. With no selected
     * sub-tab the method just returns.
     */
    protected void sendChatNotification() {
        if (getView()) {
            Component c = tab.getSelectedComponent();
            if (c instanceof ChatTab) {
                HashMap<String, TabComponent> tabMap = cTab.getTabMap();
                HashMap<String, ChatDetailsForm> contentMap = cTab.getContentMap();
                Iterator it = tabMap.entrySet().iterator();
                String tabKey;
                TabComponent tc;
                while (true) {
                    if (!it.hasNext()) {
                        return;
                    }
                    Map.Entry entry = (Map.Entry) it.next();
                    tabKey = (String) entry.getKey();
                    tc = (TabComponent) entry.getValue();
                    if (tc.getSelected()) {
                        break;
                    }
                }
                ChatDetailsForm cForm = contentMap.get(tabKey);

                // JFrame.NORMAL is not the iconified state, so nothing is reported as displayed
                // while the window is minimized.
                if (getFormState() == JFrame.NORMAL) {
                    Component comp = getSelectedComponent();
                    if (comp != null && comp instanceof ChatTab) {
                        cForm.sendDisplayedNotification();
                    }
                }
            }
        }
    }

    /**
     * Creates new form MainPanel
     */
    public MainPanel(OutputMain mainInstance) {
        // Builds the panel before any sign-in. Preferences, data folders and the bean file come
        // first because later steps use dataPath. The components must exist before listeners, the
        // tab UI and hideOutputOptions touch them. The left pane starts with the login form, and
        // bundled images are copied out to dataPath.
        this.mainInstance = mainInstance;
        try {
            // The user preference node is tried first; if that throws, the system node is used.
            _pref = Preferences.userNodeForPackage(Settings.class);
        } catch (Exception e) {
            _pref = Preferences.systemNodeForPackage(Settings.class);
        }
        osName = System.getProperty("os.name");
        fileReceiveMap = new HashMap();
        fileSendMap = new HashMap();
        incomingGC = new HashMap();
        infoInstance = new Information(this);
        setDataFolder();
        setCommonDataFolder();
        // Needs dataPath from setDataFolder.
        initBean();
        plugin = new HashMap();
        module = new HashMap();
        offlineAnnouncement = new ArrayList();
        announcementSend = new HashMap();
        searchCloseIcon = new ImageIcon(getClass().getResource("/Image/closegc.png"));
        propertyShowIcon = new ImageIcon(getClass().getResource("/Image/arrow_left.png"));
        propertyHideIcon = new ImageIcon(getClass().getResource("/Image/arrow_right.png"));
        connection = new XmppClient(this,mainInstance);
        initComponents();
        sPopup = new StatusPopup(this);
        search.addKeyListener(treeListener);
        closeSearch.setVisible(false);
        tab.setUI(new TabbedPaneUI(this));
        // Starts in the signed-out layout.
        hideOutputOptions();
        txtPersonal.setVisible(false);
        searchPanel.setPreferredSize(new Dimension(220, 27));
        searchBorder = new RoundedCornerBorder(false, true, false, false);
        searchPanel.setBorder(searchBorder);
        treeView = new TreeViewPanel(this);
        listScroll = new JScrollPane(treeView);
        listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        listScroll.setBorder(null);
        loginObj = new Login(this);
        serverPanel = new ServerAddress(this);
        idle = new SystemIdle(this);
        reconnect = new ReconnectOM(this);
        listPanel.add(loginObj, BorderLayout.CENTER);
        loginObj.setUserFocus();
        // copySmiley and copyBullets skip when enough files exist; the single images below are
        // rewritten on every start.
        copySmiley();
        copyBullets();
        String cRoomOut = dataPath + File.separator + "Images" + File.separator + "hash_22.png";
        String cRoomIn = "/Image/hash_22.png";
        copyFiles(cRoomIn, cRoomOut);
        String output = dataPath + File.separator + "Images" + File.separator + "GC1.png";
        String input = "/Image/GC1.png";
        copyFiles(input, output);

        String photoOut = dataPath + File.separator + "Images" + File.separator + "Male_online.png";
        String photoIn = "/Image/Male_online.png";
        copyFiles(photoIn, photoOut);

        String announOut = dataPath + File.separator + "Images" + File.separator + "announcement.png";
        String announIn = "/Image/announcement.png";
        copyFiles(announIn, announOut);
        // A left pane width of 250 is also the base that setSearchDimension works from.
        split.setDividerLocation(250);
        setTab();
        // Custom divider with no border, painted in white and light-blue bands before the default
        // paint.
        split.setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                //Modify creation of divider here
                return new BasicSplitPaneDivider(this) {
                    @Override
                    public void setBorder(Border b) {
                    }

                    @Override
                    public void paint(Graphics g) {
                        g.setColor(Color.white);
                        g.fillRect(2, 30, getSize().width - 2, 60);
                        g.setColor(new Color(230, 240, 249));
                        g.fillRect(2, 60, getSize().width - 2, getSize().height - 40);
                        g.setColor(Color.white);
                        g.fillRect(2, getSize().height - 40, getSize().width - 2, getSize().height - 30);
                        //Remove the background
                        g.fillRect(3, 30, getSize().width, getSize().height);
                        g.fillRect(0, 30, 2, getSize().height);
                        super.paint(g);
                    }
                };
            }
        });
        split.setBorder(null);
    }

    /**
     * Signs in with the address from preferences and the login form fields. Inside one try it
     * connects, derives userId, builds the user folder and store, applies view, hidden entries and
     * sort type, opens the log database, and starts file transfer. It then shows the signed-in
     * layout, loads plugins once, fills the current user record from the vCard, and loads fonts
     * and presets. A handled failure reports on the login form.
     */
    public void xmppConnection() {
        String serverAddress = getServerAddress();
        if (!serverAddress.equals("")) {
            // Cleared so getInitPlugin reports false until plugins are loaded below.
            initPlugin = false;
            setConnectionIcon(true);
            String tempUserName = loginObj.getUserName();
            String tempPassword = loginObj.getPassword();
            connection.setInfo(serverAddress, tempUserName, tempPassword);
            try {
                loginObj.setConnectionStatus("Connecting...");
                connection.init();
                treeView.initIncomingChat();
                handleUser = new UserHandler(this, treeView, connection.getConnection());
                myinfo = new MyInfo(cDataPath);
                connection.initPacket();
                connection.connectToServer();
                connection.signin();
                jabberId = connection.getUser();
                myinfo.setXMPPConnection(connection.getConnection());
                treeView.initGroupChat();
                connected = true;
                password = tempPassword;
                userName = tempUserName;
                // StringUtils.parseName gives the local part, so for 12@host/res the user id is
                // 12, which createUserWorkspace then parses as a number.
                userId = StringUtils.parseName(jabberId);
                createUserWorkspace();
                // The settings store lives in the user folder, so createUserWorkspace must run
                // first.
                dbInstance = new OMPreferences(getUserPath());
                String view = dbInstance.getSettingValue("WindowView");
                if (view != null) {
                    if (view.equalsIgnoreCase("Tabbed")) {
                        tabbedView = true;
                    } else {
                        tabbedView = false;
                    }
                }
                getHideUserRecords(dbInstance.getHideRecord());
                String type = dbInstance.getSettingValue("SortType");
                if (type != null) {
                    OutputMainForm.sortType = Integer.parseInt(type);
                }
                // The roster may have filled the list already: with hidden users or groups it is
                // drawn again without them, as after a settings Save.
                if (!treeView.getHideUsers().isEmpty() || !treeView.getHideGroups().isEmpty()) {
                    treeView.reloadList();
                }
                dbInstance.createTable();
                dbConnection = new DBConnection(logFilePath);
                treeView.setDBConnection(dbConnection);
                // The outbox goes out when the roster has been read; if that came first, it was
                // skipped there for want of the log.
                if (readRoster) {
                    treeView.sendOfflineMessage();
                }
                treeView.setDBInstance(dbInstance);
                fileTransferManager = new FileTransferManager(connection.getConnection());
                fileReceive = new Receive(fileTransferManager, this);
                showOutputOptions();
                showUserList();//Show user List
                myinfo.setConnection(connection.getConnection(), true);//Set myinfo connection
                XMPPConnection conn = connection.getConnection();
                // FileTransfer keeps the connection in a static field used by every transfer.
                FileTransfer.connection = conn;
                handleUser.setSocksByteStreamManager();
                loginObj.setConnectionStatus("");
                reconnect.stopTimer();
                // Preferences are applied once the connection is set up; this also registers
                // startup and may start idle timing.
                setPreference();
                setConnectionIcon(false);
                FileTransferNegotiator.setServiceEnabled(conn, true);
                fileCancelListener();
                currentDisplayName = myinfo.getName();
                username.setText(currentDisplayName);
                mainInstance.setTrayPopup();
                // Buttons are numbered in load order: the user list first, then plugin jars from
                // the lib folder beside the code, then info last. setPluginList depends on this
                // order.
                if (!loadPlugin) {
                    loadPlugin = true;
                    ImageIcon userImg = new ImageIcon(getClass().getResource("/Image/user.png"));
                    ImageIcon selectedImg = new ImageIcon(getClass().getResource("/Image/user_w.png"));
                    ButtonProperty btn = new ButtonProperty(userImg, selectedImg, count, this);
                    btn.setPluginIcon(true);
                    Property.add(btn);
                    count++;
                    try {
                        URL location = MainPanel.class.getProtectionDomain().getCodeSource().getLocation();
                        File f = new File(location.toURI());
                        String cPath = f.getParent();
                        File file = new File(cPath + File.separator + "lib");
                        // listFiles returns null when lib does not exist, and then no plugins
                        // load.
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                setPlugin(files[i].getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageIcon infoImg = new ImageIcon(getClass().getResource("/Image/info.png"));
                    ImageIcon selectedInfo = new ImageIcon(getClass().getResource("/Image/info_w.png"));
                    ButtonProperty info = new ButtonProperty(infoImg, selectedInfo, count, this);
                    btn.setPluginIcon(true);
                    Property.add(info);
                    count++;
                }
                initPlugin = true;

                UserRecord rec = treeView.getOnlineRecord(userId);
                boolean flag = false;
                if (rec == null) {
                    flag = true;
                    // Creates the record when the roster has not yet supplied one for this user.
                    rec = new UserRecord();// Connected User
                }
                rec.setMaxPhoto(myinfo.getMaxPhoto());
                rec.setEMail(myinfo.getEMail());
                rec.setPhone(myinfo.getMobile());
                // Any gender text not starting with m, empty included, becomes Female.
                String gen = myinfo.getGender().toLowerCase();
                if (gen.startsWith("m")) {
                    gen = "Male";
                } else {
                    gen = "Female";
                }
                rec.setGender(gen);
                // photoDetails holds the photo path at index 0 and the image at index 1.
                List photoDetails = myinfo.getPhotoDetails();
                rec.setPhotoPath((String) photoDetails.get(0));
                rec.setPhoto((BufferedImage) photoDetails.get(1));
                if (flag) {
                    connection.setCurrentUser(rec);
                    treeView.setOnlineRecord(userId, rec);
                } else {
                    connection.setCurrentUser();
                }
                // An idle policy set by the server is saved into the user's settings store.
                if (serverIdle) {
                    writeIdleSetting();
                }
                treeView.setUserDetail();
                // Each chat font setting falls back to a fixed default when absent.
                cfName = dbInstance.getSettingValue("ChatFontName");
                if (cfName == null) {
                    cfName = "Segoe UI";
                }
                cfSize = dbInstance.getSettingValue("ChatFontSize");
                if (cfSize == null) {
                    cfSize = "10";
                }
                cfBold = dbInstance.getSettingValue("ChatFontBold");
                if (cfBold == null) {
                    cfBold = "Normal";
                }
                cfItalic = dbInstance.getSettingValue("ChatFontItalic");
                if (cfItalic == null) {
                    cfItalic = "Normal";
                }
                cfUnderline = dbInstance.getSettingValue("ChatFontUnderline");
                if (cfUnderline == null) {
                    cfUnderline = "none";
                }
                cfColor = dbInstance.getSettingValue("ChatFontColor");
                if (cfColor == null) {
                    cfColor = "#000000";
                }
                treeView.loadEscapeMessage();
                treeView.setSettingsDB(dbInstance);
                treeView.loadPreset();
                // Queued announcements are delivered last, after modules are loaded.
                showOfflineAnnouncement();
            } catch (XMPPException xe) {
                setConnectionIcon(false);
                // Authentication failure is told apart only by not-authorized in the exception
                // message.
                if (xe.getMessage().contains("not-authorized")) {
                    loginObj.setConnectionStatus("Authentication Error!");
                } else {
                    loginObj.setConnectionStatus("Connection Refused");
                }
                // With a saved password the login form returns and the reconnect timer retries;
                // otherwise the form just shows the error text.
                if (getSavePassword()) {
                    showLogin();
                    reconnect.StartTimer();
                }
                xe.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                setConnectionIcon(false);
                loginObj.setConnectionStatus("Connection Refused");
                if (getSavePassword()) {
                    showLogin();
                    reconnect.StartTimer();
                }
            }
            // Runs after success or either handled failure, so the tray icon follows connected.
            if (connected) {
                mainInstance.setTrayIcon();
            } else {
                mainInstance.setTraySignoutIcon();
            }
        } else {
            // No server address is stored, so ask for one first.
            showServerPanel();
        }
    }

    /**
     * Registers the custom message listener and the room invitation listener on the current
     * connection, then replaces the login form with the user list. Called on each sign-in, so
     * every new connection gets its own listeners.
     */
    public void showUserList() {
        new CustomListener(getConnection(), this); // Custom Message Listener
        new IncomingRooms(getConnection(), treeView);//Receive Room Invitation
        if (loginObj != null) {
            loginObj.setVisible(false);
        }
        listScroll.setVisible(true);
        listPanel.add(listScroll, BorderLayout.CENTER);
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManagerUser(boolean isManager) {
        this.isManager = isManager;
    }

    public JFrame getMainFrame() {
        return mainInstance.getMainFrame();
    }

    public void setPluginButton() {
        int c = Property.getComponentCount();
        for (int i = 0; i < c; i++) {
            Component component = Property.getComponent(i);
            if (component instanceof ButtonProperty) {
                ButtonProperty property = (ButtonProperty) component;
                property.setPluginIcon(false);
            }
        }
    }

    public ChatDetailsForm getGroupChat(String key) {
        return incomingGC.get(key);
    }

    public HashMap<String, ChatDetailsForm> getContentMap() {
        if (cTab == null) {
            return null;
        }
        return cTab.getContentMap();
    }

    public int getFormState() {
        return mainInstance.getFormState();
    }

    public void setPhoneChange(boolean changePhone) {
        this.changePhone = changePhone;
    }

    public boolean isPhoneChange() {
        return changePhone;
    }

    public void setChangePassword(boolean changePassword) {
        this.changePassword = changePassword;
    }

    public boolean isChangePassword() {
        return changePassword;
    }

    public void setFileBlock(boolean fileBlock) {
        this.fileBlock = fileBlock;
    }

    public boolean isFileBlock() {
        return fileBlock;
    }

    public void showBlink() {
        mainInstance.showBlink();
    }

    /**
     * Takes down the split: adding jPanel5 straight to the centre moves it out of the split and
     * takes the centre slot of the BorderLayout. showMainTab reverses this.
     */
    public void setTab() {
        split.setVisible(false);
        add(jPanel5, BorderLayout.CENTER);
    }

    /**
     * Switches between tabbed and pop-up view and stores the choice. The field is set before forms
     * are replayed, so ShowDetailForm sends each one to its new place. Going to pop-up view, chat,
     * new-announcement and announcement forms become windows and their tabs close. Going to tabbed
     * view, chat, group chat and plugin windows become tabs, then are hidden and dropped. The
     * current mode does nothing.
     */
    public void omViewChange(boolean tabbedView) {
        if (this.tabbedView != tabbedView) {
            viewChange = true;
            this.tabbedView = tabbedView;
            String view = "Popup";
            if (tabbedView) {
                view = "Tabbed";
            }
            dbInstance.writeSettingValue("WindowView", view);
            if (!tabbedView) {
                //Tab chat close all
                if (cTab != null) {
                    HashMap<String, ChatDetailsForm> contentMap = cTab.getContentMap();
                    Iterator it = contentMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        ChatDetailsForm cForm = (ChatDetailsForm) entry.getValue();
                        cForm.setShowForm(true);
                        ShowDetailForm(cForm);
                    }
                    closeProperty("Chat");
                }
                if (announcementSend != null) {
                    // Iterates over a copy because closeProperty removes entries from
                    // announcementSend during the loop.
                    Iterator it = new HashMap<String, Details>(announcementSend).entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        Details detailForm = (Details) entry.getValue();
                        ShowDetailForm(detailForm);
                        closeProperty(detailForm.getKey());
                    }
                }
                if (announceTab != null) {
                    // The forms are reshown before the shared tab is closed, which clears
                    // announceTab.
                    List<Details> formList = announceTab.getFormList();
                    Iterator it = formList.iterator();
                    while (it.hasNext()) {
                        Details detailForm = (Details) it.next();
                        ShowDetailForm(detailForm);
                    }
                    closeProperty("Announcement");
                }
            } else {
                // Tab view ON: move pop-up forms into tabs
                HashMap chatMap = treeView.getChatMap();
                Iterator it = chatMap.entrySet().iterator();
                while (it.hasNext()) {
                    // A failure on one window is ignored, so the rest still move.
                    try {
                        Map.Entry entry = (Map.Entry) it.next();
                        ChatFrame cFrame = (ChatFrame) entry.getValue();
                        ShowDetailForm(cFrame.getChatDetailsForm());
                    } catch (Exception e) {
                    }
                }
                HashMap gcMap = treeView.getGroupChatMap();
                Iterator gcIt = gcMap.entrySet().iterator();
                while (gcIt.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) gcIt.next();
                        GroupChat cFrame = (GroupChat) entry.getValue();
                        ShowDetailForm(cFrame.getChatDetailsForm());
                    } catch (Exception e) {
                    }
                }
                HashMap<String, PluginForm> pluginMap = treeView.getPluginFormMap();
                Iterator pluginIt = pluginMap.entrySet().iterator();
                while (pluginIt.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) pluginIt.next();
                        PluginForm pForm = (PluginForm) entry.getValue();
                        ShowDetailForm(pForm.getDetailForm());
                    } catch (Exception e) {
                    }
                }

                //Close all pop-up forms
                Iterator chatRemoveIt = chatMap.entrySet().iterator();
                while (chatRemoveIt.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) chatRemoveIt.next();
                        ChatFrame cFrame = (ChatFrame) entry.getValue();
                        cFrame.setVisible(false);
                        // Removing through the iterator empties the tree's map while it is being
                        // walked.
                        chatRemoveIt.remove();
                    } catch (Exception e) {
                    }
                }
                Iterator gcRemoveIt = gcMap.entrySet().iterator();
                while (gcRemoveIt.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) gcRemoveIt.next();
                        GroupChat cFrame = (GroupChat) entry.getValue();
                        cFrame.setVisible(false);
                        gcRemoveIt.remove();
                    } catch (Exception e) {
                    }
                }
                Iterator pluginRemoveIt = pluginMap.entrySet().iterator();
                while (pluginRemoveIt.hasNext()) {
                    try {
                        Map.Entry entry = (Map.Entry) pluginRemoveIt.next();
                        PluginForm pForm = (PluginForm) entry.getValue();
                        pForm.setVisible(false);
                        pluginRemoveIt.remove();
                    } catch (Exception e) {
                    }
                }
                viewChange = false;
            }
        }
    }

    //Playaudio
    public void setLoginAudioStatus(boolean status) {
        // Each sound flag and file setter updates the field and the settings store together.
        loginSoundStatus = status;
        String soundStatus = "False";
        if (status) {
            soundStatus = "True";
        }
        dbInstance.writeSettingValue("chklogin", soundStatus);
    }

    public void setLogoutAudioStatus(boolean status) {
        logoutSoundStatus = status;
        String soundStatus = "False";
        if (status) {
            soundStatus = "True";
        }
        dbInstance.writeSettingValue("chklogout", soundStatus);
    }

    public void setMessageAudioStatus(boolean status) {
        messageSoundStatus = status;
        String soundStatus = "False";
        if (status) {
            soundStatus = "True";
        }
        dbInstance.writeSettingValue("chkmessage", soundStatus);
    }

    public void setLoginFile(String path) {
        loginFile = path;
        dbInstance.writeSettingValue("loginsoundfile", path);
    }

    public void setLogoutFile(String path) {
        logoutFile = path;
        dbInstance.writeSettingValue("logoutsoundfile", path);
    }

    public void setMessageFile(String path) {
        messageFile = path;
        dbInstance.writeSettingValue("messagesoundfile", path);
    }

    public String getLoginFile() {
        return loginFile;
    }

    public String getLogoutFile() {
        return logoutFile;
    }

    public String getMessageFile() {
        return messageFile;
    }

    public boolean getLoginSoundStatus() {
        return loginSoundStatus;
    }

    public boolean getLogoutSoundStatus() {
        return logoutSoundStatus;
    }

    public boolean getMessageSoundStatus() {
        return messageSoundStatus;
    }

    /**
     * Plays the given file regardless of the sound flags; any failure is ignored.
     */
    public void playAudio(String path) {
        try {
            URL url = new URL("file:///" + path);
            new Play(url);
        } catch (Exception e) {
        }

    }

    public void playAudio(int value) {
        if (value == 0) {
            if (loginSoundStatus) {
                try {
                    URL url = new URL("file:///" + loginFile);
                    new Play(url);
                } catch (Exception e) {
                }
            }
        } else if (value == 1) {
            if (logoutSoundStatus) {
                try {
                    URL url = new URL("file:///" + logoutFile);
                    new Play(url);
                } catch (Exception e) {
                }

            }
        } else {
            if (messageSoundStatus) {
                try {
                    URL url = new URL("file:///" + messageFile);
                    new Play(url);
                } catch (Exception e) {
                }

            }
        }
    } //END OF PLAYAUDIO

    public void saveVCard() {
        myinfo.saveDetails();
    }

    /**
     * Takes the last non-loopback IPv4 address found on the network interfaces, the local host
     * name and the OS user name. It saves them to the vCard through myinfo and copies them to the
     * current user's record. A failure is printed and skips the remaining steps.
     */
    public void sendHostDetails() {
        try {
            String hostIp = "";
            Enumeration nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface ntAdapter = (NetworkInterface) nets.nextElement();
                Enumeration e = ntAdapter.getInetAddresses();
                while (e.hasMoreElements()) {
                    int flag = 1;
                    InetAddress inet = (InetAddress) e.nextElement();
                    char[] ch = inet.getHostAddress().toString().toCharArray();
                    for (int i = 0; i < ch.length; i++) {
                        // A colon marks an IPv6 address, which is skipped.
                        if (ch[i] == ':') {
                            flag = 2;
                            break;
                        }
                    }
                    if (flag == 1) {
                        String add = new String(ch);
                        // Loopback is skipped; a later address replaces an earlier one.
                        if (!add.trim().equals("127.0.0.1")) {
                            hostIp = add.trim();
                        }
                    }
                }
            }
            InetAddress ad = InetAddress.getLocalHost();
            String hname = ad.getHostName();
            String uname = System.getProperty("user.name");
            myinfo.setHostName(hname);
            myinfo.setUserName(uname);
            myinfo.setHostIp(hostIp);
            myinfo.saveDetails();
            UserRecord cUser = getCurrentUserRecord();
            if (cUser != null) {
                cUser.setHostName(hname);
                cUser.setUserName(uname);
                cUser.setHostIp(hostIp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets e-mail and phone on myinfo and mirrors them on the current user's record when it
     * exists.
     */
    public void sendPersonalDetails(String email, String phone) {
        myinfo.setEMail(email);
        myinfo.setMobile(phone);
        UserRecord cUser = getCurrentUserRecord();
        if (cUser != null) {
            cUser.setEMail(email);
            cUser.setPhone(phone);
        }
    }

    public UserRecord getUserRecord(String userId) {
        return treeView.getOnlineRecord(userId);
    }

    public UserRecord getCurrentUserRecord() {
        return treeView.getOnlineRecord(userId);
    }

    /**
     * dataPath plus the letter-coded user folder; before createUserWorkspace runs, userPath is
     * empty and this is dataPath with a trailing separator.
     */
    public String getUserPath() {
        return dataPath + File.separator + userPath;
    }

    public DBConnection getOMDb() {
        return dbConnection;
    }

    public void showChatRoom(String roomKey, Message message, String name, FileTransferRequest fileObj) {
        treeView.showChatRoom(roomKey, message, name, fileObj);
    }

    /**
     * Opens a chat form for an incoming chat only when the tree has no form for that user yet.
     */
    public void addChatTab(UserRecord rec, Chat sc, boolean isOffline) {
        if (!treeView.isChatFormAvailable(rec.getUserId())) {
            ChatDetailsForm cForm = new ChatDetailsForm(this, tabbedView, dataPath, rec.getUserId(), treeView, false, this, dbInstance, false);
            cForm.setChatProperty(rec, sc, isOffline, false);
            ShowDetailForm(cForm);
        }
    }

    /**
     * Always builds a new form with a fresh Smack chat to the user's JID. In tabbed view,
     * clipboard text is sent without showing the form. Otherwise a file dialog may run first, and
     * a cancel keeps the form closed; dropped files are sent once it shows. Pop-up view just shows
     * the form.
     */
    public void addChatTab(UserRecord rec, boolean isOffline, boolean fileOpen, boolean drop, List fileList, boolean clipboard, String cText) {
        ChatDetailsForm cForm = new ChatDetailsForm(this, tabbedView, dataPath, rec.getUserId(), treeView, false, this, dbInstance, false);

        cForm.setFileOpen(fileOpen);
        cForm.setDrop(drop);
        cForm.setFileList(fileList);
        cForm.setClipboard(clipboard);
        cForm.setClipboardText(cText);
        SCMessageHandler scmessagehandler = new SCMessageHandler(treeView);
        Chat sc = getChatManager().createChat(rec.getJId(), scmessagehandler);
        sc.addMessageListener(scmessagehandler);
        cForm.setChatProperty(rec, sc, isOffline, true);
        if (getView()) {
            if (clipboard) {
                cForm.sendClipboard(cText);
            } else {
                boolean isCancel = false;
                if (fileOpen) {
                    isCancel = cForm.showFileDialog();
                }
                if (!isCancel) {
                    ShowDetailForm(cForm);
                    if (drop) {
                        cForm.sendFile(fileList);
                    }
                }
            }
        } else {
            ShowDetailForm(cForm);
        }
    }

    public void addChatRoomTab(MultiUserChat mChat, ChatRoomBean crb, ChatPanel cPanel) {
        // A room already open in a tab or window is shown again. A second form would take the
        // room's one panel from the open one (left blank, no typing).
        ChatDetailsForm open = tabbedView && getContentMap() != null ? getContentMap().get(mChat.getRoom()) : null;
        if (open != null || (!tabbedView && treeView.gcFormAvailable(mChat.getRoom()))) {
            if (open != null) {
                ShowDetailForm(open);
            } else {
                treeView.showGroupChat(mChat.getRoom());
            }
            return;
        }
        // A new room form takes cPanel as its chat panel.
        ChatDetailsForm cForm = new ChatDetailsForm(this, tabbedView, dataPath, "", treeView, this, dbInstance, cPanel);
        cForm.setChatRoom();
        cForm.setChatRoomProperty(crb, mChat);
        ShowDetailForm(cForm);
    }

    /**
     * Group chat forms are built with the group-chat flag set. incomingGC marks chats started by
     * others, which ShowDetailForm parks in tabbed view.
     */
    public void addGroupChatTab(MultiUserChat mChat, String gName, boolean incomingGC) {
        ChatDetailsForm cForm = new ChatDetailsForm(this, tabbedView, dataPath, "", treeView, true, this, dbInstance, false);
        cForm.setGroupChatProperty(gName, mChat);
        cForm.setIncomingGC(incomingGC);
        ShowDetailForm(cForm);
    }

    public void addGroupChatTab(MultiUserChat mChat, String dname, String JabberId, boolean cUser, boolean incomingGC) {
        ChatDetailsForm cForm = new ChatDetailsForm(this, tabbedView, dataPath, "", treeView, true, this, dbInstance, false);
        cForm.setGroupChatProperty(cUser, dname, JabberId, mChat);
        cForm.setIncomingGC(incomingGC);
        ShowDetailForm(cForm);
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public String getReceivedFilePath() {
        return receivedFilePath;
    }

    public ChatTab getChatTab() {
        return cTab;
    }

    /**
     * Tabbed view hands the file to the open room form's chat panel and does nothing when the room
     * has no form; pop-up view lets the tree send it.
     */
    public void groupChatFileRequest(MultiUserChat mChat, File file, String roomId, boolean isChatRoom) {
        if (tabbedView) {
            HashMap contentMap = getContentMap();
            if (contentMap != null) {
                String roomKey = mChat.getRoom();
                if (contentMap.containsKey(roomKey)) {
                    ChatDetailsForm cForm = (ChatDetailsForm) contentMap.get(roomKey);
                    ChatPanel cPanel = cForm.getChatPanel();
                    cPanel.setGroupChatFile(file, isChatRoom);
                }
            }
        } else {
            treeView.groupChatFileSend(mChat.getRoom(), file, roomId, isChatRoom);
        }
    }

    /**
     * Finds the recipient among online records, then offline ones. In tabbed view a chat tab is
     * opened unless fileOpen is set, the given form is shown if any, and the file is queued on the
     * chat tab, which must exist by then. Pop-up view does the same through the tree.
     */
    public void fileSendRequest(String toId, File sendFile, boolean fileOpen, String jid, ChatDetailsForm detailForm) {
        UserRecord rec = null;
        if (treeView.isOnlineUser(toId)) {
            rec = treeView.getOnlineRecord(toId);
        } else {
            rec = treeView.getOfflineRecord(toId);
        }
        if (tabbedView) {
            if (!fileOpen) {
                addChatTab(rec, false, false, false, null, false, "");
            }
            if (detailForm != null) {
                ShowDetailForm(detailForm);
            }
            cTab.setSendFile(toId, sendFile, jid);
        } else {
            if (!fileOpen) {
                treeView.showChatForm(rec, fileOpen, false, null, false, "");
            }
            treeView.fileSend(toId, sendFile, jid);
        }
    }

    /**
     * Groups silent-transfer beans by key in the static FileTransfer.silentFileMap and creates the
     * list on first use.
     */
    public void setSilentFile(String key, FileSilentBean fb) {
        if (FileTransfer.silentFileMap.containsKey(key)) {
            ArrayList alist = (ArrayList) FileTransfer.silentFileMap.get(key);
            alist.add(fb);
            FileTransfer.silentFileMap.put(key, alist);
        } else {
            ArrayList<FileSilentBean> alist = new ArrayList<FileSilentBean>();
            alist.add(fb);
            FileTransfer.silentFileMap.put(key, alist);
        }
    }

    /**
     * Returns a free path in the received files folder for the bare name of fname. If the name is
     * taken, a counter goes before the first dot: report.pdf becomes report(1).pdf, then
     * report(2).pdf, and a.tar.gz becomes a(1).tar.gz. A name without a dot gets the counter at
     * the end.
     */
    public String checkFileExist(String fname) {
        String receivePath = getReceivedFilePath() + File.separator;
        fname = new File(fname).getName();
        File f = new File(receivePath + fname);
        String fileName = "";
        String filePath = "";
        if (f.exists()) {
            String str = fname;
            String extention = "";
            if (!str.contains(".")) {
                fileName = str;
            } else {
                int len = str.length();
                int pos = 0;
                // Searches backwards from each dot found, so pos ends on the first dot; a name
                // starting with a dot gets an empty base, as in (1).hidden.
                while ((len = str.lastIndexOf(".", len - 1)) != -1) {
                    pos = len;
                }
                fileName = str.substring(0, pos);
                extention = "." + str.substring(pos + 1, str.length());
            }
            boolean flag = false;
            int index = 1;
            String fName = "";
            while (!flag) {
                filePath = receivePath + fileName + "(" + index + ")" + extention;
                fName = fileName + "(" + index + ")" + extention;
                index++;
                File f1 = new File(filePath);
                if (!f1.exists()) {
                    flag = true;
                }
            }
            fileName = fName;
        } else {
            fileName = fname;
            filePath = receivePath + fname;
        }
        return filePath;
    }

    public void showChatForm(Chat chat) {
        treeView.showChatForm(chat);
    }

    /**
     * Routes an incoming file offer. From an online user it opens that user's chat and passes the
     * request to the chat tab or the tree. From a group chat, the room and sender are split out of
     * requestId. Requests matching neither case are ignored.
     */
    public void fileReceiveRequest(String requestId, FileTransferRequest fileObj, boolean gc) {
        if (treeView.isOnlineUser(requestId)) {
            UserRecord rec = treeView.getOnlineRecord(requestId);
            treeView.showChatForm(rec, false, false, null, false, "");
            if (tabbedView) {
                showBlink();
                cTab.setReceiveFile(requestId, fileObj);
            } else {
                treeView.fileReceive(requestId, fileObj);
            }
        } else if (gc) {
            // For room@service/nick the room key is room@service and the sender passed on is nick.
            String roomKey = StringUtils.parseName(requestId) + "@" + StringUtils.parseServer(requestId);
            if (tabbedView) {
                showIncomingGC(roomKey);
                cTab.setGroupChatReceiveFile(roomKey, StringUtils.parseResource(requestId), fileObj);
                showBlink();
            } else {
                if (!treeView.gcFormAvailable(roomKey)) {
                    treeView.showGroupChat("", "", false);
                } else {
                    GroupChat gChat = treeView.getGCForm(roomKey);
                    // Toggling always-on-top brings the existing window to the front.
                    gChat.setAlwaysOnTop(true);
                    gChat.setVisible(true);
                    gChat.setAlwaysOnTop(false);
                }
                treeView.groupChatFileReceive(roomKey, StringUtils.parseResource(requestId), fileObj);
            }
        }
    }

    public void showOfflineAnnouncement() {
        // Removing through the iterator empties the queue as it goes; messages with no matching
        // module are dropped as well.
        Iterator it = offlineAnnouncement.iterator();
        while (it.hasNext()) {
            Message msg = (Message) it.next();
            sendPluginMessage(msg);
            it.remove();
        }
    }

    public Component getSelectedComponent() {
        if (tab != null) {
            return tab.getSelectedComponent();
        }
        return null;
    }

    public boolean isChatRoom(String roomKey) {
        return treeView.isChatRoom(roomKey);
    }

    public String getConnectedUser() {
        return userName;
    }

    public String getConnectedPassword() {
        return password;
    }

    /**
     * Called from the server form with the chosen host.
     */
    public void showLoginPanel(String host) {
        serverPanel.setVisible(false);
        showLogin();
        loginObj.setHost(host);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the fixed layout: the split with the left pane (name row, search, side bar and
        // list pane) and the right tab strip, plus the status bar at the bottom. The right side is
        // set twice, and jPanel1 is the one kept; showMainTab later puts the tab strip there.
        split = new JSplitPane();
        jPanel5 = new JPanel();
        jPanel12 = new JPanel();
        jPanel7 = new JPanel();
        listPanel = new JPanel();
        jPanel16 = new JPanel();
        Property = new JPanel();
        jPanel17 = new JPanel();
        settings = new JLabel();
        jPanel6 = new JPanel();
        jPanel8 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel9 = new JPanel();
        searchPanel = new JPanel();
        search = new JTextField();
        jLabel3 = new JLabel();
        closeSearch = new JLabel();
        jPanel13 = new JPanel();
        jPanel14 = new JPanel();
        lblPersonal = new JLabel();
        txtPersonal = new JTextField();
        jLabel6 = new JLabel();
        customIcon = new JLabel();
        jPanel15 = new JPanel();
        username = new JLabel();
        tab = new JTabbedPane();
        jPanel1 = new JPanel();
        jPanel11 = new JPanel();
        jPanel10 = new JPanel();
        jPanel2 = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        status = new JLabel();
        down = new JLabel();
        lblConnected = new JLabel();

        setOpaque(false);
        setLayout(new BorderLayout());

        split.setBorder(null);
        split.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        split.setFocusable(false);
        split.setOpaque(false);
        split.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                splitPropertyChange(evt);
            }
        });

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setMinimumSize(new Dimension(250, 64));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(250, 80));
        jPanel5.setLayout(new BorderLayout());

        jPanel12.setLayout(new BorderLayout());

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setLayout(new BorderLayout());

        listPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        listPanel.setLayout(new BorderLayout());
        jPanel7.add(listPanel, BorderLayout.CENTER);

        jPanel16.setLayout(new BorderLayout());

        Property.setBackground(new Color(58, 62, 65));
        Property.setPreferredSize(new Dimension(35, 0));
        Property.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jPanel16.add(Property, BorderLayout.CENTER);

        jPanel17.setBackground(new Color(58, 62, 65));
        jPanel17.setPreferredSize(new Dimension(35, 30));
        jPanel17.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        settings.setIcon(new ImageIcon(getClass().getResource("/Image/general_s-g.png")));
        settings.setToolTipText("Settings");
        settings.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                settingsMouseClicked(evt);
            }
        });
        jPanel17.add(settings);

        jPanel16.add(jPanel17, BorderLayout.SOUTH);

        jPanel7.add(jPanel16, BorderLayout.WEST);

        jPanel12.add(jPanel7, BorderLayout.CENTER);

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setPreferredSize(new Dimension(100, 50));
        jPanel6.setLayout(new BorderLayout());

        jPanel8.setBackground(new Color(58, 62, 65));
        jPanel8.setPreferredSize(new Dimension(35, 100));
        jPanel8.setLayout(new BorderLayout());

        jLabel1.setBackground(new Color(58, 62, 65));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/Image/arrow_right.png")));
        jLabel1.setOpaque(true);
        jLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel1MouseClicked(evt);
            }
        });
        jPanel8.add(jLabel1, BorderLayout.CENTER);

        jLabel2.setBackground(new Color(58, 62, 65));
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/Image/plugin_sep.png")));
        jPanel8.add(jLabel2, BorderLayout.SOUTH);

        jPanel6.add(jPanel8, BorderLayout.WEST);

        jPanel9.setBackground(new Color(255, 255, 255));
        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 10));

        searchPanel.setBackground(new Color(255, 255, 255));
        searchPanel.setDoubleBuffered(false);
        searchPanel.setPreferredSize(new Dimension(200, 21));
        searchPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Search is the prompt text; the focus handlers swap it for an empty field and back.
        search.setText("Search");
        search.setBorder(null);
        search.setPreferredSize(new Dimension(170, 20));
        search.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                searchFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                searchFocusLost(evt);
            }
        });
        searchPanel.add(search);

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/Image/search_icon.gif")));
        jLabel3.setPreferredSize(new Dimension(20, 13));
        searchPanel.add(jLabel3);

        closeSearch.setIcon(new ImageIcon(getClass().getResource("/Image/closegc.png")));
        closeSearch.setPreferredSize(new Dimension(10, 8));
        closeSearch.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                closeSearchMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                closeSearchMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                closeSearchMouseExited(evt);
            }
        });
        searchPanel.add(closeSearch);

        jPanel9.add(searchPanel);

        jPanel6.add(jPanel9, BorderLayout.CENTER);

        jPanel12.add(jPanel6, BorderLayout.NORTH);

        jPanel5.add(jPanel12, BorderLayout.CENTER);

        jPanel13.setOpaque(false);
        jPanel13.setPreferredSize(new Dimension(100, 30));
        jPanel13.setLayout(new BorderLayout());

        jPanel14.setOpaque(false);
        jPanel14.setLayout(new GridBagLayout());

        lblPersonal.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        lblPersonal.setForeground(new Color(218, 215, 215));
        lblPersonal.setText(" Enter Personal Message");
        lblPersonal.setPreferredSize(new Dimension(124, 20));
        lblPersonal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblPersonalMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                lblPersonalMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                lblPersonalMouseExited(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel14.add(lblPersonal, gridBagConstraints);

        txtPersonal.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        txtPersonal.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtPersonalFocusLost(evt);
            }
        });
        txtPersonal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPersonalKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel14.add(txtPersonal, gridBagConstraints);

        jLabel6.setPreferredSize(new Dimension(5, 0));
        jPanel14.add(jLabel6, new GridBagConstraints());

        customIcon.setIcon(new ImageIcon(getClass().getResource("/Image/arrow1.gif")));
        customIcon.setPreferredSize(new Dimension(15, 4));
        customIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                customIconMouseClicked(evt);
            }
        });
        jPanel14.add(customIcon, new GridBagConstraints());

        jPanel13.add(jPanel14, BorderLayout.CENTER);

        jPanel15.setOpaque(false);
        jPanel15.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));

        username.setFont(new Font("Segoe UI", 0, 13)); // NOI18N
        username.setHorizontalAlignment(SwingConstants.LEFT);
        // Replaced by the user's display name at sign-in.
        username.setText("Jordan");
        jPanel15.add(username);

        jPanel13.add(jPanel15, BorderLayout.WEST);

        jPanel5.add(jPanel13, BorderLayout.NORTH);

        split.setLeftComponent(jPanel5);

        tab.setBackground(new Color(255, 255, 255));
        tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tab.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Every selection change in the strip goes to tabStateChanged.
        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });
        split.setRightComponent(tab);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new BorderLayout());

        jPanel11.setBackground(new Color(255, 255, 255));
        jPanel11.setLayout(new BorderLayout());
        jPanel1.add(jPanel11, BorderLayout.CENTER);

        jPanel10.setOpaque(false);
        jPanel10.setPreferredSize(new Dimension(100, 30));
        jPanel1.add(jPanel10, BorderLayout.NORTH);

        split.setRightComponent(jPanel1);

        add(split, BorderLayout.CENTER);

        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(100, 25));
        jPanel2.setLayout(new BorderLayout());

        jSeparator1.setBackground(new Color(169, 203, 231));
        jSeparator1.setForeground(new Color(169, 203, 231));
        jSeparator1.setPreferredSize(new Dimension(50, 1));
        jPanel2.add(jSeparator1, BorderLayout.NORTH);

        jPanel3.setBackground(new Color(232, 241, 250));
        jPanel3.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(232, 241, 250));
        jPanel4.setPreferredSize(new Dimension(200, 100));
        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));

        status.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        status.setForeground(new Color(42, 42, 42));
        status.setHorizontalAlignment(SwingConstants.CENTER);
        status.setText("Online");
        status.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                statusMouseClicked(evt);
            }
        });
        jPanel4.add(status);

        down.setHorizontalAlignment(SwingConstants.CENTER);
        down.setIcon(new ImageIcon(getClass().getResource("/Image/online_arrow.png")));
        down.setPreferredSize(new Dimension(15, 12));
        down.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                downMouseClicked(evt);
            }
        });
        jPanel4.add(down);

        jPanel3.add(jPanel4, BorderLayout.WEST);

        lblConnected.setIcon(new ImageIcon(getClass().getResource("/Image/ls-disconnect-1.png")));
        lblConnected.setPreferredSize(new Dimension(30, 0));
        jPanel3.add(lblConnected, BorderLayout.EAST);

        jPanel2.add(jPanel3, BorderLayout.CENTER);

        add(jPanel2, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void jLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel1MouseClicked
        setProperty();
    }//GEN-LAST:event_jLabel1MouseClicked

    /**
     * Swaps the label for the editor so the personal message can be edited.
     */
    private void lblPersonalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblPersonalMouseClicked
        lblPersonal.setVisible(false);
        txtPersonal.setVisible(true);
        txtPersonal.requestFocus();
        RepaintMainForm();
    }//GEN-LAST:event_lblPersonalMouseClicked

    /**
     * A left click opens the status menu at the click point; the arrow next to the label does the
     * same.
     */
    private void statusMouseClicked(MouseEvent evt) {//GEN-FIRST:event_statusMouseClicked
        if (SwingUtilities.isLeftMouseButton(evt)) {
            sPopup.showPopup(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_statusMouseClicked

    private void downMouseClicked(MouseEvent evt) {//GEN-FIRST:event_downMouseClicked
        if (SwingUtilities.isLeftMouseButton(evt)) {
            sPopup.showPopup(evt.getComponent(), evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_downMouseClicked

    /**
     * Leaving the editor applies and broadcasts the message.
     */
    private void txtPersonalFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtPersonalFocusLost
        txtPersonal.setVisible(false);
        lblPersonal.setVisible(true);
        setPersonalMsg();
    }//GEN-LAST:event_txtPersonalFocusLost

    /**
     * Draws a temporary frame straight onto the label, dark on the top and left edges and white on
     * the bottom and right. The next repaint, as on mouse exit, removes it.
     */
    private void lblPersonalMouseEntered(MouseEvent evt) {//GEN-FIRST:event_lblPersonalMouseEntered
        int h = lblPersonal.getHeight();
        int w = lblPersonal.getWidth();
        Graphics g = lblPersonal.getGraphics();
        g.setColor(new Color(160, 160, 160));
        g.drawLine(0, 0, w, 0);
        g.drawLine(0, 0, 0, h);
        g.setColor(Color.white);
        g.drawLine(0, h - 1, w, h - 1);
        g.drawLine(w - 1, 0, w - 1, h);
    }//GEN-LAST:event_lblPersonalMouseEntered

    private void lblPersonalMouseExited(MouseEvent evt) {//GEN-FIRST:event_lblPersonalMouseExited
        lblPersonal.repaint();
    }//GEN-LAST:event_lblPersonalMouseExited

    private void txtPersonalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPersonalKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Moving focus away also fires txtPersonalFocusLost, which runs setPersonalMsg as
            // well.
            requestFocus();
            setPersonalMsg();
        }
    }//GEN-LAST:event_txtPersonalKeyPressed

    /**
     * Any property change of the split, divider location included, resizes the search box.
     */
    private void splitPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_splitPropertyChange
        setSearchDimension();
    }//GEN-LAST:event_splitPropertyChange

    /**
     * Clears the prompt and widens the field from 170 to 185 while the magnifier gives way to the
     * close icon.
     */
    private void searchFocusGained(FocusEvent evt) {//GEN-FIRST:event_searchFocusGained
        String text = search.getText();
        if (text.equals("Search")) {
            search.setText("");
        }
        search.setPreferredSize(new Dimension(185, 20));
        jLabel3.setVisible(false);
        closeSearch.setVisible(true);
    }//GEN-LAST:event_searchFocusGained

    /**
     * Restores the prompt only for an empty box, so typed text stays when focus leaves.
     */
    private void searchFocusLost(FocusEvent evt) {//GEN-FIRST:event_searchFocusLost
        String text = search.getText().trim();
        if (text.equals("")) {
            search.setText("Search");
        }
        search.setPreferredSize(new Dimension(170, 20));
        closeSearch.setVisible(false);
        jLabel3.setVisible(true);
    }//GEN-LAST:event_searchFocusLost

    private void closeSearchMouseEntered(MouseEvent evt) {//GEN-FIRST:event_closeSearchMouseEntered
        closeSearch.setIcon(new ImageIcon(getClass().getResource("/Image/closegc1.png")));
    }//GEN-LAST:event_closeSearchMouseEntered

    private void closeSearchMouseExited(MouseEvent evt) {//GEN-FIRST:event_closeSearchMouseExited
        closeSearch.setIcon(searchCloseIcon);
    }//GEN-LAST:event_closeSearchMouseExited

    /**
     * Resets the box and, if a real search was typed, clears the filter. A plugin list gets a
     * synthetic key release so it can refilter with the prompt text, while the user list clears
     * its filter directly.
     */
    private void closeSearchMouseClicked(MouseEvent evt) {//GEN-FIRST:event_closeSearchMouseClicked
        search.setPreferredSize(new Dimension(170, 20));
        closeSearch.setVisible(false);
        jLabel3.setVisible(true);
        String temp = search.getText().trim();
        search.setText("Search");
        if (!temp.equals("") && !temp.equalsIgnoreCase("search")) {
            KeyEvent key = new KeyEvent(search, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0, 'Z');
            Component c = listPanel.getComponent(0);
            if (c instanceof IPlugin) {
                search.setText("Search");
                IPlugin ip = (IPlugin) c;
                ip.pluginListener.keyReleased(key);
                ip.requestFocus();
            } else {
                setTreeViewFocus();
                treeView.setSearchNode("", true);
            }
        } else {
            setTreeViewFocus();
        }
    }//GEN-LAST:event_closeSearchMouseClicked

    private void customIconMouseClicked(MouseEvent evt) {//GEN-FIRST:event_customIconMouseClicked
        new CustomPopup(this, evt, dbInstance);
    }//GEN-LAST:event_customIconMouseClicked

    /**
     * On selecting the chat tab, finds the selected sub-tab, sends its displayed notification when
     * the window is in normal state and gives it focus. On selecting a new-announcement tab,
     * focuses its form. If no sub-tab is selected, the handler returns.
     */
    private void tabStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabStateChanged
        Component c = tab.getSelectedComponent();
        if (c instanceof ChatTab) {
            HashMap<String, TabComponent> tabMap = cTab.getTabMap();
            HashMap<String, ChatDetailsForm> contentMap = cTab.getContentMap();
            Iterator it = tabMap.entrySet().iterator();
            String tabKey;
            TabComponent tc;
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                Map.Entry entry = (Map.Entry) it.next();
                tabKey = (String) entry.getKey();
                tc = (TabComponent) entry.getValue();
                if (tc.getSelected()) {
                    break;
                }
            }
            ChatDetailsForm cForm = contentMap.get(tabKey);

            if (getFormState() == JFrame.NORMAL) {
                Component comp = getSelectedComponent();
                if (comp != null && comp instanceof ChatTab) {
                    cForm.sendDisplayedNotification();
                }
            }

            Details detailForm = cForm;
            detailForm.pluginFocus();
            return;
        } else if (c instanceof AnnouncementSend) {
            AnnouncementSend instance = (AnnouncementSend) c;
            Details detailForm = instance.getDetailForm();
            detailForm.pluginFocus();
        }
    }//GEN-LAST:event_tabStateChanged

    private void settingsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_settingsMouseClicked
        treeView.openSettings("Preset");
    }//GEN-LAST:event_settingsMouseClicked

}
