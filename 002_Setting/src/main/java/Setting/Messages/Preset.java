/*
 * Settings panel for managing the chat preset messages. It shows a table of message, shortcut and
 * instant-send rows, filled from settingsObj by setRecord, and a form for adding, editing and
 * deleting rows. Changes touch only the table and three pending collections (addedPreset,
 * editedPreset, removedPreset) until save pushes them to settingsObj and treeView. Each row keeps
 * its preset id next to the shortcut in column 1, with "-1" marking rows added in this session,
 * and that id decides which collection a change goes to. Double-clicking a row puts the add button
 * into edit mode, and the next click on it applies the edit.
 */
package Setting.Messages;

import DataStore.OMPreferences;

import TreeView.UserAccess;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Expects settingsObj.getPreset() to map each shortcut to a String array holding id, message and
 * instant value in that order; setRecord, removePreset and the save path all read it that way.
 */
public class Preset extends javax.swing.JPanel {

    private OMPreferences settingsObj;
    private ImageIcon addIcon;
    private ImageIcon editIcon;
    /**
     * True while the form holds a row loaded by double-click; addMouseClicked then rewrites that
     * row instead of appending one.
     */
    private boolean flag = false;
    /**
     * Id of the row being edited, read from column 1; "-1" for a row not yet saved, and reset to
     * empty once an edit is applied.
     */
    private String presetId = "";
    /**
     * Shortcut the edited row had when loaded, used to exclude that row from the duplicate check
     * and to find an unsaved row, whose shared id "-1" cannot identify it.
     */
    private String temp = ""; // key
    /**
     * Presets added this session, keyed by shortcut with value {message, instant}; editing or
     * deleting an unsaved row rewrites or drops its entry here.
     */
    private HashMap<String, Object[]> addedPreset;
    /**
     * Pending edits of stored presets, keyed by id with value {shortcut, message, instant}; a
     * later edit of the same id replaces the earlier one.
     */
    private HashMap<String, Object[]> editedPreset;
    /**
     * Shortcuts of stored presets to delete on save, which removes by shortcut.
     */
    private List<String> removedPreset;
    private UserAccess treeView;


    public Preset(OMPreferences settingsObj, UserAccess treeView) {
        this.treeView = treeView;
        this.settingsObj = settingsObj;
        addedPreset = new HashMap<String, Object[]>();
        editedPreset = new HashMap<String, Object[]>();
        removedPreset = new ArrayList<String>();
        addIcon = new ImageIcon(this.getClass().getResource("/Image/add1.png"));
        editIcon = new ImageIcon(this.getClass().getResource("/Image/Settings/edit.png"));
        initComponents();
        // No shortcut is preselected, so adding needs an explicit choice: addMouseClicked only
        // refocuses the combo box while the selection is null.
        shortcut.setSelectedIndex(-1);
        setRecord();
        // add is created inside initComponents, so its icon can only be set after that call; edit
        // mode swaps it for editIcon and back.
        add.setIcon(addIcon);
    }

    /**
     * Removes every selected row after a Yes confirmation and records each removal; with no
     * selection nothing happens and no dialog is shown.
     */
    private void removePreset() {
        int row = presetTable.getSelectedRow();
        if (row != -1) {

            int n = JOptionPane.showConfirmDialog(
                    this, "Are you sure to delete the selected Preset message(s)?",
                    "Preset Messages",
                    JOptionPane.YES_NO_OPTION);

            DefaultTableModel dm = (DefaultTableModel) presetTable.getModel();
            // "No" or closing the dialog leaves the table unchanged.
            if (n == JOptionPane.YES_OPTION) {


                int[] select = presetTable.getSelectedRows();
                // Walks the selection from the highest index down so that removing a row never
                // shifts the rows still to be removed; getSelectedRows lists indices in ascending
                // order.
                for (int i = (select.length - 1); i >= 0; --i) {
                    Object[] obj = (Object[]) presetTable.getValueAt(
                            select[i], 1);
                    String key = ((String) obj[0]).trim();
                    String presetId = ((String) obj[1]).trim();
                    // Unsaved rows live only in addedPreset under their shown shortcut, so
                    // dropping that entry is enough and nothing goes on removedPreset.
                    if (presetId.equals("-1")) {
                        if (addedPreset.containsKey(key)) {
                            addedPreset.remove(key);
                        }
                    } else {
                        // A stored row with a pending edit may show a changed shortcut, so the
                        // edit is dropped and the shortcut the preset is stored under is looked up
                        // by id in settingsObj. Example: stored as Ctrl+D with id 7 and edited to
                        // F2, removedPreset gets Ctrl+D, not F2.
                        if (editedPreset.remove(presetId) != null) {
                            for (Object o : settingsObj.getPreset().entrySet()) {
                                Map.Entry e = (Map.Entry) o;
                                if (((String[]) e.getValue())[0].trim().equals(presetId)) {
                                    key = (String) e.getKey();
                                }
                            }
                        }
                        removedPreset.add(key);
                    }
                    dm.removeRow(select[i]);
                }
            }
        }
    }

