package SyteNia;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/**
 * Image helpers for the photos.
 */
public class GraphicsUtilities {

    private GraphicsUtilities() {
    }

    private static GraphicsConfiguration getGraphicsConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Returns the image in the screen's own pixel layout, so that drawing it needs no conversion.
     * An image already in that layout, a null image, or a headless system gives the image back as
     * it is.
     */
    public static BufferedImage toCompatibleImage(BufferedImage image) {
        if (image == null || GraphicsEnvironment.isHeadless()) {
            return image;
        }
        GraphicsConfiguration gc = getGraphicsConfiguration();
        if (image.getColorModel().equals(gc.getColorModel())) {
            return image;
        }
        BufferedImage compatibleImage = gc.createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
        Graphics2D g = compatibleImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return compatibleImage;
    }
}
