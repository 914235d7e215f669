/*
 * Shows the saved notes as a scrollable list of rendered cards, under a header that holds add and
 * delete icons, and routes mouse, key and popup-menu actions to opening, creating, deleting or
 * sending a note. Notes are kept twice. The static notes list holds every loaded note, while the
 * static listModel holds only those currently shown, which searchNote can narrow. Both hold the
 * same NotesProperty objects, so a change to one object shows in both. The static loadNotes,
 * addNote and editNote act on the panel built last, because each constructor replaces notes, list
 * and listModel. Hover highlighting is stored on each note as a flag and drawn by NotesPanel.
 */
package Notes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.OM.CheckboxTree;
import org.OM.IPluginHost;
import org.OM.NotesDetail;
import org.OM.NotesList;
import org.OM.NotesModule;
import org.OM.UserInfo;
import org.OM.UserServices;
import org.jivesoftware.smack.packet.Message;

public class NotesMain extends JPanel
{
    public static JList list;
    private static DefaultListModel listModel;

    /**
     * Preferred viewport size returned by the list's override. It stays null until the constructor
     * captures it, so the first call falls back to the JList default.
     */
    private Dimension size;
    /**
     * Width multiplier applied once to the captured viewport size.
     */
    private final int COLUMNS = 4;
    private JScrollPane jsp;
    private boolean defaultView;
	private IPluginHost host;
	private NotesList listForm;
    private String rootPath;
    private String selUserKey;
	private CheckboxTree treeInstance;
    /**
     * Every loaded note, unfiltered; searchNote rebuilds listModel from this list.
     */
    private static List notes;

    public NotesMain (IPluginHost host, NotesList listForm, boolean defaultView, String rootPath, String selUserKey)
    {
		this.host = host;
		this.listForm = listForm;
        this.rootPath = rootPath;
        this.selUserKey = selUserKey;
        this.defaultView = defaultView;
        notes = new ArrayList ();
        // Must run before jLabel4 is used below, since it creates that label and the header
        // panels.
        initComponents ();
        // Overrides the viewport size so the scroll pane asks for the widened size stored in size.
        // It returns a new Dimension, so callers can't change the stored value.
        list = new JList ()
        {
            private static final long serialVersionUID = 1L;
            public Dimension getPreferredScrollableViewportSize ()
            {
                if (size != null)
                    return new Dimension (size);
                return super.getPreferredScrollableViewportSize ();
            }
        };
        listModel = new DefaultListModel ();
        list.setModel (listModel);
        // Rebuilds the header label font as bold, keeping the family and size that initComponents
        // set.
        Font f = jLabel4.getFont ();
        Font font = new Font (f.getFamily (), Font.BOLD, f.getSize ());
        jLabel4.setFont (font);
        list.setBackground (Color.white);
        // Every row is 60 pixels tall, whatever the renderer's content would need.
        list.setFixedCellHeight (60);
        // Captured while size is still null, so this is the JList default. Multiplying by COLUMNS
        // turns, for example, a 256-pixel width into 1024.
        size = list.getPreferredScrollableViewportSize ();
        size.width *= COLUMNS;
        list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount (0);

        jsp = new JScrollPane(list);
        // No horizontal scroll bar is shown; only vertical scrolling is offered.
        jsp.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setBorder (null);
        // Added without a constraint, so BorderLayout puts it in CENTER, below the header that
        // initComponents placed at NORTH.
        add(jsp);

        // A single NotesPanel instance paints every cell.
        list.setCellRenderer (new NotesPanel ());
        list.addMouseListener (listAdapt);
        list.addKeyListener (keyAdapt);
        list.addMouseMotionListener (motionListener);
    }

