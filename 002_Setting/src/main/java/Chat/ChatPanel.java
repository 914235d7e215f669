package Chat;

import Chat.Shortcut.CommandWindow;
import Chat.Wrap.WrapEditorKit;

import DataStore.OMPreferences;

import Emotions.EmotionWindow;

import FileTransfer.CompEditorKit;
import FileTransfer.ReceivePanel;
import FileTransfer.Send;
import FileTransfer.SendPanel;

import FontChooser.FontDialog;

import Log.writeGCLog;

import Setting.Display.ChatRoomBean;
import Setting.Display.ChatRoomUserBean;
import Setting.Messages.PresetPopup;

import SyteNia.OpenHelp;
import SyteNia.PluginMain;

import TreeView.UserAccess;
import TreeView.UserRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MessageEvent;

/**
 * The chat view. One instance serves one conversation: a one-to-one chat (setChat, setJabberId,
 * setUserRecord), an ad-hoc group chat (setMultiUserChat(muc,false) then join) or a persistent
 * chat room (setMultiUserChat(muc,true), setChatRoom(true), setChatRoomBean).
 *
 * The upper part shows the conversation as HTML through CompEditorKit, so the
 * &lt;object&gt; tags become delivery bullets and file cards (FileTransfer.CompView). The lower part
 * is the input box (field message) with its toolbar; group chats and rooms also show the member
 * list on the right.
 *
 * Methods called from Smack threads (incoming messages, file offers, receipts) hand their work to
 * the Swing thread.
 */
public class ChatPanel extends JPanel implements ChatInterface {

    /**
     * History ranges, as LogPopup and MessagePopup label them.
     */
    private static final String[] LOG_RANGES = {"Today", "From Yesterday", "Last 3 Days",
        "Last 7 Days", "Last 1 Month", "Last 3 Months", "All"};
    private static final int[] LOG_DAYS = {0, 1, 2, 6, 29, 89, -1};
    /**
     * Typing notices are sent at most this often while the user keeps typing.
     */
    private static final long TYPING_INTERVAL = 4000;
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://[^\\s<>\"']+)");

    private UserAccess accessUser;
    private PluginMain mainObj;
    private OMPreferences dbInstance;
    private TabInterface tabInstance;

    private boolean gc = false;
    private boolean isChatRoom = false;
    private boolean isOffline = false;
    private boolean lock = false;          // the peer turned secure chat on
    private boolean secureLock = false;    // this side turned secure chat on
    private boolean formActive = false;
    private boolean selected = false;
    private boolean fontChange = false;
    private boolean roomMember = false;    // setRoomPermission: plain member of a room
    private boolean gcStyle = false;
    private boolean offlineNoticeShown = false;
    private boolean queuedWhileOffline = false;
    private boolean listenersAdded = false;

    // one-to-one
    private Chat chat;
    private String jabberId;
    private UserRecord rec;

    // group chat and chat room
    private MultiUserChat mChat;
    private ChatRoomBean crb;
    private String myNick;
    private ChatPanel spawnedGroup;     // group chat opened from this one-to-one chat by an invite

    private String currentLog;
    private String autoRepliedStatus = null;
    private String lastSentText = "";
    private String lastReceivedText = "";
    private String lastPeerJid;
    private long lastTypingSent = 0;

    // chat font, as stored in om_settings
    private String fName, fSize, fBold, fItalic, fUnderline, fColor;

    // rendering state: last sender and minute, for the "X Says:" line
    private String lastName = "";
    private String lastTime = "";

    /**
     * Delivery bullets by lower-case message id, and the highest flag received for each.
     */
    private HashMap<String, JPanel> bulletMap = new HashMap<String, JPanel>();
    private HashMap<String, Integer> bulletState = new HashMap<String, Integer>();
    /**
     * Incoming message ids that asked for a "displayed" receipt and have not been shown yet.
     */
    private List<String[]> unreadIds = new ArrayList<String[]>();
    /**
     * Ids of group messages this panel sent, so their echo from the room is not shown twice.
     */
    private HashSet<String> sentGroupIds = new HashSet<String>();

    /**
     * What this session added to the view, merged with the history when the range changes.
     */
    private List<ChatEntry> sessionEntries = new ArrayList<ChatEntry>();
    private HashSet<String> sessionIds = new HashSet<String>();

    // file transfers by file key (stream id), and group sends by card id
    private HashMap<String, org.OM.FileTransfer> transferMap = new HashMap<String, org.OM.FileTransfer>();
    private HashMap<String, List<org.OM.FileTransfer>> groupTransferMap = new HashMap<String, List<org.OM.FileTransfer>>();
    private HashMap<String, int[]> groupPending = new HashMap<String, int[]>(); // {open, done, cancelled}
    private HashSet<String> finishedKeys = new HashSet<String>();
    private HashMap<String, String> pendingState = new HashMap<String, String>();

    private SortedSet<String> gcUsers = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    private DefaultListModel userModel;

    private EmotionWindow emotionWindow;
    private FontDialog fontDialog;
    private CommandWindow commandWindow;
    private Timer stateTimer;

    private PacketListener gcMessageListener;
    private PacketListener gcParticipantListener;

    /**
     * The input box. Package-visible: GroupChat binds Escape on it.
     */
    JTextPane message;

    private JEditorPane display;
    private CompEditorKit displayKit;
    private JScrollPane displayScroll;
    private JScrollPane inputScroll;
    private JSplitPane splitPane;
    private JPanel inputPanel;
    private JPanel toolbar;
    private JPanel userPanel;
    private JList userList;
    private JLabel userTitle;
    private JLabel stateLabel;
    private JLabel lockLabel;
    private JLabel emotionLabel;
    private JLabel fontLabel;
    private JLabel fileLabel;
    private JLabel inviteLabel;
    private JLabel presetLabel;
    private JLabel secureLabel;
    private JLabel historyLabel;
    private JLabel helpLabel;

    /**
     * One line of the conversation kept for re-rendering: a text message, a file card or a notice.
     */
    private static class ChatEntry {
        int kind;           // 0 message, 1 file card, 2 notice
        String id;
        String name;
        String body;
        String format;
        Date date;
        boolean own;
        String fileType;    // send or receive
        String fileName;
        String filePath;
        String fileSize;
        String valueType;
    }

    public ChatPanel(UserAccess accessUser, boolean gc, PluginMain mainObj, OMPreferences dbInstance) {
        this.accessUser = accessUser;
        this.gc = gc;
        this.mainObj = mainObj;
        this.dbInstance = dbInstance;
        currentLog = mainObj.getDefaultHistory();
        if (currentLog == null || currentLog.trim().equals("")) {
            currentLog = "Today";
        }
        readFontSettings();
        initComponents();
        clearView();
        setFontStyle();
        setGroupControls();
    }

