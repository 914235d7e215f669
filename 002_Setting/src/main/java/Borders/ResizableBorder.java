package Borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.border.Border;

/**
 * Frame of the photo crop box: a dashed outline with a square handle at each corner. getCursor
 * tells the crop box what a press at a point does: the south-east handle resizes, anywhere else
 * inside moves.
 */
public class ResizableBorder implements Border {

    private int dist;

    public ResizableBorder(int dist) {
        this.dist = dist;
    }

    public Insets getBorderInsets(Component component) {
        return new Insets(dist, dist, dist, dist);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component component, Graphics g, int x, int y, int w, int h) {
        Color old = g.getColor();
        // Outline in two colours so it shows on light and dark photos.
        int half = dist / 2;
        g.setColor(Color.white);
        g.drawRect(x + half, y + half, w - dist - 1, h - dist - 1);
        g.setColor(Color.black);
        for (int i = x + half; i < x + w - half; i += 8) {
            g.drawLine(i, y + half, Math.min(i + 3, x + w - half - 1), y + half);
            g.drawLine(i, y + h - half - 1, Math.min(i + 3, x + w - half - 1), y + h - half - 1);
        }
        for (int i = y + half; i < y + h - half; i += 8) {
            g.drawLine(x + half, i, x + half, Math.min(i + 3, y + h - half - 1));
            g.drawLine(x + w - half - 1, i, x + w - half - 1, Math.min(i + 3, y + h - half - 1));
        }
        if (component.hasFocus()) {
            Rectangle[] handles = getHandles(x, y, w, h);
            for (int i = 0; i < handles.length; i++) {
                Rectangle r = handles[i];
                g.setColor(Color.white);
                g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
                g.setColor(Color.black);
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            }
        }
        g.setColor(old);
    }

    /**
     * NW, NE, SW, SE corner handles.
     */
    private Rectangle[] getHandles(int x, int y, int w, int h) {
        return new Rectangle[]{
            new Rectangle(x, y, dist, dist),
            new Rectangle(x + w - dist, y, dist, dist),
            new Rectangle(x, y + h - dist, dist, dist),
            new Rectangle(x + w - dist, y + h - dist, dist, dist)
        };
    }

    /**
     * Cursor.SE_RESIZE_CURSOR on the south-east handle (a little wider than the handle, so it can
     * be caught), Cursor.MOVE_CURSOR elsewhere inside the component, Cursor.DEFAULT_CURSOR outside.
     */
    public int getCursor(MouseEvent me) {
        Component c = me.getComponent();
        int w = c.getWidth();
        int h = c.getHeight();
        int px = me.getX();
        int py = me.getY();
        if (px < 0 || py < 0 || px >= w || py >= h) {
            return Cursor.DEFAULT_CURSOR;
        }
        Rectangle se = new Rectangle(w - 2 * dist, h - 2 * dist, 2 * dist, 2 * dist);
        if (se.contains(px, py)) {
            return Cursor.SE_RESIZE_CURSOR;
        }
        return Cursor.MOVE_CURSOR;
    }
}
