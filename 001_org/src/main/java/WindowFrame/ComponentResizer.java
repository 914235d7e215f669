package WindowFrame;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.OM.OutputForm;

/**
 * Lets the user resize an undecorated window by dragging its border. A press within the drag
 * insets of a registered component's edge starts the resize; each drag moves that edge with
 * setBounds, snapped to the snap size and kept between the minimum and maximum size. On release
 * the form is told the new size through resize(width, height).
 */
public class ComponentResizer extends MouseAdapter
{
    private static final int NORTH = 1;
    private static final int WEST = 2;
    private static final int SOUTH = 4;
    private static final int EAST = 8;

    private static final Dimension MINIMUM_SIZE = new Dimension(10, 10);
    private static final Dimension MAXIMUM_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);

    private Insets dragInsets = new Insets(5, 5, 5, 5);
    private Dimension snapSize = new Dimension(1, 1);
    private Dimension minimumSize = MINIMUM_SIZE;
    private Dimension maximumSize = MAXIMUM_SIZE;

    private OutputForm form;
    /**
     * Components already listened to. setOutputSize registers its window again on every call, so a
     * repeated registration is ignored.
     */
    private ArrayList<Component> components = new ArrayList<Component>();

    private Cursor sourceCursor;
    private boolean resizing;
    private int direction;
    private Rectangle bounds;
    private Point pressed;

    public ComponentResizer()
    {
    }

    public void registerComponent(Component... components)
    {
        for (Component component : components)
        {
            if (component == null || this.components.contains(component))
            {
                continue;
            }
            this.components.add(component);
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }
    }

    public void deregisterComponent(Component... components)
    {
        for (Component component : components)
        {
            if (this.components.remove(component))
            {
                component.removeMouseListener(this);
                component.removeMouseMotionListener(this);
            }
        }
    }

    public void setForm(OutputForm form)
    {
        this.form = form;
    }

    public void setSnapSize(Dimension snapSize)
    {
        if (snapSize != null && snapSize.width > 0 && snapSize.height > 0)
        {
            this.snapSize = snapSize;
        }
    }

    public Dimension getSnapSize()
    {
        return snapSize;
    }

    public void setMinimumSize(Dimension minimumSize)
    {
        if (minimumSize != null)
        {
            this.minimumSize = minimumSize;
        }
    }

    public Dimension getMinimumSize()
    {
        return minimumSize;
    }

    public void setMaximumSize(Dimension maximumSize)
    {
        if (maximumSize != null)
        {
            this.maximumSize = maximumSize;
        }
    }

    public Dimension getMaximumSize()
    {
        return maximumSize;
    }

    public void setDragInsets(Insets dragInsets)
    {
        if (dragInsets != null)
        {
            this.dragInsets = dragInsets;
        }
    }

    /**
     * Outside a resize, only the cursor follows the mouse: a resize cursor over an edge, the
     * component's own cursor elsewhere.
     */
    public void mouseMoved(MouseEvent e)
    {
        if (resizing)
        {
            return;
        }
        Component source = e.getComponent();
        Point location = e.getPoint();
        direction = 0;

        if (location.x < dragInsets.left)
        {
            direction += WEST;
        }
        if (location.x > source.getWidth() - dragInsets.right - 1)
        {
            direction += EAST;
        }
        if (location.y < dragInsets.top)
        {
            direction += NORTH;
        }
        if (location.y > source.getHeight() - dragInsets.bottom - 1)
        {
            direction += SOUTH;
        }

        if (direction == 0)
        {
            if (sourceCursor != null)
            {
                source.setCursor(sourceCursor);
                sourceCursor = null;
            }
        }
        else
        {
            if (sourceCursor == null)
            {
                sourceCursor = source.getCursor();
            }
            source.setCursor(Cursor.getPredefinedCursor(getCursorType(direction)));
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        if (!resizing)
        {
            sourceCursor = e.getComponent().getCursor();
        }
    }

    public void mouseExited(MouseEvent e)
    {
        if (!resizing && sourceCursor != null)
        {
            e.getComponent().setCursor(sourceCursor);
            sourceCursor = null;
        }
    }

    public void mousePressed(MouseEvent e)
    {
        if (direction == 0 || !SwingUtilities.isLeftMouseButton(e))
        {
            return;
        }
        resizing = true;
        Component source = e.getComponent();
        pressed = e.getPoint();
        SwingUtilities.convertPointToScreen(pressed, source);
        bounds = source.getBounds();
    }

    public void mouseReleased(MouseEvent e)
    {
        if (!resizing)
        {
            return;
        }
        resizing = false;
        Component source = e.getComponent();
        if (sourceCursor != null)
        {
            source.setCursor(sourceCursor);
            sourceCursor = null;
        }
        if (form != null && source == form)
        {
            form.resize(source.getWidth(), source.getHeight());
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if (!resizing)
        {
            return;
        }
        Component source = e.getComponent();
        Point dragged = e.getPoint();
        SwingUtilities.convertPointToScreen(dragged, source);
        changeBounds(source, direction, bounds, pressed, dragged);
    }

    private void changeBounds(Component source, int direction, Rectangle bounds, Point pressed, Point current)
    {
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;

        if (WEST == (direction & WEST))
        {
            int drag = getDragDistance(pressed.x, current.x, snapSize.width);
            int maximum = Math.min(width + x, maximumSize.width);
            drag = getDragBounded(drag, snapSize.width, width, minimumSize.width, maximum);
            x -= drag;
            width += drag;
        }
        if (NORTH == (direction & NORTH))
        {
            int drag = getDragDistance(pressed.y, current.y, snapSize.height);
            int maximum = Math.min(height + y, maximumSize.height);
            drag = getDragBounded(drag, snapSize.height, height, minimumSize.height, maximum);
            y -= drag;
            height += drag;
        }
        if (EAST == (direction & EAST))
        {
            int drag = getDragDistance(current.x, pressed.x, snapSize.width);
            int maximum = Math.max(minimumSize.width, maximumSize.width - x);
            drag = getDragBounded(drag, snapSize.width, width, minimumSize.width, maximum);
            width += drag;
        }
        if (SOUTH == (direction & SOUTH))
        {
            int drag = getDragDistance(current.y, pressed.y, snapSize.height);
            int maximum = Math.max(minimumSize.height, maximumSize.height - y);
            drag = getDragBounded(drag, snapSize.height, height, minimumSize.height, maximum);
            height += drag;
        }

        source.setBounds(x, y, width, height);
        source.validate();
    }

    /**
     * Distance moved, rounded to the nearest whole snap step.
     */
    private int getDragDistance(int larger, int smaller, int snap)
    {
        int halfway = snap / 2;
        int drag = larger - smaller;
        drag += (drag < 0) ? -halfway : halfway;
        drag = (drag / snap) * snap;
        return drag;
    }

    /**
     * Shrinks the drag by whole snap steps until the new dimension lies between minimum and
     * maximum.
     */
    private int getDragBounded(int drag, int snap, int dimension, int minimum, int maximum)
    {
        while (dimension + drag < minimum)
        {
            drag += snap;
        }
        while (dimension + drag > maximum)
        {
            drag -= snap;
        }
        return drag;
    }

    private int getCursorType(int direction)
    {
        switch (direction)
        {
            case NORTH:
                return Cursor.N_RESIZE_CURSOR;
            case WEST:
                return Cursor.W_RESIZE_CURSOR;
            case SOUTH:
                return Cursor.S_RESIZE_CURSOR;
            case EAST:
                return Cursor.E_RESIZE_CURSOR;
            case NORTH + WEST:
                return Cursor.NW_RESIZE_CURSOR;
            case NORTH + EAST:
                return Cursor.NE_RESIZE_CURSOR;
            case SOUTH + WEST:
                return Cursor.SW_RESIZE_CURSOR;
            case SOUTH + EAST:
                return Cursor.SE_RESIZE_CURSOR;
            default:
                return Cursor.DEFAULT_CURSOR;
        }
    }
}
