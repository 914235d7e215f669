package Borders;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A titled border whose title is a component (a label here) instead of a string. The inner border
 * is drawn from half the title height down, and the title component is painted over its top edge
 * near the left corner, like javax.swing.border.TitledBorder does with text.
 */
public class TitledBorder implements Border {

    private static final int OFFSET = 5;

    private JComponent titleComp;
    private JComponent container;
    private Border border;
    private CellRendererPane rendererPane = new CellRendererPane();

    public TitledBorder(JComponent titleComp, JComponent container, Border border) {
        this.titleComp = titleComp;
        this.container = container;
        this.border = border;
    }

    public JComponent getTitleComponent() {
        return titleComp;
    }

    public JComponent getContainer() {
        return container;
    }

    public boolean isBorderOpaque() {
        return false;
    }

    private Rectangle getTitleRect(int x, int y, int width) {
        Dimension size = titleComp.getPreferredSize();
        Insets in = border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(titleComp);
        int w = Math.min(size.width, Math.max(0, width - 2 * OFFSET - in.left - in.right));
        return new Rectangle(x + OFFSET + in.left, y, w, size.height);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Rectangle rect = getTitleRect(x, y, width);
        int top = rect.height / 2;
        if (border != null) {
            border.paintBorder(c, g, x, y + top, width, height - top);
        }
        rendererPane.paintComponent(g, titleComp, (c instanceof java.awt.Container) ? (java.awt.Container) c : null,
                rect.x, rect.y, rect.width, rect.height, true);
    }

    public Insets getBorderInsets(Component c) {
        Dimension size = titleComp.getPreferredSize();
        Insets in = border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c);
        // A copy, because a border may hand out a shared Insets object.
        return new Insets(Math.max(in.top, size.height), in.left, in.bottom, in.right);
    }
}