    /**
     * Fills the table from settingsObj.getPreset(), one row per entry in the map's iteration
     * order. With a null settingsObj or an empty map the rows are left as they are; the renderer
     * is installed either way.
     */
    protected void setRecord() {
        if (settingsObj != null) {
            HashMap presetMap = settingsObj.getPreset();
            if (!presetMap.isEmpty()) {

                DefaultTableModel dm = (DefaultTableModel) presetTable.getModel();
                for (int i = 0; i < dm.getRowCount(); i++) {
                    dm.removeRow(i);
                }

                for (Iterator it = presetMap.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    String[] val = (String[]) entry.getValue();

                    // Row layout used across the panel: column 0 message, column 1 the array
                    // {shortcut, id}, column 2 the trimmed instant value.
                    Vector v = new Vector();
                    v.add(val[1]);
                    Object[] obj = new Object[2];
                    obj[0] = key;
                    obj[1] = val[0];
                    v.add(obj);
                    v.add(val[2].trim());
                    dm.insertRow(dm.getRowCount(), v);
                }
            }
        }

        // Renderer shows only the shortcut from the column 1 array, so the id stays hidden.
        presetTable.setDefaultRenderer(Object.class, new Renderer());
    }

    /**
     * Pushes pending changes to settingsObj and treeView: removals by shortcut first, then
     * additions, then edits by id. Each added preset gets the id returned by insertPreset.
     */
    public void save() {
        //remove (before the additions, which may reuse a removed shortcut; removal is by shortcut
        //and would delete the new preset as well)
        for (String shortCutkey : removedPreset) {
            settingsObj.removePreset(shortCutkey);
            treeView.deletePreset(shortCutkey);
        }
        //save
        for (Iterator it = addedPreset.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next(); //key is shortcut
            String shortCutkey = (String) entry.getKey();
            Object[] obj = (Object[]) entry.getValue();
            String presetMessage = ((String) obj[0]).trim();
            String ins = ((String) obj[1]).trim();
            // The store assigns the new preset's id, and the same id goes into the bean handed to
            // treeView.
            int id = settingsObj.insertPreset(presetMessage, shortCutkey, ins);
            Chat.PresetBean storePreset = new Chat.PresetBean();
            storePreset.setId(id);
            storePreset.setMessage(presetMessage);
            storePreset.setInstant(ins);
            treeView.addPreset(shortCutkey, storePreset);

        }

        //edit
        for (Iterator it = editedPreset.entrySet().iterator(); it.hasNext();) {

            Map.Entry entry = (Map.Entry) it.next(); //key is presetId
            String id = (String) entry.getKey();
            Object[] obj = (Object[]) entry.getValue(); //value = shortcut, message,inst
            String presetMessage = (String) obj[1];
            String shortCutkey = (String) obj[0];
            String ins = (String) obj[2];
            // editedPreset only ever holds ids of stored rows, never "-1", since unsaved rows are
            // edited inside addedPreset; the ids come from the store and parse as ints.
            settingsObj.editPreset(presetMessage, shortCutkey, ins, Integer.parseInt(id));
            Chat.PresetBean storePreset = new Chat.PresetBean();
            storePreset.setId(Integer.parseInt(id));
            storePreset.setMessage(presetMessage);
            storePreset.setInstant(ins);
            treeView.editPreset(Integer.parseInt(id), shortCutkey, storePreset);

        }
    }

