/*
 * Paints a rounded, antialiased border whose shape depends on four mode flags, and in emotion mode
 * also draws an emotions image with a highlight box. The constructor sets the flags and loads the
 * image only for emotion mode. setEmotionsPoint moves the highlight box, and setFontFlag switches
 * the border to font mode and turns emotion drawing off.
 */
package Borders;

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

  private boolean search = false;
  /**
   * True until the first emotion paint, which skips the highlight box and clears it; every later
   * paint draws the box.
   */
  private boolean start = true;
  private boolean font = false;
  private boolean emotion = false;
  private boolean commandWindow;
  private ImageIcon img;
  
  private int xPos;
  private int yPos;
  final int IMG_SIZE = 26;
  
  public RoundedCornerBorder(boolean emotion, boolean search,boolean font,boolean commandWindow) {
    this.emotion = emotion;
    this.search = search;
    this.font = font;
    this.commandWindow = commandWindow;
    if(emotion)
        img = new ImageIcon(getClass().getResource("/Image/emotions.gif"));
  }
  
  public void setEmotionsPoint(int xPos, int yPos){
      this.xPos = xPos;
      this.yPos = yPos;
  }
  
   public void setFontFlag() {
       font = true;
       emotion = false;
   }
    
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int r = 10;
    
    if(search)
        r = 20;
    
    RoundRectangle2D round ;
    
    // Width trim per mode: 10 pixels for search and font, none for command window, 2 otherwise.
    // For example, width 100 in search mode gives a 90-wide shape whose white fill is 89 wide.
    if(search)
        round = new RoundRectangle2D.Float(x, y, width-10, height-1, r, r);
    else if(font)
        round = new RoundRectangle2D.Float(x, y, width-10, height-1, r, r);
    else if(commandWindow)
        round = new RoundRectangle2D.Float(x, y, width, height-1, r, r);
    else
        round = new RoundRectangle2D.Float(x, y, width-2, height-1, r, r);
    
    Container parent = c.getParent();
    
    // Fills the area outside the rounded shape with the parent's background so the square corners
    // don't show; this is skipped when the component has no parent.
    if (parent!=null) {
      g2.setColor(parent.getBackground());
      Area corner = new Area(new Rectangle2D.Float(x, y, width, height));
      corner.subtract(new Area(round));
      g2.fill(corner);
      
    }
    
    g2.setColor(Color.white);
    g2.fillRoundRect(x+1, y+1,(int)round.getWidth()-1,height-2, r,r);
    g2.setColor(new Color(163,198,230));
    g2.draw(round);
    g2.dispose();
    
    // The image and box are drawn on the original Graphics, not the disposed antialiased copy,
    // with the image at a fixed 201x156 size.
    if(emotion){
        Font f = new Font("Tahoma", Font.PLAIN, 11);
        g.setFont(f);
        if(img != null){
            g.drawImage(img.getImage(), 2, 2,201,156, null);
            if(!start){
                g.setColor(Color.lightGray);
                // The box sits 2 pixels in, matching the image offset, and is IMG_SIZE-2 square.
                g.drawRoundRect(xPos+2, yPos+2,IMG_SIZE-2, IMG_SIZE-2, 5, 5);
            }
            else
                start = false;
        }
    }
  }

  @Override
  public Insets getBorderInsets(Component c) {
      if(search)
        return new Insets(4, 4, 4, 8);
    else
        return new Insets(4, 2, 4, 8);
  }

  /**
   * Unlike the one-argument form, this ignores the search flag and uses 8 pixels on both left and
   * right.
   */
  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    insets.right = 8;
    insets.left = 8;
    insets.bottom = 4;
    insets.top = 4;
    return insets;
  }
    
}
