/*
 * Does photo work on a background thread in one of two modes, chosen by the constructor. The
 * user-id constructor fetches that contact's photo through MyInfo, stores it in the contact's
 * online or offline UserRecord, then refreshes the list renderer. The photo constructor sets the
 * photo on the record for PluginMain's own user id and sends it through MyInfo, either as given or
 * as PNG bytes with a resized copy for display.
 */
package SyteNia;

import TreeView.UserAccess;
import TreeView.UserRecord;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import xmpp.MyInfo;

public class LoadPhoto extends Thread {
    private UserAccess treeView;
    private String userId;
    private Thread t;
    private MyInfo myinfo;
    private PluginMain mainObj;
    private boolean load = false;
    private boolean isEmpty;
    private BufferedImage photo;
   
    public LoadPhoto(PluginMain mainObj, UserAccess treeView, String userId) {
        this.load = true;
        this.userId = userId;
        this.mainObj = mainObj;
        this.treeView = treeView;
        // Fields are assigned before start(), so the new thread sees them when it enters run().
        t = new Thread(this);
        t.start();
    }
    
    public LoadPhoto(PluginMain mainObj, UserAccess treeView, BufferedImage photo,boolean isEmpty) {
        this.photo = photo;
        this.mainObj = mainObj;
        this.isEmpty = isEmpty;
        this.treeView = treeView;
        t = new Thread(this);
        t.start();
    }
    
    @Override
    public void run()  {
        myinfo = new MyInfo(mainObj.getPhotoPath());
        myinfo.setConnection(mainObj.getConnection(),false);
        
        if(load) {
            myinfo.load(userId,true);
            myinfo.loadPhoto();
        
            // Index 0 holds the photo path and index 1 the image. The online record is tried
            // first; if there is none and the user is not offline, nothing is stored, but the
            // renderer still refreshes.
            List photoDetails = myinfo.getPhotoDetails();
            UserRecord rec = treeView.getOnlineRecord(userId);
            
            if(rec != null){
                rec.setPhotoPath((String)photoDetails.get(0));
                rec.setPhoto((BufferedImage)photoDetails.get(1));
                rec.setMaxPhoto(myinfo.getMaxPhoto());
            }
            else if(treeView.isOfflineUser(userId)) {
                UserRecord offline = treeView.getOfflineRecord(userId);
                offline.setPhotoPath((String)photoDetails.get(0));
                offline.setPhoto((BufferedImage)photoDetails.get(1));
                offline.setMaxPhoto(myinfo.getMaxPhoto());
            }
            treeView.setUserListRenderer();
        }
        else{
            userId = mainObj.getUserId();
            
            // When isEmpty is set, the given image becomes both the small and the full photo and
            // is sent without bytes.
            if(isEmpty){
                if(myinfo != null){
                    UserRecord rec = treeView.getOnlineRecord(userId);
                    rec.setPhoto(photo);
                    rec.setMaxPhoto(photo);
                    treeView.setOnlineRecord(rec.getUserId(),rec);
                    myinfo.load("",true);
                    myinfo.sendUserPhoto();
                }
            }
            else{
                try{
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The full image is encoded to PNG for sending and kept as the max photo. The
                    // list photo is MyInfo's resized copy, redrawn into an ARGB BufferedImage
                    // because resize returns a plain Image. A failure before the send is printed,
                    // and nothing is sent.
                    ImageIO.write(photo, "png", baos);
                    baos.flush();
                    byte[] photoBytes = baos.toByteArray();
                    baos.close();

                    UserRecord rec = treeView.getOnlineRecord(userId);
                    rec.setMaxPhoto(photo);
                    Image image = myinfo.resize(photo);
                    BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D bGr = buffered.createGraphics();
                    bGr.drawImage(image, 0, 0, null);
                    bGr.dispose();
                    rec.setPhoto(buffered);
                    
                    treeView.setOnlineRecord(rec.getUserId(),rec);
                    myinfo.load("",true);
                    myinfo.sendUserPhoto(photoBytes);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
