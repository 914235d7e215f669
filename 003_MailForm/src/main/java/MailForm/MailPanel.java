/*
 * Builds a Swing panel that either shows one received message or lets the user write and send one,
 * depending on which constructor is used. The receiving constructor turns the body into HTML with
 * escaped text, smiley images and links. It also fills in sender, time and attachments, logs the
 * receipt, and prepares an optional countdown that closes the tab. The countdown only starts, and
 * the header layout only takes its final form, when setReceive is called. The composing
 * constructor builds an editable form whose recipient field, attachments and toolbar feed
 * sendMouseClicked, which turns names and groups into an address string and a per-server user map
 * for SendAttachment. Every formatting action writes into one shared attribute set, so styles pile
 * up across actions.
 */
package MailForm;

import Attachment.SendAttachment;

import MailUsers.GroupRecord;
import MailUsers.UserMap;

import CustomBorder.RoundedCornerBorder;

import DataStore.DBConnection;
import DataStore.OMPreferences;

import FontChooser.FontChooserBox;

import MailEmotions.EmotionWindow;

import Popup.MailPopup;
import Popup.PresetPopup;

import Wrap.WrapEditorKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

import org.OM.FileSilentBean;
import org.OM.FileTransfer;
import org.OM.IPluginHost;
import org.OM.MailList;
import org.OM.MailModule;
import org.OM.UserInfo;
import org.OM.UserServices;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * One class serves two modes: the four-argument constructor shows a received message read-only,
 * and the three-argument one builds a form for writing. It is its own drop listener for files
 * dropped on the editor, and delegates autoscroll to an AutoscrollSupport.
 */
public class MailPanel extends JPanel implements Autoscroll, MailInterface, DropTargetListener {

    /**
     * Collects FileSilentBean entries that were recorded for this message id in
     * FileTransfer.silentFileMap; only the receiving constructor fills it.
     */
    private DefaultListModel dlm;
    /**
     * Swing timer firing once a second to run pauseListener; it is created only when the received
     * message carries a numeric close interval, so it stays null otherwise.
     */
    private Timer timer;
    /**
     * Maps each smiley token to a ready-made img tag; setSmileyPair fills it from both
     * constructors before any message text is processed.
     */
    private HashMap<String, String> smileys;
    /**
     * HTML kit installed on content in the receiving constructor; append reads HTML fragments
     * through it into the same document, so the two must stay paired.
     */
    private HTMLEditorKit editorKit;
    /**
     * Set as soon as the received file list yields a token; setReceive uses it to decide whether
     * the attachment row stays in the header.
     */
    private boolean isAttachment = false;
    /**
     * True while the countdown runs and false while it is paused; pauseMouseClicked flips it
     * together with the icon and the timer.
     */
    private boolean flag = true;
    /**
     * True for the mail form, which keeps the CC and Subject rows; false keeps only the To row and
     * the toolbar.
     */
    private boolean isMail = false;
    private IPluginHost host;
    /**
     * The received message; only the receiving constructor sets it, and saveAttachmentMouseClicked
     * and pauseListener read its file list and id.
     */
    private Message msg;
    private String appDataPath;
    /**
     * Recipient string built by setDestination(jid, status) during a send, in the form bareJid|F;
     * or bareJid|O; per user; sendMouseClicked resets it to empty first.
     */
    private String address;
    private DBConnection dbConnection;
    /**
     * Created only by the receiving constructor, with 10-pixel insets around the content scroll
     * pane.
     */
    private AutoscrollSupport scrollSupport;
    private EmotionWindow emotionWin;
    /**
     * Key of the recipient chosen when the form was opened; it is also the tab id passed to
     * host.closeTab after a send.
     */
    private String key;
    /**
     * Text form of the key combination currently held in the editor, such as Ctrl+1; it is matched
     * against preset keys and cleared on every key release.
     */
    private String keyVal = "";
    /**
     * Random five-character prefix shared by all panels in this class loader; with the static
     * counter below it gives message ids such as abcde-0, abcde-1.
     */
    private static String prefix = StringUtils.randomString(5) + "-";
    /**
     * Static counter shared by every panel and incremented once per send attempt that gets past
     * the empty-body check.
     */
    private static long id = 0;
    /**
     * Countdown length in seconds parsed from the received close field; zero means no auto close,
     * and setReceive only sets up the countdown when it is above zero.
     */
    private int autoClose = 0;
    private ImageIcon playIcon;
    private ImageIcon pauseIcon;
    /**
     * User list from UserServices, keyed by user id; getUserMap and sendMouseClicked refresh it,
     * and setGroupUsers looks users up in it by id.
     */
    private Map uMap;
    /**
     * Users grouped by their group name, rebuilt by getUserMap; sendMouseClicked treats a
     * recipient entry with one parenthesis as a group name to look up here.
     */
    private UserMap userMap;
    /**
     * Custom groups keyed by group id, loaded from OMPreferences; each holds member user ids and
     * names of default groups.
     */
    private HashMap<String, CustomGroup> cGroup;
    /**
     * Single attribute set used by setDefaultFont, setSmiley and every formatting action; each
     * action adds to it, so an earlier bold or font choice is still there when the next attribute
     * is applied.
     */
    private SimpleAttributeSet sas;
    private OMPreferences settingdb;
    /**
     * Preset texts keyed by key-combination text; array element 1 is the text inserted into the
     * editor.
     */
    private HashMap<String, String[]> presetMap = new HashMap<>();
    /**
     * Files chosen or dropped for sending, in order of adding; fileAttach keeps duplicates out by
     * File.equals.
     */
    private List<File> attachmentFiles;
    /**
     * Holder panel used only in mail mode once an attachment exists, stacking the CC and Subject
     * rows above the attachment strip.
     */
    private JPanel temp;

    /**
     * Scales the image to fit a 38 by 38 box and keeps its aspect ratio by using the smaller of
     * the two scale factors. For a 100 by 50 image, scaleW is 0.38 and scaleH is 0.76, so 0.38 is
     * used and the result is 38 by 19.
     */
    private Image resize(BufferedImage img) {
        double scaleW = (double) 38 / (double) img.getWidth(null);
        double scaleH = (double) 38 / (double) img.getHeight(null);
        double scale = scaleW < scaleH ? scaleW : scaleH;
        int width = (int) ((img.getWidth(null)) * scale);
        int height = (int) ((img.getHeight(null) * scale));
        return img.getScaledInstance(width,
        height, Image.SCALE_SMOOTH);
    }

