/*
 * Shows a preview beside the crop window: a label, a PhotoFrame that starts with the current
 * user's photo (or no photo when there is no current user), and Ok and Cancel buttons. The owning
 * window pushes each new crop in through setUserPhoto. The buttons hand the decision back through
 * PhotoInterface, so this panel keeps no image state of its own.
 */
package Setting.Display.resizablecomponent;

import TreeView.UserRecord;

import SyteNia.PluginMain;

import Setting.Display.PhotoFrame;
import Setting.SettingsInterface;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Preview extends JPanel {
    private PhotoFrame pframe;
    private PhotoInterface photoObj;
    public Preview(PluginMain mainObj,SettingsInterface settingInst, PhotoInterface photoObj)
    {
        this.photoObj = photoObj;
        initComponents();
        UserRecord cUser = mainObj.getCurrentUserRecord();
        if(cUser != null)
        {
            pframe = new PhotoFrame(cUser.getPhoto(), mainObj, settingInst, false);
        }
        else
        {
            pframe = new PhotoFrame(null, mainObj, settingInst, false);
        }
        // The 120 by 120 frame gets absolute bounds under the null layout, placed between the
        // label, which ends at y 30, and the Ok button at y 160.
        pframe.setBounds(20,30,120,120);
        add(pframe);
    }
     /**
      * Called with each crop result, so the frame follows the selection.
      */
     protected void setUserPhoto(BufferedImage image){
        pframe.setUserImage(image);
    }
    @SuppressWarnings("unchecked")        
    private void initComponents() {
        jLabel1 = new JLabel();
        ok = new JButton();
        cancel = new JButton();
        // With a null layout every child needs explicit bounds, as set below.
        setLayout(null);
        jLabel1.setText("Preview");
        add(jLabel1);
        jLabel1.setBounds(20, 10, 160, 20);
        ok.setFont(new Font("Segoe UI", 0, 12));
        ok.setText("Ok");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed(evt);
            }
        });
        add(ok);
        ok.setBounds(20, 160, 80, 25);
        cancel.setFont(new Font("Segoe UI", 0, 12));
        cancel.setText("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        add(cancel);
        cancel.setBounds(20, 190, 80, 25);
    }
    private void okActionPerformed(ActionEvent evt)
    {
        photoObj.setPhotoToSetting();
    }
    private void cancelActionPerformed(ActionEvent evt)
    {
        photoObj.closePhotoWindow();
    }    
    private javax.swing.JButton cancel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton ok; 
}
