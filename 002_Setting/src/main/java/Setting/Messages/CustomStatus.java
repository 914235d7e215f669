/*
 * Lets the user maintain custom statuses, each with a reply message and a chat window action, in a
 * table backed by OMPreferences. setRecord loads the stored rows. Adding, editing and removing
 * only change the table and stage the change in addedStatus, editedStatus or removedStatus, and
 * nothing reaches the store until save() replays them. Column 0 of each row holds an Object[] of
 * the status text and its id as a String, with "-1" for rows not yet saved. A double-click loads a
 * row into the input fields and puts the add button into edit mode through flag, mId and
 * currentStatus.
 */
package Setting.Messages;

import DataStore.OMPreferences;

import java.awt.Color;
import java.awt.Cursor;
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class CustomStatus extends JPanel {
	/**
	 * Id of the row loaded for editing, or -1 when that row has not been saved yet.
	 */
	private int mId;
	/**
	 * True between a double-click that loads a row and the next add click, which then edits that
	 * row instead of adding a new one.
	 */
	private boolean flag = false;
	private OMPreferences dbInstance;
	private ImageIcon addIcon,editIcon;
	/**
	 * Maps status text to its id. editRecord rekeys it on a rename so a later double-click still
	 * finds the id, and a text missing from it is treated as unsaved.
	 */
	private HashMap<String,Integer> customMap;
	/**
	 * addedStatus is keyed by status text and holds {reply, window}. editedStatus is keyed by the
	 * id as a String and holds {text, reply, window}, so repeated edits of one stored row keep
	 * only the last.
	 */
	private HashMap<String,Object[]> addedStatus,editedStatus;
	/**
	 * Ids of stored rows deleted from the table, which save() then removes from the store.
	 */
	private List<Integer> removedStatus;
	/**
	 * Text of the row loaded for editing; unsaved rows are found by this text because they all
	 * share id -1.
	 */
	private String currentStatus = "";
	
	private JLabel add;
	private JTextField cStatus;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JScrollPane jScrollPane1;
	private JLabel remove;
	private JTextField reply;
	private JTable table;
	private JComboBox win;
	
	public CustomStatus(OMPreferences dbInstance) {
		this.dbInstance = dbInstance;
		customMap = new HashMap<>();
		addedStatus = new HashMap<>();
		editedStatus = new HashMap<>();
		removedStatus = new ArrayList<>();
		addIcon = new ImageIcon(getClass().getResource("/Image/add1.png"));
		editIcon = new ImageIcon(getClass().getResource("/Image/Settings/edit.png"));
		initComponents();
		add.setIcon(addIcon);
		setRecord();
	}
	
	/**
	 * After a yes in the confirmation, deletes every selected row. Rows not yet saved are just
	 * dropped from addedStatus, while stored ones have their id queued in removedStatus.
	 */
	private void removeCustomStatus() {		
		int row = table.getSelectedRow();
		if(row != -1) {
			int n = JOptionPane.showConfirmDialog(this,"Are you sure to delete the selected status?","Status Messages",JOptionPane.YES_NO_OPTION);
			DefaultTableModel dm = (DefaultTableModel)table.getModel();
			if(n == JOptionPane.YES_OPTION) {
				int select[] = table.getSelectedRows();
				// Walks the selection from the last index down because each removeRow shifts later
				// rows up; with rows 1 and 3 selected, removing 3 first leaves row 1 where it was.
				for(int i=select.length-1;i>=0;i--) {
					Object obj[] = (Object[])table.getValueAt(select[i],0);
					String statusMsg = (String)obj[0];
					int id = Integer.parseInt((String)obj[1]);
					if(id == -1) {
						if(addedStatus.containsKey(statusMsg)) {
							addedStatus.remove(statusMsg);
						}
					}else {
						removedStatus.add(id);
					}
					dm.removeRow(select[i]);
				}
			}
		}
	}
	
	/**
	 * Applies the input fields to the row loaded by the double-click, and rejects statusMsg when
	 * another row already has that text.
	 */
	private void editRecord(String statusMsg) {
		DefaultTableModel dm = (DefaultTableModel)table.getModel();
		boolean exist = false;
		int count = dm.getRowCount();
		for(int i=0; i<count;i++) {
			int index = table.getColumnModel().getColumnIndex("Status");
			Object[] obj = (Object[])dm.getValueAt(i,index);
			String key = ((String)obj[0]);
			int id = Integer.parseInt((String)obj[1]);
			// The row's own id and text are skipped so that keeping an unchanged name is not
			// reported as a duplicate. Unsaved rows all share id -1, so the text tells them apart.
			if(key.trim().equals(statusMsg) && (id != mId || !key.trim().equals(currentStatus))) {
				exist = true;
				break;
			}
		}
		// Finds the row to update. An unsaved row is found by its old text, and its addedStatus
		// entry is replaced under the new text. A stored row is found by id, and its new values
		// are recorded in editedStatus.
		if(!exist) {
			String _reply = reply.getText().trim();
			String cWindow = win.getSelectedItem().toString();
			int count1 = dm.getRowCount();
			for(int i=0;i<count1;i++) {
				Object obj[] = (Object[])dm.getValueAt(i,0);
				int id = Integer.parseInt(((String)obj[1]).trim());
				if(mId == -1) {
					String temp = ((String)obj[0]).trim();
					if(temp.equals(currentStatus)) {
						Object rec[] = new Object[2];
						rec[0] = _reply;
						rec[1] = cWindow;
						// the not yet saved status may have been renamed
						addedStatus.remove(currentStatus);
						addedStatus.put(statusMsg,rec);
						Object obj1[] = new Object[2];
						obj1[0] = statusMsg;
						obj1[1] = String.valueOf(mId);
						dm.setValueAt(obj1,i,0);
						dm.setValueAt(_reply,i,1);
						dm.setValueAt(cWindow,i,2);
						break;
					}
				}else if(id == mId){
					Object rec[] = new Object[3];
					rec[0] = statusMsg;
					rec[1] = _reply;
					rec[2] = cWindow;
					editedStatus.put(String.valueOf(mId),rec);
					Object obj1[] = new Object[2];
					obj1[0] = statusMsg;
					obj1[1] = String.valueOf(id);
					dm.setValueAt(obj1,i,0);
					dm.setValueAt(_reply,i,1);
					dm.setValueAt(cWindow,i,2);
					break;
				}				
			}
			// Drops the first customMap entry that maps to mId and then maps the new text to mId,
			// so the renamed row keeps its id for later double-clicks.
			Iterator it = customMap.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				Integer i = (Integer)entry.getValue();
				if(mId == i.intValue()) {
					it.remove();
					break;
				}
			}
			customMap.put(statusMsg,mId);
			// After a successful edit, clears the inputs and resets the window choice to its first
			// option.
			cStatus.setText("");
			reply.setText("");
			win.setSelectedItem("Open Normal");
			cStatus.requestFocus();
		}else{
			// On a duplicate the fields keep their text so the user can change it.
			JOptionPane.showMessageDialog(null,"This message is already exists","Output Messenger",JOptionPane.INFORMATION_MESSAGE);
			cStatus.requestFocus();
		}
	}
	
	/**
	 * Reloads the table from the store. Existing rows are removed from the last one down, then
	 * each stored status is appended with its id, and customMap gets the same text-to-id pairs.
	 */
	protected void setRecord() {
		try{
			ResultSet rs = dbInstance.getCustomStatus();
			if(rs != null) {
				DefaultTableModel dm = (DefaultTableModel)table.getModel();
				for(int i=dm.getRowCount()-1;i>=0;i--) {
					dm.removeRow(i);
				}
				try {
					while(rs.next()) {
						// A row that fails to read is skipped and the rest still load; a null
						// result leaves the table as it was.
						try {
							String status = rs.getString("status");
							String reply = rs.getString("replymsg");
							String cWindow = rs.getString("chatwindow");
							int id = rs.getInt("cusstatus_id");
							customMap.put(status,id);
							Object[] obj = new Object[2];
							obj[0] = status;
							obj[1] = String.valueOf(id);
							Vector v = new Vector();
							v.add(obj);
							v.add(reply);
							v.add(cWindow);
							dm.insertRow(dm.getRowCount(),v);
						}catch(Exception e) {}
					}
				}catch(Exception e) {}
			}
		}catch(Exception e) {}
		// The renderer is installed even when loading failed.
		table.setDefaultRenderer(Object.class, new Renderer());
	}
	
	/**
	 * Writes the staged changes to the store in this order: inserts from addedStatus, then
	 * deletions by id, then updates from editedStatus with the id parsed back from its String key.
	 */
	public void save() {
		Iterator it = addedStatus.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			String statusMsg = (String)entry.getKey();
			Object obj[] = (Object[])entry.getValue();
			String replyMsg = ((String)obj[0]).trim();
			String window = ((String)obj[1]).trim();
			dbInstance.insertCustomStatus(statusMsg,replyMsg,window);
		}
		
		for(int id:removedStatus) {
			dbInstance.removeCustomStatus(id);
		}
		
		Iterator it1 = editedStatus.entrySet().iterator();
		while(it1.hasNext()) {
			Map.Entry entry = (Map.Entry)it1.next();
			String id = (String)entry.getKey();
			Object obj[] = (Object[])entry.getValue();
			String statusMsg = (String)obj[0];
			String _reply = (String)obj[1];
			String cWindow = (String)obj[2];
			dbInstance.editCustomStatus(statusMsg,_reply,cWindow,Integer.parseInt(id));
		}	
	}
	
	/**
	 * Builds the form with absolute bounds on a null layout. All table cells are read-only, so
	 * values change only through the fields above the table and the add icon.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        cStatus = new JTextField();
        jLabel2 = new JLabel();
        reply = new JTextField();
        jLabel3 = new JLabel();
        win = new JComboBox();
        add = new JLabel();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        remove = new JLabel();
        jLabel4 = new JLabel();

        setBackground(new Color(255, 255, 255));
        setLayout(null);

        jLabel1.setFont(new Font("Segoe UI", 0, 12)); 
        jLabel1.setText("Enter Custom Status:");
        add(jLabel1);
        jLabel1.setBounds(10, 55, 180, 20);

        cStatus.setFont(new Font("Segoe UI", 0, 12)); 
        add(cStatus);
        cStatus.setBounds(10, 80, 110, 20);

        jLabel2.setFont(new Font("Segoe UI", 0, 12)); 
        jLabel2.setText("Reply Message for this Status:");
        add(jLabel2);
        jLabel2.setBounds(150, 55, 200, 20);

        reply.setFont(new Font("Segoe UI", 0, 12)); 
        add(reply);
        reply.setBounds(150, 80, 150, 20);

        jLabel3.setFont(new Font("Segoe UI", 0, 12)); 
        jLabel3.setText("Chat Window");
        add(jLabel3);
        jLabel3.setBounds(345, 55, 150, 20);

        win.setFont(new Font("Segoe UI", 0, 12)); 
        // These three choices become the Window column. The add and edit paths reset the combo to
        // "Open Normal" after each change.
        win.setModel(new DefaultComboBoxModel(new String[] { "Open Normal", "Minimize", "Close" }));
        add(win);
        win.setBounds(345, 80, 110, 20);

        add.setIcon(new ImageIcon(getClass().getResource("/Image/add1.png"))); 
        add.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                addMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                addMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                addMouseExited(evt);
            }
        });
        add(add);
        add.setBounds(460, 80, 19, 19);

        table.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Status", "ReplyMessage", "Window"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        table.setFillsViewportHeight(true);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tableMouseClicked(evt);
            }
        });
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tableKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        add(jScrollPane1);
        jScrollPane1.setBounds(10, 110, 445, 110);

        remove.setIcon(new ImageIcon(getClass().getResource("/Image/delete1.png"))); 
        remove.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                removeMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                removeMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                removeMouseExited(evt);
            }
        });
        add(remove);
        remove.setBounds(460, 110, 18, 18);

        jLabel4.setFont(new Font("Segoe UI", 0, 15)); 
        jLabel4.setForeground(new Color(20, 99, 158));
        jLabel4.setText("Custom Status");
        add(jLabel4);
        jLabel4.setBounds(20, 10, 250, 20);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Blank input does nothing. In edit mode the icon and flag are reset before editRecord runs.
     * Otherwise the text is checked against every row's exact status text and, if new, staged in
     * addedStatus and appended with id "-1".
     */
    private void addMouseClicked(MouseEvent evt) {//GEN-FIRST:event_addMouseClicked
        String statusMsg = cStatus.getText().trim();
        if(!statusMsg.equals("")) {
			if(flag) {
				add.setIcon(addIcon);
				flag = false;
				editRecord(statusMsg);
			}else {
				boolean exist = false;
				DefaultTableModel dm = (DefaultTableModel)table.getModel();
				int count = dm.getRowCount();
				for(int i=0;i<count;i++) {
					int index = table.getColumnModel().getColumnIndex("Status");
					Object[] obj = (Object[])dm.getValueAt(i,index);
					String key = ((String)obj[0]);
					if(key.equals(statusMsg)) {
						exist = true;
					}
				}
				if(exist) {
					JOptionPane.showMessageDialog(null,"This message is already exists","Output Messenger",JOptionPane.INFORMATION_MESSAGE);
				}else{
					String replyMsg = reply.getText().trim();
					String window = win.getSelectedItem().toString().trim();
					Object[] rec = new Object[2];
					rec[0] = replyMsg;
					rec[1] = window;
					addedStatus.put(statusMsg,rec);
					Object[] obj = new Object[2];
					obj[0] = statusMsg;
					obj[1] = String.valueOf(-1);
					Vector tmpvec = new Vector();
					tmpvec.add(obj);
					tmpvec.add(replyMsg);
					tmpvec.add(window);
					dm.insertRow(dm.getRowCount(),tmpvec);
				}
				// In add mode these fields are cleared whether or not the new status was accepted.
				cStatus.setText("");
				reply.setText("");
				win.setSelectedItem("Open Normal");
				cStatus.requestFocus();
			}
		}
    }//GEN-LAST:event_addMouseClicked

    private void removeMouseClicked(MouseEvent evt) {//GEN-FIRST:event_removeMouseClicked
        removeCustomStatus();
    }//GEN-LAST:event_removeMouseClicked

    /**
     * The Delete key removes the selected rows the same way the remove icon does.
     */
    private void tableKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tableKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
			removeCustomStatus();
		}
    }//GEN-LAST:event_tableKeyPressed

    /**
     * On a left double-click, loads the selected row into the fields and enters edit mode. With
     * several rows selected each one overwrites the previous, so the last selected row is the one
     * edited. The id comes from customMap, and is -1 when the text is not there.
     */
    private void tableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tableMouseClicked
        if(SwingUtilities.isLeftMouseButton(evt) && evt.getClickCount() == 2) {
			int select[] = table.getSelectedRows();
			for(int i=0;i<select.length;i++) {
				flag = true;
				add.setIcon(editIcon);
				Object[] obj = (Object[])table.getValueAt(select[i],0);
				String status = (String)obj[0];
				if(customMap.containsKey(status)) {
					mId = (customMap.get(status)).intValue();
				}
				else{
					mId = -1;
				}
				currentStatus = status;
				cStatus.setText(status);
				String statusReply = (table.getValueAt(select[i],1)).toString();
				reply.setText(statusReply);
				String windowStatus = (table.getValueAt(select[i],2)).toString();
				win.setSelectedItem(windowStatus);
			}
		}
    }//GEN-LAST:event_tableMouseClicked

    /**
     * The add and remove icons show a hand cursor while hovered and the default cursor after, as
     * the handlers below do.
     */
    private void addMouseEntered(MouseEvent evt) {//GEN-FIRST:event_addMouseEntered
        add.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_addMouseEntered

    private void addMouseExited(MouseEvent evt) {//GEN-FIRST:event_addMouseExited
        add.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_addMouseExited

    private void removeMouseEntered(MouseEvent evt) {//GEN-FIRST:event_removeMouseEntered
        remove.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_removeMouseEntered

    private void removeMouseExited(MouseEvent evt) {//GEN-FIRST:event_removeMouseExited
        remove.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_removeMouseExited
}