    /**
     * Attached to the recipient tree's ok component when that tree is first created. On click it
     * sends the selected note's content, not its title, as a chat message to each checked user.
     * Nothing is sent when no note is selected.
     */
    private MouseAdapter treeAdapt = new MouseAdapter ()
    {
		public void mouseClicked (MouseEvent me)
        {
			Object selectedValue = list.getSelectedValue ();
			if (selectedValue instanceof NotesProperty)
            {
				NotesProperty np = (NotesProperty) selectedValue;
				List userList = treeInstance.getSelectedUsers ();
				for (Iterator it =  userList.iterator (); it.hasNext (); )
                {
					String temp = (String) it.next ();
					// The second ^-separated field of each tree entry is the key passed to
					// GetUser.
					String split [] = temp.split ("\\^");
					UserInfo info = UserServices.GetUser (split[1]);
					UserInfo currentUser = UserServices.GetCurrentUser ();
                    Message message = new Message ();
                    message.setType (Message.Type.chat);
                    message.setFrom (currentUser.getJId ());
                    message.setTo (info.getJId ());
                    // Each message gets a fresh random 8-character ID from generateId.
                    message.setPacketID (generateId ());
                    message.setBody (np.getContent ());
                    UserServices.sendMessage (message);
				}
			}
		}
	};

    /**
     * Enter opens the selected note in the detail form, and Delete removes it after confirmation.
     * Other keys are ignored.
     */
    private KeyAdapter keyAdapt = new KeyAdapter ()
    {
        public void keyPressed (KeyEvent ke)
        {
            int keyCode = ke.getKeyCode ();
            if (keyCode == KeyEvent.VK_ENTER)
                showNotes ();
            else if (keyCode == KeyEvent.VK_DELETE)
            {
                deleteNote ();
            }
        }
    };

    /**
     * A left double-click opens the note. A right click first selects the row under the pointer,
     * so the popup actions, which all read the selection, act on the clicked row.
     */
    private MouseAdapter listAdapt = new MouseAdapter ()
    {
		public void mouseClicked (MouseEvent me)
        {
            if ((me.getModifiers () & InputEvent.BUTTON1_MASK) !=0)
            {
                if (me.getClickCount () == 2)
                    showNotes ();
            }
            else if ((me.getModifiers () & InputEvent.BUTTON3_MASK) != 0)
            {
                //Select a component on which you right click anywhere in the panel
                int row = list.locationToIndex (me.getPoint ());
                list.setSelectedIndex (row);
                showPopup (me.getComponent (), me.getX (), me.getY ());
            }
		}
        // Clears every hover highlight when the pointer leaves the list. setElementAt with the
        // same object fires a contents change, which makes the list repaint that row.
        public void mouseExited (MouseEvent me)
        {
            for (int i = 0; i < listModel.getSize (); i++)
            {
                Object o = listModel.getElementAt (i);
                if (o instanceof NotesProperty)
                {
                    NotesProperty np = (NotesProperty) o;
                    np.setHighlight (false);
                    listModel.setElementAt (np, i);
                }
            }
        }
	};

	/**
	 * Keeps at most one note highlighted. Each move clears every flag, then sets the flag on the
	 * row that locationToIndex reports. That is the nearest row, so a pointer below the last row
	 * highlights the last note; -1 comes back only for an empty list.
	 */
	private MouseMotionListener motionListener = new MouseMotionListener ()
    {
		public void mouseMoved (MouseEvent me)
        {
            for (int i = 0; i < listModel.getSize (); i++)
            {
                Object o = listModel.getElementAt (i);
                if (o instanceof NotesProperty)
                {
                    NotesProperty np = (NotesProperty) o;
                    np.setHighlight (false);
                    listModel.setElementAt (np, i);
                }
            }
            Point p = new Point (me.getX(), me.getY());
            int index = list.locationToIndex (p);
            if (index != -1)
            {
                NotesProperty np = (NotesProperty) listModel.getElementAt (index);
                np.setHighlight (true);
                listModel.setElementAt (np, index);
            }
		}
		public void mouseDragged (MouseEvent me)
        {

		}
	};