    /**
     * Receiving constructor: takes the incoming message, the plugin host, the path of the log
     * database and the application data folder. When the body is null, only the bare components
     * are built and nothing is displayed or logged.
     */
    public MailPanel(Message msg, IPluginHost host, String omLogDBPath, String appDataPath) {
        this.msg = msg;
        this.host = host;
        this.appDataPath = appDataPath;
        smileys = new HashMap<String, String>();
        editorKit = new HTMLEditorKit();
        sas = new SimpleAttributeSet();
        dbConnection = new DBConnection(omLogDBPath);
        // Smileys must be mapped before the body is processed further down, because the
        // replacement loop reads the map.
        setSmileyPair();
        dlm = new DefaultListModel<>();
        // Components are created here, so setDefaultFont, the scroll support and every later line
        // that touches content or the panels must come after this call.
        initComponents();
        setDefaultFont();
        scrollSupport = new AutoscrollSupport(jScrollPane4, new Insets(10, 10, 10, 10));
        // Installs the HTML kit so that append, which reads through this same kit, writes into a
        // matching HTML document.
        content.setEditorKit(editorKit);
        saveAttachment.setText("<html><u>Save Attachments</u></html>");
        String message = msg.getBody();
        if (message != null) {
            // setStyle replaces the document with a head that defines the message class, and the
            // table built below uses that class for its cell.
            setStyle();
            content.setEditable(false);
            Date d = new Date();
            String notify = msg.getNotify();
            String senderName = "";
            UserInfo sender = null;
            boolean otr = false;
            // A notify value of 1 takes the colour, display name and OTR flag from the message
            // itself; any other value, or none, looks the sender up by the user part of the From
            // address.
            if (notify != null) {
                if (notify.trim().equals("1")) {
                    // The colour field is expected to be six hex digits, with the hash added here;
                    // the same colour is applied to the header panels and the body.
                    Color c = hex2Rgb("#" + msg.getColor());
                    jPanel7.setBackground(c);
                    jPanel10.setBackground(c);
                    jPanel11.setBackground(c);
                    jPanel12.setBackground(c);
                    jPanel13.setBackground(c);
                    jPanel14.setBackground(c);
                    content.setBackground(c);
                    senderName = msg.getDName();
                    // OTR is read only in the notify case; when it is 1 the receipt log below is
                    // not written.
                    if (msg.getOTR().trim().equals("1")) {
                        otr = true;
                    }
                } else {
                    // StringUtils.parseName keeps the part before the at sign, so the lookup is by
                    // user name; an unknown sender leaves the name empty and the default photo is
                    // used.
                    String userid = StringUtils.parseName(msg.getFrom());
                    sender = UserServices.GetUser(userid);
                    if (sender != null) {
                        senderName = sender.getName();
                    }
                }

            } else {
                String userid = StringUtils.parseName(msg.getFrom());
                sender = UserServices.GetUser(userid);
                if (sender != null) {
                    senderName = sender.getName();
                }

            }

            // write announcement received log
            if (!otr) {
                // The receipt is logged with the local receive time, the sender name and the
                // current user's name; a failure is printed and does not stop the panel from
                // showing.
                try {
                    UserInfo receiver = UserServices.GetCurrentUser();
                    dbConnection.writeAnnouncementLog(msg, d, senderName, receiver.getName(), false, "R");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //to set timer
            if (msg.getClose() != null) {
                // An empty or non-numeric interval leaves autoClose at zero and timer null, so
                // setReceive treats the message as one without a countdown.
                String interval = msg.getClose().trim();
                if (!interval.equals("")) {
                    try {
                        autoClose = Integer.parseInt(interval);
                        // Only the timer is created here; it is started in startAutoClose, which
                        // setReceive calls after the digits have been filled in.
                        timer = new Timer(1000, pauseListener);
                        playIcon = new ImageIcon(getClass().getResource("/Image/Play.png"));
                        pauseIcon = new ImageIcon(getClass().getResource("/Image/Pause.png"));

                        pause.setIcon(pauseIcon);
                    } catch (Exception e) {
                    }
                }

            }

            //to set files
            if (msg.getFiles() != null) {
                // The file list is separated by semicolons; each name becomes a MailAttachment
                // shown in the received attachment row, and one that fails to build is printed and
                // skipped.
                StringTokenizer token = new StringTokenizer(msg.getFiles(), ";");
                while (token.hasMoreTokens()) {
                    try {
                        isAttachment = true;
                        MailAttachment mAttach = new MailAttachment(token.nextToken(), appDataPath);
                        mAttach.setPanelSize();
                        jPanel15.add(mAttach);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            //to replace smileys in message
            try {
                // Escaping comes before smiley replacement so that the img tags inserted next stay
                // as markup, while any tag-like text the sender typed is shown as plain
                // characters.
                message = escapeHtml(message);
                Iterator i = smileys.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Each token is replaced everywhere it occurs, so a message with three smiles
                    // gets three img tags.
                    if (message.indexOf(key) != -1) {
                        message = message.replace(key, value);
                    }
                }

                String formatMsg = "";
                // Wraps each run of non-space characters that starts with file:, news:, http:,
                // https:, ftp: or mailto:, or with www and any next character, in an anchor, but
                // only when it starts the text or follows whitespace and is followed by whitespace
                // or the end; $1 keeps the leading whitespace.
                String linkReplace = message.replaceAll(
                        "(\\A|\\s)(((file|news|http|https|ftp|mailto):|www.)\\S+)(\\s|\\z)",
                        "$1<a href=\"$2\">$2</a>");
                formatMsg = "<p>" + linkReplace + "</p>";
                // The body sits in a full-width table cell with the message class, so the padding,
                // colour and font from setStyle apply to it.
                String html = "<table cellspacing=0 cellpadding=0 width=100%> ";
                html += "<tr><td class=message>" + formatMsg + "</td></tr></table>";
                append(html);
            } catch (Exception ex) {
            }

            //to  set date and time
            String dt = msg.getDt();
            String cTime = "";

            // With no dt or an empty one the local receive time is shown; otherwise dt is read as
            // a GMT timestamp with a T between date and time and shown in the local zone on a
            // 12-hour clock with AM or PM.
            if (dt != null) {
                if (dt.trim().equals("")) {
                    cTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(d);
                } else {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date date = format.parse(dt);
                        cTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(date);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {

                cTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(d);

            }

            date.setText(cTime);
            name.setText(senderName);
            BufferedImage img = null;
            if (sender != null) {
                img = sender.getPhoto();
            }

            // A sender photo is scaled to at most 38 pixels per side; a sender that was not looked
            // up, or has no photo, gets the bundled default image.
            if (img != null) {
                Image userPhoto = resize(img);
                photo.setIcon(new ImageIcon(userPhoto));
            } else {
                ImageIcon userPhoto = new ImageIcon(getClass().getResource("/Image/Male_online.png"));
                photo.setIcon(userPhoto);
            }

            // getting silent files for this message
            if (FileTransfer.silentFileMap.containsKey(msg.getMessageId())) {
                // The value stored under this message id is cast to a list of FileSilentBean, and
                // each entry is copied into dlm.
                ArrayList<FileSilentBean> fList = (ArrayList<FileSilentBean>) FileTransfer.silentFileMap.get(msg.getMessageId());
                Iterator it = fList.iterator();
                while (it.hasNext()) {
                    FileSilentBean fb = (FileSilentBean) it.next();
                    dlm.addElement(fb);
                }
            }
        }

    }

    /**
     * Composing constructor: selUserKey is both the first recipient and the tab key, and isMail
     * picks the full mail layout or the short form. It loads users, custom groups and presets, so
     * loadCustomGroup has to run before the preset lookup, which uses the OMPreferences it
     * creates.
     */
    public MailPanel(IPluginHost host, String selUserKey, boolean isMail) {
        key = selUserKey;
        this.host = host;
        this.isMail = isMail;
        smileys = new HashMap<String, String>();
        cGroup = new HashMap<String, CustomGroup>();
        sas = new SimpleAttributeSet();
        temp = new JPanel(new BorderLayout());

        attachmentFiles = new ArrayList<>();
        appDataPath = MailModule.appDataPath;    //for send form
        setSmileyPair();
        initComponents();
        priority.setVisible(false);

        //add user to destination field 
        UserInfo receiver = UserServices.GetUser(selUserKey);
        // When no user matches the key, the key itself is shown, so a group name passed in lands
        // in the To field as it is.
        if (receiver == null) {
            destination.setText(selUserKey);
        } else {
            destination.setText(receiver.getName());
        }
        jPanel8.setVisible(false);
        // initComponents adds the rows to jPanel2 in the order To, CC, Subject, attachments and
        // toolbar, so index 3 is the attachment strip, which fileAttach puts back once a file is
        // added.
        jPanel2.remove(3);
        // The mail layout keeps To, CC, Subject and the toolbar in four rows and hides the
        // auto-close option row.
        if (isMail) {
            jPanel9.setVisible(false);
            jPanel1.setPreferredSize(new Dimension(400, 110));
            jPanel2.setLayout(new GridLayout(4, 0));
            send.setIcon(new ImageIcon(getClass().getResource("/Image/sendMail.png")));
        } else {
            // After the first removal, Subject slides into index 1, so the two remove(1) calls
            // take out CC and then Subject, leaving To and the toolbar in two rows.
            jPanel2.setLayout(new GridLayout(2, 0));
            jPanel2.remove(1);
            jPanel2.remove(1);
            jPanel18.setVisible(false);
            jPanel20.setVisible(false);
        }
        // The editing form swaps the HTML kit for WrapEditorKit; sendMouseClicked reads the
        // document as plain text.
        content.setEditorKit(new WrapEditorKit());
        content.setEditable(true);

        //load CheckBoxTreeData
        getUserMap();
        // getUserMap fills uMap and userMap before the custom groups load, and both maps are
        // needed when recipients are resolved.
        loadCustomGroup();
        setDefaultFont();
        presetMap = settingdb.getPreset();

        //hide unused toolbar items
        bullet.setVisible(false);
        numbering.setVisible(false);
        incIndent.setVisible(false);
        decIndent.setVisible(false);
        left.setVisible(false);
        right.setVisible(false);
        center.setVisible(false);
        spell.setVisible(false);

        // Alignment actions are attached even though the buttons are hidden just above.
        left.setAction(new StyledEditorKit.AlignmentAction("", StyleConstants.ALIGN_LEFT));
        right.setAction(new StyledEditorKit.AlignmentAction("", StyleConstants.ALIGN_RIGHT));
        center.setAction(new StyledEditorKit.AlignmentAction("", StyleConstants.ALIGN_CENTER));

        left.setIcon(new ImageIcon(getClass().getResource("/Image/left.gif")));
        right.setIcon(new ImageIcon(getClass().getResource("/Image/right.gif")));
        center.setIcon(new ImageIcon(getClass().getResource("/Image/center.gif")));

        // Registers this panel as the drop listener for the editor and accepts copy or move drops;
        // drop turns the dropped files into attachments.
        new DropTarget(this.content, DnDConstants.ACTION_COPY_OR_MOVE, this, true, null);

        KeyStroke ctrl = KeyStroke.getKeyStroke("control ENTER");
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+Enter work whenever the window has focus, not only the
        // editor. The action trims the whole text, adds a newline at the end and puts it back with
        // setText, so the break always goes at the end of the text.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrl, "newLine");
        content.getActionMap().put("newLine", new AbstractAction("newLine") {
            public void actionPerformed(ActionEvent evt) {
                String msg = content.getText().trim();
                msg += "\n";
                content.setText(msg);
            }

        });

        KeyStroke shift = KeyStroke.getKeyStroke("shift ENTER");
        // Shift+Enter is bound the same way and does the same trim-and-append as Ctrl+Enter.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shift, "shiftEnter");
        content.getActionMap().put("shiftEnter", new AbstractAction("shiftEnter") {
            public void actionPerformed(ActionEvent evt) {
                String msg = content.getText().trim();
                msg += "\n";
                content.setText(msg);
            }
        });

    }

    /**
     * Replaces one character at a time, so an ampersand is never escaped twice: the text a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;. Apostrophes are left as they are.
     */
    private String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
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
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the two hex digits after the hash for each channel, so #FF8000 gives red 255, green
     * 128, blue 0. A shorter string throws from substring, and non-hex digits throw
     * NumberFormatException.
     */
    private Color hex2Rgb(String colorStr) {
        return new Color(
                Integer.valueOf(colorStr.substring(1, 3), 16),
                Integer.valueOf(colorStr.substring(3, 5), 16),
                Integer.valueOf(colorStr.substring(5, 7), 16));
    }

    /**
     * Parses a text/uri-list payload: each line separated by CR or LF is one URI. Lines starting
     * with a hash are skipped, and so are lines that are not valid URIs or that File(URI) rejects,
     * such as URIs that are not file URIs. Empty input gives an empty list.
     */
    private List textURIListToFileList(String data) {
        List list = new ArrayList<>(1);
        StringTokenizer st = new StringTokenizer(data, "\r\n");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            if (s.startsWith("#")) {
                // comment line, ignore
                continue;
            }
            try {
                URI uri = new URI(s);
                File file = new File(uri);
                list.add(file);
            } catch (URISyntaxException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return list;
    }

    /**
     * Adds a file once, compared by File.equals, shows a MailAttachment for it and rebuilds
     * jPanel2 as a border layout with To on top, the toolbar at the bottom and the attachment
     * strip in the middle. This layout is applied again for every new file; Swing moves a re-added
     * component out of its previous parent.
     */
    private void fileAttach(File f) {
        if (!attachmentFiles.contains(f)) {
            attachmentFiles.add(f);
            String fPath = f.getAbsolutePath();

            MailAttachment mAttach = new MailAttachment(fPath);
            mAttach.setPanelSize();
            jPanel17.add(mAttach);
            jPanel8.setVisible(true);
            jPanel2.setLayout(new BorderLayout());
            jPanel2.add(jPanel3, BorderLayout.NORTH);
            jPanel2.add(jPanel5, BorderLayout.SOUTH);
            // In mail mode the CC and Subject rows move into a fresh two-row panel above the
            // attachment strip, and the header grows to 160 pixels; otherwise the strip sits
            // directly under To and the header is 110 pixels.
            if (isMail) {
                jPanel8.setVisible(true);
                JPanel temp1 = new JPanel();
                temp1.setLayout(new GridLayout(2, 0));
                temp1.add(jPanel18);
                temp1.add(jPanel20);
                temp1.setPreferredSize(new Dimension(100, 60));
                temp.add(temp1, BorderLayout.NORTH);
                temp.add(jPanel8, BorderLayout.CENTER);
                jPanel2.add(temp, BorderLayout.CENTER);
                jPanel1.setPreferredSize(new Dimension(0, 160));
            } else {
                jPanel2.add(jPanel8, BorderLayout.CENTER);
                jPanel1.setPreferredSize(new Dimension(0, 110));
            }
            jPanel3.setPreferredSize(new Dimension(0, 35));
            jPanel1.revalidate();
        }

    }

    /**
     * Inserts the preset text stored under the current key combination at the end of the editor,
     * with the shared attributes. It runs on every key press, so holding a matching combination
     * inserts the text again on each repeat.
     */
    private void SendPresetMsg() {
        if (presetMap.containsKey(keyVal.trim())) {
            try {
                String[] presetVal = presetMap.get(keyVal.trim());
                String pMsg = presetVal[1];
                setSmiley(pMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts Segoe UI at 12 points into the shared attributes, applies them to any selected text and
     * adds them to the kit's input attributes so new typing uses them. The input-attribute step
     * only applies when the current kit is a StyledEditorKit.
     */
    private void setDefaultFont() {
        //set default font 
        StyleConstants.setFontFamily(sas, "Segoe UI");
        StyleConstants.setFontSize(sas, 12);

        int selStart = content.getSelectionStart();

        int selEnd = content.getSelectionEnd();
        
        // With no selection, start and end are equal and only the input attributes are changed.
        if (selStart != selEnd) {
            Document d = content.getDocument();
            if (d instanceof StyledDocument) {
                StyledDocument doc = (StyledDocument) d;
                doc.setCharacterAttributes(selStart, selEnd - selStart, sas, false);
            }
        }

        EditorKit k = content.getEditorKit();
        if (k instanceof StyledEditorKit) {
            StyledEditorKit kit = (StyledEditorKit) k;
            MutableAttributeSet inputAttributes = kit.getInputAttributes();
            inputAttributes.addAttributes(sas);
        }
    }

    /**
     * Builds cGroup from stored custom groups; it also creates settingdb, which getPreset in the
     * constructor and getHideUsers use later. Each key holds the group name and the group id
     * separated by a caret, and is expected to have both parts, because nextToken throws
     * otherwise.
     */
    private void loadCustomGroup() {
        settingdb = new OMPreferences(MailModule.appDataPath);
        HashMap<String, ArrayList<Object[]>> cMap = settingdb.loadCustomGroup();
        Iterator it = cMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            StringTokenizer token = new StringTokenizer(key, "^");
            String gName = token.nextToken();
            String groupId = token.nextToken();
            ArrayList<Object[]> value = (ArrayList<Object[]>) entry.getValue();
            CustomGroup _cGroup = new CustomGroup();
            _cGroup.setGroupName(gName);

            Iterator iterate = value.iterator();
            while (iterate.hasNext()) {
                Object[] obj = (Object[]) iterate.next();
                String _name = (String) obj[0];
                int userId = (Integer) obj[1];
                // A member with user id 0 is a nested default group recorded by name; any other id
                // is a user and is stored as a string, which sendMouseClicked uses as a key into
                // uMap.
                if (userId == 0) {
                    _cGroup.addGroups(_name);
                } else {
                    _cGroup.addUsers(String.valueOf(userId));
                }

            }
            // Groups are keyed by id, so two stored groups with the same id keep only the last one
            // read.
            cGroup.put(groupId, _cGroup);
        }

    }

    /**
     * Adds one recipient to address as bare jid plus F when the status is F (case-insensitive) and
     * O otherwise, followed by a semicolon. For bob@host/res with status f this appends
     * bob@host|F; and address must already be non-null, which sendMouseClicked ensures.
     */
    private void setDestination(String jid, String status) {
        address += StringUtils.parseBareAddress(jid);
        if (status.trim().equalsIgnoreCase("F")) {
            address += "|F";
        } else {
            address += "|O";
        }

        address += ";";

    }

    // Appends given text to the document
    private void append(String text) {
        try {
            StringReader reader = new StringReader(text);
            // Reads the fragment through the HTML kit at the end of the document, so each call
            // adds after what is already there; read or position errors are printed and the
            // fragment is dropped.
            editorKit.read(reader, content.getDocument(), content.getDocument().getLength());
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds every user of a default group to the send lists, skipping the sender and any jid
     * already collected. servers maps each server part of a jid to its user ids, each followed by
     * a semicolon, so two users with ids 7 and 9 on one server give 7;9;. Every user id in the
     * group is expected to be in uMap.
     */
    private void setGroupUsers(HashMap<String, String> servers, GroupRecord record, List destinationUsers) {
        List userlist = record.getUsers();
        UserInfo connectedUser = UserServices.GetCurrentUser();
        String connectedUserId = connectedUser.getJId();

        Iterator it = userlist.iterator();
        while (it.hasNext()) {
            String userId = (String) it.next();
            UserInfo info = (UserInfo) uMap.get(userId);
            String jid = info.getJId();

            if (!jid.equalsIgnoreCase(connectedUserId)) {
                if (!destinationUsers.contains(jid)) {
                    destinationUsers.add(jid);
                    setDestination(jid, info.getStatus());
                    String server = StringUtils.parseServer(jid);
                    // Jids without a server part still go into the address string but are left out
                    // of the per-server map.
                    if (!server.trim().equals("")) {
                        if (!servers.containsKey(server)) {
                            servers.put(server, userId + ";");
                        } else {
                            String users = servers.get(server);
                            users += userId + ";";
                            servers.put(server, users);
                        }
                    }
                }
            }

        }
    }

    /**
     * Replaces the whole document with a style block, so it must run before any content is
     * appended; the message class sets 10-pixel Segoe UI text in black with 5 pixels of bottom
     * padding.
     */
    private void setStyle() {
        String chatContent = "<head><style>";
        chatContent += ".message{padding-bottom:5px;color:#000000;"
                + "font-family:Segoe UI;"
                + "font-size:10px;}";

        chatContent += "</style></head>";
        content.setText(chatContent);
    }

    /**
     * Maps each text token to an image file name under the smiley folder; the receiving
     * constructor swaps these tokens for images in incoming text.
     */
    private void setSmileyPair() {
        setSmileyMap(":)", "smile.gif");
        setSmileyMap("(VH)", "veryhappy.gif");
        setSmileyMap("(BT)", "Baring_teeth.gif");
        setSmileyMap("(WK)", "winking.gif");
        setSmileyMap("(SH)", "shocked.gif");
        setSmileyMap("-t)", "omg.gif");
        setSmileyMap(":p", "tonque-out.gif");
        setSmileyMap(":w)", "nerd.gif");
        setSmileyMap("(AN)", "Angry.gif");
        setSmileyMap("(AH)", "Ashamed.gif");
        setSmileyMap(":^)", "I-dont-know.gif");
        setSmileyMap(":-s", "confused.gif");
        setSmileyMap(":')", "crying.gif");
        setSmileyMap(":(", "sad.gif");
        setSmileyMap(":-#", "Dont_tell_anyone.gif");
        setSmileyMap("(B)", "Bye.gif");
        setSmileyMap("*-)", "Thinking.gif");
        setSmileyMap(":s)", "sorry.gif");
        setSmileyMap("|-)", "Sleepy.gif");
        setSmileyMap("+o(", "sick.gif");
        setSmileyMap("(C)", "cool.gif");
        setSmileyMap("-c)", "angel.gif");
        setSmileyMap("(D)", "devil.gif");
        setSmileyMap(":o)", "party.gif");
        setSmileyMap(";w)", "whistle.gif");
        setSmileyMap("(BRB)", "brb.gif");
        setSmileyMap(":-*", "secret.gif");
        setSmileyMap("-h)", "headache.gif");
        setSmileyMap("(GF)", "Gift.gif");
        setSmileyMap("(^)", "Birthday_cake.gif");
        setSmileyMap("(L)", "Heart.gif");
        setSmileyMap("(U)", "Broken_heart.gif");
        setSmileyMap("(*)", "Star.gif");
        setSmileyMap("(O)", "clock.gif");
        setSmileyMap("(CF)", "Coffee.gif");
        setSmileyMap("PL)", "food.gif");
        setSmileyMap("($)", "Money.gif");
        setSmileyMap("(H5)", "Clapping_hands.gif");
        setSmileyMap("(YN)", "Fingerscrossed.gif");
        setSmileyMap("(SN)", "Snail.gif");
        setSmileyMap("(F)", "Rose.gif");
        setSmileyMap("(W)", "Wilted_rose.gif");
        setSmileyMap("(SO)", "play.gif");
        setSmileyMap("-i)", "idea.gif");
        setSmileyMap("(BR)", "Beer.gif");
        setSmileyMap("(P)", "phone.gif");
        setSmileyMap("(Y)", "Thumbs_up.gif");
        setSmileyMap("(N)", "Thumbs_down.gif");

    }

    private void setSmileyMap(String key, String value) {
        // Paths are built from MailList.rootPath with the platform separator and wrapped in an img
        // tag with a file: source, so the image is loaded from local disk.
        String smileyPath = MailList.rootPath + File.separator + "Images" + File.separator + "Smiley" + File.separator + value;
        String tag = "<img src='file:" + smileyPath + "'/>";
        smileys.put(key, tag);
    }

    /**
     * Counts the hour, minute and second fields down by one second on each tick, borrowing from
     * the next field when one reaches zero. From 01:00:00 a tick gives 00:59:59. When all three
     * are zero, the timer stops and the host closes the tab for this message id.
     */
    private ActionListener pauseListener = new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            int sc = Integer.parseInt(second.getText().trim());
            int mn = 0, hr = 0;
            // Minutes and hours are only read from the fields when a borrow is needed; otherwise
            // they stay at zero and those fields are left untouched.
            if (sc == 0) {
                mn = Integer.parseInt(min.getText().trim());
                if (mn == 0) {
                    hr = Integer.parseInt(hour.getText().trim());
                    if (hr == 0) {
                        timer.stop();
                        host.closeTab(msg.getMessageId());
                    } else {
                        hr--;
                        if (hr < 10) {
                            hour.setText("0" + hr);
                        } else {
                            hour.setText(String.valueOf(hr));
                        }
                    }
                    mn = 59;
                } else {
                    mn--;
                }
                if (mn < 10) {
                    min.setText("0" + mn);
                } else {
                    min.setText(String.valueOf(mn));
                }
                sc = 59;
            } else {

                sc--;

            }

            second.setText("");
            // Values below ten get a leading zero, so 5 shows as 05, matching the two-digit
            // display set up in startAutoClose.
            if (sc < 10) {
                second.setText("0" + sc);

            } else {
                second.setText(String.valueOf(sc));
            }

        }
    };
    private javax.swing.JLabel To;
    private javax.swing.JButton attach;
    private javax.swing.JTextPane attachment;
    private javax.swing.JLabel bullet;
    private javax.swing.JLabel cc;
    private javax.swing.JButton center;
    private javax.swing.JCheckBox closeBox;
    /**
     * The editor pane: read-only HTML for a received message, editable WrapEditorKit text when
     * writing.
     */
    private javax.swing.JTextPane content;
    private javax.swing.JLabel date;
    private javax.swing.JLabel decIndent;
    /**
     * Holds recipients as name entries separated by semicolons; a group entry carries a
     * parenthesis after its name, which setDestination(name) and sendMouseClicked rely on.
     */
    private javax.swing.JTextField destination;
    private javax.swing.JButton emotion;
    private javax.swing.JButton font;
    /**
     * The hour, min and second fields are not editable and act as the countdown display;
     * pauseListener parses them on every tick, so they must always hold digits.
     */
    private javax.swing.JTextField hour;
    private javax.swing.JLabel incIndent;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JLabel lblsubject;
    private javax.swing.JButton left;
    private javax.swing.JTextField min;
    private javax.swing.JLabel name;
    private javax.swing.JLabel numbering;
    private javax.swing.JLabel pause;
    private javax.swing.JLabel photo;
    private javax.swing.JButton preset;
    private javax.swing.JLabel priority;
    private javax.swing.JButton right;
    private javax.swing.JLabel saveAttachment;
    private javax.swing.JTextField second;
    private javax.swing.JLabel send;
    private javax.swing.JLabel spell;
    private javax.swing.JTextField subject;
    private javax.swing.JTextField timeField;

    /**
     * Splits autoClose seconds into hours, minutes and seconds, shows each with two digits and
     * starts the timer. For 3725 seconds this gives 1 hour, leaving 125, then 2 minutes, leaving
     * 5, shown as 01:02:05. The timer must exist, so this is only called when autoClose is above
     * zero.
     */
    private void startAutoClose() {
        long sec, h = 0, m = 0;

        sec = Long.parseLong(String.valueOf(autoClose));

        h = sec / 3600;
        if (h != 0) {
            long tmp = h * 3600;
            sec -= tmp;
        }

        m = sec / 60;
        if (m != 0) {
            long tmp = m * 60;
            sec -= tmp;
        }

        if (h < 10) {
            hour.setText("0" + h);
        } else {
            hour.setText(String.valueOf(h));
        }

        if (m < 10) {
            min.setText("0" + m);
        } else {
            min.setText(String.valueOf(m));
        }

        if (sec < 10) {
            second.setText("0" + sec);
        } else {
            second.setText(String.valueOf(sec));
        }
        timer.start();

    }

    public void setPluginFocus() {
        content.requestFocus();
    }

    /**
     * Finishes the layout for one of the two modes. In receive mode the compose rows and the
     * auto-close option are hidden, and the header rows in jPanel10 are rearranged depending on
     * whether there are attachments and a countdown. When there is a countdown, it is started
     * here. Otherwise the compose rows fill the header and the received rows are hidden.
     */
    public void setReceive(boolean isReceive) {
        if (isReceive) {
            jPanel2.setVisible(false);
            jPanel9.setVisible(false);
            if (!isAttachment) {
                jPanel14.setVisible(false);
                if (autoClose > 0) {
                    // jPanel10 holds header, attachments and countdown in that order, so index 1
                    // is the attachment row; with it gone, the header fills the centre and the
                    // countdown strip sits below at 23 pixels.
                    jPanel10.remove(1);
                    jPanel7.setPreferredSize(new Dimension(0, 23));
                    jPanel10.setLayout(new BorderLayout());
                    jPanel10.add(jPanel11, BorderLayout.CENTER);
                    jPanel10.add(jPanel7, BorderLayout.SOUTH);
                    jPanel1.add(jPanel10, BorderLayout.CENTER);
                    jPanel1.setPreferredSize(new Dimension(45, 70));
                    startAutoClose();

                } else {
                    // With neither attachments nor a countdown only the header row is left, and
                    // the outer header shrinks to 45 pixels.
                    jPanel10.remove(jPanel14);
                    jPanel10.remove(jPanel7);
                    jPanel10.setLayout(new GridLayout(1, 0));
                    jPanel1.setPreferredSize(new Dimension(45, 45));
                    jPanel1.add(jPanel10, BorderLayout.CENTER);
                }
            } else {
                // With attachments and a countdown, the three rows stack as header (45 pixels),
                // attachments, then countdown, in a 120-pixel header.
                if (autoClose > 0) {
                    jPanel10.setLayout(new BorderLayout());
                    jPanel11.setPreferredSize(new Dimension(0, 45));
                    jPanel10.add(jPanel11, BorderLayout.NORTH);
                    jPanel10.add(jPanel14, BorderLayout.CENTER);
                    jPanel10.add(jPanel7, BorderLayout.SOUTH);
                    jPanel1.add(jPanel10, BorderLayout.CENTER);
                    jPanel1.setPreferredSize(new Dimension(552, 120));
                    startAutoClose();
                } else {
                    // With attachments but no countdown, the countdown strip is removed and the
                    // header and attachment rows split a 100-pixel header.
                    jPanel10.add(jPanel14);
                    jPanel10.remove(jPanel7);
                    jPanel10.setLayout(new GridLayout(2, 0));
                    jPanel1.add(jPanel10, BorderLayout.CENTER);
                    jPanel1.setPreferredSize(new Dimension(552, 100));
                }
            }
        } else {
            jPanel2.setVisible(true);
            jPanel8.setVisible(false);
            jPanel10.setVisible(false);
            jPanel1.add(jPanel2, BorderLayout.CENTER);
            jPanel1.setPreferredSize(new Dimension(552, 60));
        }
    }

    //return hide users
    public ResultSet getHideUsers() {
        // Relies on settingdb, which only the composing constructor creates through
        // loadCustomGroup.
        return settingdb.getHideRecord();
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller show up in later preset
     * lookups.
     */
    public HashMap<String, String[]> getPreset() {
        return presetMap;
    }

    /**
     * Returns the live custom-group map; it is only created by the composing constructor.
     */
    public HashMap<String, CustomGroup> getCustomGroup() {
        return cGroup;
    }

    //return user list
    public UserMap getUserMap() {
        // Reloads uMap from UserServices and groups its users by group name into a new UserMap,
        // which it both stores and returns. Each GroupRecord gets the ids of all users with that
        // group name, in the order the user map is iterated.
        uMap = UserServices.getUserList();
        userMap = new UserMap();
        Iterator it = uMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            UserInfo info = (UserInfo) entry.getValue();
            String gName = info.getGroupName();
            if (!userMap.containsKey(gName)) {
                GroupRecord record = new GroupRecord();
                record.setGroupName(gName);
                record.addItem(info.getUserId());
                userMap.put(gName, record);
            } else {
                GroupRecord record = userMap.get(gName);
                record.addItem(info.getUserId());
                userMap.put(gName, record);
            }
        }
        return userMap;
    }

    /**
     * Adds a name to the front of the To field unless an entry with the same text before its first
     * parenthesis is already there, ignoring case. With To holding Alice;Sales(3), adding Sales(4)
     * compares Sales with Sales and changes nothing, while adding Bob gives Bob;Alice;Sales(3).
     */
    public void setDestination(String name) {
        String dest = destination.getText();
        StringTokenizer token = new StringTokenizer(dest, ";");
        String[] val = name.split("\\(");
        boolean exist = false;
        while (token.hasMoreTokens()) {
            String temp = token.nextToken();
            String[] split = temp.split("\\(");
            if (split[0].equalsIgnoreCase(val[0])) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            destination.setText(name + ";" + dest);
        }
    }

    /**
     * Appends text, used for smiley tokens and presets, at the end of the document with the shared
     * attributes, whatever the caret position; insertion errors are ignored.
     */
    public void setSmiley(String symbol) {
        StyledDocument doc = content.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), symbol, sas);
        } catch (Exception e) {
        }
    }

    /**
     * Expects the emotion window to exist, which only happens after the emotion button has been
     * clicked once.
     */
    public void hideEmotionWindow() {
        emotionWin.hideWindow();
    }

    /**
     * Both autoscroll methods delegate to scrollSupport, which only the receiving constructor
     * creates.
     */
    public Insets getAutoscrollInsets() {
        return scrollSupport.getAutoscrollInsets();
    }

    public void autoscroll(Point cursorLocn) {
        scrollSupport.autoscroll(cursorLocn);
    }

    /**
     * Each of these public setters builds a one-off formatting action and runs it at once with the
     * caller's event; all of them write into the shared attributes.
     */
    public void setBold(ActionEvent ae, boolean isBold) {
        BoldAction action = new BoldAction(isBold);
        action.actionPerformed(ae);
    }

    public void setItalic(ActionEvent ae, boolean isItalic) {
        ItalicAction action = new ItalicAction(isItalic);
        action.actionPerformed(ae);
    }

    public void setUnderline(ActionEvent ae, boolean underline) {
        UnderLine action = new UnderLine(underline);
        action.actionPerformed(ae);
    }

    public void setStrikeout(ActionEvent ae, boolean strikeout) {
        Strikeout action = new Strikeout(strikeout);
        action.actionPerformed(ae);
    }

    public void setFontFamily(ActionEvent ae, String fontFamily) {
        FontFamily action = new FontFamily(fontFamily);
        action.actionPerformed(ae);
    }

    public void setFontSize(ActionEvent ae, int fontSize) {
        FontSize action = new FontSize(fontSize);
        action.actionPerformed(ae);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Accepts the drop before reading its data, as the drag-and-drop API requires, then reads the
     * file list. Only regular files are attached, so dropped folders are skipped. Any error during
     * reading is swallowed without a message.
     */
    public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
         dtde.acceptDrop(dtde.getDropAction());
            List fileList = null;
            String osname = System.getProperty("os.name");
            // On systems whose name starts with Linux or Sun the files arrive as a text/uri-list
            // string and are parsed by textURIListToFileList; elsewhere the standard Java
            // file-list flavour is used.
            if (osname.trim().startsWith("Linux") || osname.trim().startsWith("Sun")) {
                DataFlavor uriListFlavor = new DataFlavor(
                        "text/uri-list;class=java.lang.String");
                String data = (String) tr.getTransferData(uriListFlavor);
                fileList = textURIListToFileList(data);
            } else {
                fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
            }
            for (int k = 0; k < fileList.size(); k++) {
                File f = (File) fileList.get(k);
                if (f.isFile()) {
                    fileAttach(f);
                }
            }
            dtde.dropComplete(true);

        } catch (Exception e) {
        }
    }

    /**
     * Sets the font family on the shared attributes and applies them through StyledTextAction,
     * which styles the selection when there is one and otherwise the attributes for text typed
     * next.
     */
    class FontFamily extends StyledEditorKit.StyledTextAction {

        private String family;
        private static final long serialVersionUID = -1428340091100055456L;

        public FontFamily(String family) {
            super("font-family");
            this.family = family;
        }

        public String toString() {
            return "Font Family";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setFontFamily(sas, family);
            // Passing false merges with what is already there, so other styles on the selected
            // text stay in place.
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * Same pattern as FontFamily, for the point size.
     */
    class FontSize extends StyledEditorKit.StyledTextAction {

        private int size;
        private static final long serialVersionUID = -1428340091100055456L;

        public FontSize(int size) {
            super("font-size");
            this.size = size;
        }

        public String toString() {
            return "Font Size";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setFontSize(sas, size);
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * Sets bold on or off in the shared attributes, then applies them to the selection or to the
     * text typed next.
     */
    class BoldAction extends StyledEditorKit.StyledTextAction {

        private static final long serialVersionUID = 9174670038684056758L;
        private boolean isBold;

        public BoldAction(boolean isBold) {
            super("font-bold");
            this.isBold = isBold;
        }

        public String toString() {
            return "Bold";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setBold(sas, isBold);
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * Sets italic on or off in the shared attributes, then applies them the same way.
     */
    class ItalicAction extends StyledEditorKit.StyledTextAction {

        private boolean isItalic;
        private static final long serialVersionUID = -1428340091100055456L;

        public ItalicAction(boolean isItalic) {
            super("font-italic");
            this.isItalic = isItalic;
        }

        @Override
        public String toString() {
            return "Italic";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setItalic(sas, isItalic);
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * Sets underline on or off in the shared attributes, then applies them the same way.
     */
    class UnderLine extends StyledEditorKit.StyledTextAction {

        private boolean underline;
        private static final long serialVersionUID = -1428340091100055456L;

        public UnderLine(boolean underline) {
            super("font-underline");
            this.underline = underline;
        }

        public String toString() {
            return "Underline";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setUnderline(sas, underline);
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * Sets strike-through on or off in the shared attributes, then applies them the same way.
     */
    class Strikeout extends StyledEditorKit.StyledTextAction {

        private boolean strikeout;
        private static final long serialVersionUID = -1428340091100055456L;

        public Strikeout(boolean strikeout) {
            super("font-underline");
            this.strikeout = strikeout;
        }

        public String toString() {
            return "Underline";
        }

        public void actionPerformed(ActionEvent e) {
            StyleConstants.setStrikeThrough(sas, strikeout);
            setCharacterAttributes(content, sas, false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Builds the whole component tree for both modes; the constructors and setReceive then
        // hide or remove parts by reference and by child index, so the order of the add calls
        // below matters.
        jPanel1 = new JPanel();
        jPanel10 = new JPanel();
        jPanel11 = new JPanel();
        jPanel12 = new JPanel();
        photo = new JLabel();
        name = new JLabel();
        jPanel13 = new JPanel();
        date = new JLabel();
        jLabel6 = new JLabel();
        jSeparator3 = new JSeparator();
        jPanel14 = new JPanel();
        jSeparator4 = new JSeparator();
        jLabel3 = new JLabel();
        saveAttachment = new JLabel();
        jScrollPane3 = new JScrollPane();
        attachment = new JTextPane();
        jScrollPane2 = new JScrollPane();
        jPanel15 = new JPanel();
        jPanel7 = new JPanel();
        jToolBar2 = new JToolBar();
        pause = new JLabel();
        jPanel16 = new JPanel();
        hour = new JTextField();
        jLabel2 = new JLabel();
        min = new JTextField();
        jLabel4 = new JLabel();
        second = new JTextField();
        jSeparator6 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        destination = new JTextField();
        jPanel4 = new JPanel();
        To = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel6 = new JPanel();
        send = new JLabel();
        jPanel18 = new JPanel();
        jPanel19 = new JPanel();
        cc = new JLabel();
        jSeparator7 = new JSeparator();
        jTextField1 = new JTextField();
        jPanel20 = new JPanel();
        jPanel21 = new JPanel();
        lblsubject = new JLabel();
        jSeparator8 = new JSeparator();
        subject = new JTextField();
        jPanel8 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jPanel17 = new JPanel();
        jSeparator5 = new JSeparator();
        jPanel5 = new JPanel();
        jSeparator2 = new JSeparator();
        jToolBar1 = new JToolBar();
        emotion = new JButton();
        preset = new JButton();
        font = new JButton();
        bullet = new JLabel();
        numbering = new JLabel();
        incIndent = new JLabel();
        decIndent = new JLabel();
        left = new JButton();
        right = new JButton();
        center = new JButton();
        spell = new JLabel();
        priority = new JLabel();
        attach = new JButton();
        jPanel9 = new JPanel();
        closeBox = new JCheckBox();
        timeField = new JTextField();
        jLabel16 = new JLabel();
        jScrollPane4 = new JScrollPane();
        content = new JTextPane();

        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(400, 70));
        jPanel1.setLayout(new BorderLayout());

        jPanel10.setBackground(new Color(255, 255, 255));
        jPanel10.setPreferredSize(new Dimension(552, 70));
        // jPanel10 holds the received-message rows: sender header, attachments and countdown,
        // added at indexes 0, 1 and 2.
        jPanel10.setLayout(new GridLayout(3, 0));

        jPanel11.setBackground(new Color(255, 255, 255));
        jPanel11.setLayout(new BorderLayout());

        jPanel12.setBackground(new Color(255, 255, 255));
        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        photo.setHorizontalAlignment(SwingConstants.CENTER);
        photo.setPreferredSize(new Dimension(42, 42));
        jPanel12.add(photo);

        name.setFont(new Font("Segoe UI", 0, 13)); // NOI18N
        jPanel12.add(name);

        jPanel11.add(jPanel12, BorderLayout.CENTER);

        jPanel13.setBackground(new Color(255, 255, 255));
        jPanel13.setPreferredSize(new Dimension(200, 150));
        jPanel13.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 5));

        date.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        date.setForeground(new Color(177, 177, 174));
        date.setHorizontalAlignment(SwingConstants.TRAILING);
        jPanel13.add(date);

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/Image/arrow (2).png"))); // NOI18N
        jLabel6.setPreferredSize(new Dimension(18, 18));
        jPanel13.add(jLabel6);

        jPanel11.add(jPanel13, BorderLayout.EAST);

        jSeparator3.setForeground(new Color(229, 240, 248));
        jSeparator3.setPreferredSize(new Dimension(50, 1));
        jPanel11.add(jSeparator3, BorderLayout.SOUTH);

        // Index 0 of jPanel10: the header with photo, name and date.
        jPanel10.add(jPanel11);

        jPanel14.setBackground(new Color(255, 255, 255));
        jPanel14.setLayout(new BorderLayout());

        jSeparator4.setForeground(new Color(229, 240, 248));
        jSeparator4.setPreferredSize(new Dimension(50, 1));
        jPanel14.add(jSeparator4, BorderLayout.SOUTH);

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/Image/attachment.png"))); // NOI18N
        jLabel3.setPreferredSize(new Dimension(30, 14));
        jPanel14.add(jLabel3, BorderLayout.WEST);

        saveAttachment.setFont(new Font("Segoe UI", 0, 13)); // NOI18N
        saveAttachment.setForeground(new Color(0, 0, 255));
        // The receiving constructor overwrites this text with an underlined HTML version so it
        // looks like a link.
        saveAttachment.setText("Save Attachments");
        saveAttachment.setVerticalAlignment(SwingConstants.TOP);
        saveAttachment.setPreferredSize(new Dimension(120, 14));
        saveAttachment.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                saveAttachmentMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                saveAttachmentMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                saveAttachmentMouseExited(evt);
            }
        });
        jPanel14.add(saveAttachment, BorderLayout.LINE_END);

        jScrollPane3.setBorder(null);

        attachment.setEditable(false);
        attachment.setBorder(null);
        jScrollPane3.setViewportView(attachment);

        jPanel14.add(jScrollPane3, BorderLayout.CENTER);

        jScrollPane2.setBackground(new Color(255, 255, 255));
        jScrollPane2.setBorder(null);

        jPanel15.setBackground(new Color(255, 255, 255));
        jPanel15.setLayout(new FlowLayout(FlowLayout.LEFT));
        jScrollPane2.setViewportView(jPanel15);

        jPanel14.add(jScrollPane2, BorderLayout.CENTER);

        // Index 1 of jPanel10, the attachment row that setReceive removes with remove(1) when
        // there are no attachments and a countdown is shown.
        jPanel10.add(jPanel14);

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setLayout(new BorderLayout());

        jToolBar2.setBackground(new Color(255, 255, 255));
        jToolBar2.setRollover(true);

        pause.setBackground(new Color(255, 255, 255));
        pause.setHorizontalAlignment(SwingConstants.CENTER);
        pause.setMaximumSize(new Dimension(20, 20));
        pause.setMinimumSize(new Dimension(20, 20));
        pause.setOpaque(true);
        pause.setPreferredSize(new Dimension(20, 20));
        pause.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                pauseMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                pauseMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                pauseMouseExited(evt);
            }
        });
        jToolBar2.add(pause);

        jPanel16.setBackground(new Color(255, 255, 255));
        jPanel16.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 4));

        hour.setEditable(false);
        hour.setBackground(new Color(255, 255, 255));
        hour.setHorizontalAlignment(SwingConstants.CENTER);
        hour.setBorder(null);
        hour.setPreferredSize(new Dimension(18, 12));
        jPanel16.add(hour);

        jLabel2.setText(":");
        jPanel16.add(jLabel2);

        min.setEditable(false);
        min.setBackground(new Color(255, 255, 255));
        min.setHorizontalAlignment(SwingConstants.CENTER);
        min.setBorder(null);
        min.setPreferredSize(new Dimension(18, 12));
        jPanel16.add(min);

        jLabel4.setText(":");
        jPanel16.add(jLabel4);

        second.setEditable(false);
        second.setBackground(new Color(255, 255, 255));
        second.setHorizontalAlignment(SwingConstants.CENTER);
        second.setBorder(null);
        second.setMinimumSize(new Dimension(18, 12));
        second.setPreferredSize(new Dimension(18, 12));
        jPanel16.add(second);

        jToolBar2.add(jPanel16);

        jPanel7.add(jToolBar2, BorderLayout.CENTER);

        jSeparator6.setForeground(new Color(229, 240, 248));
        jSeparator6.setPreferredSize(new Dimension(50, 1));
        jPanel7.add(jSeparator6, BorderLayout.SOUTH);

        // Index 2 of jPanel10: the countdown strip with pause button and time display.
        jPanel10.add(jPanel7);

        jPanel1.add(jPanel10, BorderLayout.CENTER);

        jPanel2.setBackground(new Color(255, 255, 255));
        // Five rows at first; the composing constructor removes some and switches to four or two
        // rows.
        jPanel2.setLayout(new GridLayout(5, 0));

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setLayout(new BorderLayout());

        destination.setFont(new Font("Segoe UI", 0, 14));
        destination.setBorder(null);
        jPanel3.add(destination, BorderLayout.CENTER);

        jPanel4.setBackground(new Color(255, 255, 255));
        jPanel4.setPreferredSize(new Dimension(50, 100));
        jPanel4.setLayout(null);

        To.setBackground(new Color(255, 255, 255));
        To.setFont(new Font("Segoe UI", 0, 14));
        To.setForeground(new Color(95, 94, 94));
        To.setText("To :");
        To.setMinimumSize(new Dimension(19, 20));
        To.setOpaque(true);
        To.setPreferredSize(new Dimension(30, 20));
        To.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ToMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                ToMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                ToMouseExited(evt);
            }
        });
        jPanel4.add(To);
        To.setBounds(8, 3, 40, 20);

        jPanel3.add(jPanel4, BorderLayout.WEST);

        jSeparator1.setForeground(new Color(229, 240, 248));
        jSeparator1.setPreferredSize(new Dimension(50, 1));
        jPanel3.add(jSeparator1, BorderLayout.SOUTH);

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jPanel6.setPreferredSize(new Dimension(50, 100));
        jPanel6.setLayout(null);

        send.setIcon(new ImageIcon(getClass().getResource("/Image/send.png"))); // NOI18N
        send.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                sendMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                sendMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                sendMouseExited(evt);
            }
        });
        jPanel6.add(send);
        send.setBounds(10, 2, 25, 25);

        jPanel3.add(jPanel6, BorderLayout.LINE_END);

        // jPanel2 child 0, the To row with the send button.
        jPanel2.add(jPanel3);

        jPanel18.setBackground(new Color(255, 255, 255));
        jPanel18.setLayout(new BorderLayout());

        jPanel19.setOpaque(false);
        jPanel19.setPreferredSize(new Dimension(50, 100));
        jPanel19.setLayout(null);

        cc.setFont(new Font("Segoe UI", 0, 14));
        cc.setForeground(new Color(95, 94, 94));
        cc.setText("CC:");
        jPanel19.add(cc);
        cc.setBounds(8, 3, 40, 20);

        jPanel18.add(jPanel19, BorderLayout.WEST);

        jSeparator7.setForeground(new Color(229, 240, 248));
        jSeparator7.setPreferredSize(new Dimension(50, 1));
        jPanel18.add(jSeparator7, BorderLayout.SOUTH);

        jTextField1.setFont(new Font("Segoe UI", 0, 14));
        jTextField1.setBorder(null);
        jPanel18.add(jTextField1, BorderLayout.CENTER);

        // jPanel2 child 1, the CC row.
        jPanel2.add(jPanel18);

        jPanel20.setBackground(new Color(255, 255, 255));
        jPanel20.setOpaque(false);
        jPanel20.setLayout(new BorderLayout());

        jPanel21.setBackground(new Color(255, 255, 255));
        jPanel21.setOpaque(false);
        jPanel21.setPreferredSize(new Dimension(90, 100));
        jPanel21.setLayout(null);

        lblsubject.setFont(new Font("Segoe UI", 0, 14));
        lblsubject.setForeground(new Color(95, 94, 94));
        lblsubject.setText("Subject:");
        jPanel21.add(lblsubject);
        lblsubject.setBounds(8, 3, 80, 20);

        jPanel20.add(jPanel21, BorderLayout.WEST);

        jSeparator8.setForeground(new Color(229, 240, 248));
        jSeparator8.setPreferredSize(new Dimension(50, 1));
        jPanel20.add(jSeparator8, BorderLayout.SOUTH);

        subject.setFont(new Font("Segoe UI", 0, 14));
        subject.setBorder(null);
        jPanel20.add(subject, BorderLayout.CENTER);

        // jPanel2 child 2, the Subject row.
        jPanel2.add(jPanel20);

        jPanel8.setBackground(new Color(255, 255, 255));
        jPanel8.setLayout(new BorderLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/Image/attachment.png"))); // NOI18N
        jLabel1.setPreferredSize(new Dimension(30, 0));
        jPanel8.add(jLabel1, BorderLayout.WEST);

        jScrollPane1.setBorder(null);

        jPanel17.setBackground(new Color(255, 255, 255));
        jPanel17.setLayout(new FlowLayout(FlowLayout.LEFT));
        jScrollPane1.setViewportView(jPanel17);

        jPanel8.add(jScrollPane1, BorderLayout.CENTER);

        jSeparator5.setForeground(new Color(229, 240, 248));
        jSeparator5.setPreferredSize(new Dimension(50, 1));
        jPanel8.add(jSeparator5, BorderLayout.SOUTH);

        // jPanel2 child 3, the attachment strip, removed by index in the composing constructor.
        jPanel2.add(jPanel8);

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setLayout(new BorderLayout());

        jSeparator2.setForeground(new Color(242, 242, 242));
        jSeparator2.setPreferredSize(new Dimension(50, 1));
        jPanel5.add(jSeparator2, BorderLayout.SOUTH);

        jToolBar1.setBackground(new Color(255, 255, 255));
        jToolBar1.setRollover(true);

        emotion.setBackground(new Color(255, 255, 255));
        emotion.setIcon(new ImageIcon(getClass().getResource("/Image/Emotion.png"))); // NOI18N
        emotion.setFocusable(false);
        emotion.setHorizontalTextPosition(SwingConstants.CENTER);
        emotion.setVerticalTextPosition(SwingConstants.BOTTOM);
        emotion.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                emotionMouseClicked(evt);
            }
        });
        jToolBar1.add(emotion);

