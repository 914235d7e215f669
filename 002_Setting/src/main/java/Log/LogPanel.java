package Log;

import FileTransfer.CompEditorKit;
import FileTransfer.ReceivePanel;
import FileTransfer.SendPanel;

import Log.Search.TextHighlighter;
import Log.Search.WordSearcher;

import SyteNia.OpenHelp;
import SyteNia.PluginMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.MatteBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class LogPanel extends javax.swing.JPanel implements LogInterface {

    private Highlighter h = new TextHighlighter(null);
    private WordSearcher searcher;
    private HashMap<String, ReceivePanel> fileReceive;
    private HashMap<String, SendPanel> fileSend;
    private CompEditorKit editorKit;
    private PluginMain mainObj;
    private DefaultTableModel dm;
    private Vector headerStr;
    private JTable searchTable;
    private JScrollPane jsp;

    protected JLabel clear;
    private javax.swing.JEditorPane contentPane;
    private javax.swing.JLabel east;
    protected javax.swing.JComboBox jComboBox1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel north;
    private javax.swing.JScrollPane scrollPane;
    protected javax.swing.JLabel searchIcon;
    private javax.swing.JSplitPane split;
    protected javax.swing.JTextField textSearch;
    protected javax.swing.JComboBox userName;
    private javax.swing.JLabel west;

    public LogPanel(PluginMain mainObj) {
        this.mainObj = mainObj;
        fileReceive = new HashMap<String, ReceivePanel>();
        fileSend = new HashMap<String, SendPanel>();

        initComponents();

        headerStr = new Vector(1);
        headerStr.add("Time");
        headerStr.add("From");
        headerStr.add("To");
        headerStr.add("Message");
        dm = new DefaultTableModel(headerStr, 0);

        searchTable = new JTable(dm) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        searchTable.setBorder(null);

        searchTable.setDragEnabled(false);
        searchTable.setForeground(Color.white);
        try {
            searchTable.setAutoCreateRowSorter(true);
        } catch (NoSuchMethodError e) {

        }
        searchTable.setDefaultRenderer(Object.class, new LogRenderer());
        searchTable.setSurrendersFocusOnKeystroke(true);
        searchTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jsp = new JScrollPane();
        jsp.setViewportView(searchTable);
        jsp.setBorder(new MatteBorder(null));
        try {
            searchTable.setFillsViewportHeight(true);
        } catch (NoSuchMethodError error) {
            jsp.getViewport().setBackground(Color.white);
        }
        searchTable.setShowHorizontalLines(false);
        searchTable.setShowVerticalLines(false);
        searchTable.setRowHeight(23);
        searchTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        split.setTopComponent(jsp);
        split.setVisible(false);

        jPanel1.add(scrollPane, BorderLayout.CENTER);

        editorKit = new CompEditorKit(LogPanel.this);

        contentPane.setEditorKit(editorKit);

        contentPane.setHighlighter(h);
        searcher = new WordSearcher(contentPane);

        // open links clicked in the html content in the desktop browser
        contentPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()) {
                    try {
                        if (e.getURL() != null) {
                            Desktop.getDesktop().browse(e.getURL().toURI());
                        } else {
                            URL url = new URL("http://" + e.getDescription());
                            Desktop.getDesktop().browse(url.toURI());
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (URISyntaxException ex) {
                    }
                }
            }
        });

        // auto move to the clicked element in html content
        searchTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent me) {

                int rowCount = searchTable.getModel().getRowCount();
                if (rowCount > 0) {
                    if (!split.isVisible()) {
                        split.setVisible(true);
                        jsp.setVisible(true);
                        scrollPane.setVisible(true);
                        split.setTopComponent(jsp);
                        split.setBottomComponent(scrollPane);
                        jPanel1.add(split, BorderLayout.CENTER);
                        split.setResizeWeight(0.5);
                        jPanel1.revalidate();
                        // Laid out now, so the scrolling below works in the split's new, smaller
                        // view (it scrolled in the old size and left the hit below the view).
                        jPanel1.validate();
                    }
                    int selectedRow = searchTable.getSelectedRow();
                    int index = searchTable.getColumnModel().getColumnIndex("Time");
                    String val = (String) searchTable.getValueAt(selectedRow, index);
                    if (!val.contains("/")) {
                        int selected = selectedRow;
                        while (selectedRow != -1) {
                            index = searchTable.getColumnModel().getColumnIndex("Time");
                            val = (String) searchTable.getValueAt(selectedRow, index);
                            if (val.contains("/")) {
                                break;
                            }
                            selectedRow--;
                        }
                        int offset = searcher.search(val);
                        if (offset != -1) {
                            try {
                                contentPane.scrollRectToVisible(contentPane.modelToView(offset));
                            } catch (BadLocationException ex) {
                            }
                        }
                        index = searchTable.getColumnModel().getColumnIndex("Time");
                        String time = (String) searchTable.getValueAt(selected, index);
                        offset = searcher.search(time);
                        if (offset != -1) {
                            try {
                                contentPane.scrollRectToVisible(contentPane.modelToView(offset));
                            } catch (BadLocationException ex) {
                            }
                        }
                        index = searchTable.getColumnModel().getColumnIndex("From");
                        String from = (String) searchTable.getValueAt(selected, index);
                        String s = from.trim() + " Says:";
                        offset = searcher.search(s);
                        if (offset != -1) {
                            try {
                                contentPane.scrollRectToVisible(contentPane.modelToView(offset));
                            } catch (BadLocationException ex) {
                            }
                        }
                        index = searchTable.getColumnModel().getColumnIndex("Message");
                        String message = (String) searchTable.getValueAt(selected, index);
                        offset = searcher.search(message);
                        if (offset != -1) {
                            try {
                                contentPane.scrollRectToVisible(contentPane.modelToView(offset));
                            } catch (BadLocationException ex) {

                            }
                        }

                    }

                }
            }
        });
    }

    protected void addItem(SortedSet name) {
        LogBean emptyUser = new LogBean();
        userName.addItem(emptyUser);

        Iterator it = name.iterator();
        while (it.hasNext()) {
            LogBean logObj = (LogBean) it.next();
            userName.addItem(logObj);
        }


    }

    protected void setContent(String content) {
        String linkReplace = content.replaceAll("(file:///|mailto:|ftp://|http://www|http://|https://www|https://|www).+?(com|net|org|\\S+)/{0,1}", "<a href=\"$0\">$0</a>");

        contentPane.setText(linkReplace);
    }

    protected void hideSearch() {
        jsp.setVisible(false);
        split.setVisible(false);
        scrollPane.setVisible(true);
        jPanel1.add(scrollPane, BorderLayout.CENTER);
        jPanel1.revalidate();
    }

    protected void setSearch(List searchList) {
        jsp.setVisible(true);
        scrollPane.setVisible(false);
        jPanel1.add(jsp, BorderLayout.CENTER);
        jPanel1.revalidate();
        dm.setRowCount(0);
        String prev = "";

        Iterator it = searchList.iterator();

        while (it.hasNext()) {
            SearchBean sb = (SearchBean) it.next();
            Object obj[] = new Object[4];
            String date;
            String time;

            date = new SimpleDateFormat("dd/MM/yyyy").format(sb.getDate());
            time = new SimpleDateFormat("hh:mm a").format(sb.getDate());

            obj[0] = time;
            obj[1] = sb.getFrom();
            obj[2] = sb.getTo();
            obj[3] = sb.getMessage();

            if (!prev.equalsIgnoreCase(date)) {
                prev = date;
                Object dateObj[] = new Object[1];
                dateObj[0] = date;
                dm.insertRow(dm.getRowCount(), dateObj);

            }
            dm.insertRow(dm.getRowCount(), obj);

        }

        this.repaint();
        this.revalidate();
        searchTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        searchTable.setDefaultRenderer(Object.class, new LogRenderer());


    }

    public LogForm getLogForm() {
        return mainObj.getLogForm();


    }

    public void openFile(String filePath) {
        new OpenHelp().OpenFile(filePath);
    }

    public void openContainFolder(String filePath) {
        new OpenHelp().openContainFolder(filePath, mainObj.getReceivedFilePath());
    }

    public ReceivePanel getComponentMap(String fileKey) {
        return fileReceive.get(fileKey);
    }

    public boolean containsReceivePanel(String fileKey) {
        return fileReceive.containsKey(fileKey);
    }

    public void setComponentMap(String fileKey, ReceivePanel rPanel) {
        fileReceive.put(fileKey, rPanel);
    }

    public void setFileSendMap(String fileKey, SendPanel pnlSend) {
        fileSend.put(fileKey, pnlSend);
    }

    public boolean containsSendPanel(String fileKey) {
        return fileSend.containsKey(fileKey);
    }

    public SendPanel getFileSendMap(String fileKey) {
        return fileSend.get(fileKey);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel6 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        contentPane = new javax.swing.JEditorPane();
        split = new javax.swing.JSplitPane();
        jPanel2 = new javax.swing.JPanel();
        textSearch = new javax.swing.JTextField();
        jComboBox1 = new javax.swing.JComboBox();
        userName = new javax.swing.JComboBox();
        searchIcon = new javax.swing.JLabel();
        clear = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jSeparator3 = new javax.swing.JSeparator();
        west = new javax.swing.JLabel();
        east = new javax.swing.JLabel();
        north = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.BorderLayout());

        scrollPane.setBorder(null);

        contentPane.setEditable(false);
        contentPane.setBorder(null);
        contentPane.setContentType("text/html");
        scrollPane.setViewportView(contentPane);

        jPanel1.add(scrollPane, java.awt.BorderLayout.CENTER);

        split.setBorder(null);
        split.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        split.setResizeWeight(0.5);
        split.setFocusable(false);
        split.setOpaque(false);
        jPanel1.add(split, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        textSearch.setPreferredSize(new java.awt.Dimension(130, 20));
        jPanel2.add(textSearch);

        jComboBox1.setFont(new java.awt.Font("Segoe UI", 0, 12));
        jComboBox1.setForeground(new java.awt.Color(148, 148, 147));
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Today", "Yesterday", "Last 3 Days", "Last 7 Days", "Last 1 Month", "Last 3 Months","All"}));
        jComboBox1.setPreferredSize(new java.awt.Dimension(130, 20));
        jPanel2.add(jComboBox1);

        userName.setFont(new java.awt.Font("Segoe UI", 0, 12));
        userName.setForeground(new java.awt.Color(148, 148, 147));
        userName.setPreferredSize(new java.awt.Dimension(130, 20));
        jPanel2.add(userName);

        searchIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        searchIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/search1.gif"))); // NOI18N
        searchIcon.setToolTipText("Search");
        searchIcon.setPreferredSize(new java.awt.Dimension(15, 15));
        searchIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                searchIconMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                searchIconMouseExited(evt);
            }
        });
        jPanel2.add(searchIcon);

        clear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/delete1.png"))); // NOI18N
        clear.setToolTipText("Clear History");
        clear.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                clearMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                clearMouseExited(evt);
            }
        });
        jPanel2.add(clear);

        jPanel6.add(jPanel2, java.awt.BorderLayout.NORTH);

        add(jPanel6, java.awt.BorderLayout.CENTER);

        jPanel7.setBackground(new java.awt.Color(232, 241, 250));
        jPanel7.setPreferredSize(new java.awt.Dimension(100, 10));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jSeparator3.setForeground(new java.awt.Color(172, 203, 231));
        jSeparator3.setPreferredSize(new java.awt.Dimension(50, 1));
        jPanel7.add(jSeparator3, java.awt.BorderLayout.NORTH);

        add(jPanel7, java.awt.BorderLayout.SOUTH);

        west.setPreferredSize(new java.awt.Dimension(5, 0));
        add(west, java.awt.BorderLayout.WEST);

        east.setPreferredSize(new java.awt.Dimension(5, 0));
        add(east, java.awt.BorderLayout.EAST);

        north.setPreferredSize(new java.awt.Dimension(0, 5));
        add(north, java.awt.BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    private void clearMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clearMouseEntered
        
        clear.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }//GEN-LAST:event_clearMouseEntered

    private void clearMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clearMouseExited
        
        clear.setCursor(Cursor.getDefaultCursor());

    }//GEN-LAST:event_clearMouseExited

    private void searchIconMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchIconMouseEntered
        
        searchIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }//GEN-LAST:event_searchIconMouseEntered

    private void searchIconMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchIconMouseExited
        
        searchIcon.setCursor(Cursor.getDefaultCursor());

    }//GEN-LAST:event_searchIconMouseExited

}
