/*
 * Shows a user picker built on CustomPanel, seeded with the current group-chat users. When its
 * save control is clicked, the chosen entries become group-chat invitations. The window hides
 * itself as soon as it loses focus or the save click arrives; nothing here disposes it.
 */
package Chat;

import TreeView.UserAccess;
import TreeView.UserRecord;

import Setting.Custom.CustomBean;
import Setting.Custom.CustomPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Set;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

public class ChooseUser extends OutputForm implements WindowListener
{
    private CustomPanel cPanel;

    ChooseUser(final UserAccess treeView,final ChatInterface cInterface,ImageIcon formIcon,Set gcUsers) 
    {
        super("Choose Users","Choose Users - Output Messenger",true,formIcon);

		cPanel = new CustomPanel(treeView,gcUsers);
		setContentPanel(cPanel);
        addWindowListener(this);
        setOutputSize(0,0,430,320,430,320);
        // The right-hand list holds the chosen users. Each one currently online is invited by its
        // JID and name, offline ones are skipped without notice, and an empty list invites nobody.
        cPanel.save.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                setVisible(false);
                int size = cPanel.rightModel.size();
                if(size > 0)
                {
                    for(int i=0;i<size;i++)
                    {
                        CustomBean element = (CustomBean)cPanel.rightModel.getElementAt(i);
                        String userId = element.getUserId();
                        if(treeView.isOnlineUser(userId))
                        {
                            UserRecord rec = treeView.getOnlineRecord(userId);
                            cInterface.invite(rec.getJId(),rec.getName());
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Losing focus hides the picker, so clicking anywhere else dismisses it without sending
     * invitations.
     */
    public void windowDeactivated(WindowEvent we)
    {
        setVisible(false);
    }
    
    public void windowActivated(WindowEvent we)
    {
    }
    
    public void windowDeiconified(WindowEvent we)
    {
    }
    
    public void windowIconified(WindowEvent we)
    {
    }
    
    public void windowClosed(WindowEvent we)
    {
    }
    
    public void windowClosing(WindowEvent we)
    {
    }
    
    public void windowOpened(WindowEvent we)
    {
    }
    
    public void resize(int width,int height) 
    {
    }
}
