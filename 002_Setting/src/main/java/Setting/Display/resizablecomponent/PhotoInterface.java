/*
 * Callbacks from the crop selection and the preview panel to the window that owns them.
 */
package Setting.Display.resizablecomponent;

import java.awt.image.BufferedImage;

public interface PhotoInterface {
    public void setUserPhoto(BufferedImage image);
    public void setPhotoToSetting();
    public void closePhotoWindow();
}