        preset.setBackground(new Color(255, 255, 255));
        preset.setIcon(new ImageIcon(getClass().getResource("/Image/preset_message.png"))); // NOI18N
        preset.setFocusable(false);
        preset.setHorizontalTextPosition(SwingConstants.CENTER);
        preset.setMaximumSize(new Dimension(25, 25));
        preset.setPreferredSize(new Dimension(25, 25));
        preset.setVerticalTextPosition(SwingConstants.BOTTOM);
        preset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                presetMouseClicked(evt);
            }
        });
        jToolBar1.add(preset);

        font.setBackground(new Color(255, 255, 255));
        font.setIcon(new ImageIcon(getClass().getResource("/Image/text.png"))); // NOI18N
        font.setFocusable(false);
        font.setHorizontalTextPosition(SwingConstants.CENTER);
        font.setMaximumSize(new Dimension(21, 25));
        font.setPreferredSize(new Dimension(21, 25));
        font.setVerticalTextPosition(SwingConstants.BOTTOM);
        font.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                fontMouseClicked(evt);
            }
        });
        jToolBar1.add(font);

        bullet.setHorizontalAlignment(SwingConstants.CENTER);
        bullet.setIcon(new ImageIcon(getClass().getResource("/Image/bullets.gif"))); // NOI18N
        bullet.setToolTipText("Bullets");
        bullet.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(bullet);

        numbering.setHorizontalAlignment(SwingConstants.CENTER);
        numbering.setIcon(new ImageIcon(getClass().getResource("/Image/Numbering.gif"))); // NOI18N
        numbering.setToolTipText("Numbering");
        numbering.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(numbering);

        incIndent.setHorizontalAlignment(SwingConstants.CENTER);
        incIndent.setIcon(new ImageIcon(getClass().getResource("/Image/InIndent.gif"))); // NOI18N
        incIndent.setToolTipText("Increase Indent");
        incIndent.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(incIndent);

        decIndent.setHorizontalAlignment(SwingConstants.CENTER);
        decIndent.setIcon(new ImageIcon(getClass().getResource("/Image/Deindent.gif"))); // NOI18N
        decIndent.setToolTipText("Decrease Indent");
        decIndent.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(decIndent);

        left.setBackground(new Color(255, 255, 255));
        left.setIcon(new ImageIcon(getClass().getResource("/Image/left.gif"))); // NOI18N
        left.setFocusable(false);
        left.setHorizontalTextPosition(SwingConstants.CENTER);
        left.setMaximumSize(new Dimension(25, 25));
        left.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(left);

        right.setBackground(new Color(255, 255, 255));
        right.setIcon(new ImageIcon(getClass().getResource("/Image/right.gif"))); // NOI18N
        right.setFocusable(false);
        right.setHorizontalTextPosition(SwingConstants.CENTER);
        right.setMaximumSize(new Dimension(25, 25));
        right.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(right);

        center.setBackground(new Color(255, 255, 255));
        center.setIcon(new ImageIcon(getClass().getResource("/Image/center.gif"))); // NOI18N
        center.setFocusable(false);
        center.setHorizontalTextPosition(SwingConstants.CENTER);
        center.setMaximumSize(new Dimension(25, 25));
        center.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(center);

        spell.setHorizontalAlignment(SwingConstants.CENTER);
        spell.setIcon(new ImageIcon(getClass().getResource("/Image/Spelling.gif"))); // NOI18N
        spell.setToolTipText("Spelling");
        spell.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(spell);

        priority.setHorizontalAlignment(SwingConstants.CENTER);
        priority.setIcon(new ImageIcon(getClass().getResource("/Image/priority.png"))); // NOI18N
        priority.setToolTipText("Priority");
        priority.setMaximumSize(new Dimension(25, 25));
        jToolBar1.add(priority);

        attach.setBackground(new Color(255, 255, 255));
        attach.setIcon(new ImageIcon(getClass().getResource("/Image/attachment.png"))); // NOI18N
        attach.setFocusable(false);
        attach.setHorizontalTextPosition(SwingConstants.CENTER);
        attach.setMaximumSize(new Dimension(25, 25));
        attach.setPreferredSize(new Dimension(25, 25));
        attach.setVerticalTextPosition(SwingConstants.BOTTOM);
        attach.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                attachMouseClicked(evt);
            }
        });
        jToolBar1.add(attach);

        jPanel5.add(jToolBar1, BorderLayout.CENTER);

        // jPanel2 child 4, the formatting toolbar.
        jPanel2.add(jPanel5);

        jPanel1.add(jPanel2, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.NORTH);

        jPanel9.setBackground(new Color(255, 255, 255));
        jPanel9.setPreferredSize(new Dimension(552, 35));
        jPanel9.setLayout(null);

        closeBox.setBackground(new Color(255, 255, 255));
        closeBox.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        closeBox.setText("Auto close this announcement after ");
        jPanel9.add(closeBox);
        closeBox.setBounds(15, 7, 230, 25);

        timeField.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        // Default auto-close time; timeFieldKeyTyped keeps typed input to digits, and the value is
        // only sent when the check box is ticked.
        timeField.setText("5");
        timeField.setBorder(BorderFactory.createLineBorder(new Color(100, 100, 100)));
        timeField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                timeFieldKeyTyped(evt);
            }
        });
        jPanel9.add(timeField);
        timeField.setBounds(250, 5, 30, 25);

        jLabel16.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        jLabel16.setText("Seconds");
        jPanel9.add(jLabel16);
        jLabel16.setBounds(295, 5, 70, 25);

        add(jPanel9, BorderLayout.SOUTH);

        jScrollPane4.setBorder(null);

        content.setBorder(null);
        // Starts as an HTML pane; each constructor then sets its own kit on top.
        content.setContentType("text/html"); // NOI18N
        content.setFont(new Font("Segoe UI", 0, 12)); // NOI18N
        content.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                contentKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                contentKeyReleased(evt);
            }
        });
        jScrollPane4.setViewportView(content);

        add(jScrollPane4, BorderLayout.CENTER);
    }// </editor-fold>                        

    private void saveAttachmentMouseEntered(MouseEvent evt) {
        saveAttachment.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void saveAttachmentMouseExited(MouseEvent evt) {
        saveAttachment.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * For each file name in the received list, asks where to save it and copies the file from the
     * Received Files folder under the app data path to that place, then deletes the source.
     * Cancelling one dialog moves on to the next file. A save name without a dot gets the original
     * extension, so saving report.pdf as summary writes summary.pdf.
     */
    private void saveAttachmentMouseClicked(MouseEvent evt) {
        StringTokenizer token = new StringTokenizer(msg.getFiles(), ";");
        while (token.hasMoreTokens()) {
            String fname = token.nextToken();
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(fname));
            int retrival = chooser.showSaveDialog(this);
            if (retrival == JFileChooser.APPROVE_OPTION) {
                try {
                    String savefile = chooser.getSelectedFile().getName();
                    int index = savefile.lastIndexOf(".");
                    if (index == -1) {
                        index = fname.lastIndexOf(".");
                        if (index != -1) {
                            String ext = fname.substring(index + 1, fname.length());
                            savefile = savefile + "." + ext;
                        }
                    }

                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        File dir = new File(appDataPath + File.separator + "Received Files");
                        File file = new File(dir, fname);
                        // Canonical paths are compared so that a name that resolves outside
                        // Received Files, for instance one with parent-directory steps, is refused
                        // and reported through the error dialog.
                        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid attachment path: " + fname);
                        }
                        fis = new FileInputStream(file);
                        // Reads the whole file in one buffer sized by available(), then writes it
                        // out in one go.
                        byte[] buffer = new byte[fis.available()];
                        fis.read(buffer);

                        fos = new FileOutputStream(chooser.getSelectedFile().getParent() + File.separator + savefile);

                        fos.write(buffer);
                        fos.close();
                        fis.close();
                        // The received copy is deleted only after the write, so a failed save
                        // leaves it in place.
                        file.delete();
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, "Unable to save attachment " + fname, "Output Messenger", JOptionPane.ERROR_MESSAGE);
                        try {
                            fis.close();
                        } catch (Exception ex) {
                        }
                        try {
                            fos.close();
                        } catch (Exception ex) {
                        }
                    } finally {
                        try {
                            fis.close();
                        } catch (Exception exe) {
                        }

                        try {
                            fos.close();
                        } catch (Exception exe) {
                        }
                    }

                } catch (Exception ex) {
                }
            }
        }


    }

    /**
     * Sends the editor text to every resolved recipient. It rejects empty text, turns the To field
     * into jids, a per-server id map and an address string, builds the custom message, closes the
     * form's tab and passes it all to SendAttachment.
     */
    private void sendMouseClicked(MouseEvent evt) {
        String msg = null;
        try {
            // Reads the document as plain text, so formatting is not sent; a read error leaves msg
            // null and is reported as empty content.
            msg = content.getDocument().getText(0, content.getDocument().getLength());
        } catch (Exception e) {
        }
        if (msg == null) {
            JOptionPane.showMessageDialog(null, "Message has no content!", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
       if (msg.trim().equals("")) {
            JOptionPane.showMessageDialog(null, "Message has no content!", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Reset here because setDestination only appends, so recipients from an earlier click do
        // not carry over.
        address = "";
        uMap = UserServices.getUserList();
        UserInfo connectedUser = UserServices.GetCurrentUser();
        String connectedUserId = connectedUser.getJId();
        String _dest = destination.getText();
        HashMap<String, String> servers = new HashMap<>();
        List destinationUsers = new ArrayList<>();
        // If All Users appears anywhere in the field, every known user except the sender is a
        // recipient, and the other entries are not looked at.
        if (_dest.contains("All Users")) {
            Iterator it = uMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                UserInfo info = (UserInfo) entry.getValue();
                String userId = info.getUserId();
                String jid = info.getJId();
                if (!jid.equalsIgnoreCase(connectedUserId)) {
                    if (!destinationUsers.contains(jid)) {
                        destinationUsers.add(jid);
                        setDestination(jid, info.getStatus());
                        String server = StringUtils.parseServer(jid);
                        if (!server.trim().equals("")) {
                            if (!servers.containsKey(server)) {
                                servers.put(server, userId + ";");
                            } else {
                                String users = servers.get(server);
                                users += userId + ";";
                                servers.put(server, users);
                            }
                        }
                    }

                }
            }
        } else {

            // Otherwise each semicolon-separated entry is resolved by its text before the first
            // parenthesis, trimmed.
            StringTokenizer token = new StringTokenizer(_dest, ";");
            while (token.hasMoreTokens()) {
                String temp = token.nextToken();
                String[] split = temp.split("\\(");
                String _name = split[0].trim();
                // An entry with exactly one parenthesis, such as Sales(4), is a group: a default
                // group by name if one exists, otherwise the first custom group with that name,
                // ignoring case. An entry without one, such as Alice, is matched against user
                // display names.
                if (split.length == 2) {
                    if (userMap.containsKey(_name)) {
                        GroupRecord record = userMap.get(_name);
                        setGroupUsers(servers, record, destinationUsers);
                    } else {
                        // Custom group members are added as users, skipping the sender and
                        // duplicates, and its nested default groups go through setGroupUsers;
                        // names that are not known default groups are skipped.
                        Iterator it = cGroup.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            CustomGroup customGroup = (CustomGroup) entry.getValue();
                            if (customGroup.getGroupName().equalsIgnoreCase(_name)) {
                                MailArrayList userlist = customGroup.getUsers();
                                if (!userlist.isEmpty()) {
                                    Iterator iterate = userlist.iterator();
                                    while (iterate.hasNext()) {
                                        String userId = (String) iterate.next();
                                        UserInfo info = (UserInfo) uMap.get(userId);
                                        String jid = info.getJId();
                                        if (jid.equalsIgnoreCase(connectedUserId) || destinationUsers.contains(jid)) {
                                            continue;
                                        }
                                        destinationUsers.add(jid);
                                        setDestination(jid, info.getStatus());
                                        String server = StringUtils.parseServer(jid);
                                        if (!server.trim().equals("")) {
                                            if (!servers.containsKey(server)) {
                                                servers.put(server, userId + ";");
                                            } else {
                                                String users = servers.get(server);
                                                users += userId + ";";
                                                servers.put(server, users);
                                            }
                                        }
                                    }
                                }
                                MailArrayList grouplist = customGroup.getGroups();
                                if (!grouplist.isEmpty()) {
                                    Iterator iterate = grouplist.iterator();
                                    while (iterate.hasNext()) {
                                        String cGroupName = (String) iterate.next();
                                        if (userMap.containsKey(cGroupName)) {
                                            GroupRecord record = userMap.get(cGroupName);
                                            setGroupUsers(servers, record, destinationUsers);
                                        }
                                    }
                                }
                                // Stops at the first custom group whose name matches, so later
                                // groups with the same name are not used.
                                break;
                            }
                        }

                    }
                } else {
                    // A plain name resolves to the first user whose display name matches, ignoring
                    // case; the loop stops there even if more users share the name.
                    Iterator it = uMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        UserInfo info = (UserInfo) entry.getValue();
                        String userId = info.getUserId();
                        String jid = info.getJId();
                        if (info.getName().equalsIgnoreCase(_name)) {
                            if (!destinationUsers.contains(jid)) {

                                destinationUsers.add(jid);
                                setDestination(jid, info.getStatus());
                                String server = StringUtils.parseServer(jid);

                                if (!server.trim().equals("")) {
                                    if (!servers.containsKey(server)) {
                                        servers.put(server, userId + ";");
                                    } else {
                                        String users = servers.get(server);
                                        users += userId + ";";
                                        servers.put(server, users);
                                    }
                                }
                            }
                            // The break sits outside the duplicate check, so a name already
                            // collected still ends the search.
                            break;
                        }

                    }
                }

            }
        }

        // Each send gets the next value of the shared counter after the random prefix, so ids from
        // the same run do not repeat.
        String messageId = prefix + Long.toString(id++);

        Message message = new Message();

        //set autoclose timer
        if (closeBox.isSelected()) {
            // When auto close is ticked, the digits from the time field go into the message's
            // close field, which the receiving constructor parses into the countdown.
            message.setClose(timeField.getText().trim());
        } else {
            message.setClose("");
        }
        message.setMail("A");
        message.setType(Message.Type.custom);
        message.setPlugin(MailModule.PLUGIN_ID);
        message.setCmd(String.valueOf(CAD.ReceiveMail));
        message.setFrom(UserServices.GetCurrentUser().getJId());
        message.setMt(String.valueOf(CAD.MessageType.LOCAL_MULTIPLE_USER));
        message.setMessageId(messageId);

        try {
            if (msg != null) {
                msg = msg.trim();
                // The body is trimmed and every line feed becomes CR LF.
                msg = msg.replace("\n", "\r\n");
            }
            message.setBody(msg);
        } catch (Exception e) {
        }

        // An empty address means no entry resolved to a recipient other than the sender; the form
        // stays open so the user can fix the To field.
        if (address.isEmpty()) {
            JOptionPane.showMessageDialog(null, "No valid recipient found!", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The form's tab is closed before the send starts, using the key it was opened with.
        host.closeTab(key);
        String dest = address;
        int len = address.length();
        // Drops the trailing semicolon that setDestination leaves, so a@x|O;b@y|F; becomes
        // a@x|O;b@y|F.
        if (address.charAt(len - 1) == ';') {
            dest = address.substring(0, len - 1);
        }

        //to run sending process
        SendAttachment sendInstance = new SendAttachment(servers, attachmentFiles, messageId, message, dest, host.isFileBlock());
      
        // From here SendAttachment handles the message, the files, the per-server user map and the
        // host's file-block setting.
        sendInstance.startProcess();

    }

    private void sendMouseEntered(MouseEvent evt) {
        send.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void sendMouseExited(MouseEvent evt) {
        send.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Consumes any typed character that does not parse as a digit, so only digits can be typed
     * into the auto-close field.
     */
    private void timeFieldKeyTyped(KeyEvent evt) {
        char ch = evt.getKeyChar();

        try {
            Integer.parseInt(ch + "");
        } catch (NumberFormatException ex) {

            evt.consume();
        }
    }

    /**
     * Toggles between pause and play: a click while running stops the timer and shows the play
     * icon, and a second click restarts it where it stopped, since the remaining time is kept in
     * the display fields.
     */
    private void pauseMouseClicked(MouseEvent evt) {
        if (flag) {
            pause.setIcon(playIcon);
            pause.setToolTipText("Play");
            timer.stop();
            flag = false;

        } else {
            pause.setIcon(pauseIcon);
            pause.setToolTipText("Pause");
            timer.start();
            flag = true;
        }
    }

    private void pauseMouseEntered(MouseEvent evt) {
        pause.setBackground(new Color(194, 224, 255));
        pause.setBorder(BorderFactory.createLineBorder(new Color(51, 153, 255)));
    }

    private void pauseMouseExited(MouseEvent evt) {
        pause.setBackground(Color.white);
        pause.setBorder(null);
    }

    private void ToMouseEntered(MouseEvent evt) {
        To.setBackground(new Color(247, 247, 255));
        // The hover effect draws a rounded border with the same label text over a light
        // background; leaving the label removes it again.
        RoundedCornerBorder border = new RoundedCornerBorder(false, true, new Color(247, 247, 255));
        border.setMenuItem("To :");
        To.setBorder(border);

    }

    private void ToMouseExited(MouseEvent evt) {
        To.setBorder(null);
        To.setBackground(Color.white);
    }

    /**
     * Opens the recipient picker for this panel; setDestination(name) is public so the picker can
     * add entries to the To field.
     */
    private void ToMouseClicked(MouseEvent evt) {
        new MailPopup(evt, this);
    }

    /**
     * Opens the preset picker with this panel and the host; getPreset exposes the same map that
     * key combinations are matched against.
     */
    private void presetMouseClicked(MouseEvent evt) {
        PresetPopup popup = new PresetPopup(this, host);
        popup.PopupWin(evt);
    }

    /**
     * Builds keyVal from the keys held down: Alt with Backspace gives Alt+Bksp, Ctrl or Shift with
     * another key gives for example Ctrl+1, and action keys on their own give their key name. It
     * then looks up a preset for that text. With Alt and any other key, keyVal keeps its previous
     * value.
     */
    private void contentKeyPressed(KeyEvent evt) {
        if (evt.isAltDown()) {   //alt

            if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                keyVal = "Alt+Bksp";
            }
        } else if (evt.isControlDown()) {    //cntrl
            keyVal = "Ctrl+";
            // Pressing only Ctrl leaves keyVal as Ctrl+, so a preset is only found once a second
            // key is pressed.
            if (evt.getKeyCode() != KeyEvent.VK_CONTROL) {
                keyVal += (KeyEvent.getKeyText(evt.getKeyCode()));
            }
        } else if (evt.isShiftDown()) {    //shift
            keyVal = "Shift+";
            if (evt.getKeyCode() != KeyEvent.VK_SHIFT) {
                keyVal += (KeyEvent.getKeyText(evt.getKeyCode()));
            }
        } else if (evt.isActionKey()) {
            keyVal = (KeyEvent.getKeyText(evt.getKeyCode()));
        }

        SendPresetMsg();
    }

    /**
     * Clearing on release means a combination matches only while it is held down.
     */
    private void contentKeyReleased(KeyEvent evt) {
        keyVal = "";

    }

    /**
     * The emotion window is created once and reused, and is shown 180 pixels below the button's
     * top edge on screen.
     */
    private void emotionMouseClicked(MouseEvent evt) {
        if (emotionWin == null) {
            emotionWin = new EmotionWindow(null, false, this);
        }
        emotionWin.showWindow(emotion.getLocationOnScreen().x, emotion.getLocationOnScreen().y + 180);
    }

    /**
     * A new font chooser is made on each click, placed 50 pixels left of and 20 pixels above the
     * button, at a fixed 440 by 430 size.
     */
    private void fontMouseClicked(MouseEvent evt) {
        FontChooserBox fBox = new FontChooserBox(null, this);
        fBox.setBounds(font.getLocationOnScreen().x - 50, font.getLocationOnScreen().y - 20, 440, 430);
        fBox.setResizable(false);
        fBox.setVisible(true);
    }

    /**
     * Lets the user pick several files at once and passes each one to fileAttach, which skips
     * files already attached.
     */
    private void attachMouseClicked(MouseEvent evt) {
        JFileChooser c = new JFileChooser();
        c.setMultiSelectionEnabled(true);

        int result = c.showOpenDialog(this);

        c.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        if (result == JFileChooser.APPROVE_OPTION) {
            File[] selected = c.getSelectedFiles();
            for (File f : selected) {
                fileAttach(f);
            }
        }

    }

}
