/*
 * Builds the strip of window controls: four icon labels for minimize, maximize, restore and close,
 * placed by absolute bounds on a transparent null-layout panel. The constructor creates the
 * labels, hides restore, records the screen size and, on a non-Windows OS, moves close to the left
 * edge with maximize, restore and minimize after it. Here each label only gives hover feedback: it
 * is opaque with a colored background while the pointer is over it. The labels are public so the
 * owning window can hide them and attach its own click handling. Restore and maximize share one
 * slot, so only one of them should be visible at a time.
 */
package WindowFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ClosePanel extends javax.swing.JPanel
{

  /**
   * Screen size taken once at construction; getDimension returns this same value and it is not
   * refreshed later.
   */
  private Dimension dim;

  public JLabel lblclose;

  public JLabel lblmax,lblmin,lblrestore;

  public ClosePanel(String osName)
  {
    initComponents();
    // Restore starts hidden because it sits in the same spot as maximize.
    lblrestore.setVisible(false);

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    dim = toolkit.getScreenSize();
    
    // Runs after initComponents, so these bounds replace the Windows layout (min at 0, max and
    // restore at 25, close at 50) with close at 5, max and restore at 55 and min at 75.
    if(!osName.startsWith("Windows"))
    {
      lblclose.setBounds(5, 4,50, 20);
      lblrestore.setBounds(55,2,20,20);
      lblmax.setBounds(55, 4,20, 20);
      lblmin.setBounds(75,4,20,20);
    }
      
  }

  public Dimension getDimension()
  {
    return dim;
  }
  
  private void initComponents()
  {

    lblrestore = new JLabel();
    lblmax = new JLabel();
    lblclose = new JLabel();
    lblmin = new JLabel();

    setBackground(new Color(76, 76, 76));
    // Transparent, so the panel's own background color is not painted and the title bar color
    // shows behind the icons.
    setOpaque(false);
    setPreferredSize(new Dimension(75, 20));
    // With no layout manager, the setBounds calls below fix each label's place, and the preferred
    // size has to be given by hand.
    setLayout(null);

    lblrestore.setHorizontalAlignment(SwingConstants.CENTER);
    // getResource returns null when an image is missing from /Image on the classpath, and building
    // the icon then fails, so all four images must be packaged.
    lblrestore.setIcon(new ImageIcon(getClass().getResource("/Image/restore.png"))); 
    // NOI18N
    lblrestore.setToolTipText("Restore Down");
    lblrestore.setVerticalTextPosition(SwingConstants.TOP);
    lblrestore.addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent evt)
      {
          lblrestoreMouseEntered(evt);
      }
      public void mouseExited(MouseEvent evt)
      {
          lblrestoreMouseExited(evt);
      }
    });
    add(lblrestore);
    lblrestore.setBounds(25,2,20,20);

    lblmax.setHorizontalAlignment(SwingConstants.CENTER);
    lblmax.setIcon(new ImageIcon(getClass().getResource("/Image/max.png"))); // NOI18N
    lblmax.setToolTipText("Maximize");
    lblmax.addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent evt)
      {
          lblmaxMouseEntered(evt);
      }
      public void mouseExited(MouseEvent evt)
      {
          lblmaxMouseExited(evt);
      }
    });
    add(lblmax);
    lblmax.setBounds(25, 4, 20, 20);

    lblclose.setBackground(new Color(76, 76, 76));
    lblclose.setHorizontalAlignment(SwingConstants.CENTER);
    lblclose.setIcon(new ImageIcon(getClass().getResource("/Image/Close.png"))); // NOI18N
    lblclose.setToolTipText("Close");
    lblclose.addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent evt)
      {
          lblcloseMouseEntered(evt);
      }
      public void mouseExited(MouseEvent evt)
      {
          lblcloseMouseExited(evt);
      }
    });
    add(lblclose);
    lblclose.setBounds(50,4, 50, 20);

    lblmin.setHorizontalAlignment(SwingConstants.CENTER);
    lblmin.setIcon(new ImageIcon(getClass().getResource("/Image/min.png"))); // NOI18N
    lblmin.setToolTipText("Minimize");
    lblmin.addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent evt)
      {
          lblminMouseEntered(evt);
      }
      public void mouseExited(MouseEvent evt)
      {
          lblminMouseExited(evt);
      }
    });
    add(lblmin);
    lblmin.setBounds(0, 4, 20, 20);

  }

    /**
     * A label is transparent by default, so it must be made opaque for the blue background to
     * paint; the exit handler only clears opacity and leaves the color set.
     */
    private void lblmaxMouseEntered(MouseEvent evt)
    {
        lblmax.setOpaque(true);
        lblmax.setBackground(new Color(54,101,179));
        lblmax.repaint();
    }
    private void lblmaxMouseExited(MouseEvent evt)
    {
        lblmax.setOpaque(false);
        lblmax.repaint();
    }
    private void lblrestoreMouseEntered(MouseEvent evt)
    {
        lblrestore.setOpaque(true);
        lblrestore.setBackground(new Color(54,101,179));
        lblrestore.repaint();
    }
    private void lblrestoreMouseExited(MouseEvent evt)
    {
        lblrestore.setOpaque(false);
        lblrestore.repaint();
    }
    private void lblcloseMouseEntered(MouseEvent evt)
    {
        lblclose.setOpaque(true);
        lblclose.setBackground(new Color(188,80,80));
        lblclose.repaint();
    }
    private void lblcloseMouseExited(MouseEvent evt)
    {
        lblclose.setOpaque(false);
        lblclose.repaint();
    }
    private void lblminMouseEntered(MouseEvent evt)
    {
        lblmin.setOpaque(true);
        lblmin.setBackground(new Color(54,101,179));
        lblmin.repaint();
    }
    private void lblminMouseExited(MouseEvent evt)
    {
        lblmin.setOpaque(false);
        lblmin.repaint();
    }
}
