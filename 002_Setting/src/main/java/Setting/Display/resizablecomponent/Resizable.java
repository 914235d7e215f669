/*
 * Wraps a component in a ResizableBorder and lets the user drag it as a selection rectangle over
 * an image. Dragging from the lower-right corner resizes it and dragging elsewhere moves it, both
 * within the limits given by setMax. mousePressed records the starting bounds and pointer,
 * mouseDragged applies the changes step by step, and mouseReleased calls setCropImage.
 * setCropImage clamps the rectangle, cuts that area from the image at the stored path through
 * ScaledImage and hands it to PhotoInterface.setUserPhoto. setImagePath and setMax must be called
 * before a drag ends, because cropping reads both.
 */
package Setting.Display.resizablecomponent;

import Borders.ResizableBorder;

import SyteNia.PluginMain;

import Setting.Display.ScaledImage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class Resizable extends JComponent {

    private String path;
    public ScaledImage scaleObj;
    private int maxH;
    private int maxW;
    /**
     * Cursor type taken from the border at press time; it chooses resize or move for the whole
     * drag.
     */
    private int cursor;
    /**
     * Bounds captured at press, which setCropImage compares against to skip cropping when nothing
     * changed.
     */
    private int previousW;
    private int previousH;
    private int previousX;
    private int previousY;
    private Point startPos = null;
    private PhotoInterface photo;

    public Resizable(Component comp, PluginMain mainObj, PhotoInterface photo) {

        this(comp, new ResizableBorder(6), mainObj, photo);
        // setCropImage needs scaleObj, which is created here after the four-argument constructor
        // runs; that constructor does not create it.
        scaleObj = new ScaledImage();
    }

    public Resizable(Component comp, ResizableBorder border, PluginMain mainObj, PhotoInterface photo) {
        this.photo = photo;
        setLayout(new BorderLayout());
        add(comp);
        addMouseListener(resizeListener);
        addMouseMotionListener(resizeListener);
        setBorder(border);
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public void setMax(int maxH, int maxW) {
        this.maxH = maxH;
        this.maxW = maxW;

    }

    private void resize() {
        // Revalidates the parent so its layout and painting pick up the new bounds.
        if (getParent() != null) {
            ((JComponent) getParent()).revalidate();
        }
    }
    MouseInputListener resizeListener = new MouseInputAdapter() {
        @Override
        public void mouseMoved(MouseEvent me) {
            // Cursor feedback is shown only while this component has focus, which mousePressed
            // requests.
            if (hasFocus()) {
                ResizableBorder border = (ResizableBorder) getBorder();
                setCursor(Cursor.getPredefinedCursor(border.getCursor(me)));
            }
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            setCursor(Cursor.getDefaultCursor());
        }

        @Override
        public void mousePressed(MouseEvent me) {
            ResizableBorder border = (ResizableBorder) getBorder();
            cursor = border.getCursor(me);
            startPos = me.getPoint();
            previousW = getBounds().width;
            previousH = getBounds().height;
            previousX = getBounds().x;
            previousY = getBounds().y;
            requestFocus();
            repaint();
        }

        @Override
        public void mouseDragged(MouseEvent me) {
            if (startPos != null) {
                int x = getX();
                int y = getY();
                int w = getWidth();
                int h = getHeight();
                int dx = me.getX() - startPos.x;
                int dy = me.getY() - startPos.y;
                switch (cursor) {
                    case Cursor.SE_RESIZE_CURSOR:
                        Rectangle Rbounds = getBounds();
                        int _rx = Rbounds.x;
                        int _ry = Rbounds.y;
                        int _endX = _rx + Rbounds.width;
                        int _endY = _ry + Rbounds.height;
                        // The limits test the bounds before this step, with a 50-pixel minimum
                        // size: w 100 and dx -60 gives 40, so the step is rejected.
                        if (w + dx >= 50 && h + dy >= 50 && _endX < maxW && _endY < maxH) {
                            setBounds(x, y, w + dx, h + dy);
                            // The origin stays put while resizing, so resetting startPos makes the
                            // next dx the change since this event rather than since the press.
                            startPos = me.getPoint();
                            resize();
                        }
                        break;
                    case Cursor.MOVE_CURSOR:

                        Rectangle bounds = getBounds();
                        bounds.translate(dx, dy);
                        int rx = bounds.x;
                        int ry = bounds.y;
                        int endX = rx + bounds.width;
                        int endY = ry + bounds.height;
                        // startPos is not reset here because moving the component also moves its
                        // coordinate space, so the pointer stays near startPos and dx is already
                        // the shift for this event. An x or y of -1 passes this test and is later
                        // clamped to 0.
                        if (rx > -2 && ry > -2 && endX < maxW && endY < maxH) {
                            setBounds(bounds);
                            resize();
                        }
                        break;
                }

                setCursor(Cursor.getPredefinedCursor(cursor));
            }
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            // During a move, applies any remaining offset under the same limits, then crops.
            int dx = mouseEvent.getX() - startPos.x;
            int dy = mouseEvent.getY() - startPos.y;
            Rectangle bounds = getBounds();
            bounds.translate(dx, dy);

            int rx = bounds.x;
            int ry = bounds.y;
            int endX = rx + bounds.width;
            int endY = ry + bounds.height;
            if (cursor == Cursor.MOVE_CURSOR && rx > -2 && ry > -2 && endX < maxW && endY < maxH) {
                setBounds(bounds);
                resize();
            }
            setCropImage();
        }
    };

    public void setCropImage() {
        startPos = null;
        int x = getBounds().x;
        int y = getBounds().y;
        int h = getBounds().height;
        int w = getBounds().width;
        // Crops only if the bounds differ from those saved at press; clamped values are written
        // back to those fields.
        if (previousX != x || previousY != y || h != previousH || w != previousW) {
            // Clamps to the limits: maxH 300, y 250 and h 80 give h 50. Likewise x -1 with w 100
            // becomes x 0 and w 99.
            if (y + h > maxH) {
                h = maxH - y;
                previousH = h;
            }

            if (x + w > maxW) {
                w = maxW - x;
                previousW = w;
            }

            if (x < 0) {
                w = w + x;
                x = 0;
                previousX = 0;
            }
            if (y < 0) {
                h = y + h;
                y = 0;
                previousY = 0;
            }

            BufferedImage image = scaleObj.getImage(path, x, y, w, h);
            photo.setUserPhoto(image);
        }
    }
}
