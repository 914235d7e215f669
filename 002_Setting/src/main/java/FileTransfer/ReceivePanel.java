package FileTransfer;

import Chat.ChatFrame;
import Chat.ChatInterface;

import Log.LogForm;
import Log.LogInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

public class ReceivePanel extends javax.swing.JPanel {

    private FileButton cancel;
    private Date d;
    private String fkey;
    
    private ChatInterface chatObj;
    private LogInterface logObj;
    private boolean receiveFlag=true;
    private boolean isCancel=false;
    private boolean isComplete=false;
    private boolean log = false;
    private boolean logFlag = false;
    private boolean gc=false;
    private String fName,fPath, fSize;
    private String dName;
    private boolean isChatRoom=false;
    
    private ImageIcon active, inActive;
    
    /** Creates new form ReceivePanel */
    
    public ReceivePanel(boolean gc, Date d, String classId,String dName, ChatInterface chatObj, String fName, String fileSize, String fPath, boolean log,String fMode, boolean isChatRoom) {
        this.d = d;
        this.gc = gc;
        this.log = log;
        this.dName = dName;
        this.fkey = classId;
        this.chatObj= chatObj;
        this.fName = fName;
        this.fPath = fPath;
        this.isChatRoom = isChatRoom;
        cancel = new FileButton("Cancel", classId, chatObj, fPath);
        init();
        
        if(log)
        {
            fSize = fileSize;
           if(fMode.equalsIgnoreCase("file received"))
           {
               completeReceive();
               fileProgress.setValue(100);
           }
           else
               setCancel();
        }
        else{
            
            int fTotal = Integer.parseInt(fileSize);
            fSize = chatObj.readableFileSize(fTotal);
            fileProgress.setMaximum(LongToInt(fTotal));
        }
    }
    
    
    public ReceivePanel(Date d, String classId,LogInterface logObj, String fName, String fileSize, String fPath, boolean log,String fMode, Color bgColor) {
        this.d = d;
        this.log = log;        
        this.fkey = classId;
        this.logObj = logObj;
        this.fName = fName;
        this.fPath = fPath;
        this.logFlag = true;
        init();
        fSize = fileSize;
           if(fMode.equalsIgnoreCase("file received"))
           {
               completeReceive();
               fileProgress.setValue(100);
           }
           else
               setCancel();
           this.setBackground(bgColor);
           jPanel1.setBackground(bgColor);
           jPanel2.setBackground(bgColor);
    }
    
    
    