    public void setFocus() {
        // Puts the caret in the message field.
        preset.requestFocus();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        preset = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        shortcut = new javax.swing.JComboBox();
        jLabel6 = new javax.swing.JLabel();
        instant = new javax.swing.JComboBox();
        add = new javax.swing.JLabel();
        remove = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        presetTable = new javax.swing.JTable();

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPane1.setViewportView(jTable1);

        setBackground(new java.awt.Color(255, 255, 255));

        // Null layout: each component is placed by the fixed setBounds call that follows its add.
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Segoe UI", 0, 15));
        jLabel1.setForeground(new java.awt.Color(20, 99, 158));
        jLabel1.setText("Preset Messages");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 250, 20);

        jLabel2.setFont(new java.awt.Font("Segoe UI", 0, 11));
        jLabel2.setForeground(new java.awt.Color(160, 160, 160));
        jLabel2.setText("Preset Messages are the user defined messages for Chatting.");
        add(jLabel2);
        jLabel2.setBounds(20, 40, 460, 20);

        jLabel3.setFont(new java.awt.Font("Segoe UI", 0, 11));
        jLabel3.setForeground(new java.awt.Color(160, 160, 160));
        jLabel3.setText("Build your own preset messages and its relevant shortcut Keys.");
        add(jLabel3);
        jLabel3.setBounds(20, 60, 440, 20);

        jLabel4.setFont(new java.awt.Font("Segoe UI", 0, 12));
        jLabel4.setText("Preset Message");
        add(jLabel4);
        jLabel4.setBounds(20, 110, 130, 20);

        preset.setFont(new java.awt.Font("Segoe UI", 0, 12));
        add(preset);
        preset.setBounds(20, 135, 130, 20);

        jLabel5.setFont(new java.awt.Font("Segoe UI", 0, 12));
        jLabel5.setText("Short cut");
        add(jLabel5);
        jLabel5.setBounds(165, 110, 90, 20);