    /**
     * Builds an 8-character ID, drawing each character from the 36 uppercase letters and digits.
     * Index 0 gives A and index 35 gives 9. A new Random is created on each call.
     */
    private String generateId ()
    {
        String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new Random ();
        String id = "";
        for (int i = 1; i <= 8; i++)
        {
            int idx = rand.nextInt (36);
            id = id + s.substring (idx, idx + 1);
        }
        return id;
    }

    /**
     * Removes the selected note after a yes/no dialog: first its file, fileName plus .nte under
     * appDataPath/Notes, then its entries in notes and listModel. Nothing happens when no row is
     * selected or the user answers No.
     */
    private void deleteNote ()
    {
        int index = list.getSelectedIndex ();
        if (index > -1)
        {
            int n = JOptionPane.showConfirmDialog (null, "Are you sure to delete the selected Note?", "Output Messenger", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION)
            {
                Object selectedValue = list.getSelectedValue ();
                if (selectedValue instanceof NotesProperty)
                {
                    NotesProperty np = (NotesProperty) selectedValue;
                    File f = null;
                    try {
                        f = new File (NotesModule.appDataPath + File.separator + "Notes" + File.separator + np.getFileName () + ".nte");
                        // The result of delete and any exception are ignored, so the note leaves
                        // both lists either way.
                        f.delete ();
                    } catch (Exception e) { }
                    // NotesProperty does not override equals, so this removes the exact object by
                    // identity. The index comes from the displayed model, which may be a search
                    // subset of notes.
                    notes.remove (np);
                    listModel.removeElementAt (index);
                }
            }
        }
    }

    /**
     * Opens a NotesDetail form filled with the selected note's title, content and file name in the
     * host's detail area. The form gets the same host, list form, view flag, root path and user
     * key that this panel was built with.
     */
    private void showNotes ()
    {
        Object selectedValue = list.getSelectedValue ();
        if (selectedValue instanceof NotesProperty)
        {
            NotesProperty np = (NotesProperty) selectedValue;
            String title = np.getTitle ();
            String content = np.getContent ();
            String fname = np.getFileName ();
            NotesDetail detailForm = new NotesDetail (host, listForm, defaultView, rootPath, selUserKey);
            detailForm.setNote (title, content, fname, host);
            host.ShowDetailForm (detailForm);
            host.RepaintMainForm ();
        }
    }

    /**
     * Builds a new menu on each right click. The item labels double as the action commands that
     * NotesListener compares.
     */
    private void showPopup (Component com, int x, int y)
    {
        JPopupMenu popup = new JPopupMenu ();
        JMenuItem menu1 = new JMenuItem ("Send To");
        JMenuItem menu2 = new JMenuItem ("New Note");
        JMenuItem menu4 = new JMenuItem ("Delete Note");
        popup.add (menu1);
        popup.addSeparator ();
        popup.add (menu2);
        popup.add (menu4);
        menu1.addActionListener (NotesListener);
        menu2.addActionListener (NotesListener);
        menu4.addActionListener (NotesListener);
        popup.show (com, x, y);
    }

    /**
     * Opens an empty NotesDetail form for a new note. Unlike showNotes, it does not call setNote.
     */
    private void addNotes ()
    {
        NotesDetail detailForm = new NotesDetail (host, listForm, defaultView, rootPath, selUserKey);
        host.ShowDetailForm (detailForm);
        host.RepaintMainForm ();
    }

