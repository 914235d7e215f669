/*
 * A Swing panel for keeping a list of escape messages. It loads them from settingsObj into a
 * one-column table, and the user can add them, edit them by double-click or delete them. Each
 * change waits in addedMessage, editedMessage or deletedMessage until save() writes it to
 * settingsObj and mirrors it to treeView. Every table cell holds a two-element array of the
 * message text and its id as a string, and "-1" marks a row not yet stored. The add label does
 * both adding and editing, switched by flag, which tableMouseClicked sets and addMouseClicked
 * clears.
 */
package Setting.Messages;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class Escape extends JPanel
{

    /**
     * Source of the stored messages in setRecord, and the target of the inserts, removals and
     * edits that save() performs.
     */
    private OMPreferences settingsObj;
    private ImageIcon addIcon, editIcon;
    /**
     * True while the add label acts as an edit button; set by a double-click or by a rejected
     * edit, and cleared by addMouseClicked when the text field is not empty.
     */
    private boolean flag = false;
    /**
     * Stored message text mapped to its database id; filled by setRecord and rekeyed by save for
     * edited rows; editRecord uses it to reject text that already belongs to another stored id.
     */
    private HashMap<String, Integer> escapeMap;
    /**
     * Id of the row being edited, set by tableMouseClicked; -1 when that row is unsaved.
     */
    private int mId = -1;
    /**
     * Original text of the row being edited; editRecord needs it to find an unsaved row, because
     * all such rows share the id -1.
     */
    private String _message;
    private UserAccess treeView;
    /**
     * Texts of rows added since loading, each inserted by save().
     */
    private List<String> addedMessage;
    /**
     * Stored id mapped to its new text; editing one id again overwrites the entry, so only the
     * last text reaches save().
     */
    private HashMap<Integer, String> editedMessage;
    /**
     * Stored id mapped to the text of a removed row, for save() to delete.
     */
    private HashMap<Integer, String> deletedMessage;

    public Escape(OMPreferences settingsObj, UserAccess treeView)
    {
        this.treeView = treeView;
        this.settingsObj = settingsObj;
        escapeMap = new HashMap<>();
        addedMessage = new ArrayList<>();
        deletedMessage = new HashMap<>();
        editedMessage = new HashMap<>();
        addIcon = new ImageIcon(this.getClass().getResource("/Image/add1.png"));
        editIcon = new ImageIcon(this.getClass().getResource("/Image/Settings/edit.png"));
        // initComponents creates add, table and message, so it must run before the next lines
        // touch them and before setRecord fills the table.
        initComponents();
        add.setIcon(addIcon);
        // A zero-size, invisible header makes the single column look like a plain list.
        table.getTableHeader().setPreferredSize(new Dimension(0, 0));
        table.getTableHeader().setVisible(false);
        setRecord();
    }

    /**
     * Removes the selected rows after a yes/no confirmation; with no selection nothing is asked or
     * changed.
     */
    private void deleteEscapeMessage()
    {
        int row = table.getSelectedRow();
        if(row != -1)
        {
            int n = JOptionPane.showConfirmDialog(this, "Are you sure to delete the selected item(s)?", "Output Messenger", JOptionPane.YES_NO_OPTION);
            if(n == JOptionPane.YES_OPTION)
            {
                DefaultTableModel dm = (DefaultTableModel) table.getModel();
                int[] select = table.getSelectedRows();
                // Walks the selection from last to first so each removal leaves the lower indices
                // valid; with rows 1 and 3 selected, removing 3 first keeps row 1 in place, while
                // going upward would shift old row 4 into index 3.
                for(int i = select.length - 1; i >= 0; i--)
                {
                    Object obj[] = (Object[]) table.getValueAt(select[i], 0);
                    int id = Integer.parseInt(((String) obj[1]).trim());
                    String msg = ((String) obj[0]).trim();
                    // An id of -1 marks a message that has not been saved yet
                    if(id == -1)
                    {
                        // An unsaved row exists only in addedMessage, so dropping it there is
                        // enough and nothing is sent to the store.
                        if(addedMessage.contains(msg))
                        {
                            addedMessage.remove(msg);
                        }
                    }
                    else
                    {
                        // A stored row is queued for removal and any pending edit of it is
                        // dropped, so save() does not call editEscape on a deleted id.
                        deletedMessage.put(id, msg);
                        editedMessage.remove(id);
                    }
                    dm.removeRow(select[i]);
                }
            }
        }
    }

    /**
     * Appends a new unsaved row unless a row with the same trimmed text already exists; the match
     * is exact and case-sensitive.
     */
    private void addRecord(String escapeMessage)
    {
        boolean exist = false;
        DefaultTableModel dm = (DefaultTableModel) table.getModel();
        int count = dm.getRowCount();
        // Scans every row, saved or not, so an unsaved duplicate is caught here too.
        for(int i = 0; i < count; i++)
        {
            Object obj[] = (Object[]) dm.getValueAt(i, 0);
            String msg = ((String) obj[0]).trim();
            if(msg.equals(escapeMessage))
            {
                exist = true;
                break;
            }
        }
        if(exist)
        {
            // On a duplicate the field is cleared and nothing is queued.
            JOptionPane.showMessageDialog(null, "This message is already exists.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
            message.setText("");
        }
        else
        {
            addedMessage.add(escapeMessage);
            message.setText("");
            Vector tmpvec = new Vector();
            // Each cell holds { message, id }
            Object obj[] = new Object[2];
            obj[0] = escapeMessage;
            obj[1] = String.valueOf(-1);
            tmpvec.add(obj);
            dm.insertRow(dm.getRowCount(), tmpvec);
        }
    }

    /**
     * Applies the text typed in edit mode to the row chosen by tableMouseClicked, using mId and
     * _message.
     */
    private void editRecord(String escapeMessage)
    {
        // Text equal to a stored message is rejected only when that message has a different id;
        // equal ids mean the text is unchanged, so the field is just cleared.
        if(escapeMap.containsKey(escapeMessage))
        {
            Integer i = escapeMap.get(escapeMessage);
            if(mId != i)
            {
                JOptionPane.showMessageDialog(null, "This message is already exists.", "Output Messenger", JOptionPane.INFORMATION_MESSAGE);
                add.setIcon(editIcon);
                // Edit mode comes back too, so the corrected text replaces this row, not a new one.
                flag = true;
                message.requestFocus();
            }
            else
            {
                message.setText("");
            }
        }
        else
        {
            message.setText("");
            DefaultTableModel dm = (DefaultTableModel) table.getModel();
            int count = dm.getRowCount();
            for(int i = 0; i < count; i++)
            {
                Object obj[] = (Object[]) dm.getValueAt(i, 0);
                int id = Integer.parseInt(((String) obj[1]).trim());
                // An unsaved row is found by its original text, because its id of -1 cannot tell
                // it apart; e.g. editing added "brb" to "be right back" swaps the entry in
                // addedMessage and replaces the cell with {"be right back", "-1"}.
                if(mId == -1)
                {
                    String msg = ((String) obj[0]).trim();
                    if(msg.equals(_message))
                    {
                        if(addedMessage.contains(_message))
                        {
                            addedMessage.remove(_message);
                        }
                        addedMessage.add(escapeMessage);
                        Object obj1[] = new Object[2];
                        obj1[0] = escapeMessage;
                        obj1[1] = String.valueOf(id);
                        dm.setValueAt(obj1, i, 0);
                        break;
                    }
                }
                else
                {
                    // A stored row is found by id and queued in editedMessage; the cell keeps the
                    // same id string.
                    if(id == mId)
                    {
                        editedMessage.put(id, escapeMessage);
                        Object obj1[] = new Object[2];
                        obj1[0] = escapeMessage;
                        obj1[1] = String.valueOf(id);
                        dm.setValueAt(obj1, i, 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the table and escapeMap from settingsObj.getEscape(); with a null settingsObj or
     * result set, no rows are loaded but the renderer is still installed.
     */
    private void setRecord()
    {
        if(settingsObj != null)
        {
            ResultSet rs = settingsObj.getEscape();
            if(rs != null)
            {
                DefaultTableModel dm = (DefaultTableModel) table.getModel();
                for(int i = 0; i < dm.getRowCount(); i++)
                {
                    dm.removeRow(i);
                }
                try
                {
                    while(rs.next())
                    {
                        // A row whose columns fail to read is skipped and the loop goes on with
                        // the next one.
                        try
                        {
                            String msg = rs.getString("escapemsg");
                            int id = rs.getInt("escapemsg_id");
                            // Keyed by text, so two stored rows with the same text both appear in
                            // the table but the map keeps only the later id.
                            escapeMap.put(msg, id);
                            Vector v = new Vector();
                            Object obj[] = new Object[2];
                            obj[0] = msg;
                            obj[1] = String.valueOf(id);
                            v.add(obj);
                            dm.insertRow(dm.getRowCount(), v);
                        }
                        catch(Exception e)
                        {
                        }
                    }
                }
                catch(Exception e)
                {
                }
                finally
                {
                    try
                    {
                        // The result set is closed in finally, whether reading succeeded or not.
                        rs.close();
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
        }
        // Cells hold Object[] values, so a renderer registered for Object covers every cell.
        table.setDefaultRenderer(java.lang.Object.class, new Renderer());
    }

    /**
     * Writes the pending changes in a fixed order: inserts first, then deletions, then edits.
     */
    public void save()
    {
        for(String msg : addedMessage)
        {
            // insertEscape supplies the new id that treeView receives along with the text.
            int id = settingsObj.insertEscape(msg);
            treeView.addEscapeMessage(id, msg);
        }
        Iterator it = deletedMessage.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            // The cast unboxes the Integer key for removeEscape and removeEscapeMessage.
            int id = (int) entry.getKey();
            settingsObj.removeEscape(id);
            treeView.removeEscapeMessage(id);
        }
        Iterator it1 = editedMessage.entrySet().iterator();
        while(it1.hasNext())
        {
            Map.Entry entry = (Map.Entry) it1.next();
            int id = (int) entry.getKey();
            String message = (String) entry.getValue();

            // Drop the old text mapped to this id before storing the new one
            Iterator iterate = escapeMap.entrySet().iterator();
            while(iterate.hasNext())
            {
                Map.Entry entry1 = (Map.Entry) iterate.next();
                Integer i = (Integer) entry1.getValue();
                // Matches by id rather than text, because the map key is the old text, which the
                // edit has replaced.
                if(id == i)
                {
                    iterate.remove();
                    break;
                }
            }
            escapeMap.put(message, id);

            // treeView gets edits through addEscapeMessage, with the existing id and the new text.
            treeView.addEscapeMessage(id, message);
            settingsObj.editEscape(message, id);
        }

    }

    /**
     * Puts the caret in the message field for a caller showing this panel.
     */
    public void setFocus()
    {
        message.requestFocus();
    }

    /**
     * Builds the widgets with a null layout and fixed pixel bounds, and wires each listener to the
     * private handlers below.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        message = new JTextField();
        add = new JLabel();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        delete = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 15));
        jLabel1.setForeground(new Color(20, 99, 158));
        jLabel1.setText("Escape Messages");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 250, 20);

        jLabel2.setFont(new java.awt.Font("Segoe UI", 0, 11));
        jLabel2.setForeground(new Color(160, 160, 160));
        jLabel2.setText("New IM chat window will not open for the below defined messages.");
        add(jLabel2);
        jLabel2.setBounds(20, 40, 460, 20);

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 11));
        jLabel3.setForeground(new Color(160, 160, 160));
        jLabel3.setText("Instead, they will be displayed at right bottom screen.");
        add(jLabel3);
        jLabel3.setBounds(20, 60, 440, 20);

        jLabel4.setFont(new java.awt.Font("Segoe UI", 0, 12));
        jLabel4.setText("Message:");
        add(jLabel4);
        jLabel4.setBounds(20, 110, 70, 20);

        message.setFont(new java.awt.Font("Segoe UI", 0, 12));
        message.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                messageKeyPressed(evt);
            }
        });
        add(message);
        message.setBounds(90, 110, 250, 22);

        add.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                addMouseClicked(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt)
            {
                addMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt)
            {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(350, 110, 19, 19);

        table.setModel(new DefaultTableModel(new Object[][]
        {

        },
                new String[]
                {
                "Title 1"
                })
        {

            // The only column is read-only, so a double-click reaches tableMouseClicked instead of
            // opening a cell editor.
            boolean[] canEdit = new boolean[]
            {
                false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        // The table stretches to fill the scroll area, so its white background covers the space
        // below the last row.
        table.setFillsViewportHeight(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                tableMouseClicked(evt);
            }
        });
        table.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                tableKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        add(jScrollPane1);
        jScrollPane1.setBounds(20, 140, 320, 130);

        delete.setIcon(new ImageIcon(getClass().getResource("/Image/delete1.png")));
        delete.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                deleteMouseClicked(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt)
            {
                deleteMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt)
            {
                deleteMouseExited(evt);
            }
        });
        add(delete);
        delete.setBounds(350, 140, 19, 19);
    }

    /**
     * Resets the icon to add first, and editRecord sets the edit icon again if it rejects the
     * text; empty text does nothing and leaves flag as it was.
     */
    private void addMouseClicked(MouseEvent evt)
    {
        add.setIcon(addIcon);
        String escapeMessage = message.getText().trim();
        if(!escapeMessage.equals(""))
        {
            if(flag)
            {
                flag = false;
                editRecord(escapeMessage);
            }
            else
            {
                addRecord(escapeMessage);
            }
        }
    }

    private void deleteMouseClicked(MouseEvent evt)
    {
        deleteEscapeMessage();
    }

    /**
     * Enter always goes through addRecord, whatever the state of flag.
     */
    private void messageKeyPressed(KeyEvent evt)
    {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            String escapeMessage = message.getText().trim();
            if(!escapeMessage.equals(""))
            {
                addRecord(escapeMessage);
            }
        }
    }

    /**
     * Delete works on the table's current selection, like the delete label.
     */
    private void tableKeyPressed(KeyEvent evt)
    {
        if(evt.getKeyCode() == KeyEvent.VK_DELETE)
        {
            deleteEscapeMessage();
        }
    }

    /**
     * Only a left double-click enters edit mode.
     */
    private void tableMouseClicked(MouseEvent evt)
    {
        if(SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2)
        {
            int[] select = table.getSelectedRows();
            // Each pass overwrites mId, _message and the field, so the lowest selected row wins;
            // with rows 2 and 5 selected, row 2 is the one loaded.
            for(int i = select.length - 1; i >= 0; i--)
            {
                flag = true;
                add.setIcon(editIcon);
                Object obj[] = (Object[]) table.getValueAt(select[i], 0);
                String escapeMessage = ((String) obj[0]).trim();
                if(escapeMap.containsKey(escapeMessage))
                {
                    // A row missing from escapeMap takes the id it carries; an unsaved row has -1,
                    // which editRecord matches by text instead of id.
                    mId = escapeMap.get(escapeMessage);
                }
                else
                {
                    mId = Integer.parseInt(((String) obj[1]).trim());
                }
                _message = escapeMessage;
                message.setText(escapeMessage);
            }
        }
    }

    /**
     * The add and delete labels act as buttons, so they show a hand cursor while hovered and the
     * default cursor after.
     */
    private void addMouseEntered(MouseEvent evt)
    {
        add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void addMouseExited(MouseEvent evt)
    {
        add.setCursor(Cursor.getDefaultCursor());
    }

    private void deleteMouseEntered(MouseEvent evt)
    {
        delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void deleteMouseExited(MouseEvent evt)
    {
        delete.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * These widgets are created in initComponents; the other methods assume it has already run.
     */
    private JLabel add;
    private JLabel delete;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTextField message;
    private JTable table;
}
