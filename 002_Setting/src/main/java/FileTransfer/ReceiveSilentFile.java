package FileTransfer;

import SyteNia.PluginMain;

import java.io.File;

import javax.swing.JOptionPane;

import org.OM.FileSilentBean;
import org.OM.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class ReceiveSilentFile extends Thread {
   private String userPath;
   private FileTransferRequest ftr;
   private Thread t;
   private PluginMain mainObj;
   private boolean update= false;
    
   protected ReceiveSilentFile(String userPath, FileTransferRequest ftr)
   {
       this.userPath = userPath;
       this.ftr = ftr;
       update = true;
   }
   
   protected ReceiveSilentFile(FileTransferRequest ftr, PluginMain mainObj)
   {
       this.ftr = ftr;
       this.mainObj = mainObj;
   }
   
   
   protected void startProcess()
   {
       t = new Thread(this);
       t.start();
   }
   
   
   public void run()
   {
       if(update)
       {
             String path =userPath+ File.separator+"ClientUpdate";
             new File(path).mkdir();
             path = path+File.separator+new File(ftr.getFileName()).getName();
             IncomingFileTransfer ft  =ftr.accept(); 
             FileTransfer fTransfer= new FileTransfer(ftr, path, ft);   
             fTransfer.accept();
             // the sleep makes each pass read the transfer status again (it is not volatile)
             while(!fTransfer.isFinished()){
                 try{ Thread.sleep(100); }catch(InterruptedException e){}
             }
             try{
                 String updatePath =System.getProperty("user.dir")+File.separator+"OMUpdate.jar";
                 Process p = Runtime.getRuntime().exec(new String[]{"java", "-jar", updatePath, path});  
                 p.waitFor();
             }catch(Exception e){
                 JOptionPane.showMessageDialog(null, e.getMessage());
             }
             System.exit(0);
       }
       else{
             String fname = ftr.getFileName();
            fname = fname.replace(":", "");
            String  filePath = mainObj.checkFileExist(fname);
            File f = new File(filePath);
            String fileName = f.getName(); 
            IncomingFileTransfer ft  =ftr.accept(); 
            FileTransfer fTransfer= new FileTransfer(ftr, filePath, ft);   
            fTransfer.accept();
            FileSilentBean fb = new FileSilentBean(fname,fileName,filePath);
            mainObj.setSilentFile(ftr.getMessageid(), fb);          
       }
       
       
   }
}