    /**
     * Dispatches on the trimmed action command, which for a JMenuItem defaults to its label.
     */
    ActionListener NotesListener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent ae)
        {
            String cmd = ae.getActionCommand ();
            if ( cmd.trim ().equals ("Send To"))
            {
				// The recipient tree is created once and reused. treeAdapt is attached only at
				// creation, so reopening the tree adds no second listener and sends no duplicate
				// messages.
				if (treeInstance == null)
                {
					ImageIcon formIcon = new ImageIcon (getClass ().getResource ("/Image/om.png"));
					treeInstance = new CheckboxTree (formIcon, NotesModule.appDataPath);
					treeInstance.ok.addMouseListener (treeAdapt);
				}
				treeInstance.setVisible (true);
			}
            else if (cmd.trim ().equals ("New Note"))
            {
                addNotes ();
            }
            else if (cmd.trim ().equals ("Open Note"))
            {
                showNotes ();
            }
            else if (cmd.trim ().equals ("Delete Note"))
            {
                deleteNote ();
            }
            else if (cmd.trim ().equals ("Refresh Notes"))
            {
                Object[] array = new Object[0];
                list.setListData (array);
                loadNotes ();
            }
        }
    };

    /**
     * Shows only the notes whose title or content contains noteName, ignoring case, kept in their
     * order in notes; an empty noteName matches every note. The else-if adds a note once even when
     * both fields match, e.g. query "tea" against title "Tea list" with content "green tea".
     */
    public void searchNote (String noteName)
    {
        listModel.removeAllElements ();
        for (Iterator it = notes.iterator (); it.hasNext (); )
        {
            NotesProperty np = (NotesProperty) it.next ();
            String content = np.getContent ().toLowerCase ();
            if (np.getTitle ().toLowerCase ().contains (noteName.toLowerCase ()))
            {
                listModel.addElement (np);
            }
            else if (content.contains (noteName.toLowerCase ()))
            {
                listModel.addElement (np);
            }
        }
    }

    /**
     * Appends a note to both notes and listModel, so it appears even while a search is active. It
     * does not write a file.
     */
    public static void addNote (String noteName, String title, String content)
    {
        NotesProperty propertyObj = new NotesProperty ();
        propertyObj.setTitle (title);
        propertyObj.setContent (content);
        propertyObj.setFileName (noteName);
        notes.add (propertyObj);
        listModel.addElement (propertyObj);
    }

    /**
     * Updates the first displayed note whose file name equals noteName, ignoring case. That object
     * is shared with notes, so the full list sees the change too. Nothing happens when no note
     * matches.
     */
    public static void editNote (String noteName, String title, String content)
    {
        int c = listModel.size ();
        for (int i = 0; i < c; i++)
        {
            NotesProperty ins = (NotesProperty) listModel.getElementAt (i);
            if (ins.getFileName ().equalsIgnoreCase (noteName))
            {
                ins.setTitle (title);
                ins.setContent (content);
                // Setting the same object back fires a change, so the cell repaints with the new
                // text.
                listModel.setElementAt (ins, i);
                break;
            }
        }
    }

    /**
     * Reloads every .nte file (extension after the last dot, any case) from <appDataPath>/Notes. A
     * file holds "title|content". The text before the first "|" is the title and the rest is the
     * content. A file without "|" throws and is skipped by the catch below.
     */
    public static void loadNotes ()
    {
        // Both lists are emptied first, so a reload never duplicates notes.
        listModel.removeAllElements ();
        notes.clear ();
        String notePath = NotesModule.appDataPath + File.separator + "Notes";
        File file = new File (notePath);
        if (file.exists ())
        {
            File notesFile [] = file.listFiles ();
            for (int i = 0; i < notesFile.length; i++)
            {
                try {
                    String name = notesFile [i].getName ();
                    int k = name.lastIndexOf (".");
                    String ext = "";
                    if ( k != -1 )
                    {
                        ext = name.substring (k + 1, name.length ());
                    }
                    if ( ext.equalsIgnoreCase ("nte") )
                    {
                        byte [] buf;
                        try (FileInputStream fis = new FileInputStream (notesFile[i]))
                        {
                            // The buffer is sized from available() and filled by a single read.
                            buf = new byte [fis.available ()];
                            fis.read (buf);
                        }
                        // Decoded with the platform default charset.
                        String tmpstr = new String (buf);
                        int sep = tmpstr.indexOf ("|");
                        // The stored name is the text before the first dot, so a.b.nte is stored
                        // as a. deleteNote and editNote work with this name.
                        StringTokenizer tokenizer = new StringTokenizer (notesFile[i].getName (), ".");
                        String fname = tokenizer.nextToken ().trim ();
                        String title = tmpstr.substring (0, sep).trim ();
                        String content = tmpstr.substring (sep + 1).trim ();

                        NotesProperty propertyObj = new NotesProperty ();
                        propertyObj.setTitle (title);
                        propertyObj.setContent (content);
                        propertyObj.setFileName (fname);
                        notes.add (propertyObj);
                        listModel.addElement (propertyObj);
                    }
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Builds the 30-pixel header placed at NORTH: the Notes label on the east, with the add and
     * delete icons flowing from the left with 7-pixel gaps. The icons open an empty note or delete
     * the selected one, and show a hand cursor while hovered.
     */
    @SuppressWarnings ( "unchecked" )
    private void initComponents ()
    {
        jPanel1 = new JPanel ();
        jLabel4 = new JLabel ();
        jPanel2 = new JPanel ();
        addLabel = new JLabel ();
        delLabel = new JLabel ();
        setBackground (new Color (255, 255, 255));
        setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
        setLayout (new BorderLayout ());
        jPanel1.setBackground (new Color (255, 255, 255));
        jPanel1.setPreferredSize (new Dimension (100, 30));
        jPanel1.setLayout (new BorderLayout ());
        jLabel4.setFont (new Font ("Tahoma", 0, 15)); // NOI18N
        jLabel4.setForeground (new Color (144, 186, 223));
        jLabel4.setText ("Notes ");
        jLabel4.setPreferredSize (new Dimension (65, 14));
        jPanel1.add (jLabel4, BorderLayout.EAST);
        jPanel2.setBackground (new Color (255, 255, 255));
        jPanel2.setLayout (new FlowLayout (FlowLayout.LEFT, 7, 7));
        addLabel.setIcon (new ImageIcon (getClass ().getResource ("/Image/add.png"))); // NOI18N
        addLabel.setToolTipText ("Add New Note");
        addLabel.addMouseListener(new MouseAdapter ()
        {
            public void mouseClicked (MouseEvent evt)
            {
                addLabelMouseClicked (evt);
            }
            public void mouseEntered(MouseEvent evt)
            {
                addLabelMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt)
            {
                addLabelMouseExited(evt);
            }
        });

        jPanel2.add(addLabel);
        delLabel.setIcon(new ImageIcon(getClass().getResource("/Image/delete.png"))); // NOI18N
        delLabel.setToolTipText("Delete Note");
        delLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                delLabelMouseClicked(evt);
            }
            public void mouseEntered(MouseEvent evt)
            {
                delLabelMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt)
            {
                delLabelMouseExited(evt);
            }
        });

        jPanel2.add(delLabel);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        add(jPanel1, BorderLayout.NORTH);
    }

    private void addLabelMouseClicked(MouseEvent evt)
    {
        addNotes();
    }

    private void addLabelMouseEntered(MouseEvent evt)
    {
        addLabel.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
    }

    private void addLabelMouseExited(MouseEvent evt)
    {
        addLabel.setCursor (Cursor.getDefaultCursor ());
    }

    /**
     * Goes through the same confirmation as the Delete key and the menu item.
     */
    private void delLabelMouseClicked(MouseEvent evt)
    {
        deleteNote ();
    }

    private void delLabelMouseEntered(MouseEvent evt)
    {
        delLabel.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
    }

    private void delLabelMouseExited(MouseEvent evt)
    {
        delLabel.setCursor (Cursor.getDefaultCursor ());
    }

    private JLabel addLabel;
    private JLabel delLabel;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
}
