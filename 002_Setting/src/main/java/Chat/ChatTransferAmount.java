/*
 * Watches one file transfer on a Swing timer that fires every 100 ms on the event thread, and
 * reports its progress and outcome to the chat interface. Each tick first checks for an ending. A
 * finished transfer, or a refused, failed or cancelled one, stops the timer and gets a cancel or
 * completion callback. Then every tick reports the current byte count. The gc flag, set only by
 * the group-chat constructor, switches callbacks to group-chat ones keyed by fileId instead of
 * fileKey.
 */
package Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jivesoftware.smackx.filetransfer.FileTransfer;

public class ChatTransferAmount 
{
   private org.OM.FileTransfer fReceive;
   private Timer timer;
   private ChatInterface chatObj;
   /**
    * fileKey is read from the transfer itself; fileId is set only by the group-chat constructor
    * and stays null otherwise.
    */
   private String fileKey,fileId;
   private boolean gc = false;
       
   /**
    * Polling starts at once, so the listener field must already be set, which holds because field
    * initializers run before the constructor body.
    */
   ChatTransferAmount(org.OM.FileTransfer fReceive,ChatInterface chatObj)
   {
       this.fReceive = fReceive;
       this.chatObj = chatObj;
       this.fileKey = fReceive.getFileKey();
       timer = new Timer(100,listener);
       timer.start();
   }
   
   ChatTransferAmount(org.OM.FileTransfer fReceive,ChatInterface chatObj,String fileId)
   {
       gc = true;
       this.fileId = fileId;
       this.chatObj = chatObj;
       this.fReceive = fReceive;
       this.fileKey = fReceive.getFileKey();
       timer = new Timer(100,listener);
       timer.start();
   }
   
   ActionListener listener = new ActionListener()
   {
       public void actionPerformed(ActionEvent ae)
       {            
           // A finished transfer stops polling on this tick. Its status then picks cancel or
           // completion; a received file that ended short of its size was cancelled by the sender.
           if(fReceive.isFinished() == true)
           {
                timer.stop();                
                if((fReceive.getFileStatus() == FileTransfer.Status.error) || (fReceive.getFileStatus() == FileTransfer.Status.cancelled) || (fReceive.getFileStatus() == FileTransfer.Status.refused)
                        || (fReceive.isFileReceive() && fReceive.getTransferAmount() < fReceive.getTotalAmount()))
                {
					if(gc == true)
					{
						chatObj.setGroupChatFileSendingCancel(fileId);
					}
                    else
					{
						chatObj.setReceiveCancel(fileKey);
					}
                }
                else
                {
                    // A received file reports completion by fileKey even in a group chat; only
                    // sending switches to fileId.
                    if(fReceive.isFileReceive() == true)
					{
						chatObj.fileReceivingComplete(fileKey);
					}
                    else
                    {
                        if(gc == true)
						{
							// Sending completion also passes the transfer's hash as read on this
							// tick.
							chatObj.fileSendingComplete(fileId,fReceive.getHash());	
						}
						else
						{
							chatObj.fileSendingComplete(fileKey,fReceive.getHash());
						}
                    }
                }
           }
           else 
           {
               // Refused, error and cancelled each end polling before the transfer reports
               // finished; the three blocks differ only in the status they test.
               if(fReceive.getFileStatus() == FileTransfer.Status.refused)
               {
                    timer.stop();
                    if(gc == true)
					{
						chatObj.setGroupChatFileSendingCancel(fileId);
					}
                    else
					{
						chatObj.setReceiveCancel(fileKey);
					}
               }
               
               if(fReceive.getFileStatus() == FileTransfer.Status.error)
               {
                    timer.stop();
                    if(gc == true)
					{
						chatObj.setGroupChatFileSendingCancel(fileId);
					}
                    else
					{
						chatObj.setReceiveCancel(fileKey);
					}
               }
               
               if(fReceive.getFileStatus() == FileTransfer.Status.cancelled)
               {
                    timer.stop();
                    if(gc == true)
					{
						chatObj.setGroupChatFileSendingCancel(fileId);	
					}
                    else
					{
						chatObj.setReceiveCancel(fileKey);
					}
               }
           }

            // This also runs on the tick that stopped the timer, so the final byte count reaches
            // the interface after the cancel or completion call.
            long currentAmount = fReceive.getTransferAmount();
			if(gc == true)
			{
				chatObj.setGroupChatFileTransferAmount(currentAmount,fileId,fileKey);
			}
			else
			{
				chatObj.setFileTransferAmount(currentAmount,fileKey,fReceive.isFileReceive());
			}
       }
   };   
}
