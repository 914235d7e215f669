package SyteNia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat look of the main window's tabs: light blue tabs on white, the selected one white with a blue
 * line on top, no focus mark and only a top line around the content. The headers themselves are
 * TabPanel components.
 */
public class TabbedPaneUI extends BasicTabbedPaneUI
{
    private static final Color TAB_COLOR = new Color(230, 240, 249);
    private static final Color SELECTED_COLOR = Color.white;
    private static final Color LINE_COLOR = new Color(190, 210, 230);
    private static final Color HIGHLIGHT_COLOR = new Color(49, 140, 231);
    private PluginMain mainObj;

    public TabbedPaneUI(PluginMain mainObj)
    {
        this.mainObj = mainObj;
    }

    @Override
    protected void installDefaults()
    {
        super.installDefaults();
        tabAreaInsets = new Insets(4, 2, 0, 2);
        tabInsets = new Insets(2, 6, 2, 6);
        selectedTabPadInsets = new Insets(0, 0, 0, 0);
        contentBorderInsets = new Insets(1, 0, 0, 0);
    }

    @Override
    protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
    {
        return Math.max(super.calculateTabHeight(tabPlacement, tabIndex, fontHeight), 28);
    }

    @Override
    protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex)
    {
        Rectangle clip = g.getClipBounds();
        g.setColor(Color.white);
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        super.paintTabArea(g, tabPlacement, selectedIndex);
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
    {
        g.setColor(isSelected ? SELECTED_COLOR : TAB_COLOR);
        g.fillRect(x, y, w, h);
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
    {
        g.setColor(LINE_COLOR);
        g.drawLine(x, y, x, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        if (isSelected)
        {
            g.setColor(HIGHLIGHT_COLOR);
            g.fillRect(x, y, w, 2);
        }
        else
        {
            g.drawLine(x, y, x + w - 1, y);
        }
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected)
    {
    }

    @Override
    protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex)
    {
        Insets insets = tabPane.getInsets();
        int y = insets.top + calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) - 1;
        g.setColor(LINE_COLOR);
        g.drawLine(insets.left, y, tabPane.getWidth() - insets.right - 1, y);
    }
}
