package NotesBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Rounded card of one note in the list. The card is filled with the given color and the corners
 * outside the rounding get the parent's background. A highlighted card (selected or under the
 * mouse) also gets an outline.
 */
public class RoundedCornerBorder extends AbstractBorder
{
    private static final long serialVersionUID = 1L;
    private static final int ARC = 10;
    private Color fill;
    private boolean highlighted;
    private Color line = new Color (132,172,221);

    public RoundedCornerBorder (Color fill, boolean highlighted)
    {
        this.fill = fill;
        this.highlighted = highlighted;
    }

    @Override
    public void paintBorder (Component c, Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2 = (Graphics2D) g.create ();
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RoundRectangle2D round = new RoundRectangle2D.Float (x, y, width - 1, height - 1, ARC, ARC);

        // paint the corners outside the rounding with the parent's background
        Container parent = c.getParent ();
        if (parent != null)
        {
            g2.setColor (parent.getBackground ());
            Area corner = new Area (new Rectangle2D.Float (x, y, width, height));
            corner.subtract (new Area (round));
            g2.fill (corner);
        }

        g2.setColor (fill);
        g2.fill (round);

        if (highlighted)
        {
            g2.setColor (line);
            g2.draw (round);
        }
        g2.dispose ();
    }

    @Override
    public Insets getBorderInsets (Component c)
    {
        return new Insets (4, 6, 4, 6);
    }

    @Override
    public Insets getBorderInsets (Component c, Insets insets)
    {
        insets.top = 4;
        insets.left = 6;
        insets.bottom = 4;
        insets.right = 6;
        return insets;
    }
}
