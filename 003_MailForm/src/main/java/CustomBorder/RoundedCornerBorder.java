/*
 * A Swing border that paints a filled rounded rectangle in one of two styles. The emotion style
 * uses radius 10, draws a fixed-size emoticon sheet and, after the first paint, a light-gray frame
 * at the point given to setEmotionsPoint. The other style uses radius 5 and draws the current item
 * text, either black or white with a down arrow. In both styles the area outside the rounded shape
 * is filled with the parent's background so the corners blend in.
 */
package CustomBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.border.AbstractBorder;

public class RoundedCornerBorder extends AbstractBorder {

    private ImageIcon img;
    private Color bg;
    private boolean emotion;
    private boolean start = true;
    private String Item = "Inbox";
    private ImageIcon down;
    private int xPos, yPos;
    private boolean to;
    final int IMG_SIZE = 26;

    public RoundedCornerBorder(boolean emotion, boolean t, Color bgColor) {
        bg = bgColor;
        to = t;
        this.emotion = emotion;
        img = new ImageIcon(getClass().getResource("/Image/emotions.gif"));
        down = new ImageIcon(getClass().getResource("/Image/inbox_arrow.png"));
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RoundRectangle2D round;
        // The emotion shape spans width - 2 and the item shape width - 5, so a 100-pixel component
        // gives 98 or 95.
        int r = 5;
        if (emotion) {
            r = 10;
            round = new RoundRectangle2D.Float(x, y, width - 2, height - 1, r, r);
        } else {
            round = new RoundRectangle2D.Float(x, y, width - 5, height - 1, r, r);
        }
        Container parent = c.getParent();
        if (parent != null) {
            g2.setColor(parent.getBackground());
            // The whole bounds minus the rounded shape leaves only the corner slivers to paint.
            Area corner = new Area(new Rectangle2D.Float(x, y, width, height));
            corner.subtract(new Area(round));
            g2.fill(corner);
        }
        g2.setColor(bg);

        if (emotion) {
            g2.fillRoundRect(x + 1, y + 1, (int) round.getWidth() - 1, height - 2, r, r);
            g2.setColor(new Color(163, 198, 230));
            g2.draw(round);
            if (img != null) {
                // Drawn on g rather than g2 at a fixed 2,2 and 201x156, independent of x, y and
                // the component size.
                g.drawImage(img.getImage(), 2, 2, 201, 156, null);
                // the selection frame is skipped on the first paint
                if (!start) {
                    g.setColor(Color.lightGray);
                    // The frame is IMG_SIZE - 2 = 24 pixels square, offset by 2 from the stored
                    // point; a new point shows only on the next repaint.
                    g.drawRoundRect(xPos + 2, yPos + 2, IMG_SIZE - 2, IMG_SIZE - 2, 5, 5);
                } else {
                    start = false;
                }
            }
        } else {
            g2.fillRoundRect(x + 1, y + 1, width - 5, height - 2, r, r);
            g2.setColor(new Color(165, 170, 173));
            g2.draw(round);
            Font font = new Font("Segoe UI", Font.PLAIN, 13);
            g2.setFont(font);
            // When to is set, the text sits at x + 2 with no icon; otherwise it is white at x + 10
            // with the arrow at x + 50.
            if (to) {
                g2.setColor(Color.black);
                g2.drawString(Item, x + 2, y + 15);
            } else {
                g2.setColor(Color.white);
                g2.drawString(Item, x + 10, y + 14);
                g2.drawImage(down.getImage(), x + 50, y + 8, null);
            }
        }
        g2.dispose();
    }

    public void setEmotionsPoint(int x, int y) {
        xPos = x;
        yPos = y;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(4, 8, 4, 8);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills the caller's Insets in place with the same 4/8 values as the one-argument
        // overload.
        insets.right = 8;
        insets.left = 8;
        insets.bottom = 4;
        insets.top = 4;
        return insets;
    }

    public void setMenuItem(String it) {
        Item = it;
    }

}
