/*
 * Builds the crop window: an ImagePanel holding a Resizable selection, with a Preview panel to the
 * east, set as the content of an OutputForm. As the PhotoInterface for both children, it keeps the
 * latest crop from Resizable in userPhoto and mirrors it into the preview. Ok then hides the
 * window and passes that image to the settings, while Cancel only hides the window. The settings
 * object is told to close its preview window on Ok, on Cancel and when the window is closed.
 */
package Setting.Display.resizablecomponent;

import SyteNia.PluginMain;

import Setting.SettingsInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.OM.OutputForm;

public class ResizableComponent extends OutputForm implements PhotoInterface, WindowListener {

    public Resizable resizer;
    public ImagePanel panel;
    private int maxHeight;
    private int maxWidth;
    private JPanel area;
    private Preview previewPanel;
    private JPanel photoPanel;
    private BufferedImage userPhoto;
    private SettingsInterface settingInst;

    public void setMaxSize(int maxHeight, int maxWidth) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }

    public ResizableComponent(PluginMain mainObj, SettingsInterface settingInst, ImageIcon formIcon) throws HeadlessException {
        super("Photo - Output Messenger", "Photo - OutputMessenger", true, formIcon);
        this.settingInst = settingInst;
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
        panel = new ImagePanel();
        area = new JPanel();
        area.setOpaque(false);
        resizer = new Resizable(area, mainObj, this);
        resizer.setBounds(5, 5, 100, 100);
        panel.add(resizer);
        previewPanel = new Preview(mainObj, settingInst, this);
        // A preferred width of 150 leaves room for the preview's 120-pixel frame at x 20.
        previewPanel.setPreferredSize(new Dimension(150, 20));
        photoPanel = new JPanel(new BorderLayout());
        photoPanel.add(panel, BorderLayout.CENTER);
        photoPanel.add(previewPanel, BorderLayout.EAST);
        addWindowListener(this);
        setOutputSize(0, 0, 450, 350, 450, 350);
        setContentPanel(photoPanel);
        setTitle("Photo");
        ImageIcon img = new ImageIcon(this.getClass().getResource("/Image/crop.png"));
        setIconImage(img.getImage());
        setLocationRelativeTo(null);
        this.addMouseListener(new MouseAdapter() {

            // Pressing outside the selection moves focus to the window, so the resizer stops
            // showing resize cursors; repaint redraws it.
            public void mousePressed(MouseEvent me) {
                requestFocus();
                resizer.repaint();
            }
        });
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
            }
        });
    }

    /**
     * Empty override of the AWT resize(int, int), so calls to it leave the size unchanged.
     */
    @Override
    public void resize(int width, int height) {
    }

    public void setUserPhoto(BufferedImage image) {
        userPhoto = image;
        previewPanel.setUserPhoto(image);
    }

    /**
     * If no crop has finished yet, userPhoto is still null and null is passed on. The settings
     * receive closePreviewWindow before setUserPhoto.
     */
    public void setPhotoToSetting() {
        closePhotoWindow();
        settingInst.setUserPhoto(userPhoto);
    }

    public void closePhotoWindow() {
        setVisible(false);
        settingInst.closePreviewWindow();
    }

    public void windowDeactivated(WindowEvent we) {
    }

    public void windowActivated(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowIconified(WindowEvent we) {
    }

    public void windowClosed(WindowEvent we) {
        settingInst.closePreviewWindow();
    }

    public void windowClosing(WindowEvent we) {
    }

    public void windowOpened(WindowEvent we) {
    }
}
