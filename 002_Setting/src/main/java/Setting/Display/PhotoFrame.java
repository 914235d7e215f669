/*
 * Shows a user's photo in a small fixed-layout panel and, when built for settings, adds a toolbar
 * with change and clear buttons. Changing opens a file chooser, scales the chosen image with
 * resize, and hands it to a ResizableComponent viewer that is created on first use and reused
 * afterwards. Clearing drops both the image and the icon. The current image lives in img; save
 * reports it to the plugin main object, and setUserImage replaces it from outside.
 */
package Setting.Display;

import SyteNia.PluginMain;

import Setting.Display.resizablecomponent.ResizableComponent;
import Setting.SettingsInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class PhotoFrame extends JPanel{
    static final long serialVersionUID = 0;
    private BufferedImage img=null;
    boolean change=false;
    public JPanel panel;
    File file;
    int w,h;
    ScaledImage ScaleObj;
    protected ResizableComponent photoViewer;
    String fileName;
    private PluginMain mainObj;
    private SettingsInterface settingInst;
    private ImageIcon emptyImage;
    private int width;
    private int height;
    private JLabel pphoto;
    
    /**
     * Opens the file chooser only for a click inside the band x 8 to 152, y 50 to 69, and only
     * while no image is held.
     */
    MouseAdapter listener=new MouseAdapter(){
        @Override
        public void  mouseClicked( MouseEvent me ){
            int x=me.getX();
            int y=me.getY();
             if(x>7&&x<153 && y>=50&&y<70 && img==null){
                ChangePhoto();
            }
        }
    };
    
    /**
     * Fits the image inside a 305 by 329 box and keeps its aspect ratio by taking the smaller of
     * the two scale factors. It stores the result in width and height, which ChangePhoto reads
     * afterwards. For a 610 by 329 image, scaleW is 0.5 and scaleH is 1.0, so the image becomes
     * 305 by 164. A 100 by 100 image is enlarged to 305 by 305.
     */
    private  Image resize(Image img){
        double scaleW=305.0/img.getWidth(null);
        double scaleH=329.0/img.getHeight(null);
        double scale=scaleW<scaleH?scaleW:scaleH;
        width=(int)(img.getWidth(null)*scale);
        height=(int)(img.getHeight(null)*scale);
        return img.getScaledInstance(width,height,Image.SCALE_SMOOTH);
    } 

    /**
     * Hides the viewer if one has been created; the viewer object is kept for reuse.
     */
    protected void closePhotoForm(){
        if(photoViewer!=null)
            photoViewer.setVisible(false);
    }
    
    public PhotoFrame(BufferedImage img,PluginMain mainObj,SettingsInterface settingInst,boolean settings){
        this.mainObj=mainObj;
        this.settingInst=settingInst;
        emptyImage=new ImageIcon(getClass().getResource("/Image/Male_online.gif"));
        ScaleObj=new ScaledImage();
        this.img=img;
        // Only the settings form gets the insert and clear toolbar; with settings false, panel
        // stays null.
        if(settings){
             panel=new JPanel();
            panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
            panel.setBorder(BorderFactory.createEtchedBorder());
            ImageIcon img1=new ImageIcon(getClass().getResource("/Image/insert_photo.jpg"));
            ImageIcon img2=new ImageIcon(getClass().getResource("/Image/clear_photo.jpg"));
            JLabel insert=new JLabel(img1);
            insert.setToolTipText("Change Photo");
            insert.setBorder(BorderFactory.createEmptyBorder(2,2,2,5));
            JLabel remove=new JLabel(img2);
            remove.setToolTipText("Clear Photo");
            remove.setBorder(BorderFactory.createEmptyBorder(2,2,2,3));
            panel.add(insert);
            panel.add(new JSeparator(SwingConstants.VERTICAL));
            panel.add(remove);
            panel.setBounds(1,1,50,20);
            add(panel);
            insert.addMouseListener(new MouseAdapter(){
                @Override
                public void  mouseClicked( MouseEvent me ){
                    ChangePhoto();
                }
            });
            // clearListener is a field initializer, so it is already set here even though it is
            // declared below the constructor.
            remove.addMouseListener(clearListener);
        }
        pphoto =new JLabel();
        if(img!=null)
             pphoto .setIcon(new ImageIcon(img));
        setBorder(BorderFactory.createEtchedBorder());
        Dimension size=new Dimension(180,140);
        setPreferredSize(size);
        setSize(size);
        // With a null layout, the photo label is placed only by its own bounds: at 1,1 with size
        // 120 by 120.
        setLayout(null);
         pphoto .setBounds(1,1,120,120);
        add( pphoto );
        setBackground(Color.white);
        addMouseListener(listener);
    };

    /**
     * Clearing sets img to null, which makes save report the photo as removed, and tells the
     * settings instance that a photo change is pending.
     */
    MouseAdapter clearListener=new MouseAdapter(){
        @Override
        public void  mouseClicked( MouseEvent me ){
            change=true;
             pphoto .setIcon(null);
            img=null;
            settingInst.setPhotoChange();
            setPreferredSize(new Dimension(120,120));
            setSize(120,120);
            setVisible(true);
            repaint();
        }
    };
    
    /**
     * x centres the text width within w. y puts the text's ascent-plus-descent box in the middle
     * of h, then moves down by the ascent to reach the baseline. For w 180, text width 60, h 140,
     * ascent 12 and descent 4, it draws at 60, 74.
     */
    public void drawCenteredString(String s, int w, int h,Graphics g){
        FontMetrics fm = g.getFontMetrics();
        int x = (w - fm.stringWidth(s)) / 2;
        int y = fm.getAscent() + (h - (fm.getAscent() + fm.getDescent())) / 2;
        g.drawString(s, x, y);
    }

    void ChangePhoto(){
        FileDialog c;
        // The dialog is owned by the settings form. getFile returns null when the user cancels,
        // and then nothing below runs.
        c=new FileDialog(settingInst.getSettingsForm(),"Open File",FileDialog.LOAD);
        c.setVisible(true);
        String fname=c.getFile();
        if(fname!=null){
            change=true;
            try{
                fileName=fname;
                // The first pick builds the viewer; later picks reuse it until
                // UserDetail.closePreviewWindow sets it back to null.
                if(photoViewer==null){
                    ImageIcon formIcon=new ImageIcon(getClass().getResource("/Image/om.png"));
                    photoViewer=new ResizableComponent(mainObj,settingInst,formIcon);
                    Image img=new ImageIcon(c.getDirectory()+fname).getImage();
                    // resize must run before setMaxSize, because resize is what sets width and
                    // height.
                    Image resizeImage=resize(img);
                    photoViewer.setMaxSize(width,height);
                    Dimension size=new Dimension(width,height);
                    // setMax takes the height first and the width second.
                    photoViewer.resizer.setMax(size.height,size.width);
                    photoViewer.resizer.setImagePath(c.getDirectory()+fname);
                    photoViewer.panel.setImage(resizeImage);
                    photoViewer.setVisible(true);
                    photoViewer.resizer.setCropImage();
                }else{
                    Image img=new ImageIcon(c.getDirectory()+fname).getImage();
                    Image resizeImage=resize(img);
                    System.out.println(resizeImage.getWidth(photoViewer.panel)+"  "+ resizeImage.getHeight(photoViewer.panel));
                    photoViewer.setMaxSize(width,height);
                    Dimension size=new Dimension(width,height);
                    photoViewer.resizer.setMax(size.height,size.width);
                    photoViewer.resizer.setImagePath(c.getDirectory()+fname);
                    photoViewer.panel.setImage(resizeImage);
                    photoViewer.setVisible(true);
                    photoViewer.resizer.setCropImage();
                }
                repaint();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sets both the shown icon and the image that save will report.
     */
    public void setUserImage(BufferedImage img){
        pphoto.setIcon(new ImageIcon(img));
        this.img=img;
    }

    /**
     * Sends the held image with a flag that is true exactly when there is no image.
     */
    void save(){
        if(img==null)
            mainObj.setCurrentUserPhoto(img,true);
        else
            mainObj.setCurrentUserPhoto(img,false);
    }
}
