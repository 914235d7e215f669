package Setting.Display;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Cuts the part of a photo that the crop box covers. The crop window shows the file scaled to fit
 * 305x329 keeping its aspect ratio (PhotoFrame.resize), so x, y, w and h are in those display
 * coordinates. The result is fitted into the 120x120 photo box.
 */
public class ScaledImage {

    public static final int MAX_WIDTH = 305;
    public static final int MAX_HEIGHT = 329;
    public static final int PHOTO_SIZE = 120;

    public ScaledImage() {
    }

    /**
     * Returns null when the file cannot be read or the rectangle is empty.
     */
    public BufferedImage getImage(String path, int x, int y, int w, int h) {
        if (path == null) {
            return null;
        }
        Image img = new ImageIcon(path).getImage();
        int iw = img.getWidth(null);
        int ih = img.getHeight(null);
        if (iw <= 0 || ih <= 0) {
            return null;
        }
        // Same rule as PhotoFrame.resize.
        double scaleW = (double) MAX_WIDTH / iw;
        double scaleH = (double) MAX_HEIGHT / ih;
        double scale = scaleW < scaleH ? scaleW : scaleH;
        int dw = (int) (iw * scale);
        int dh = (int) (ih * scale);

        // Clip the rectangle to the displayed image.
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if (x + w > dw) {
            w = dw - x;
        }
        if (y + h > dh) {
            h = dh - y;
        }
        if (w <= 0 || h <= 0) {
            return null;
        }

        // Back to file coordinates.
        int sx1 = (int) Math.round(x / scale);
        int sy1 = (int) Math.round(y / scale);
        int sx2 = (int) Math.round((x + w) / scale);
        int sy2 = (int) Math.round((y + h) / scale);
        if (sx2 > iw) {
            sx2 = iw;
        }
        if (sy2 > ih) {
            sy2 = ih;
        }
        if (sx2 <= sx1 || sy2 <= sy1) {
            return null;
        }

        // Fit the cut into the photo box, keeping its aspect ratio.
        double fit = Math.min((double) PHOTO_SIZE / w, (double) PHOTO_SIZE / h);
        int tw = Math.max(1, (int) Math.round(w * fit));
        int th = Math.max(1, (int) Math.round(h * fit));

        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(img, 0, 0, tw, th, sx1, sy1, sx2, sy2, null);
        g.dispose();
        return out;
    }
}