    // ------------------------------------------------------------------------------------------
    // Layout
    // ------------------------------------------------------------------------------------------

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.white);

        lockLabel = new JLabel();
        lockLabel.setOpaque(true);
        lockLabel.setBackground(new Color(255, 244, 206));
        lockLabel.setFont(new Font("Segoe UI", Font.PLAIN, 11));
        lockLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        lockLabel.setVisible(false);
        add(lockLabel, BorderLayout.NORTH);

        display = new JEditorPane();
        display.setEditable(false);
        display.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        displayKit = new CompEditorKit(this);
        display.setEditorKit(displayKit);
        display.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    openFile(e.getURL().toString());
                }
            }
        });
        display.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                showDisplayPopup(me);
            }

            public void mouseReleased(MouseEvent me) {
                showDisplayPopup(me);
            }
        });
        displayScroll = new JScrollPane(display);
        displayScroll.setBorder(null);
        displayScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        stateLabel = new JLabel(" ");
        stateLabel.setFont(new Font("Segoe UI", Font.ITALIC, 11));
        stateLabel.setForeground(new Color(120, 120, 120));
        stateLabel.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));

        JPanel displayPanel = new JPanel(new BorderLayout());
        displayPanel.setBackground(Color.white);
        displayPanel.add(displayScroll, BorderLayout.CENTER);
        displayPanel.add(stateLabel, BorderLayout.SOUTH);

        message = new JTextPane();
        message.setEditorKit(new WrapEditorKit());
        message.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        message.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                messageKeyPressed(ke);
            }

            public void keyTyped(KeyEvent ke) {
                char c = ke.getKeyChar();
                if (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && !ke.isControlDown()) {
                    sendTypingState();
                }
            }
        });
        message.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                showInputPopup(me);
            }

            public void mouseReleased(MouseEvent me) {
                showInputPopup(me);
            }
        });
        message.setTransferHandler(new InputTransferHandler(message.getTransferHandler()));
        inputScroll = new JScrollPane(message);
        inputScroll.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(214, 224, 234)));
        inputScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
        toolbar.setBackground(new Color(247, 250, 253));
        emotionLabel = createToolLabel(":)", "Emoticons", null);
        fontLabel = createToolLabel("Font", "Change font", null);
        presetLabel = createToolLabel("Preset", "Preset messages", null);
        fileLabel = createToolLabel("File", "Send a file", null);
        inviteLabel = createToolLabel("Invite", "Invite people to a group chat", null);
        secureLabel = createToolLabel("Secure", "Secure chat: messages are not logged", null);
        historyLabel = createToolLabel("History", "View history", null);
        helpLabel = createToolLabel("/h", "Chat commands", null);
        toolbar.add(emotionLabel);
        toolbar.add(fontLabel);
        toolbar.add(presetLabel);
        toolbar.add(fileLabel);
        toolbar.add(inviteLabel);
        toolbar.add(secureLabel);
        toolbar.add(historyLabel);
        toolbar.add(helpLabel);

        inputPanel = new JPanel(new BorderLayout());
        inputPanel.setBackground(Color.white);
        inputPanel.setPreferredSize(new Dimension(200, 95));
        inputPanel.setMinimumSize(new Dimension(50, 50));
        inputPanel.add(toolbar, BorderLayout.NORTH);
        inputPanel.add(inputScroll, BorderLayout.CENTER);

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, displayPanel, inputPanel);
        splitPane.setResizeWeight(1.0);
        splitPane.setContinuousLayout(true);
        splitPane.setDividerSize(4);
        add(splitPane, BorderLayout.CENTER);

        userModel = new DefaultListModel();
        userList = new JList(userModel);
        userList.setCellRenderer(new ListRenderer());
        userList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                showUserPopup(me);
            }

            public void mouseReleased(MouseEvent me) {
                showUserPopup(me);
            }
        });
        userTitle = new JLabel("Members");
        userTitle.setFont(new Font("Segoe UI", Font.BOLD, 11));
        userTitle.setForeground(new Color(57, 125, 186));
        userTitle.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        JScrollPane userScroll = new JScrollPane(userList);
        userScroll.setBorder(null);
        userPanel = new JPanel(new BorderLayout());
        userPanel.setBackground(new Color(247, 250, 253));
        userPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(214, 224, 234)));
        userPanel.setPreferredSize(new Dimension(140, 100));
        userPanel.add(userTitle, BorderLayout.NORTH);
        userPanel.add(userScroll, BorderLayout.CENTER);
        userPanel.setVisible(false);
        add(userPanel, BorderLayout.EAST);

        stateTimer = new Timer(6000, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                stateLabel.setText(" ");
            }
        });
        stateTimer.setRepeats(false);
    }

    private JLabel createToolLabel(String text, String tip, String icon) {
        final JLabel label = new JLabel(text);
        ImageIcon img = loadIcon(icon);
        if (img != null) {
            label.setIcon(img);
            label.setText("");
        }
        label.setFont(new Font("Segoe UI", Font.PLAIN, 11));
        label.setForeground(new Color(57, 125, 186));
        label.setToolTipText(tip);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                toolClicked(label, me);
            }
        });
        return label;
    }

    private ImageIcon loadIcon(String path) {
        if (path == null) {
            return null;
        }
        java.net.URL url = getClass().getResource(path);
        if (url == null) {
            return null;
        }
        return new ImageIcon(url);
    }

    /**
     * Shows the controls that fit the kind of chat.
     */
    private void setGroupControls() {
        boolean oneToOne = !gc && !isChatRoom;
        secureLabel.setVisible(oneToOne);
        inviteLabel.setVisible(!isChatRoom);
        userPanel.setVisible(gcStyle || gc || isChatRoom);
        if (isChatRoom) {
            userTitle.setText("Room Members");
        }
        revalidate();
    }

    private void toolClicked(JLabel label, MouseEvent me) {
        Point p = label.getLocationOnScreen();
        if (label == emotionLabel) {
            showEmotionWindow(p.x, p.y);
        } else if (label == fontLabel) {
            showFontDialog(p.x, p.y);
        } else if (label == presetLabel) {
            new PresetPopup(this, dbInstance).PopupWin(me);
        } else if (label == fileLabel) {
            showFileDialog(true, null);
        } else if (label == inviteLabel) {
            if (!roomMember) {
                new ChatPopup(accessUser, this, gcUsers).showPopup(label, me.getX(), me.getY());
            }
        } else if (label == secureLabel) {
            toggleSecureChat();
        } else if (label == historyLabel) {
            historyPopup(me, me.getX(), me.getY());
        } else if (label == helpLabel) {
            showCommandWindow();
        }
    }

    public void setSplitPaneBorder() {
        splitPane.setBorder(null);
        splitPane.setDividerSize(4);
        if (splitPane.getUI() instanceof BasicSplitPaneUI) {
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
            if (divider != null) {
                divider.setBorder(null);
                divider.setBackground(new Color(214, 224, 234));
            }
        }
    }

    /**
     * Group chat and room layout: the member list is shown and the room's own name leads the view.
     */
    public void setStyle() {
        gcStyle = true;
        setGroupControls();
        // room panels are built with the contact list, possibly before the settings are read
        readFontSettings();
        setFontStyle();
    }

    // ------------------------------------------------------------------------------------------
    // Properties set by the form
    // ------------------------------------------------------------------------------------------

    public void setChatRoom(boolean isChatRoom) {
        this.isChatRoom = isChatRoom;
        if (isChatRoom) {
            gc = true;
        }
        setGroupControls();
    }

    public void setChatRoomBean(ChatRoomBean crb) {
        this.crb = crb;
        if (crb != null && crb.getChatRoomUser() != null) {
            Iterator it = crb.getChatRoomUser().iterator();
            while (it.hasNext()) {
                ChatRoomUserBean crub = (ChatRoomUserBean) it.next();
                if (crub.getName() != null) {
                    addUser(crub.getName(), crub);
                }
            }
        }
        reloadView();
    }

    public void setMultiUserChat(MultiUserChat mChat, boolean isChatRoom) {
        this.mChat = mChat;
        if (isChatRoom) {
            setChatRoom(true);
        } else {
            gc = true;
            addGroupListeners();
        }
        setGroupControls();
    }

    public MultiUserChat getMultiUserChat() {
        return mChat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public void setUserRecord(UserRecord rec) {
        this.rec = rec;
        // the peer may have turned secure chat on before this panel existed
        try {
            if (jabberId != null && (accessUser.isSecureChat(getFullJid(jabberId)) || accessUser.isSecureChat(jabberId))) {
                lock = true;
                updateLockLabel();
            }
        } catch (Exception e) {
        }
        reloadView();
    }

    public void setTabInstance(TabInterface tabInstance) {
        this.tabInstance = tabInstance;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFormActive(boolean isActive) {
        formActive = isActive;
        if (isActive) {
            sendDisplayedNotification();
        }
    }

    public void setFocus() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                message.requestFocusInWindow();
            }
        });
    }

    public void setPluginFocus() {
        setFocus();
    }

    /**
     * The peer's online state. Going back online flushes what was queued meanwhile.
     */
    public void setChatOffline(boolean isOffline) {
        boolean wasOffline = this.isOffline;
        this.isOffline = isOffline;
        if (!isOffline) {
            offlineNoticeShown = false;
        }
        if (tabInstance != null && rec != null) {
            try {
                tabInstance.setChatStatus(rec.getUserId());
            } catch (Exception e) {
            }
        }
        if (wasOffline && !isOffline && queuedWhileOffline) {
            queuedWhileOffline = false;
            try {
                accessUser.sendOfflineMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getChatOffline() {
        return isOffline;
    }

    /**
     * The peer turned secure chat on (true) or off.
     */
    public void setLock(final boolean isLock) {
        runOnEdt(new Runnable() {
            public void run() {
                lock = isLock;
                updateLockLabel();
                String name = getPeerName();
                addNotice(isLock ? name + " turned secure chat on. Messages are not logged."
                        : name + " turned secure chat off.");
            }
        });
    }

    public boolean getSecureMessageLock() {
        return secureLock;
    }

    private void toggleSecureChat() {
        if (gc || isChatRoom || jabberId == null) {
            return;
        }
        if (isOffline && !secureLock) {
            addNotice(getPeerName() + " is offline. Secure chat needs both sides online.");
            return;
        }
        secureLock = !secureLock;
        try {
            Message msg = new Message();
            msg.setType(Message.Type.securechat);
            msg.setFrom(accessUser.getJabberId());
            msg.setTo(jabberId);
            msg.setSe(secureLock ? "1" : "0");
            mainObj.getConnection().sendPacket(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateLockLabel();
        addNotice(secureLock ? "Secure chat is on. Messages are not logged." : "Secure chat is off.");
    }

    private void updateLockLabel() {
        if (secureLock || lock) {
            lockLabel.setText("Secure chat: messages in this conversation are not logged.");
            lockLabel.setVisible(true);
            secureLabel.setText(secureLock ? "Unsecure" : "Secure");
        } else {
            lockLabel.setVisible(false);
            secureLabel.setText("Secure");
        }
        revalidate();
    }

    private boolean isSecure() {
        return secureLock || lock;
    }

    public void setRoomPermission() {
        roomMember = true;
    }

    public boolean isEmotionVisible() {
        return emotionWindow != null && emotionWindow.isVisible();
    }

    // ------------------------------------------------------------------------------------------
    // Sending
    // ------------------------------------------------------------------------------------------

    private void messageKeyPressed(KeyEvent ke) {
        int code = ke.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            if (ke.isShiftDown() || ke.isControlDown()) {
                try {
                    message.getDocument().insertString(message.getCaretPosition(), "\n", message.getInputAttributes());
                } catch (Exception e) {
                }
                ke.consume();
                return;
            }
            ke.consume();
            String text = message.getText();
            if (text.trim().length() > 0) {
                message.setText("");
                sendMessage(text);
            }
            return;
        }
        String key = getShortcutText(ke);
        if (key != null) {
            HashMap<String, PresetBean> presets = accessUser.getPresetCollection();
            if (presets != null && presets.containsKey(key)) {
                ke.consume();
                PresetBean pb = presets.get(key);
                setPresetMsg(pb.getMessage(), pb.getInstant());
            }
        }
    }

    /**
     * Shortcut text in the form the Preset settings store: "Ctrl+D", "F3", "Shift+F3", "Alt+Bksp".
     */
    private String getShortcutText(KeyEvent ke) {
        int code = ke.getKeyCode();
        String key = null;
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) {
            key = "F" + (code - KeyEvent.VK_F1 + 1);
        } else if (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z) {
            key = String.valueOf((char) ('A' + (code - KeyEvent.VK_A)));
        } else if (code == KeyEvent.VK_BACK_SPACE) {
            key = "Bksp";
        }
        if (key == null) {
            return null;
        }
        if (ke.isControlDown()) {
            return "Ctrl+" + key;
        }
        if (ke.isShiftDown() && key.startsWith("F")) {
            return "Shift+" + key;
        }
        if (ke.isAltDown()) {
            return "Alt+" + key;
        }
        if (key.startsWith("F") && key.length() > 1) {
            return key;
        }
        return null;
    }

    /**
     * Sends text as the user would, slash commands included. Works before the panel is shown.
     */
    public void sendMessage(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("/") && runCommand(trimmed)) {
            return;
        }
        sendText(text);
    }

    /**
     * Sends the text without looking for commands.
     */
    private void sendText(final String text) {
        lastTypingSent = System.currentTimeMillis();
        runOnEdt(new Runnable() {
            public void run() {
                if (gc || isChatRoom) {
                    sendGroupText(text);
                } else {
                    sendChatText(text);
                }
            }
        });
    }

    private void sendChatText(String text) {
        if (jabberId == null) {
            return;
        }
        Date date = new Date();
        String format = getFormat();
        String myName = getCurrentUsername();
        Message msg = new Message();
        msg.setFrom(accessUser.getJabberId());
        msg.setTo(jabberId);
        msg.setBody(text);
        msg.setFormat(format);
        MessageEventManager.addNotificationsRequests(msg, true, true, true, false);
        String mId = msg.getPacketID();
        lastSentText = text;

        if (isOffline && !isSecure()) {
            // queued; TreeViewPanel.sendOfflineMessage sends it and logs it as sent
            try {
                mainObj.getOMDb().addOfflineChat(date, Integer.parseInt(rec.getUserId()), myName,
                        getPeerName(), mId, format, text);
                queuedWhileOffline = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            appendMessage(mId, myName, text, format, date, true, true);
            if (!offlineNoticeShown) {
                offlineNoticeShown = true;
                addNotice(getPeerName() + " is offline. Messages will be delivered when "
                        + getPeerName() + " signs in.");
            }
            return;
        }

        try {
            if (isSecure()) {
                msg.setType(Message.Type.securechat);
                mainObj.getConnection().sendPacket(msg);
            } else {
                msg.setType(Message.Type.chat);
                getChat().sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addNotice("The message could not be sent.");
            return;
        }
        appendMessage(mId, myName, text, format, date, true, true);
        if (!isSecure()) {
            try {
                mainObj.getOMDb().writeChatLog(msg, Integer.parseInt(rec.getUserId()), date, myName,
                        getPeerName(), false, "S", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Chat getChat() {
        if (chat == null) {
            chat = mainObj.getChatManager().getUserChat(jabberId);
            if (chat == null) {
                xmpp.SCMessageHandler handler = new xmpp.SCMessageHandler(accessUser);
                chat = mainObj.getChatManager().createChat(jabberId, handler);
            }
        }
        return chat;
    }

    private void sendGroupText(String text) {
        if (mChat == null) {
            return;
        }
        Date date = new Date();
        String format = getFormat();
        String nick = getNick();
        try {
            Message msg = mChat.createMessage();
            msg.setBody(text);
            msg.setFormat(format);
            String mId = msg.getPacketID();
            sentGroupIds.add(mId);
            mChat.sendMessage(msg);
            lastSentText = text;
            appendMessage(mId, nick, text, format, date, true, false);
            writeGroupLog(date, nick, text, mId);
        } catch (Exception e) {
            e.printStackTrace();
            addNotice("The message could not be sent.");
        }
    }

    /**
     * Typing notice: a chat message with nothing but its thread for one-to-one chats, a bodyless
     * groupchat message for rooms.
     */
    private void sendTypingState() {
        long now = System.currentTimeMillis();
        if (now - lastTypingSent < TYPING_INTERVAL) {
            return;
        }
        lastTypingSent = now;
        try {
            if (gc || isChatRoom) {
                if (mChat != null) {
                    Message msg = new Message(mChat.getRoom(), Message.Type.groupchat);
                    mainObj.getConnection().sendPacket(msg);
                }
            } else if (jabberId != null && !isOffline) {
                if (isSecure()) {
                    Message msg = new Message(jabberId);
                    msg.setType(Message.Type.securechat);
                    msg.setFrom(accessUser.getJabberId());
                    mainObj.getConnection().sendPacket(msg);
                } else {
                    getChat().sendMessage(new Message());
                }
            }
        } catch (Exception e) {
        }
    }

    // ------------------------------------------------------------------------------------------
    // Slash commands
    // ------------------------------------------------------------------------------------------

    /**
     * Returns true when the text was a command and has been handled.
     */
    private boolean runCommand(String text) {
        String cmd = text;
        String arg = "";
        int space = text.indexOf(' ');
        if (space != -1) {
            cmd = text.substring(0, space);
            arg = text.substring(space + 1).trim();
        }
        cmd = cmd.toLowerCase();
        if (cmd.equals("/p")) {
            mainObj.setPersonalMsg(arg);
            addNotice("Personal message set.");
        } else if (cmd.equals("/l")) {
            accessUser.showLogForm((gc || isChatRoom) ? "" : getPeerName(), arg);
        } else if (cmd.equals("/a")) {
            if (rec == null || gc || isChatRoom) {
                addNotice("/a works in a one-to-one chat.");
            } else {
                accessUser.setStatusAlert(rec.getUserId(), true);
                addNotice("You will be alerted when " + getPeerName() + " changes status.");
            }
        } else if (cmd.equals("/q")) {
            closeChat();
        } else if (cmd.equals("/c")) {
            openChatCommand(arg);
        } else if (cmd.equals("/e")) {
            message.setText(lastSentText);
            setFocus();
        } else if (cmd.equals("/h")) {
            showCommandWindow();
        } else if (cmd.equals("/i")) {
            UserRecord r = findUser(arg);
            if (r == null) {
                addNotice("No user named " + arg + ".");
            } else {
                invite(r.getJId(), r.getName());
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * "/c name [message]": the longest leading run of words that names a user is the name.
     */
    private void openChatCommand(String arg) {
        UserRecord r = null;
        String msg = "";
        String[] words = arg.split("\\s+");
        for (int n = words.length; n > 0 && r == null; n--) {
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    name.append(' ');
                }
                name.append(words[i]);
            }
            r = findUser(name.toString());
            if (r != null) {
                StringBuilder rest = new StringBuilder();
                for (int i = n; i < words.length; i++) {
                    if (rest.length() > 0) {
                        rest.append(' ');
                    }
                    rest.append(words[i]);
                }
                msg = rest.toString();
            }
        }
        if (r == null) {
            addNotice("No user named " + arg + ".");
            return;
        }
        accessUser.showChatForm(r, false, false, null, false, "");
        if (msg.length() > 0) {
            ChatDetailsForm form = null;
            if (mainObj.getView()) {
                HashMap<String, ChatDetailsForm> cMap = mainObj.getContentMap();
                if (cMap != null) {
                    form = cMap.get(r.getUserId());
                }
            } else {
                ChatFrame cf = accessUser.getChatFrame(r.getUserId());
                if (cf != null) {
                    form = cf.getChatDetailsForm();
                }
            }
            if (form != null) {
                form.sendClipboard(msg);
            }
        }
    }

    private UserRecord findUser(String name) {
        if (name == null || name.trim().equals("")) {
            return null;
        }
        name = name.trim();
        List<Map> maps = new ArrayList<Map>();
        maps.add(accessUser.getUserMap());
        maps.add(accessUser.getOfflineMap());
        for (int k = 0; k < maps.size(); k++) {
            Map m = maps.get(k);
            if (m == null) {
                continue;
            }
            Iterator it = m.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!(entry.getValue() instanceof UserRecord)) {
                    continue;
                }
                UserRecord r = (UserRecord) entry.getValue();
                if (!r.getGroup() && r.getName() != null && r.getName().equalsIgnoreCase(name)
                        && !r.getUserId().equals(accessUser.getUserId())) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Closes this chat: the tab in tabbed view, the window otherwise.
     */
    private void closeChat() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String key = getChatKey();
                if (mainObj.getView()) {
                    mainObj.closeChatTab(key, gc || isChatRoom);
                } else {
                    Window w = SwingUtilities.getWindowAncestor(ChatPanel.this);
                    if (w != null) {
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                        w.dispose();
                    }
                }
            }
        });
    }

    private void showCommandWindow() {
        if (commandWindow == null) {
            commandWindow = new CommandWindow(getFrame(), false);
        }
        Point p = getInputLocation();
        commandWindow.showWindow(p.x, p.y);
    }

    // ------------------------------------------------------------------------------------------
    // Receiving
    // ------------------------------------------------------------------------------------------

    /**
     * One incoming one-to-one message (chat or securechat), live or from the offline store.
     */
    public void incomingChat(final Message msg, final Date date) {
        runOnEdt(new Runnable() {
            public void run() {
                showIncoming(msg, date == null ? new Date() : date);
            }
        });
    }

    private void showIncoming(Message msg, Date date) {
        String body = msg.getBody();
        if (body == null) {
            setState();
            return;
        }
        String uid = rec != null ? rec.getUserId() : StringUtils.parseName(msg.getFrom());
        String name = getPeerName();
        String format = msg.getFormat();
        if (format != null && !format.trim().equals("")) {
            accessUser.setFontStyle(uid, format);
        } else {
            format = accessUser.getFontStyle(uid);
        }
        boolean secure = msg.getType() == Message.Type.securechat || isSecure();
        stateLabel.setText(" ");
        lastReceivedText = body;
        lastPeerJid = msg.getFrom();
        appendMessage("in-" + msg.getPacketID(), name, body, format, date, false, false);

        if (!secure) {
            try {
                mainObj.getOMDb().writeChatLog(msg, Integer.parseInt(uid), date, name,
                        getCurrentUsername(), false, "R", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // receipts
        MessageEvent event = (MessageEvent) msg.getExtension("x", "jabber:x:event");
        if (event != null && event.isMessageEventRequest() && msg.getPacketID() != null) {
            if (event.isDelivered()) {
                sendEvent(msg.getFrom(), msg.getPacketID(), false);
            }
            if (event.isDisplayed()) {
                unreadIds.add(new String[]{msg.getFrom(), msg.getPacketID()});
            }
        }
        if (isViewed()) {
            sendDisplayedNotification();
        }

        String window = null;
        if (System.currentTimeMillis() - date.getTime() < 120000L) {
            window = autoReply(body);
        }
        if (!mainObj.getView()) {
            showChatWindow(window);
        }
        try {
            mainObj.playAudio(2);
        } catch (Exception e) {
        }
        if (!isViewed()) {
            if (tabInstance != null) {
                tabInstance.showBlink();
            }
            if (mainObj.getMsgBottom()) {
                try {
                    accessUser.showNotification(uid, name, body);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Windowed view: a chat window that is not shown yet opens on an incoming message without
     * taking the focus, minimized while idle (setting chkChatidle) or when the custom status says
     * "Minimize"; "Close" leaves it as it is.
     */
    private void showChatWindow(String window) {
        Window w = SwingUtilities.getWindowAncestor(this);
        if (!(w instanceof Frame) || "Close".equalsIgnoreCase(window)) {
            return;
        }
        Frame f = (Frame) w;
        boolean minimize = "Minimize".equalsIgnoreCase(window) || (mainObj.getChatIdle() && mainObj.getIdle());
        if (!f.isVisible()) {
            f.setAutoRequestFocus(false);
            f.setExtendedState(minimize ? Frame.ICONIFIED : Frame.NORMAL);
            f.setVisible(true);
            f.setAutoRequestFocus(true);
        } else if (minimize) {
            f.setExtendedState(Frame.ICONIFIED);
        }
    }

    /**
     * When the current personal message is a custom status with a reply, the reply goes out once
     * per status. Escape messages never get one, so two auto-replying clients do not loop.
     * Returns the status's chat window setting ("Open Normal", "Minimize", "Close") or null.
     */
    private String autoReply(String body) {
        Vector v = null;
        try {
            v = mainObj.getAutoReply();
        } catch (Exception e) {
        }
        if (v == null || v.size() < 3) {
            return null;
        }
        String status = (String) v.get(0);
        String reply = (String) v.get(1);
        String window = (String) v.get(2);
        if (isEscapeMessage(body)) {
            return window;
        }
        if (reply != null && !reply.trim().equals("") && !String.valueOf(status).equals(autoRepliedStatus)) {
            autoRepliedStatus = String.valueOf(status);
            sendText(reply);
        }
        return window;
    }

    private boolean isEscapeMessage(String body) {
        try {
            HashMap map = accessUser.getEscapeMessageList();
            if (map == null) {
                return false;
            }
            Iterator it = map.values().iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o != null && o.toString().equalsIgnoreCase(body.trim())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * One group message from a room (CustomListener) or an ad-hoc group chat (own listener).
     */
    public void setGCMessage(final String nick, final Message msg) {
        runOnEdt(new Runnable() {
            public void run() {
                showGroupMessage(nick, msg);
            }
        });
    }

    private void showGroupMessage(String nick, Message msg) {
        String body = msg.getBody();
        if (body == null) {
            setState(nick);
            return;
        }
        String id = msg.getPacketID();
        if (id != null && sentGroupIds.remove(id)) {
            return; // our own message, echoed by the room
        }
        Date date = new Date();
        stateLabel.setText(" ");
        appendMessage("in-" + id, nick, body, msg.getFormat(), date, false, false);
        writeGroupLog(date, nick, body, id);
        showHiddenGroupChat();
        try {
            mainObj.playAudio(2);
        } catch (Exception e) {
        }
        if (!isViewed() && tabInstance != null) {
            tabInstance.showBlink();
        }
    }

    /**
     * An incoming group chat starts hidden; its first message brings it up.
     */
    private void showHiddenGroupChat() {
        if (mChat == null || isChatRoom) {
            return;
        }
        String room = mChat.getRoom();
        try {
            if (mainObj.getView()) {
                HashMap tabMap = mainObj.getTabMap();
                if (mainObj.getGroupChat(room) != null && (tabMap == null || !tabMap.containsKey(room))) {
                    mainObj.showIncomingGC(room);
                }
            } else if (!isShowing()) {
                accessUser.showGroupChat(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeGroupLog(Date date, String nick, String body, String id) {
        String key = getRoomKey();
        if (key == null) {
            return;
        }
        try {
            new writeGCLog(date, key, nick, body, id, accessUser.getDBConnection(), isChatRoom).threadStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Name is typing" for one-to-one chats.
     */
    public void setState() {
        setState(getPeerName());
    }

    /**
     * "Nick is typing" for rooms and group chats.
     */
    public void setState(final String nick) {
        runOnEdt(new Runnable() {
            public void run() {
                if (nick == null || ((gc || isChatRoom) && nick.equals(getNick()))) {
                    return;
                }
                stateLabel.setText(nick + " is typing...");
                stateTimer.restart();
            }
        });
    }

    /**
     * Sends the "displayed" receipt for the incoming messages that asked for one.
     */
    public void sendDisplayedNotification() {
        runOnEdt(new Runnable() {
            public void run() {
                List<String[]> ids = new ArrayList<String[]>(unreadIds);
                unreadIds.clear();
                for (int i = 0; i < ids.size(); i++) {
                    String[] item = ids.get(i);
                    sendEvent(item[0], item[1], true);
                }
            }
        });
    }

    /**
     * A jabber:x:event receipt, sent through the chat so it carries a thread and is not taken for
     * a typing notice by the peer.
     */
    private void sendEvent(String to, String packetId, boolean displayed) {
        try {
            Message notification = new Message(to);
            MessageEvent event = new MessageEvent();
            if (displayed) {
                event.setDisplayed(true);
            } else {
                event.setDelivered(true);
            }
            event.setPacketID(packetId);
            notification.addExtension(event);
            if (chat != null && !isSecure()) {
                chat.sendMessage(notification);
            } else {
                notification.setThread(StringUtils.randomString(6));
                mainObj.getConnection().sendPacket(notification);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whether the user can see this panel right now.
     */
    private boolean isViewed() {
        if (!isShowing()) {
            return false;
        }
        Window w = SwingUtilities.getWindowAncestor(this);
        return w != null && w.isFocused();
    }

    /**
     * Changes the bullet of one of our messages: 1 reached the server, 2 delivered, 3 seen.
     */
    public void replaceMsgNotification(final String mid, final int flag) {
        if (mid == null) {
            return;
        }
        runOnEdt(new Runnable() {
            public void run() {
                String key = mid.toLowerCase();
                Integer old = bulletState.get(key);
                if (old != null && old.intValue() >= flag) {
                    return;
                }
                bulletState.put(key, Integer.valueOf(flag));
                JPanel panel = bulletMap.get(key);
                if (panel != null) {
                    applyBullet(panel, flag);
                }
                if (containsSendPanel(mid)) {
                    getFileSendMap(mid).setNotification(flag);
                }
            }
        });
    }

    private void applyBullet(JPanel panel, int flag) {
        String icon = "b-" + (flag + 1) + ".png";
        ImageIcon img = loadIcon("/Image/" + icon);
        panel.setName(icon);
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof JLabel) {
                ((JLabel) c).setIcon(img);
            }
        }
        panel.repaint();
    }

    public void setBulletMap(String key, JPanel bulletPanel) {
        if (key == null) {
            return;
        }
        String k = key.toLowerCase();
        bulletMap.put(k, bulletPanel);
        Integer flag = bulletState.get(k);
        if (flag != null) {
            applyBullet(bulletPanel, flag.intValue());
        }
    }

    // ------------------------------------------------------------------------------------------
    // Group chat
    // ------------------------------------------------------------------------------------------

    private void addGroupListeners() {
        if (listenersAdded || mChat == null) {
            return;
        }
        listenersAdded = true;
        gcMessageListener = new PacketListener() {
            public void processPacket(Packet packet) {
                if (!(packet instanceof Message)) {
                    return;
                }
                Message msg = (Message) packet;
                String nick = StringUtils.parseResource(msg.getFrom());
                if (nick == null || nick.equals("")) {
                    return;
                }
                if (msg.getBody() == null) {
                    if (!nick.equals(getNick())) {
                        setState(nick);
                    }
                } else {
                    setGCMessage(nick, msg);
                }
            }
        };
        gcParticipantListener = new PacketListener() {
            public void processPacket(Packet packet) {
                if (!(packet instanceof Presence)) {
                    return;
                }
                Presence p = (Presence) packet;
                String nick = StringUtils.parseResource(p.getFrom());
                if (nick == null || nick.equals("") || nick.equals(getNick())) {
                    return;
                }
                if (p.getType() == Presence.Type.unavailable) {
                    removeUser(nick);
                } else if (p.getType() == Presence.Type.available) {
                    addUser(nick, null);
                }
            }
        };
        // Smack's room message listeners take only messages with a body, so typing notices (bodyless
        // groupchat messages) would never arrive: listen on the connection for the room's groupchat.
        mainObj.getConnection().addPacketListener(gcMessageListener, new org.jivesoftware.smack.filter.AndFilter(
                new org.jivesoftware.smack.filter.FromMatchesFilter(mChat.getRoom()),
                new org.jivesoftware.smack.filter.MessageTypeFilter(Message.Type.groupchat)));
        mChat.addParticipantListener(gcParticipantListener);
    }

    public void join(String name) {
        myNick = name;
        if (mChat == null) {
            return;
        }
        try {
            if (!mChat.isJoined()) {
                mChat.join(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addNotice("Could not join the group chat.");
        }
    }

    /**
     * In a group chat, sends an invitation and lists the name. In a one-to-one chat, opens a new
     * group chat with the peer and the invited user.
     */
    public void invite(String jabberId, String name) {
        if (jabberId == null) {
            return;
        }
        if (isChatRoom) {
            return;
        }
        if (!gc) {
            inviteToNewGroup(jabberId, name);
            return;
        }
        if (mChat == null) {
            return;
        }
        try {
            mChat.invite(jabberId, getCurrentUsername() + " invites you to a group chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        addUser(name, null);
    }

    private void inviteToNewGroup(String jid, String name) {
        if (rec == null) {
            return;
        }
        // several invitations in a row (a whole group from ChatPopup) go to the same new room
        if (spawnedGroup != null && spawnedGroup.mChat != null && spawnedGroup.mChat.isJoined()) {
            spawnedGroup.invite(jid, name);
            return;
        }
        String room = accessUser.showGroupChat(rec.getJId(), rec.getName(), false);
        ChatDetailsForm form = null;
        if (mainObj.getView()) {
            HashMap<String, ChatDetailsForm> cMap = mainObj.getContentMap();
            if (cMap != null) {
                form = cMap.get(room);
            }
        } else {
            GroupChat gChat = accessUser.getGCForm(room);
            if (gChat != null) {
                form = gChat.getChatDetailsForm();
            }
        }
        if (form != null) {
            spawnedGroup = form.getChatPanel();
            spawnedGroup.invite(jid, name);
        }
    }

    public void kickuser(String name) {
        if (mChat == null || isChatRoom || name == null) {
            return;
        }
        try {
            mChat.kickParticipant(name, "");
        } catch (Exception e) {
            addNotice("Could not remove " + name + ": " + e.getMessage());
        }
    }

    /**
     * Lists a member. Repeats are dropped; a room member given again replaces its entry, so its
     * name and online flag are refreshed.
     */
    public void addUser(final String name, final ChatRoomUserBean crub) {
        if (name == null || name.trim().equals("")) {
            return;
        }
        runOnEdt(new Runnable() {
            public void run() {
                boolean added = false;
                if (crub != null) {
                    int index = -1;
                    for (int i = 0; i < userModel.size(); i++) {
                        Object o = userModel.get(i);
                        if (o instanceof ChatRoomUserBean
                                && ((ChatRoomUserBean) o).getUserId() == crub.getUserId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        userModel.addElement(crub);
                        added = true;
                    } else {
                        userModel.set(index, crub);
                    }
                } else if (!gcUsers.contains(name)) {
                    userModel.addElement(name);
                    added = true;
                }
                gcUsers.add(name);
                // the members of an ad-hoc group chat are kept for the log viewer; a room's
                // members are stored with the room
                if (added && !isChatRoom) {
                    String key = getRoomKey();
                    if (key != null) {
                        try {
                            new writeGCLog(key, name, accessUser.getDBConnection()).threadStart();
                        } catch (Exception e) {
                        }
                    }
                }
                userList.repaint();
            }
        });
    }

    /**
     * Removes a group chat member by display name. Room members stay listed, shown offline.
     */
    public void removeUser(final String name) {
        if (name == null) {
            return;
        }
        runOnEdt(new Runnable() {
            public void run() {
                for (int i = userModel.size() - 1; i >= 0; i--) {
                    Object o = userModel.get(i);
                    if (o instanceof String && ((String) o).equalsIgnoreCase(name)) {
                        userModel.remove(i);
                        gcUsers.remove(name);
                    } else if (o instanceof ChatRoomUserBean) {
                        ChatRoomUserBean crub = (ChatRoomUserBean) o;
                        if (name.equalsIgnoreCase(crub.getName())) {
                            crub.setUserStatus(false);
                        }
                    }
                }
                userList.repaint();
            }
        });
    }

    /**
     * The listed member names (display names, case-insensitive order).
     */
    public SortedSet<String> getMembers() {
        return gcUsers;
    }

    public void leaveChat() {
        if (mChat == null) {
            return;
        }
        if (gcMessageListener != null) {
            mainObj.getConnection().removePacketListener(gcMessageListener);
            mChat.removeParticipantListener(gcParticipantListener);
            gcMessageListener = null;
            gcParticipantListener = null;
            listenersAdded = false;
        }
        try {
            if (!isChatRoom) {
                mChat.leave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserPopup(MouseEvent me) {
        if (!me.isPopupTrigger() || isChatRoom || mChat == null) {
            return;
        }
        int index = userList.locationToIndex(me.getPoint());
        if (index < 0) {
            return;
        }
        userList.setSelectedIndex(index);
        final Object o = userModel.get(index);
        JPopupMenu popup = new JPopupMenu();
        JMenuItem kick = new JMenuItem("Remove from chat");
        kick.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        kick.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                kickuser(o.toString());
            }
        });
        popup.add(kick);
        popup.show(userList, me.getX(), me.getY());
    }

    // ------------------------------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------------------------------

    private void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private String getHeader() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><style type=\"text/css\">");
        sb.append("body{margin-top:2px;margin-left:2px;margin-right:2px;background-color:#ffffff;font-family:Segoe UI;font-size:10pt;}");
        sb.append(".say{color:#949493;font-family:Segoe UI;font-size:9pt;}");
        sb.append(".time{text-align:right;color:#a8a8a7;font-family:Segoe UI;font-size:9pt;}");
        sb.append(".message{padding-bottom:3px;color:#373738;font-family:Segoe UI;font-size:10pt;}");
        sb.append(".notice{color:#8a8a8a;font-family:Segoe UI;font-size:9pt;font-style:italic;}");
        sb.append(".date{color:#ff9104;font-family:Segoe UI;font-size:9pt;}");
        sb.append("</style></head><body></body></html>");
        return sb.toString();
    }

    /**
     * Empties the view down to the style header.
     */
    private void clearView() {
        display.setText(getHeader());
        lastName = "";
        lastTime = "";
        bulletMap.clear();
    }

    private HTMLDocument getDocument() {
        return (HTMLDocument) display.getDocument();
    }

    private void insertHtml(String html) {
        try {
            HTMLDocument doc = getDocument();
            Element body = doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY);
            if (body == null) {
                return;
            }
            doc.insertBeforeEnd(body, html);
            display.setCaretPosition(doc.getLength());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendMessage(String id, String name, String body, String format, Date date, boolean own, boolean bullet) {
        ChatEntry entry = new ChatEntry();
        entry.kind = 0;
        entry.id = id;
        entry.name = name;
        entry.body = body;
        entry.format = format;
        entry.date = date;
        entry.own = own && bullet;
        sessionEntries.add(entry);
        if (id != null) {
            sessionIds.add(stripIn(id));
        }
        insertHtml(renderMessage(entry, false));
    }

    private void addNotice(final String text) {
        runOnEdt(new Runnable() {
            public void run() {
                ChatEntry entry = new ChatEntry();
                entry.kind = 2;
                entry.body = text;
                entry.date = new Date();
                sessionEntries.add(entry);
                insertHtml(renderNotice(text));
            }
        });
    }

    private String stripIn(String id) {
        return id.startsWith("in-") ? id.substring(3) : id;
    }

    private String renderNotice(String text) {
        lastName = "";
        lastTime = "";
        return "<table cellspacing=0 cellpadding=2 width=\"100%\"><tr><td class=notice>"
                + escapeHtml(text) + "</td></tr></table>";
    }

    /**
     * The "Name Says:" line with the time, only when the sender or the minute changes; returns the
     * name.
     */
    private String appendSays(StringBuilder html, ChatEntry entry, String time) {
        String name = entry.name == null ? "" : entry.name;
        if (!name.equalsIgnoreCase(lastName) || !time.equals(lastTime)) {
            lastName = name;
            lastTime = time;
            html.append("<table cellspacing=0 cellpadding=0 width=\"100%\"><tr><td width=\"50%\" class=say>");
            html.append(escapeHtml(name)).append(" Says:</td><td class=time align=right>");
            html.append(time).append("</td></tr></table>");
        }
        return name;
    }

    /**
     * "Name Says:" with the time when the sender or the minute changes, then the bullet and the
     * text in the sender's font.
     */
    private String renderMessage(ChatEntry entry, boolean fromLog) {
        String time = new SimpleDateFormat("hh:mm a").format(entry.date);
        StringBuilder html = new StringBuilder();
        appendSays(html, entry, time);
        html.append("<table cellspacing=0 cellpadding=0 width=\"100%\"><tr><td width=\"12\" valign=top>");
        if (entry.id != null) {
            String icon = "b-4.png";
            if (entry.own && !fromLog) {
                icon = "b-1.png";
            }
            html.append("<object classid=\"javax.swing.JPanel\" type=\"bullet\" id=\"")
                    .append(escapeHtml(entry.id)).append("\" value=\"").append(icon).append("\"></object>");
        }
        html.append("</td><td class=message>");
        String style = formatToStyle(entry.format);
        if (style.length() > 0) {
            html.append("<span style=\"").append(style).append("\">");
        }
        html.append(toHtml(entry.body));
        if (style.length() > 0) {
            html.append("</span>");
        }
        html.append("</td></tr></table>");
        return html.toString();
    }

    private String renderFileCard(ChatEntry entry, boolean fromLog, String mode) {
        String time = new SimpleDateFormat("hh:mm a").format(entry.date);
        String datetime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(entry.date);
        StringBuilder html = new StringBuilder();
        String name = appendSays(html, entry, time);
        html.append("<table width=\"90%\"><tr><td>");
        html.append("<object classid=\"javax.swing.JPanel\" type=\"").append(entry.fileType).append("\" ");
        html.append("id=\"").append(escapeHtml(entry.id)).append("\" ");
        if (fromLog) {
            html.append("title=\"log\" rel=\"").append(escapeHtml(mode)).append("\" ");
        }
        html.append("text=\"").append(escapeHtml(entry.fileName)).append("\" ");
        html.append("src=\"").append(escapeHtml(entry.filePath)).append("\" ");
        html.append("data=\"").append(datetime).append("\" ");
        html.append("valuetype=\"").append(fromLog ? "0" : entry.valueType).append("\" ");
        html.append("name=\"").append(escapeHtml(name)).append("\" ");
        html.append("value=\"").append(escapeHtml(entry.fileSize)).append("\"></object>");
        html.append("</td></tr></table>");
        return html.toString();
    }

    private void appendFileCard(String key, String type, String name, File file, String path, long size, String valueType) {
        ChatEntry entry = new ChatEntry();
        entry.kind = 1;
        entry.id = key;
        entry.name = name;
        entry.date = new Date();
        entry.fileType = type;
        entry.fileName = file != null ? file.getName() : new File(path).getName();
        entry.filePath = path;
        entry.fileSize = String.valueOf(size > Integer.MAX_VALUE ? Integer.MAX_VALUE : size);
        entry.valueType = valueType;
        sessionEntries.add(entry);
        sessionIds.add(key);
        insertHtml(renderFileCard(entry, false, ""));
    }

    /**
     * Escapes, then turns smiley codes into images, links into anchors and line breaks into br.
     */
    private String toHtml(String text) {
        if (text == null) {
            return "";
        }
        String msg = escapeHtml(text);
        try {
            HashMap smileys = accessUser.getSmileyMap();
            if (smileys != null) {
                Iterator i = smileys.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    String key = escapeHtml((String) entry.getKey());
                    if (msg.indexOf(key) != -1) {
                        msg = msg.replace(key, (String) entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
        }
        Matcher m = URL_PATTERN.matcher(msg);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String url = m.group(1);
            m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\">" + url + "</a>"));
        }
        m.appendTail(sb);
        msg = sb.toString();
        msg = msg.replace("\r\n", "\n").replace("\n", "<br>");
        msg = msg.replace("  ", "&nbsp; ");
        return msg;
    }

    static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Font
    // ------------------------------------------------------------------------------------------

    private void readFontSettings() {
        fName = valueOr(mainObj.getChatFontName(), "Segoe UI");
        fSize = valueOr(mainObj.getChatFontSize(), "10");
        fBold = valueOr(mainObj.getChatFontBold(), "Normal");
        fItalic = valueOr(mainObj.getChatFontItalic(), "Normal");
        fUnderline = valueOr(mainObj.getChatFontUnderline(), "none");
        fColor = valueOr(mainObj.getChatFontColor(), "#000000");
        try {
            Integer.parseInt(fSize);
        } catch (Exception e) {
            fSize = "10";
        }
        try {
            Color.decode(fColor);
        } catch (Exception e) {
            fColor = "#000000";
        }
    }

    private String valueOr(String value, String def) {
        return (value == null || value.trim().equals("")) ? def : value;
    }

    /**
     * The font of our messages, as sent in the message's format field: CSS declarations
     * "font-family:Segoe UI;font-size:10pt;font-weight:bold;font-style:normal;
     * text-decoration:none;color:#000000".
     */
    public String getFormat() {
        return "font-family:" + fName + ";font-size:" + fSize + "pt;font-weight:"
                + (fBold.equalsIgnoreCase("bold") ? "bold" : "normal") + ";font-style:"
                + (fItalic.equalsIgnoreCase("italic") ? "italic" : "normal") + ";text-decoration:"
                + (fUnderline.equalsIgnoreCase("underline") ? "underline" : "none") + ";color:" + fColor;
    }

    /**
     * Rebuilds a format from known properties and safe values only, for use in a style attribute.
     */
    private String formatToStyle(String format) {
        if (format == null || format.trim().equals("")) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        StringTokenizer token = new StringTokenizer(format, ";");
        while (token.hasMoreTokens()) {
            String item = token.nextToken();
            int colon = item.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String prop = item.substring(0, colon).trim().toLowerCase();
            String value = item.substring(colon + 1).trim();
            if (prop.equals("font-family") && value.matches("[A-Za-z0-9 _\\-]{1,60}")) {
                sb.append("font-family:").append(value).append(";");
            } else if (prop.equals("font-size") && value.matches("[0-9]{1,2}(pt|px)?")) {
                if (!value.endsWith("pt") && !value.endsWith("px")) {
                    value = value + "pt";
                }
                sb.append("font-size:").append(value).append(";");
            } else if (prop.equals("font-weight") && value.matches("(?i)bold|normal")) {
                sb.append("font-weight:").append(value.toLowerCase()).append(";");
            } else if (prop.equals("font-style") && value.matches("(?i)italic|normal")) {
                sb.append("font-style:").append(value.toLowerCase()).append(";");
            } else if (prop.equals("text-decoration") && value.matches("(?i)underline|none")) {
                sb.append("text-decoration:").append(value.toLowerCase()).append(";");
            } else if (prop.equals("color") && value.matches("#[0-9A-Fa-f]{6}")) {
                sb.append("color:").append(value).append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Applies the chat font to the input box.
     */
    public void setFontStyle() {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrs, fName);
        int size = 10;
        try {
            size = Integer.parseInt(fSize);
        } catch (Exception e) {
        }
        StyleConstants.setFontSize(attrs, size + 3);
        StyleConstants.setBold(attrs, fBold.equalsIgnoreCase("bold"));
        StyleConstants.setItalic(attrs, fItalic.equalsIgnoreCase("italic"));
        StyleConstants.setUnderline(attrs, fUnderline.equalsIgnoreCase("underline"));
        Color color = Color.black;
        try {
            color = Color.decode(fColor);
        } catch (Exception e) {
        }
        StyleConstants.setForeground(attrs, color);
        StyledDocument doc = message.getStyledDocument();
        Style def = doc.getStyle(StyleContext.DEFAULT_STYLE);
        if (def != null) {
            def.addAttributes(attrs);
        }
        doc.setCharacterAttributes(0, doc.getLength(), attrs, false);
        MutableAttributeSet input = message.getInputAttributes();
        input.addAttributes(attrs);
        message.setForeground(color);
        message.setCaretColor(Color.black);
    }

    public void setFontChange(boolean change) {
        fontChange = change;
    }

    public void setChatFontName(String name) {
        fName = name;
        mainObj.setChatFontName(name);
        setFontStyle();
    }

    public void setChatFontSize(String size) {
        fSize = size;
        mainObj.setChatFontSize(size);
        setFontStyle();
    }

    public void setChatFontBold() {
        fBold = fBold.equalsIgnoreCase("bold") ? "Normal" : "bold";
        mainObj.setChatFontBold(fBold);
        setFontStyle();
    }

    public void setChatFontItalic() {
        fItalic = fItalic.equalsIgnoreCase("italic") ? "Normal" : "italic";
        mainObj.setChatFontItalic(fItalic);
        setFontStyle();
    }

    public void setChatFontUnderline() {
        fUnderline = fUnderline.equalsIgnoreCase("underline") ? "none" : "underline";
        mainObj.setChatFontUnderline(fUnderline);
        setFontStyle();
    }

    public void setChatFontColor(Color color) {
        String hex = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        fColor = hex;
        mainObj.setChatFontColor(hex);
        setFontStyle();
    }

    private void showFontDialog(int x, int y) {
        if (fontDialog == null) {
            fontDialog = new FontDialog(getFrame(), false, this);
        }
        fontDialog.setFontStyle(fName, fSize, fBold, fItalic, fUnderline, fColor);
        fontDialog.pack();
        Dimension d = fontDialog.getSize();
        fontDialog.setLocation(x, y - d.height);
        fontDialog.setVisible(true);
    }

    // ------------------------------------------------------------------------------------------
    // Emoticons, presets
    // ------------------------------------------------------------------------------------------

    private void showEmotionWindow(int x, int y) {
        if (emotionWindow == null) {
            emotionWindow = new EmotionWindow(getFrame(), false, this);
        }
        emotionWindow.showWindow(x, y);
    }

    public void hideEmotionWindow() {
        if (emotionWindow != null) {
            emotionWindow.hideWindow();
        }
    }

    public void setSmiley(String smiley) {
        try {
            message.getDocument().insertString(message.getCaretPosition(), smiley, message.getInputAttributes());
        } catch (Exception e) {
            message.setText(message.getText() + smiley);
        }
        setFocus();
    }

    /**
     * Puts the preset text in the box; "Yes" (instant) sends the box at once.
     */
    public void setPresetMsg(String msg, String instant) {
        if (msg == null) {
            return;
        }
        try {
            message.getDocument().insertString(message.getCaretPosition(), msg, message.getInputAttributes());
        } catch (Exception e) {
            message.setText(message.getText() + msg);
        }
        if (instant != null && (instant.equalsIgnoreCase("Yes") || instant.equalsIgnoreCase("true")
                || instant.equals("1"))) {
            String text = message.getText();
            message.setText("");
            sendMessage(text);
        }
        setFocus();
    }

    public void openSettings() {
        mainObj.openSettings("Preset");
    }

    // ------------------------------------------------------------------------------------------
    // Edit menus
    // ------------------------------------------------------------------------------------------

    private void showDisplayPopup(MouseEvent me) {
        if (me.isPopupTrigger()) {
            boolean sel = display.getSelectedText() != null;
            new MessagePopup(this, sel, currentLog).showPopup(display, me.getX(), me.getY());
        }
    }

    private void showInputPopup(MouseEvent me) {
        if (me.isPopupTrigger()) {
            boolean sel = message.getSelectedText() != null;
            new MessagePopup(this, sel, dbInstance).showPopup(message, me.getX(), me.getY());
        }
    }

    public void cut() {
        message.cut();
    }

    public void copy() {
        message.copy();
    }

    public void paste() {
        message.paste();
    }

    public void delete() {
        message.replaceSelection("");
    }

    public void selectAll() {
        message.requestFocusInWindow();
        message.selectAll();
    }

    public void copyMessage() {
        display.copy();
    }

    /**
     * Copies the newest message shown, ours or the peer's.
     */
    public void copyLastMessage() {
        String last = null;
        for (int i = sessionEntries.size() - 1; i >= 0 && last == null; i--) {
            ChatEntry e = sessionEntries.get(i);
            if (e.kind == 0) {
                last = e.body;
            }
        }
        if (last == null) {
            last = lastReceivedText;
        }
        try {
            java.awt.datatransfer.StringSelection sel = new java.awt.datatransfer.StringSelection(last);
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, null);
        } catch (Exception e) {
        }
    }

    public void selectAllMessage() {
        display.requestFocusInWindow();
        display.selectAll();
    }

    // ------------------------------------------------------------------------------------------
    // History
    // ------------------------------------------------------------------------------------------

    public void historyPopup(MouseEvent me, int x, int y) {
        new LogPopup(this).showPopup(me.getComponent(), x, y);
    }

    public String getCurrentLog() {
        return currentLog;
    }

    public void setLog(String log) {
        if (log == null) {
            return;
        }
        currentLog = log;
        reloadView();
    }

    /**
     * History of the current range from the log tables merged, in time order, with what this
     * session added (a finished file card is in the log by then, the rest is not, or is left out
     * of the history by its id).
     */
    private void reloadView() {
        runOnEdt(new Runnable() {
            public void run() {
                List<Object[]> rows = readHistory();
                String me = getCurrentUsername();
                List<ChatEntry> entries = new ArrayList<ChatEntry>();
                final HashSet<ChatEntry> logged = new HashSet<ChatEntry>();
                final HashMap<ChatEntry, String> modes = new HashMap<ChatEntry, String>();
                for (int i = 0; i < rows.size(); i++) {
                    Object[] row = rows.get(i);
                    ChatEntry entry = new ChatEntry();
                    entry.date = (Date) row[0];
                    entry.id = (String) row[4];
                    if (entry.id == null) {
                        entry.id = "log-" + i;
                    }
                    entry.name = (String) row[2];
                    if (entry.name == null) {
                        entry.name = "";
                    }
                    if (((Boolean) row[6]).booleanValue()) {
                        entry.kind = 1;
                        String type = (String) row[1];
                        entry.fileType = "R".equalsIgnoreCase(type) ? "receive" : "send";
                        if (type == null) {
                            entry.fileType = entry.name.equalsIgnoreCase(me) ? "send" : "receive";
                        }
                        entry.fileName = (String) row[7];
                        entry.filePath = (String) row[8];
                        entry.fileSize = (String) row[9];
                        modes.put(entry, (String) row[10]);
                    } else {
                        entry.kind = 0;
                        entry.body = (String) row[5];
                    }
                    logged.add(entry);
                    entries.add(entry);
                }
                entries.addAll(sessionEntries);
                // stable: entries of the same time keep log order, then session order
                Collections.sort(entries, new Comparator<ChatEntry>() {
                    public int compare(ChatEntry a, ChatEntry b) {
                        return a.date.compareTo(b.date);
                    }
                });
                StringBuilder html = new StringBuilder();
                lastName = "";
                lastTime = "";
                String prevDay = "";
                for (int i = 0; i < entries.size(); i++) {
                    ChatEntry entry = entries.get(i);
                    boolean fromLog = logged.contains(entry);
                    String day = new SimpleDateFormat("dd MMM yyyy").format(entry.date);
                    if (!day.equals(prevDay) && (fromLog || prevDay.length() > 0)) {
                        lastName = "";
                        html.append("<table cellspacing=0 cellpadding=2 width=\"100%\"><tr><td class=date>")
                                .append(day).append("</td></tr></table>");
                    }
                    prevDay = day;
                    if (entry.kind == 0) {
                        html.append(renderMessage(entry, fromLog));
                    } else if (entry.kind == 1) {
                        html.append(renderFileCard(entry, fromLog, fromLog ? modes.get(entry) : ""));
                    } else {
                        html.append(renderNotice(entry.body));
                    }
                }
                String text = getHeader();
                int end = text.indexOf("</body>");
                text = text.substring(0, end) + html.toString() + text.substring(end);
                bulletMap.clear();
                display.setText(text);
                display.setCaretPosition(display.getDocument().getLength());
            }
        });
    }

    /**
     * Rows of the current range, oldest first: {Date, type, from, to, id, message, Boolean isFile,
     * fileName, filePath, fileSize, fileMode}. Rows this session shows itself are left out.
     */
    private List<Object[]> readHistory() {
        List<Object[]> rows = new ArrayList<Object[]>();
        List resultSets = null;
        try {
            HashMap logMap = getLogMap(currentLog);
            if (logMap.isEmpty()) {
                return rows;
            }
            if (isChatRoom) {
                String key = getRoomKey();
                if (key == null) {
                    return rows;
                }
                resultSets = accessUser.getChatRoomLog(logMap, key);
            } else if (!gc && rec != null) {
                resultSets = accessUser.getChatLog(logMap, Integer.parseInt(rec.getUserId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultSets == null) {
            return rows;
        }
        for (int k = 0; k < resultSets.size(); k++) {
            ResultSet rs = (ResultSet) resultSets.get(k);
            if (rs == null) {
                continue;
            }
            try {
                while (rs.next()) {
                    try {
                        String id = rs.getString("message_id");
                        if (id != null && sessionIds.contains(id)) {
                            continue;
                        }
                        Object[] row = new Object[11];
                        row[0] = readDate(rs);
                        row[1] = rs.getString("type");
                        row[2] = rs.getString("from_name");
                        row[3] = rs.getString("to_name");
                        row[4] = id;
                        row[5] = rs.getString("message");
                        row[6] = Boolean.valueOf(rs.getBoolean("is_file"));
                        row[7] = rs.getString("file_name");
                        row[8] = rs.getString("file_path");
                        row[9] = rs.getString("file_size");
                        row[10] = rs.getString("file_mode");
                        if (!((Boolean) row[6]).booleanValue() && row[5] == null) {
                            continue;
                        }
                        rows.add(row);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return ((Date) a[0]).compareTo((Date) b[0]);
            }
        });
        return rows;
    }

    private Date readDate(ResultSet rs) {
        Date d = null;
        try {
            java.sql.Date sd = rs.getDate("created_date");
            if (sd != null) {
                d = new Date(sd.getTime());
            }
        } catch (Exception e) {
        }
        if (d == null) {
            d = new Date();
        }
        try {
            String time = rs.getString("created_time");
            if (time != null && time.matches("\\d{1,2}:\\d{2}:\\d{2}")) {
                String[] p = time.split(":");
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(p[1]));
                cal.set(Calendar.SECOND, Integer.parseInt(p[2]));
                d = cal.getTime();
            }
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Month table name ("M" + yyyyMM) to [start, end] for the range.
     */
    private HashMap getLogMap(String range) {
        HashMap<String, List> logMap = new HashMap<String, List>();
        int days = 0;
        for (int i = 0; i < LOG_RANGES.length; i++) {
            if (LOG_RANGES[i].equalsIgnoreCase(range)) {
                days = LOG_DAYS[i];
            }
        }
        Date end = new Date(System.currentTimeMillis() + 60000L);
        if (days < 0) {
            List<String> tables = getMonthTables();
            for (int i = 0; i < tables.size(); i++) {
                List dateList = new ArrayList();
                dateList.add(new Date(0));
                dateList.add(end);
                logMap.put(tables.get(i), dateList);
            }
            return logMap;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DATE, -days);
        Calendar month = (Calendar) start.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Date from = start.getTime();
        while (month.getTime().before(end)) {
            String tName = "M" + new SimpleDateFormat("yyyyMM").format(month.getTime());
            List dateList = new ArrayList();
            dateList.add(month.getTime().before(from) ? from : month.getTime());
            dateList.add(end);
            logMap.put(tName, dateList);
            month.add(Calendar.MONTH, 1);
        }
        return logMap;
    }

    private List<String> getMonthTables() {
        List<String> tables = new ArrayList<String>();
        try {
            Connection conn = accessUser.getDBConnection();
            PreparedStatement ps = conn.prepareStatement(
                    "SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ? ORDER BY name");
            ps.setString(1, "table");
            ps.setString(2, "M%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String name = rs.getString(1);
                if (name.matches("M\\d{6}")) {
                    tables.add(name);
                }
            }
            rs.close();
            ps.close();
        } catch (Exception e) {
        }
        return tables;
    }

    // ------------------------------------------------------------------------------------------
    // Files
    // ------------------------------------------------------------------------------------------

    /**
     * Sends a file: to the group or room, or to the peer. A file picked in a panel that is shown
     * goes through Send, so the chat is raised; otherwise it starts here.
     */
    public void sendFile(String path, boolean fileOpen, ChatDetailsForm form) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        if (gc || isChatRoom) {
            setGroupChatFile(file, isChatRoom);
        } else if (jabberId != null) {
            if (fileOpen) {
                new Send(jabberId, path, mainObj, fileOpen, form).sendFile();
            } else {
                setSendFile(jabberId, file);
            }
        }
    }

    /**
     * Returns true when the user cancels the chooser.
     */
    public boolean showFileDialog(boolean fileOpen, ChatDetailsForm form) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle("Send File - Output Messenger");
        int result = chooser.showOpenDialog(getFrame());
        if (result != JFileChooser.APPROVE_OPTION) {
            return true;
        }
        File[] files = chooser.getSelectedFiles();
        if (files == null || files.length == 0) {
            File f = chooser.getSelectedFile();
            files = f == null ? new File[0] : new File[]{f};
        }
        for (int i = 0; i < files.length; i++) {
            sendFile(files[i].getAbsolutePath(), fileOpen, form);
        }
        return files.length == 0;
    }

    private boolean fileBlocked() {
        if (mainObj.isFileBlock()) {
            addNotice("File transfer is blocked.");
            return true;
        }
        return false;
    }

    /**
     * Offers a file to the peer and shows its card.
     */
    public void setSendFile(final String jid, final File file) {
        runOnEdt(new Runnable() {
            public void run() {
                if (fileBlocked() || file == null || !file.isFile()) {
                    return;
                }
                String target = getFullJid(jid != null ? jid : jabberId);
                try {
                    String msgId = Packet.nextID();
                    org.OM.FileTransfer ft = new org.OM.FileTransfer(file, target, false, msgId, false, "", false);
                    String key = ft.getStreamID();
                    transferMap.put(key.toLowerCase(), ft);
                    appendFileCard(key, "send", getCurrentUsername(), file, file.getAbsolutePath(), file.length(), "0");
                    ft.Sending();
                    new ChatTransferAmount(ft, ChatPanel.this);
                    new HashTimer(file.getAbsolutePath(), accessUser, ft).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    addNotice("The file " + file.getName() + " could not be sent.");
                }
            }
        });
    }

    /**
     * An offer from the peer: the card is shown and the file is received into Received Files.
     */
    public void setReceiveFile(String key, final FileTransferRequest ftr) {
        runOnEdt(new Runnable() {
            public void run() {
                receive(ftr, getPeerName(), "0");
            }
        });
    }

    /**
     * An offer in a group chat (valuetype 1) or room (valuetype 2) from nick.
     */
    public void setGroupChatReceiveFile(final String nick, final FileTransferRequest ftr) {
        runOnEdt(new Runnable() {
            public void run() {
                receive(ftr, nick, isChatRoom ? "2" : "1");
                showHiddenGroupChat();
            }
        });
    }

    private void receive(FileTransferRequest ftr, String name, String valueType) {
        if (ftr == null) {
            return;
        }
        if (mainObj.isFileBlock()) {
            try {
                ftr.reject();
            } catch (Exception e) {
            }
            addNotice("File transfer is blocked: " + ftr.getFileName() + " was refused.");
            return;
        }
        String path = mainObj.checkFileExist(ftr.getFileName());
        String key = ftr.getStreamID();
        org.OM.FileTransfer ft = new org.OM.FileTransfer(ftr, path, null);
        transferMap.put(key.toLowerCase(), ft);
        appendFileCard(key, "receive", name, null, path, ftr.getFileSize(), valueType);
        try {
            ft.accept();
            new ChatTransferAmount(ft, this);
        } catch (Exception e) {
            e.printStackTrace();
            setReceiveCancel(key);
        }
        try {
            mainObj.playAudio(2);
        } catch (Exception e) {
        }
        if (!isViewed() && tabInstance != null) {
            tabInstance.showBlink();
        }
    }

    /**
     * Offers the file to every member: occupants room/nick in a group chat, {room}/{member JID} in
     * a room. One card, keyed by a file id, adds up the transfers.
     */
    public void setGroupChatFile(final File file, final boolean isChatRoom) {
        runOnEdt(new Runnable() {
            public void run() {
                if (fileBlocked() || mChat == null || file == null || !file.isFile()) {
                    return;
                }
                List<String> targets = getFileTargets(isChatRoom);
                String fileId = Packet.nextID().toLowerCase();
                appendFileCard(fileId, "send", getCurrentUsername(), file, file.getAbsolutePath(), file.length(),
                        isChatRoom ? "2" : "1");
                if (targets.isEmpty()) {
                    addNotice("Nobody else is in the chat to receive " + file.getName() + ".");
                    finishSend(fileId, false);
                    return;
                }
                List<org.OM.FileTransfer> list = new ArrayList<org.OM.FileTransfer>();
                groupTransferMap.put(fileId.toLowerCase(), list);
                groupPending.put(fileId, new int[]{targets.size(), 0, 0});
                for (int i = 0; i < targets.size(); i++) {
                    try {
                        org.OM.FileTransfer ft = new org.OM.FileTransfer(file, targets.get(i), false, fileId, true,
                                "", isChatRoom);
                        list.add(ft);
                        ft.Sending();
                        new ChatTransferAmount(ft, ChatPanel.this, fileId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setGroupChatFileSendingCancel(fileId);
                    }
                }
            }
        });
    }

    private List<String> getFileTargets(boolean isChatRoom) {
        List<String> targets = new ArrayList<String>();
        String room = mChat.getRoom();
        if (isChatRoom) {
            String domain = StringUtils.parseServer(accessUser.getJabberId());
            String me = accessUser.getUserId();
            for (int i = 0; i < userModel.size(); i++) {
                Object o = userModel.get(i);
                if (o instanceof ChatRoomUserBean) {
                    ChatRoomUserBean crub = (ChatRoomUserBean) o;
                    String uid = String.valueOf(crub.getUserId());
                    if (!uid.equals(me) && accessUser.isOnlineUser(uid)) {
                        targets.add(room + "/" + uid + "@" + domain);
                    }
                }
            }
        } else {
            Iterator it = mChat.getOccupants();
            String mine = room + "/" + getNick();
            while (it.hasNext()) {
                String occupant = (String) it.next();
                if (!occupant.equalsIgnoreCase(mine)) {
                    targets.add(occupant);
                }
            }
        }
        return targets;
    }

    /**
     * Accept button (never shown: offers are accepted on arrival).
     */
    public void receiveFile(String fileId) {
        org.OM.FileTransfer ft = transferMap.get(fileId.toLowerCase());
        if (ft != null && ft.isFileReceive() && !ft.isFinished()) {
            try {
                ft.accept();
                new ChatTransferAmount(ft, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel button of a card, in either direction. The card has marked itself cancelled.
     */
    public void receiveCancel(String fileId) {
        if (fileId == null) {
            return;
        }
        finishedKeys.add(fileId.toLowerCase());
        org.OM.FileTransfer ft = transferMap.get(fileId.toLowerCase());
        if (ft != null) {
            try {
                ft.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<org.OM.FileTransfer> list = groupTransferMap.get(fileId.toLowerCase());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                finishedKeys.add(list.get(i).getFileKey().toLowerCase());
                try {
                    list.get(i).cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        removeSessionEntry(fileId);
    }

    public void setFileTransferAmount(long amount, String fileId, boolean isReceive) {
        if (isReceive) {
            if (containsReceivePanel(fileId)) {
                getComponentMap(fileId).setFileProgress(amount);
            }
        } else if (containsSendPanel(fileId)) {
            getFileSendMap(fileId).setFileProgress(amount);
        }
    }

    /**
     * One member's share of a group send; the card sums them, scaled to the file size.
     */
    public void setGroupChatFileTransferAmount(long amount, String fileId, String fileKey) {
        if (containsSendPanel(fileId)) {
            int[] state = groupPending.get(fileId);
            int count = state == null || state[0] < 1 ? 1 : state[0];
            long share = amount / count;
            getFileSendMap(fileId).setFileProgress(fileKey, (int) Math.min(share, Integer.MAX_VALUE));
        }
    }

    public void fileReceivingComplete(String fileId) {
        if (!finishedKeys.add(fileId.toLowerCase())) {
            return;
        }
        removeSessionEntry(fileId);
        if (containsReceivePanel(fileId)) {
            getComponentMap(fileId).completeReceive();
        } else {
            pendingState.put(fileId.toLowerCase(), "complete");
        }
    }

    public void fileSendingComplete(String fileId, String hash) {
        int[] state = groupPending.get(fileId);
        if (state != null) {
            state[1]++;
            checkGroupDone(fileId, state);
            return;
        }
        finishSend(fileId, true);
    }

    /**
     * A transfer ended without the file: refused, failed or cancelled, in either direction.
     */
    public void setReceiveCancel(String fileId) {
        if (!finishedKeys.add(fileId.toLowerCase())) {
            return;
        }
        removeSessionEntry(fileId);
        if (containsReceivePanel(fileId)) {
            getComponentMap(fileId).setCancel();
        } else if (containsSendPanel(fileId)) {
            getFileSendMap(fileId).setCancel();
        } else {
            pendingState.put(fileId.toLowerCase(), "cancel");
        }
    }

    public void setGroupChatFileSendingCancel(String fileId) {
        int[] state = groupPending.get(fileId);
        if (state == null) {
            finishSend(fileId, false);
            return;
        }
        state[2]++;
        checkGroupDone(fileId, state);
    }

    private void checkGroupDone(String fileId, int[] state) {
        if (state[1] + state[2] < state[0]) {
            return;
        }
        groupPending.remove(fileId);
        finishSend(fileId, state[1] > 0);
    }

    /**
     * Ends a sent file's card once, complete or cancelled; a card not built yet takes the state
     * when it is.
     */
    private void finishSend(String fileId, boolean complete) {
        if (!finishedKeys.add(fileId.toLowerCase())) {
            return;
        }
        removeSessionEntry(fileId);
        if (!containsSendPanel(fileId)) {
            pendingState.put(fileId.toLowerCase(), complete ? "complete" : "cancel");
        } else if (complete) {
            getFileSendMap(fileId).complete();
        } else {
            getFileSendMap(fileId).setCancel();
        }
    }

    /**
     * A finished card is in the log now; a reload shows it from there.
     */
    private void removeSessionEntry(String key) {
        for (int i = sessionEntries.size() - 1; i >= 0; i--) {
            ChatEntry e = sessionEntries.get(i);
            if (e.kind == 1 && key.equalsIgnoreCase(e.id)) {
                sessionEntries.remove(i);
            }
        }
        Iterator it = sessionIds.iterator();
        while (it.hasNext()) {
            if (key.equalsIgnoreCase((String) it.next())) {
                it.remove();
            }
        }
    }

    /**
     * The HTML parser lower-cases the card ids, so a key is looked up as given, then lower-cased.
     */
    private String receiveKey(String key) {
        if (key == null || mainObj.containsReceivePanel(key)) {
            return key;
        }
        return key.toLowerCase();
    }

    private String sendKey(String key) {
        if (key == null || mainObj.containsSendPanel(key)) {
            return key;
        }
        return key.toLowerCase();
    }

    public void setComponentMap(String key, ReceivePanel rPanel) {
        mainObj.setComponentMap(key, rPanel);
        String state = pendingState.remove(key.toLowerCase());
        if ("complete".equals(state)) {
            rPanel.completeReceive();
        } else if ("cancel".equals(state)) {
            rPanel.setCancel();
        }
    }

    public ReceivePanel getComponentMap(String key) {
        return mainObj.getComponentMap(receiveKey(key));
    }

    public boolean containsReceivePanel(String key) {
        return key != null && mainObj.containsReceivePanel(receiveKey(key));
    }

    public boolean containsSendPanel(String key) {
        return key != null && mainObj.containsSendPanel(sendKey(key));
    }

    public void setFileSendMap(String key, SendPanel sPanel) {
        mainObj.setFileSendMap(key, sPanel);
        String state = pendingState.remove(key.toLowerCase());
        if ("complete".equals(state)) {
            sPanel.complete();
        } else if ("cancel".equals(state)) {
            sPanel.setCancel();
        }
        Integer flag = bulletState.get(key.toLowerCase());
        if (flag != null) {
            sPanel.setNotification(flag.intValue());
        }
    }

    public SendPanel getFileSendMap(String key) {
        return mainObj.getFileSendMap(sendKey(key));
    }

    public String readableFileSize(int size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        if (group >= units.length) {
            group = units.length - 1;
        }
        return new java.text.DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public void openFile(String filePath) {
        new OpenHelp().OpenFile(filePath);
    }

    public void openContainFolder(String filePath) {
        new OpenHelp().openContainFolder(filePath, mainObj.getReceivedFilePath());
    }

    /**
     * The window of this one-to-one chat (the argument is not needed), or null in tabbed view.
     */
    public ChatFrame getChatFrame(String JId) {
        if (rec == null || mainObj.getView()) {
            return null;
        }
        return accessUser.getChatFrame(rec.getUserId());
    }

    public GroupChat getGroupChatWindow(String JId) {
        if (mChat == null) {
            return null;
        }
        return accessUser.getGCForm(mChat.getRoom());
    }

    public String getCurrentUsername() {
        return mainObj.getCurrentUserDisplayName();
    }

    /**
     * File row of a one-to-one chat: S from us to the peer, R from the peer to us.
     */
    public void writeFileLog(Date date, String fileKey, String fileName, String filePath, String fileSize,
            String mode, String dir) {
        if (rec == null || isSecure()) {
            return;
        }
        try {
            String me = getCurrentUsername();
            String peer = getPeerName();
            boolean received = "R".equalsIgnoreCase(dir);
            mainObj.getOMDb().writeChatLog(Integer.parseInt(rec.getUserId()), date, received ? peer : me,
                    received ? me : peer, fileKey, fileName, filePath, fileSize, mode, dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File row of a group chat or room.
     */
    public void writeGCLog(Date date, String fileKey, String userName, String fileName, String filePath,
            String fileSize, String mode, String dir, boolean isChatRoom) {
        String key = getRoomKey();
        if (key == null) {
            return;
        }
        try {
            new writeGCLog(date, key, fileKey, userName, fileName, filePath, fileSize, mode,
                    accessUser.getDBConnection(), dir, isChatRoom).threadStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts dropped or pasted files (sends them) as well as text.
     */
    private class InputTransferHandler extends TransferHandler {

        private TransferHandler delegate;

        InputTransferHandler(TransferHandler delegate) {
            this.delegate = delegate;
        }

        private DataFlavor uriListFlavor;

        private DataFlavor getUriListFlavor() {
            if (uriListFlavor == null) {
                try {
                    uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
                } catch (Exception e) {
                }
            }
            return uriListFlavor;
        }

        private boolean isFileDrop(TransferSupport support) {
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return true;
            }
            return support.isDrop() && getUriListFlavor() != null && support.isDataFlavorSupported(getUriListFlavor());
        }

        public boolean canImport(TransferSupport support) {
            if (isFileDrop(support)) {
                return true;
            }
            return delegate != null && delegate.canImport(support);
        }

        public boolean importData(TransferSupport support) {
            try {
                if (isFileDrop(support)) {
                    Transferable t = support.getTransferable();
                    List files;
                    // Linux file managers hand over a text/uri-list instead of a file list
                    if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                        files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
                    } else {
                        files = accessUser.textURIListToFileList((String) t.getTransferData(getUriListFlavor()));
                    }
                    for (int i = 0; i < files.size(); i++) {
                        File f = (File) files.get(i);
                        if (f.isFile()) {
                            sendFile(f.getAbsolutePath(), false, null);
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return delegate != null && delegate.importData(support);
        }

        public int getSourceActions(JComponent c) {
            return delegate == null ? NONE : delegate.getSourceActions(c);
        }

        public void exportToClipboard(JComponent comp, java.awt.datatransfer.Clipboard clip, int action) {
            if (delegate != null) {
                delegate.exportToClipboard(comp, clip, action);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private String getPeerName() {
        if (rec != null && rec.getName() != null) {
            return rec.getName();
        }
        if (jabberId != null) {
            return StringUtils.parseName(jabberId);
        }
        return "";
    }

    /**
     * Smack offers files only to a full JID: the peer's resource comes from its presence, else
     * from its last message, else the client's default resource.
     */
    private String getFullJid(String jid) {
        if (jid == null || !StringUtils.parseResource(jid).equals("")) {
            return jid;
        }
        String bare = StringUtils.parseBareAddress(jid);
        try {
            Presence p = mainObj.getConnection().getRoster().getPresence(bare);
            if (p != null && p.getFrom() != null && !StringUtils.parseResource(p.getFrom()).equals("")) {
                return p.getFrom();
            }
        } catch (Exception e) {
        }
        if (lastPeerJid != null && StringUtils.parseBareAddress(lastPeerJid).equalsIgnoreCase(bare)
                && !StringUtils.parseResource(lastPeerJid).equals("")) {
            return lastPeerJid;
        }
        return bare + "/Smack";
    }

    private String getNick() {
        if (myNick == null || myNick.equals("")) {
            myNick = getCurrentUsername();
        }
        return myNick;
    }

    /**
     * Room key of a group chat or room; null for one-to-one chats.
     */
    public String getRoomKey() {
        if (mChat != null) {
            return mChat.getRoom();
        }
        if (crb != null) {
            return crb.getRoomKey();
        }
        return null;
    }

    /**
     * The key the chat tab uses: the user id, or the room key.
     */
    private String getChatKey() {
        if (gc || isChatRoom) {
            return getRoomKey();
        }
        return rec != null ? rec.getUserId() : StringUtils.parseName(jabberId);
    }

    private Frame getFrame() {
        return JOptionPane.getFrameForComponent(this);
    }

    private Point getInputLocation() {
        try {
            Point p = inputPanel.getLocationOnScreen();
            return p;
        } catch (Exception e) {
            return new Point(100, 400);
        }
    }
}