    private void init()
    {
        active = new ImageIcon(getClass().getResource("/Image/b-4.png"));
        inActive = new ImageIcon(getClass().getResource("/Image/b-5.png"));
        initComponents();
        add(jPanel4,"Center");
        try
            {
                ShellFolder sf = ShellFolder.getShellFolder(new File(fPath));
                Image img = sf.getIcon(true);
                fileIcon.setIcon(new ImageIcon(img)); 
            }catch(Exception e){
                Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(fPath)); 
                fileIcon.setIcon(icon);                
            }
        fileIcon.setToolTipText(fName);
        fileName.setText(fName);
        if(cancel!=null)
        {
            cancel.setIcon(new ImageIcon(getClass().getResource("/Image/cancel.gif")));
            jPanel2.add(cancel);
            cancel.addActionListener(listener);
        }
        jPanel7.setVisible(false);
        fileReceived.setVisible(false);
      
    }
    
    private int LongToInt(long l)
    {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;        
    }
    
    private void openFile()
    {
        if(logFlag)
            logObj.openFile(fPath);
        else
            chatObj.openFile(fPath);
    }
    
    protected void showOpenFile()
    {
        fileReceived.setVisible(true);
        showFolder.setVisible(true);
        cancel.setVisible(false);
        
    }    
   
    private Image resize(BufferedImage img) {
        double scaleW = 100f/(double) img.getWidth(null);
        double scaleH = 100f/(double) img.getHeight(null);
        double scale = scaleW < scaleH ? scaleW : scaleH;
        int width = (int) (img.getWidth(null) * scale);
        int height = (int) (img.getHeight(null) * scale);

        return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }    
    
    protected boolean isCompleted()
    {
       return isComplete;
    }
    
    protected boolean isCancelled()
    {
        return isCancel;
    }
    
    protected void setCompleted(boolean isComplete)
    {
        this.isComplete = isComplete;
    }
    
    protected void setCancel(boolean isCancel)
    {
        this.isCancel = isCancel;
    }
    
    public void setFormActive(boolean isActive)
    {
        if(isActive)
            bullet.setIcon(active);
        else
            bullet.setIcon(inActive);
    }
    
    public void setCancel()
    {
        isCancel = true;
        fileReceived.setVisible(true);
        fileReceived.setText("Cancelled");
        jPanel7.setVisible(false);
        jPanel2.setVisible(false);
        if((!log) && (!gc))
            chatObj.writeFileLog(d, fkey, fName, fPath, fSize, "cancelled received", "R");
        else if(gc)
            chatObj.writeGCLog(d, fkey,dName, fName, fPath, fSize, "cancelled received", "R",isChatRoom);
    }
    
    public void setStatus()
    {
        if(isCancel)
            setCancel();
        else if(isComplete)
            completeReceive();
    }
    
    public void completeReceive()
    {
        isComplete = true;
        fileReceived.setVisible(true);
        jPanel7.setVisible(true);
        fileName.setVisible(true);
        if(cancel!=null)
           cancel.setVisible(false);
        
        jPanel4.add(jPanel1,"North");
        
        try {                            
                BufferedImage image =  ImageIO.read(new File(fPath));
                if (image != null) { 
                int width = image.getWidth();
                int height = image.getHeight();
                if( width<=100 && height<=100)
                        fileIcon.setIcon(new ImageIcon(image));                    
                else
                {
                        Image img = resize(image); 
                        fileIcon.setIcon(new ImageIcon(img));                                                
                }
            }
        } catch ( IOException ex){
            
        }
 
        jPanel2.removeAll();
        jPanel2.add(jPanel7);
        fileReceived.setVisible(false);
        if((!log) && (!gc))
            chatObj.writeFileLog(d, fkey, fName, fPath, fSize, "file received", "R");
        else if(gc)
            chatObj.writeGCLog(d, fkey, dName, fName, fPath, fSize, "file received", "R", isChatRoom);
       
       
    }
    
    private ActionListener listener = new ActionListener(){
       public void actionPerformed(ActionEvent ae)
       {
            setCancel();
       }
    };
    
    public void setFileProgress(long amount)
    {
        if(receiveFlag)
        {
            receiveFlag=false;
            fileReceived.setText("Receiving...");
        }
        
        if(amount>0 )       
            fileProgress.setValue(LongToInt(amount));
               
        
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        fileIcon = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        bullet = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        fileProgress = new javax.swing.JProgressBar();
        jPanel1 = new javax.swing.JPanel();
        fileName = new javax.swing.JLabel();
        fileReceived = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        openFile = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        showFolder = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        move = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setOpaque(false);
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setOpaque(false);
        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setOpaque(false);
        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        fileIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fileIconMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                fileIconMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                fileIconMouseExited(evt);
            }
        });
        jPanel5.add(fileIcon);

        jPanel3.add(jPanel5, java.awt.BorderLayout.CENTER);

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setOpaque(false);
        jPanel6.setPreferredSize(new java.awt.Dimension(15, 50));
        jPanel6.setLayout(new java.awt.BorderLayout());

        bullet.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        bullet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/b-4.png")));
        bullet.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        bullet.setPreferredSize(new java.awt.Dimension(10, 5));
        jPanel6.add(bullet, java.awt.BorderLayout.CENTER);

        jLabel2.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel6.add(jLabel2, java.awt.BorderLayout.NORTH);

        jPanel3.add(jPanel6, java.awt.BorderLayout.WEST);

        add(jPanel3, java.awt.BorderLayout.WEST);

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jPanel2.add(fileProgress);

        jPanel4.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setOpaque(false);
        jPanel1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jPanel1MouseMoved(evt);
            }
        });
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        fileName.setFont(new java.awt.Font("Segoe UI", 0, 12));
        fileName.setText("jLabel1");
        jPanel1.add(fileName);

        fileReceived.setFont(new java.awt.Font("Segoe UI", 0, 12));
        fileReceived.setForeground(new java.awt.Color(153, 153, 153));
        fileReceived.setText("File received");
        jPanel1.add(fileReceived);

        jPanel7.setBackground(new java.awt.Color(255, 255, 255));
        jPanel7.setOpaque(false);
        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        openFile.setFont(new java.awt.Font("Segoe UI", 0, 12));
        openFile.setForeground(new java.awt.Color(0, 120, 202));
        openFile.setText("Open");
        openFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openFileMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                openFileMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                openFileMouseExited(evt);
            }
        });
        jPanel7.add(openFile);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/icon.png")));
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabel1.setPreferredSize(new java.awt.Dimension(20, 10));
        jPanel7.add(jLabel1);

        showFolder.setFont(new java.awt.Font("Segoe UI", 0, 12));
        showFolder.setForeground(new java.awt.Color(0, 120, 202));
        showFolder.setText("Open Folder");
        showFolder.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                showFolderMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                showFolderMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                showFolderMouseExited(evt);
            }
        });
        jPanel7.add(showFolder);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/icon.png")));
        jLabel3.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabel3.setPreferredSize(new java.awt.Dimension(20, 10));
        jPanel7.add(jLabel3);

        move.setFont(new java.awt.Font("Segoe UI", 0, 12));
        move.setForeground(new java.awt.Color(0, 120, 202));
        move.setText("Move");
        move.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                moveMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                moveMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                moveMouseExited(evt);
            }
        });
        jPanel7.add(move);

        jPanel1.add(jPanel7);

        jPanel4.add(jPanel1, java.awt.BorderLayout.NORTH);

        add(jPanel4, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseMoved
        int xPos = evt.getPoint().x;
        int yPos = evt.getPoint().y;
    }//GEN-LAST:event_formMouseMoved

    private void jPanel1MouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanel1MouseMoved
        int xPos = evt.getPoint().x;
        int yPos = evt.getPoint().y;
         System.err.println(xPos+"  "+yPos);
    }//GEN-LAST:event_jPanel1MouseMoved

    private void openFileMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_openFileMouseEntered
         openFile.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
         openFile.setText("<html><u>Open</u></html>");
    }//GEN-LAST:event_openFileMouseEntered

    private void openFileMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_openFileMouseExited
        openFile.setCursor(Cursor.getDefaultCursor());
        openFile.setText("<html>Open</html>");
    }//GEN-LAST:event_openFileMouseExited

    private void showFolderMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showFolderMouseEntered
        showFolder.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        showFolder.setText("<html><u>Open Folder</u></html>");
    }//GEN-LAST:event_showFolderMouseEntered

    private void showFolderMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showFolderMouseExited
        showFolder.setCursor(Cursor.getDefaultCursor());
        showFolder.setText("<html>Open Folder</html>");
    }//GEN-LAST:event_showFolderMouseExited

    private void moveMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_moveMouseEntered
        move.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        move.setText("<html><u>Move</u></html>");
    }//GEN-LAST:event_moveMouseEntered

    private void moveMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_moveMouseExited
        move.setCursor(Cursor.getDefaultCursor());
        move.setText("<html>Move</html>");
    }//GEN-LAST:event_moveMouseExited

    private void openFileMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_openFileMouseClicked
        openFile();
    }//GEN-LAST:event_openFileMouseClicked

    private void showFolderMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showFolderMouseClicked
        if(logFlag)
            logObj.openContainFolder(fPath);
        else
            chatObj.openContainFolder(fPath);
    }//GEN-LAST:event_showFolderMouseClicked

    private void fileIconMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseEntered
        fileIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_fileIconMouseEntered

    private void fileIconMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseExited
        fileIcon.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_fileIconMouseExited

    private void fileIconMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseClicked
        openFile();        
    }//GEN-LAST:event_fileIconMouseClicked

    private void moveMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_moveMouseClicked
        FileDialog fd = null;
        String savefile = null;
          
        
        
           if(logFlag)
            {            
                LogForm lForm = logObj.getLogForm();
                 fd =  new FileDialog(lForm, "Save",FileDialog.SAVE);
                 fd.setFile(fName);
                 fd.setVisible(true);
                 savefile = fd.getFile();
            }
            else{
               ChatFrame cFrame  = chatObj.getChatFrame(fkey);
                fd =  new FileDialog(cFrame, "Save",FileDialog.SAVE);
                fd.setFile(fName);
                fd.setVisible(true);
                savefile = fd.getFile();
            }
                 
           if(savefile!=null)
           {          
           // keep the original extension when the user typed none
           int index = savefile.lastIndexOf(".");
           if(index ==-1)
           {
              index = fName.lastIndexOf(".");
              if(index!=-1)
              {
                  String s2 = fName.substring(index+1, fName.length());
                  savefile = savefile + "."+s2;
              }
           }
            
            String  savePath =  fd.getDirectory();
            FileOutputStream fos =null;
            FileInputStream fis =null;
            File f= null;
            try{
                f = new File(fPath);
                fis = new FileInputStream(f);
                byte[] buffer =new byte[fis.available()];
                fis.read(buffer);
                 fos = new FileOutputStream(savePath+File.separator+savefile);
                 fos.write(buffer);
            }catch(Exception e){
                
            }finally{
                try{
                    fos.close();
                }catch(Exception e){
                    
                }try{
                    fis.close();
                }catch(Exception e){
                    
                }
                try{
                    f.delete();
                }catch(Exception e){
                    
                }
            }
        }
         
    }//GEN-LAST:event_moveMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bullet;
    private javax.swing.JLabel fileIcon;
    private javax.swing.JLabel fileName;
    private javax.swing.JProgressBar fileProgress;
    private javax.swing.JLabel fileReceived;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JLabel move;
    private javax.swing.JLabel openFile;
    private javax.swing.JLabel showFolder;
    // End of variables declaration//GEN-END:variables
    
}
