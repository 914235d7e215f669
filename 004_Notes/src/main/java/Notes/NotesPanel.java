/*
 * Paints one note as a list cell: a title line above wrapped content text inside an inner panel,
 * framed by thin empty labels that act as margins. The same instance is returned for every row, so
 * each call resets the layout, colors and text from the NotesProperty it receives. A selected row
 * is tinted darkest, a row under the pointer lighter and any other row white. Each state gets a
 * RoundedCornerBorder in its own color.
 */
package Notes;

import NotesBorder.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

public class NotesPanel extends JPanel implements ListCellRenderer
{
    private static final long serialVersionUID = 1L;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JLabel subject;
    private JTextArea content;

    /**
     * The subject uses 15-point and the content 11-point plain text, both in the subject label's
     * default family.
     */
    public NotesPanel ()
    {
        initComponents ();
        Font f = subject.getFont ();
        Font font = new Font (f.getFamily (), Font.PLAIN, 15);
        subject.setFont (font);
        Font f1 = new Font (f.getFamily (), Font.PLAIN, 11);
        content.setFont (f1);
    }

    /**
     * Returns this panel for any value, but a value that is not a NotesProperty leaves it empty
     * after removeAll. When a row is both selected and hovered, the selection color wins.
     */
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Children are removed and re-added on each call, restoring the arrangement that
        // initComponents built.
        this.removeAll ();
        if (value instanceof NotesProperty)
        {
            NotesProperty np = (NotesProperty) value;
            this.subject.setBackground (list.getBackground ());
            this.content.setBackground (list.getBackground ());
            this.setOpaque (true);
            this.setBackground (Color.white);
            jPanel1.add (subject, BorderLayout.NORTH);
            jPanel1.add (content, BorderLayout.CENTER);
            add (jPanel1, BorderLayout.CENTER);
            add (jLabel1, BorderLayout.NORTH);
            add (jLabel2, BorderLayout.SOUTH);
            add (jLabel3, BorderLayout.WEST);
            add (jLabel4, BorderLayout.EAST);
            if ( isSelected )
            {
                jPanel1.setBorder (new RoundedCornerBorder (new Color (210,230,254), true));
                jPanel1.setBackground (new Color (210,230,254));
                content.setBackground (new Color (210,230,254));
                
            }
            else if (np.getHighlight ())
            {
                jPanel1.setBorder (new RoundedCornerBorder (new Color (229,241,254), true));
                jPanel1.setBackground (new Color (229,241,254));
                content.setBackground (new Color (229,241,254));
            }
            else
            {
                jPanel1.setBorder (new RoundedCornerBorder (Color.white, false));
                jPanel1.setBackground (Color.white);
                content.setBackground (Color.white);
            }
            this.subject.setText (np.getTitle ());
            this.content.setText (np.getContent ());
        }
        return this;
    }

    /**
     * The spacer labels leave 1 pixel above and below the note and 5 pixels on each side.
     */
    private void initComponents ()
    {
        jLabel1 = new JLabel ();
        jLabel2 = new JLabel ();
        jLabel3 = new JLabel ();
        jLabel4 = new JLabel ();
        jPanel1 = new JPanel ();
        subject = new JLabel ();
        content = new JTextArea ();
        setBackground (new Color (255, 255, 255));
        setLayout (new BorderLayout ());
        
        jLabel1.setPreferredSize (new Dimension (0,1));
        add (jLabel1, BorderLayout.NORTH);
        
        jLabel2.setPreferredSize (new Dimension (0,1));
        add (jLabel2, BorderLayout.SOUTH);
        
        jLabel3.setPreferredSize (new Dimension (5,0));
        add (jLabel3, BorderLayout.WEST);
        
        jLabel4.setPreferredSize (new Dimension (5,0));
        add (jLabel4, BorderLayout.EAST);
        
        jPanel1.setLayout (new BorderLayout ());
        
        subject.setForeground (new Color (68,68,68));
        // Fixes the title line at 20 pixels high; the small width hint doesn't matter because
        // BorderLayout stretches NORTH to the panel width.
        subject.setPreferredSize (new Dimension (5,20));
        jPanel1.add (subject, BorderLayout.NORTH);
        
        content.setColumns (20);
        content.setLineWrap (true);
        content.setRows (5);
        // Disabled, so the look and feel draws the text in its disabled text color.
        content.setEnabled (false);
        jPanel1.add (content, BorderLayout.CENTER);
        add (jPanel1, BorderLayout.CENTER);
    }
}
