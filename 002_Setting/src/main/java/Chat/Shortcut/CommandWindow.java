/*
 * A borderless, read-only help popup that lists the chat's slash commands as HTML. The constructor
 * builds the text pane and scroll pane, then nests them in a white panel inside the content pane,
 * using empty labels as spacers. showWindow places the popup above a given point and shows it.
 * Losing focus only hides the popup, so the same instance can be shown again without rebuilding
 * it.
 */
package Chat.Shortcut;

import Borders.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class CommandWindow extends JDialog implements
        WindowFocusListener
{
    private JComponent cont;
    private JTextPane pane;
    private JLabel west;
    private JLabel east;
    private JLabel north;
    private JLabel south;
    private JLabel west1;
    private JLabel east1;
    private JLabel north1;
    private JLabel south1;
    private JScrollPane scrollPane;
    private JPanel shortcutPanel;

    public CommandWindow(Frame parent, boolean modal)
    {
        super(parent, modal);
        pane = new JTextPane();
        // The HTML content type is set before setText so the markup is rendered rather than shown
        // as literal tags.
        pane.setContentType("text/html");
        scrollPane = new JScrollPane(pane);
        // Both borders are removed so the spacer labels alone set the visible margins.
        scrollPane.setBorder(null);
        pane.setBorder(null);
        String text = "<html><b>/p {message}</b> :: set the personal status message"
                + "<br><br><b>/l [{search text}]</b> :: open log window"
                + "<br><br><b>/a</b> :: alert on status change of the user"
                + "<br><br><b>/q</b> :: quit & close the chat"
                + "<br><br><b>/c {user name} [{message}]</b> :: open chat with the specified user"
                + "<br><br><b>/e</b> :: edit my last sent message"
                + "<br><br><b>/h</b> :: this help message"
                + "<br><br><b>/i {username}</b> :: invite user for group chat</html>";
        pane.setText(text);
        pane.setEditable(false);

        // The cast relies on a JDialog's default content pane being a JPanel with BorderLayout,
        // which the CENTER/WEST/EAST constraints below need.
        cont = (JComponent) this.getContentPane();
        // This colour shows through the 2-pixel outer spacer labels and so acts as a frame around
        // the white panel.
        cont.setBackground(new Color(163, 198, 230));
        RoundedCornerBorder border = new RoundedCornerBorder(false, false, false, true);
        border.setFontFlag();

        // BorderLayout uses only the preferred width of WEST/EAST labels and the preferred height
        // of NORTH/SOUTH labels, so the 100 is stretched and these labels leave a 1-pixel white
        // margin around the text.
        west1 = new JLabel();
        west1.setPreferredSize(new Dimension(1, 100));
        east1 = new JLabel();
        east1.setPreferredSize(new Dimension(1, 100));
        north1 = new JLabel();
        north1.setPreferredSize(new Dimension(100, 1));
        south1 = new JLabel();
        south1.setPreferredSize(new Dimension(100, 1));

        shortcutPanel = new JPanel(new BorderLayout());
        shortcutPanel.setBackground(Color.white);
        shortcutPanel.add(scrollPane, BorderLayout.CENTER);
        shortcutPanel.add(north1, BorderLayout.NORTH);
        shortcutPanel.add(south1, BorderLayout.SOUTH);
        shortcutPanel.add(west1, BorderLayout.WEST);
        shortcutPanel.add(east1, BorderLayout.EAST);

        cont.add(shortcutPanel, BorderLayout.CENTER);

        // The outer spacers are 2 pixels thick, which gives the coloured frame its width.
        west = new JLabel();
        west.setPreferredSize(new Dimension(2, 100));
        east = new JLabel();
        east.setPreferredSize(new Dimension(2, 100));
        north = new JLabel();
        north.setPreferredSize(new Dimension(100, 2));
        south = new JLabel();
        south.setPreferredSize(new Dimension(100, 2));

        cont.add(west, BorderLayout.WEST);
        cont.add(east, BorderLayout.EAST);
        cont.add(north, BorderLayout.NORTH);
        cont.add(south, BorderLayout.SOUTH);

        // This moves the caret back to the start so the scroll pane opens at the top of the help
        // text.
        pane.setCaretPosition(0);

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Undecorated must be set before the dialog is first made displayable, which is why it is
        // set here in the constructor.
        this.setUndecorated(true);
        addWindowFocusListener(this);
    }

    /**
     * Joins the first two dot-separated parts of the first five characters of java.version.
     * "1.6.0_20" gives 16, "11.0.2" gives 110 and a bare "17" is read as "17.0" and gives 170.
     */
    private int getVersion()
    {
        String version = System.getProperty("java.version");
        String tmpstr = (version + ".0.0").substring(0, 5);
        StringTokenizer token1 = new StringTokenizer(tmpstr, ".");
        String tmp = token1.nextToken() + token1.nextToken();
        return Integer.parseInt(tmp);
    }

    public void showWindow(int x, int y)
    {
        // Only the top edge is moved up by 230 pixels of the 250-pixel height, so the popup ends
        // 20 pixels below y: for y=500 it spans 270 to 520.
        setBounds(x, y - 230, 250, 250);
        setVisible(true);
    }

    @Override
    public void windowLostFocus(WindowEvent we)
    {
        // The dialog is hidden, not disposed, so a later showWindow reuses the components already
        // built.
        setVisible(false);
    }

    @Override
    public void windowGainedFocus(WindowEvent we)
    {
    }
}
