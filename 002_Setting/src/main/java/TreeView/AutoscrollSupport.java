package TreeView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Scrolls a component while something is dragged near its edges. The component is a JScrollPane
 * or a component shown in the viewport of one. When the cursor comes within the insets of an
 * edge, the view moves by that inset towards the edge.
 */
public class AutoscrollSupport implements Autoscroll {

    private Component comp;
    private Insets insets;

    public AutoscrollSupport(Component comp, Insets insets) {
        this.comp = comp;
        this.insets = insets;
    }

    public Insets getAutoscrollInsets() {
        return insets;
    }

    /**
     * cursorLocn is taken in the coordinates of the component given to the constructor.
     */
    public void autoscroll(Point cursorLocn) {
        JViewport viewport = getViewport();
        if (viewport == null || viewport.getView() == null) {
            return;
        }
        Point p = SwingUtilities.convertPoint(comp, cursorLocn, viewport);
        Dimension extent = viewport.getExtentSize();
        Dimension viewSize = viewport.getView().getSize();
        Rectangle view = viewport.getViewRect();
        int x = view.x;
        int y = view.y;

        if (p.y < insets.top) {
            y -= insets.top;
        } else if (p.y > extent.height - insets.bottom) {
            y += insets.bottom;
        }
        if (p.x < insets.left) {
            x -= insets.left;
        } else if (p.x > extent.width - insets.right) {
            x += insets.right;
        }

        // keep the view inside its bounds
        x = Math.max(0, Math.min(x, viewSize.width - extent.width));
        y = Math.max(0, Math.min(y, viewSize.height - extent.height));
        if (x != view.x || y != view.y) {
            viewport.setViewPosition(new Point(x, y));
        }
    }

    private JViewport getViewport() {
        if (comp instanceof JScrollPane) {
            return ((JScrollPane) comp).getViewport();
        }
        if (comp instanceof JViewport) {
            return (JViewport) comp;
        }
        Component parent = comp.getParent();
        if (parent instanceof JViewport) {
            return (JViewport) parent;
        }
        return null;
    }
}
