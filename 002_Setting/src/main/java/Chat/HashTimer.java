/*
 * Polls a file transfer once a second, but only after start is called, until it reports a
 * non-blank hash. It then stops and registers that hash with the local file path as an outgoing
 * file. If no hash ever appears, the timer keeps running.
 */
package Chat;

import TreeView.UserAccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.OM.FileTransfer;

public class HashTimer 
{
    private Timer timer;
	private String fPath;
	private FileTransfer fTransfer;
	private UserAccess userInstance;
    
    HashTimer(String fPath,UserAccess userInstance,FileTransfer fTransfer)
	{
	   this.fPath = fPath;
	   this.fTransfer = fTransfer;
	   this.userInstance = userInstance;
       timer = new Timer(1000,listener);	   
	}
    
    protected void start()
    {
        timer.start();
    }
	
	ActionListener listener = new ActionListener()
	{
		public void actionPerformed(ActionEvent ae)
		{
			String hash= fTransfer.getHash();
			if(hash != null && !hash.trim().equals(""))
			{
				timer.stop();
				userInstance.setOutgoingFile(hash,fPath);
			}
		}
	};
}
