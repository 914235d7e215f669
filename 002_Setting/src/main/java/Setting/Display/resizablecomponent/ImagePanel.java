package Setting.Display.resizablecomponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows the (already scaled) photo at the top-left corner. The layout is null because the crop box
 * (Resizable) sits on it with its own bounds.
 */
public class ImagePanel extends JPanel {

    static final long serialVersionUID = 0;
    private Image img;

    public ImagePanel() {
        setLayout(null);
        setBackground(Color.white);
    }

    public void setImage(Image img) {
        this.img = img;
        repaint();
    }

    public Image getImage() {
        return img;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (img != null) {
            g.drawImage(img, 0, 0, this);
        }
    }
}