        shortcut.setFont(new java.awt.Font("Segoe UI", 0, 12));
        // Fixed list of selectable shortcuts; these strings become the keys of addedPreset and
        // removedPreset and are what the duplicate checks compare.
        shortcut.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Ctrl+D", "Ctrl+E", "Ctrl+H", "Ctrl+J", "Ctrl+K", "Ctrl+L", "Ctrl+M", "Ctrl+N", "Ctrl+O", "Ctrl+P", "Ctrl+Q", "Ctrl+R", "Ctrl+T", "Ctrl+W", "Ctrl+Y", "F2", "F3", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12", "Ctrl+F2", "Ctrl+F3", "Ctrl+F4", "Ctrl+F5", "Ctrl+F6", "Ctrl+F7", "Ctrl+F8", "Ctrl+F9", "Ctrl+F10", "Ctrl+F11", "Ctrl+F12", "Shift+F2", "Shift+F3", "Shift+F4", "Shift+F5", "Shift+F6", "Shift+F7", "Shift+F8", "Shift+F9", "Shift+F10", "Shift+F11", "Shift+F12", "Alt+Bksp"}));
        add(shortcut);
        shortcut.setBounds(165, 135, 90, 20);

        jLabel6.setFont(new java.awt.Font("Segoe UI", 0, 12));
        jLabel6.setText("Instant Send");
        add(jLabel6);
        jLabel6.setBounds(270, 110, 90, 20);

        instant.setFont(new java.awt.Font("Segoe UI", 0, 12));
        // The selected text, Yes or No, is what gets stored as the instant value.
        instant.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Yes", "No"}));
        add(instant);
        instant.setBounds(270, 135, 70, 20);

        add.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                addMouseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                addMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(350, 135, 19, 19);

        remove.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/delete1.png"))); // NOI18N
        remove.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                removeMouseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                removeMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                removeMouseExited(evt);
            }
        });
        add(remove);
        remove.setBounds(350, 170, 19, 19);

        presetTable.setFont(new java.awt.Font("Segoe UI", 0, 12));
        presetTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Preset Messages", "Shortcut", "Instant"
                }) {

            // All cells are read-only; rows change only through the form and the remove actions.
            boolean[] canEdit = new boolean[]{
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        presetTable.setFillsViewportHeight(true);
        presetTable.setShowHorizontalLines(false);
        presetTable.setShowVerticalLines(false);
        // A left double-click on the table loads a row into the form for editing.
        presetTable.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                presetTableMouseClicked(evt);
            }
        });
        // Pressing Delete in the table removes the selected rows, same as the remove icon.
        presetTable.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                presetTableKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(presetTable);

        add(jScrollPane2);
        jScrollPane2.setBounds(20, 170, 320, 110);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Applies the form. An empty message is ignored; in edit mode the loaded row is rewritten,
     * otherwise a new unsaved row with id "-1" is appended. Both paths refuse a shortcut already
     * used by another row.
     */
    private void addMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_addMouseClicked
        String presetMessage = preset.getText().trim();

        if (!presetMessage.equals("")) {
            if (flag) { //edit
                String shortCutkey = shortcut.getSelectedItem().toString();
                DefaultTableModel dm = (DefaultTableModel) presetTable.getModel();
                boolean exist = false;
                int count = dm.getRowCount();
                for (int i = 0; i < count; i++) {
                    int index = presetTable.getColumnModel().getColumnIndex("Shortcut");
                    Object[] obj = (Object[]) dm.getValueAt(i, index);
                    String key = (String) obj[0];
                    String val = (String) obj[1];
                    // The edit-mode duplicate check ignores case. The row being edited, matched by
                    // id and original shortcut, does not count as a clash.
                    if (key.trim().equalsIgnoreCase(shortCutkey) && !(val.trim().equals(presetId) && key.trim().equalsIgnoreCase(temp))) {
                        exist = true;
                        break;
                    }
                }
                // On a clash the form and edit mode stay as they are so the user can pick another
                // shortcut.
                if (exist) {
                    JOptionPane.showMessageDialog(null, "Shortcut[" + shortCutkey + "] already exists!" + "please specify another shortcut.", "Output Messenger",
                            JOptionPane.INFORMATION_MESSAGE);
                    preset.requestFocus();
                    return;
                }
                //edit
                flag = false;
                add.setIcon(addIcon);
                String ins = instant.getSelectedItem().toString();
                preset.setText("");
                shortcut.setSelectedIndex(-1);
                //check id
                int count1 = dm.getRowCount();
                for (int i = 0; i < count1; i++) {
                    int index = presetTable.getColumnModel().getColumnIndex("Shortcut");
                    Object[] obj = (Object[]) dm.getValueAt(i, index);
                    String val = (String) obj[1];

                    // Unsaved rows all carry id "-1", so they are found by their original shortcut
                    // temp and their addedPreset entry moves to the new shortcut. Example: an
                    // unsaved Ctrl+D row changed to F2 drops key Ctrl+D and puts F2 with the new
                    // message and instant.
                    if (presetId.equals("-1")) {
                        //search shortcut
                        String shortCut = (String) obj[0];
                        if (shortCut.equalsIgnoreCase(temp)) {

                            if (addedPreset.containsKey(shortCut)) {
                                addedPreset.remove(shortCut);
                            }
                            Object[] rec = new Object[2];
                            rec[0] = presetMessage;
                            rec[1] = ins;
                            addedPreset.put(shortCutkey, rec);
                            dm.setValueAt(presetMessage, i, 0);
                            Object[] obj1 = new Object[2];
                            obj1[0] = shortCutkey;
                            obj1[1] = presetId;
                            dm.setValueAt(obj1, i, 1);
                            dm.setValueAt(ins, i, 2);
                            break;
                        }
                    } else {
                        // Stored rows are found by id; the edit is queued in editedPreset and the
                        // row keeps its id, so a later edit or removal still matches it.
                        if (val.trim().equals(presetId)) {
                            //edit row
                            Object[] rec = new Object[3];
                            rec[0] = shortCutkey;
                            rec[1] = presetMessage;
                            rec[2] = ins;
                            editedPreset.put(presetId, rec);
                            dm.setValueAt(presetMessage, i, 0);
                            Object[] obj1 = new Object[2];
                            obj1[0] = shortCutkey;
                            obj1[1] = presetId;
                            dm.setValueAt(obj1, i, 1);
                            dm.setValueAt(ins, i, 2);
                            break;
                        }
                    }
                }
                // Clears the edit target so the next edit cannot reuse this id.
                presetId = "";
            } else { //add
                // No shortcut chosen: focus the combo box and add nothing.
                if (shortcut.getSelectedItem() == null) {
                    shortcut.requestFocus();
                    return;
                }
                String shortCutkey = shortcut.getSelectedItem().toString();
                DefaultTableModel dm = (DefaultTableModel) presetTable.getModel();
                boolean exist = false;

                int count = dm.getRowCount();
                for (int i = 0; i < count; i++) {
                    int index = presetTable.getColumnModel().getColumnIndex("Shortcut");
                    Object[] obj = (Object[]) dm.getValueAt(i, index);
                    String key = (String) obj[0];
                    // Exact comparison against every row's shortcut; any match blocks the add.
                    if (key.equals(shortCutkey)) {
                        exist = true;
                    }
                }

                if (exist) {
                    JOptionPane.showMessageDialog(null, "Shortcut[" + shortCutkey + "] already exists!" + "please specify another shortcut.", "Output Messenger",
                            JOptionPane.INFORMATION_MESSAGE);
                } else {
                    String ins = instant.getSelectedItem().toString();
                    //store in hashmap
                    Object[] rec = new Object[2];
                    rec[0] = presetMessage;
                    rec[1] = ins;
                    addedPreset.put(shortCutkey, rec);
                    //show in table
                    Vector tmpvec = new Vector();
                    // New rows carry id "-1" until save; removePreset and the edit path use that
                    // marker to treat them as unsaved.
                    Object obj[] = new Object[2];
                    obj[0] = shortCutkey;
                    obj[1] = String.valueOf(-1);
                    tmpvec.add(presetMessage);
                    tmpvec.add(obj);
                    tmpvec.add(ins);
                    dm.insertRow(dm.getRowCount(), tmpvec);
                    // The form is cleared only after a successful add; after a duplicate the
                    // entered values stay for correction.
                    preset.setText("");
                    shortcut.setSelectedIndex(-1);
                }
            }
        }
    }//GEN-LAST:event_addMouseClicked

    private void removeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_removeMouseClicked
        removePreset();
    }//GEN-LAST:event_removeMouseClicked

    /**
     * A left double-click loads the selection into the form and enters edit mode. With several
     * rows selected the loop runs from the last to the first, each pass overwriting the form, so
     * the topmost selected row is the one left loaded.
     */
    private void presetTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_presetTableMouseClicked
        if ((SwingUtilities.isLeftMouseButton(evt) && (evt.getClickCount() == 2))) {
            int[] select = presetTable.getSelectedRows();
            for (int i = (select.length - 1); i >= 0; --i) {
                flag = true; //edit
                add.setIcon(editIcon);
                String presetVal = presetTable.getValueAt(select[i], 0).toString(); //msg
                preset.setText(presetVal);
                Object[] obj = (Object[]) presetTable.getValueAt(
                        select[i], 1);
                // temp and presetId are what addMouseClicked uses to find this row again and to
                // exclude it from the duplicate check.
                temp = ((String) obj[0]).trim(); //key == shortcut
                shortcut.setSelectedItem(temp);
                presetId = ((String) obj[1]).trim(); //value == Id
                String ins = presetTable.getValueAt(select[i], 2).toString();
                instant.setSelectedItem(ins);
            }
        }
    }//GEN-LAST:event_presetTableMouseClicked

    /**
     * Delete goes through the same confirmation as the remove icon; other keys are ignored.
     */
    private void presetTableKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_presetTableKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            removePreset();
        }

    }//GEN-LAST:event_presetTableKeyPressed

private void removeMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_removeMouseEntered
    // Hand cursor while hovering over the clickable remove icon; the exit handler restores the
    // default.
    remove.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
}//GEN-LAST:event_removeMouseEntered

private void removeMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_removeMouseExited
    remove.setCursor(Cursor.getDefaultCursor());
}//GEN-LAST:event_removeMouseExited

private void addMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_addMouseEntered
    // Same hover cursor for the add icon.
    add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
}//GEN-LAST:event_addMouseEntered

private void addMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_addMouseExited
    add.setCursor(Cursor.getDefaultCursor());
}//GEN-LAST:event_addMouseExited
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel add;
    private javax.swing.JComboBox instant;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField preset;
    private javax.swing.JTable presetTable;
    private javax.swing.JLabel remove;
    private javax.swing.JComboBox shortcut;
    // End of variables declaration//GEN-END:variables
}
