package SyteNia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Header of one tab in the main window's tab pane: the title and a close mark. A click on the
 * mark closes the tab through closeProperty(key). This is not Chat.TabPanel, the chat tab strip.
 */
public class TabPanel extends JPanel
{
    private PluginMain mainObj;
    private String key;
    private JLabel title;
    private JLabel close;
    private ImageIcon closeIcon;
    private ImageIcon closeOver;

    public TabPanel(String caption, PluginMain mainObj, String key)
    {
        super(new BorderLayout());
        this.mainObj = mainObj;
        this.key = key;
        closeIcon = new ImageIcon(getClass().getResource("/Image/closegc.png"));
        closeOver = new ImageIcon(getClass().getResource("/Image/closegc1.png"));
        initComponents(caption);
    }

    private void initComponents(String caption)
    {
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 0, 0));

        title = new JLabel(caption);
        title.setFont(new Font("Segoe UI", 0, 12));
        title.setForeground(new Color(51, 51, 51));
        add(title, BorderLayout.CENTER);

        close = new JLabel(closeIcon);
        close.setToolTipText("Close");
        close.setPreferredSize(new Dimension(18, 18));
        close.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        close.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt)
            {
                close.setIcon(closeOver);
            }

            public void mouseExited(MouseEvent evt)
            {
                close.setIcon(closeIcon);
            }

            public void mouseClicked(MouseEvent evt)
            {
                if (SwingUtilities.isLeftMouseButton(evt))
                {
                    close.setIcon(closeIcon);
                    mainObj.closeProperty(key);
                }
            }
        });
        add(close, BorderLayout.EAST);
    }

    public String getKey()
    {
        return key;
    }

    public void setTitle(String caption)
    {
        title.setText(caption);
    }
}
