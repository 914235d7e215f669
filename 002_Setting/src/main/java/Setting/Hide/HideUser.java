/*
 * Chooser window that wraps a HideUserPanel and reports the pick back through a HideInterface. Ok
 * and Cancel both release the window through closeHideUserForm, and Ok then passes the selected
 * combo item to insertHideUser as a group or a user record, depending on the group flag. Closing
 * the window also releases it, while losing focus only hides it.
 */
package Setting.Hide;

import TreeView.GroupRecord;
import TreeView.UserRecord;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

public class HideUser extends OutputForm implements WindowListener{

    private HideUserPanel hidePanel;
    private HideInterface hideInstance;
    
    /**
     * Package-private, so only code in this package builds choosers; the lists and the flag go
     * straight to HideUserPanel.
     */
    HideUser(List userList,ImageIcon formIcon,HideInterface hideInstance, boolean group,List hidedRecord,String cUser,Map offlineMap) {
        super("Hide Users - Output Messenger","Hide Users - Output Messenger",true,formIcon);
        this.hideInstance=hideInstance;
        hidePanel=new HideUserPanel(userList,group,hidedRecord,cUser,offlineMap);
        setContentPanel(hidePanel);
        setOutputSize(0,0,330,110,330,110);
        addWindowListener(this);
        
        hidePanel.ok.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent me) {
                // The form is released before the selection is read. The handler still holds
                // hidePanel, so the read works afterwards.
                hideInstance.closeHideUserForm();
                // The group flag picks the cast, and with it the insertHideUser overload that is
                // called.
                if(group) {
                    GroupRecord rec=(GroupRecord)hidePanel.users.getSelectedItem();
                    hideInstance.insertHideUser(rec);
                } else {
                    UserRecord rec=(UserRecord)hidePanel.users.getSelectedItem();
                    hideInstance.insertHideUser(rec);
                }
            }
        });
        
        hidePanel.cancel.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent me) {
                hideInstance.closeHideUserForm();
            }
        });
    }
    
    MouseAdapter okAdapter=new MouseAdapter(){
            public void mouseClicked(MouseEvent me) {
                hideInstance.closeHideUserForm();
                UserRecord rec=(UserRecord)hidePanel.users.getSelectedItem();
                hideInstance.insertHideUser(rec);
            }
    };
    
    MouseAdapter cancelAdapter=new MouseAdapter(){
            public void mouseClicked(MouseEvent me) {
                hideInstance.closeHideUserForm();
            }
    };



    public void windowClosing(WindowEvent we) {
        
    }

    /**
     * Clears the host's reference once the window is closed, so a later add click builds a new
     * one.
     */
    public void windowClosed(WindowEvent we) {
        hideInstance.closeHideUserForm();
    }

    public void windowOpened(WindowEvent we) {
        
    }

    public void windowIconified(WindowEvent we) {
        
    }

    public void windowDeiconified(WindowEvent we) {
        
    }

    public void windowActivated(WindowEvent we) {
        
    }

    /**
     * Losing focus only hides the window. The host still holds it, so its next add click shows
     * this same window with its earlier contents.
     */
    public void windowDeactivated(WindowEvent we) {
        setVisible(false);
    }
    
    @Override
    public void resize(int width,int height) {
        
    }
}
