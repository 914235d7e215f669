/*
 * A Swing row for one outgoing file transfer, showing a thumbnail or system icon, the file name, a
 * status text, a delivery bullet icon, a progress bar and a cancel button. The first constructor
 * builds a live row from a byte count; both constructors can also rebuild a finished or cancelled
 * row from a mode string. Progress arrives through the setFileProgress overloads, delivery stages
 * through setNotification, and the end state through complete or setCancel. Each of those last two
 * hides the progress area and may write one log entry through ChatInterface.
 */
package FileTransfer;

import Chat.ChatInterface;

import Log.LogInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

public class SendPanel  extends javax.swing.JPanel implements FileInterface {

    /**
     * Built in the constructor, so it sits after fileProgress in jPanel3; clicking it runs
     * setCancel through listener.
     */
    private FileButton cancel;
    /**
     * isCancel and isComplete are the end-state flags read by setStatus, and isCancel wins if both
     * are true.
     */
    private boolean isCancel = false;
    private boolean isComplete = false;
    /**
     * When true, complete and setCancel skip writeFileLog; both methods set it after their first
     * write, so a non-group row writes at most one file log entry.
     */
    private boolean log = false;
    private boolean gc = false;
    /**
     * Set only by setFileIcon when the path decodes as an image; complete then hides the name
     * label so the thumbnail stands alone.
     */
    private boolean isImage = false;
    /**
     * One-shot flag: the first setFileProgress(long) call clears it and switches the status text
     * to "Sending...".
     */
    private boolean sendFlag = true;
    private boolean isChatRoom = false;
    /**
     * Delivery-stage flags, kept mutually exclusive by setNotification and read by setStatus to
     * choose the bullet icon.
     */
    private boolean serverReach = false;
    private boolean clientReach = false;
    private boolean clientSaw = false;
    private String fName,fPath,fSize,fkey;
    private java.util.Date d;
    private LogInterface logObj;
    private ChatInterface chatObj;
    /**
     * Latest byte count per file id, summed into progressBar by setFileProgress(String,int).
     */
    private HashMap<String,Integer> fileTotalMap = new HashMap<String,Integer>();
    
    /**
     * Live-transfer or chat-history constructor; fileSize is a decimal byte count unless log is
     * true, when it is already display text.
     */
    public SendPanel(boolean gc,java.util.Date d,String classId,ChatInterface chatObj,String fName,String fileSize,String fPath,boolean log,String fMode,boolean isChatRoom) {
        
        this.d = d;
        this.gc = gc;
        this.log = log;
        this.fkey = classId;
        this.fName = fName;
        this.fPath = fPath;
        this.chatObj = chatObj;
        this.isChatRoom = isChatRoom;
        
        initComponents();

        // Places jPanel3, which holds the progress bar and cancel button, in the CENTER slot of
        // jPanel4.
        jPanel4.add(jPanel3,BorderLayout.CENTER);
        setFileIcon();
        fileIcon.setToolTipText(fName);
        
        fileName.setText(fName);
        cancel = new FileButton("Cancel",classId,chatObj,"");
        cancel.setIcon(new ImageIcon(getClass().getResource("/Image/cancel.gif")));
        jPanel3.add(cancel);        
        // listener is a field initializer, so it is already assigned when the constructor body
        // runs here.
        cancel.addActionListener(listener);
        
        if(log) {
            
            bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-4.png")));
            fSize = fileSize;
            // Any mode other than "file sent", compared ignoring case, is shown as cancelled.
            if(fMode.equalsIgnoreCase("file sent"))
                isComplete = true;
            else 
                isCancel = true;
            // With gc true this still reaches writeGCLog through setCancel or complete, because
            // the group branch does not test log.
            setStatus(); 
        }
        else {
            // Integer.parseInt throws NumberFormatException for text that is not a number in int
            // range, so sizes of 2 GiB or more fail here.
            int fTotal = Integer.parseInt(fileSize);
            fSize = chatObj.readableFileSize(fTotal);
            fileProgress.setMaximum(LongToInt(fTotal));
            setStatus();
        }
    }
 
    /**
     * History-viewer constructor: always in log mode, with gc left false, so setStatus here writes
     * no log entry; bgColor is applied to this panel and two inner panels.
     */
    public SendPanel(java.util.Date d,String classId,LogInterface logObj,String fName,String fileSize,String fPath,String fMode,Color bgColor) {
        
        this.d = d;
        this.log = true;
        this.fkey = classId;
        this.fName = fName;
        this.fPath = fPath;
        this.logObj = logObj;
        this.log = true;
        
        initComponents();        

        bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-4.png")));
        jPanel4.add(jPanel3,BorderLayout.CENTER);
        
        setFileIcon();
        
        fileName.setText(fName);
        fileIcon.setToolTipText(fName);
        fSize = fileSize;
        if(fMode.equalsIgnoreCase("file sent"))
            isComplete = true;
        else 
            isCancel = true;
        setStatus();
        
        setBackground(bgColor);
        jPanel1.setBackground(bgColor);
        jPanel3.setBackground(bgColor);
    }
    
    /**
     * Chooses the icon in falling order: the file itself as an image, then the shell folder's
     * large icon, then the system icon scaled into 25x25; if every step throws, the label keeps no
     * icon.
     */
    private void setFileIcon() {
        
        try {

            // ImageIO.read returns null for a readable file with no matching image reader, and
            // throws IOException when the file cannot be read.
            BufferedImage image = ImageIO.read(new File(fPath));

            if(image != null) {

                isImage = true;
                int width = image.getWidth();
                int height = image.getHeight();

                // A 100x100 box is the limit; for example 400x200 is scaled by resize to 100x50.
                if(width <= 100 && height <= 100)
                    fileIcon.setIcon(new ImageIcon(image));
                else {

                    Image img  = resize(image,100,100);
                    fileIcon.setIcon(new ImageIcon(img));
                }
            }
            else 
            {
                // A FileNotFoundException from getShellFolder is an IOException, so it lands in
                // the outer catch below, which repeats this lookup and then falls back to the
                // system icon alone.
                ShellFolder  sf = ShellFolder.getShellFolder(new File(fPath));

                Image img = sf.getIcon(true);

                if(img == null)
                {
                    Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(fPath));
                    // The system Icon is painted onto an ARGB buffer so it can go through resize,
                    // which needs a BufferedImage.
                    BufferedImage _img = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);

                    icon.paintIcon(new javax.swing.JCheckBox(),_img.getGraphics(),0,0);
                    Image _image = resize(_img,25,25);
                    fileIcon.setIcon(new ImageIcon(_image));
                }
                else
                    fileIcon.setIcon(new ImageIcon(img));
            }
        }
        catch(IOException ex) {

            // Repeats the non-image branch for files that ImageIO could not read at all.
            try {               

                ShellFolder  sf = ShellFolder.getShellFolder(new File(fPath));
                Image img = sf.getIcon(true);

                if(img == null)
                {
                    Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(fPath));
                    BufferedImage _img = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);

                    icon.paintIcon(new javax.swing.JCheckBox(),_img.getGraphics(),0,0);
                    Image _image = resize(_img,25,25);
                    fileIcon.setIcon(new ImageIcon(_image));
                }
                else
                    fileIcon.setIcon(new ImageIcon(img));
            }
            catch(Exception e) {

                // Last resort: the system icon only; any failure here is swallowed and the label
                // stays without an icon.
                try {

                    Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(fPath));
                    BufferedImage _img = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);

                    icon.paintIcon(new javax.swing.JCheckBox(),_img.getGraphics(),0,0);
                    Image _image = resize(_img,25,25);
                    fileIcon.setIcon(new ImageIcon(_image));
                }
                catch(Exception e1) {
                }
            }
        }        
    }
    
    /**
     * Fits the image into w by h keeping its aspect ratio by using the smaller of the two scale
     * factors; small images are scaled up, so a 16x16 icon at 25x25 gets scale 1.5625 and becomes
     * 25x25.
     */
    private Image resize(BufferedImage img,int w,int h) {
     
        double scaleW = (double)w/img.getWidth(null);
        double scaleH = (double)h/img.getHeight(null);
        
        double scale = scaleW < scaleH? scaleW:scaleH;
        
        // The int casts truncate, so 300x199 into 100x100 gives scale 1/3 and 100x66.
        int width = (int) (img.getWidth(null)*scale);
        int height = (int) (img.getHeight(null)*scale);

        return img.getScaledInstance(width,height,Image.SCALE_SMOOTH);
    }
    
    /**
     * Rows built by the history constructor open through logObj; rows from the first constructor
     * have no logObj even in log mode, so they open through chatObj.
     */
    private void openFile() {
        
        if(log && logObj != null)
            logObj.openFile(fPath);
        else
            chatObj.openFile(fPath);
    }
    
    private ActionListener listener = new ActionListener() {
        
        public void actionPerformed(ActionEvent ae) {
            setCancel();
        }
    };
    
    /**
     * Narrows with a range check instead of a silent cast, so 3000000000 throws
     * IllegalArgumentException rather than turning negative.
     */
    private int LongToInt(long l) {
        
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            
            throw new IllegalArgumentException
            (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }
    
    protected boolean isCompleted() {
        return isComplete;
    }
    
    protected boolean isCancelled() {
        return isCancel;
    }
    
    /**
     * These two setters only change flags; the view changes when setStatus runs.
     */
    protected void setCompleted(boolean isComplete) {
        this.isComplete = isComplete;
    }
    
    protected void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
    
    /**
     * Sets the per-file progress bar through the same int check as setFileProgress(long), without
     * changing the status text.
     */
    public void setFileProgress(String fileKey,long amount) {
        
        int value = LongToInt(amount);
        fileProgress.setValue(value);                
      
    }
    
    // 1: reached the server, 2: reached the client, 3: seen by the client
    public void setNotification(int flag) {
        
        // Values other than 1, 2 or 3 leave the flags and the bullet as they were.
        switch(flag) {
            
            case 1:
                serverReach = true;
                clientReach = false;
                clientSaw = false;
                bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-2.png")));
                break;
            case 2:
                serverReach = false;
                clientReach = true;
                clientSaw = false;
                bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-3.png")));
                break;
            case 3:
                serverReach = false;
                clientReach = false;
                clientSaw = true;
                bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-4.png")));
                break;
        }
    }
    
    /**
     * The bar keeps its value for amounts of zero or less; the maximum was set from the file size
     * in the first constructor.
     */
    public void setFileProgress(long amount) {
       
        if(sendFlag) {
         
            sendFlag = false; 
            status.setText("Sending...");
        }
        
        if(amount > 0)
            fileProgress.setValue(LongToInt(amount));
    }
    
    /**
     * Applies the end state first, then picks the bullet by the first true delivery flag; if none
     * is set and the transfer has not ended, the bullet is left as it was.
     */
    public void setStatus() {
        
        if(isCancel)
            setCancel();
        else if(isComplete)
            complete();
        
        if(serverReach)
            bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-2.png")));
        else if(clientReach)
            bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-3.png")));
        else if(clientSaw || isComplete || isCancel)
            bullet.setIcon(new ImageIcon(getClass().getResource("/Image/b-4.png")));
    }
    
    /**
     * Runs from the cancel button and from setStatus; with gc true every call writes another group
     * log entry, since only the non-group path records that it has logged.
     */
    public void setCancel() {
        
        isCancel = true;
        jPanel3.setVisible(false);
        status.setText("Cancelled");
        
        if(gc)
            chatObj.writeGCLog(d,fkey,chatObj.getCurrentUsername(),fName,fPath,fSize,"cancelled sent","S",isChatRoom);        
        else if(!log && !gc) {

            log = true;
            chatObj.writeFileLog(d,fkey,fName,fPath,fSize,"cancelled sent","S");
        }
    }
        
    /**
     * Same logging rules as setCancel, with mode "file sent"; the status label is hidden rather
     * than given new text.
     */
    public void complete() {
        
        isComplete = true;
        jPanel3.setVisible(false);
        status.setVisible(false);
        if(isImage)
            fileName.setVisible(false);
        
        if(gc)
            chatObj.writeGCLog(d,fkey,chatObj.getCurrentUsername(),fName,fPath,fSize,"file sent","S",isChatRoom);
        else if(!log && !gc) {
            
            log = true;
            chatObj.writeFileLog(d,fkey,fName,fPath,fSize,"file sent","S");
        }
    }

    /**
     * Totals the latest value of each file id, so a repeated id replaces its old amount: a=30 and
     * b=20 give 50, then a=40 gives 60.
     */
    public void setFileProgress(String fileId,int amount) {
        
        fileTotalMap.put(fileId,amount);
            
        List totalList = new ArrayList<Integer>(fileTotalMap.values());

        int totalAmount = 0;
        Iterator it = totalList.iterator();

        while(it.hasNext()) {

            int amt = (Integer)it.next();
            totalAmount = totalAmount+amt;
        }

        progressBar.setValue(totalAmount);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Layout: a WEST column with the bullet and the file icon, and a CENTER column holding the
        // name and status on top with progress widgets below.
        jPanel2 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        bullet = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        fileIcon = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        gcFile = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        fileStatus = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        jPanel3 = new javax.swing.JPanel();
        fileProgress = new javax.swing.JProgressBar();
        jPanel1 = new javax.swing.JPanel();
        fileName = new javax.swing.JLabel();
        status = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setOpaque(false);
        setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new java.awt.Dimension(16, 20));
        jPanel5.setLayout(new java.awt.BorderLayout());

        bullet.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Every row starts with the b-1 bullet until setNotification, setStatus or the
        // constructors replace it.
        bullet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Image/b-1.png")));
        bullet.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jPanel5.add(bullet, java.awt.BorderLayout.CENTER);

        // A zero-width, 10-pixel-high spacer above the bullet that pushes it down to line up with
        // the name text.
        jLabel1.setPreferredSize(new java.awt.Dimension(0, 10));
        jPanel5.add(jLabel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.add(jPanel5, java.awt.BorderLayout.WEST);

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setOpaque(false);
        // FlowLayout alignment 1 is CENTER; the 0 used for jPanel3 and jPanel1 is LEFT.
        jPanel6.setLayout(new java.awt.FlowLayout(1, 5, 0));

        fileIcon.setVerticalAlignment(javax.swing.SwingConstants.TOP);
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
        jPanel6.add(fileIcon);

        jPanel2.add(jPanel6, java.awt.BorderLayout.CENTER);

        add(jPanel2, java.awt.BorderLayout.WEST);

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel11.setOpaque(false);
        jPanel11.setLayout(new java.awt.BorderLayout());

        jPanel8.setBackground(new java.awt.Color(255, 255, 255));
        jPanel8.setOpaque(false);
        jPanel8.setLayout(new java.awt.BorderLayout());

        gcFile.setFont(new java.awt.Font("Segoe UI", 0, 12));
        gcFile.setText("jLabel2");
        jPanel8.add(gcFile, java.awt.BorderLayout.CENTER);

        jPanel11.add(jPanel8, java.awt.BorderLayout.NORTH);

        jPanel9.setBackground(new java.awt.Color(255, 255, 255));
        jPanel9.setOpaque(false);
        jPanel9.setLayout(new javax.swing.BoxLayout(jPanel9, javax.swing.BoxLayout.Y_AXIS));

        fileStatus.setFont(new java.awt.Font("Segoe UI", 0, 12));
        fileStatus.setForeground(new java.awt.Color(128, 128, 128));
        fileStatus.setText("jLabel2");
        jPanel9.add(fileStatus);

        progressBar.setPreferredSize(new java.awt.Dimension(146, 12));
        jPanel9.add(progressBar);

        jPanel11.add(jPanel9, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel11, java.awt.BorderLayout.CENTER);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setOpaque(false);
        jPanel3.setLayout(new java.awt.FlowLayout(0, 5, 0));
        jPanel3.add(fileProgress);

        jPanel4.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.FlowLayout(0, 5, 0));

        fileName.setFont(new java.awt.Font("Segoe UI", 0, 12));
        fileName.setText("jLabel1");
        jPanel1.add(fileName);

        status.setFont(new java.awt.Font("Segoe UI", 0, 12));
        status.setForeground(new java.awt.Color(153, 153, 153));
        status.setText("Waiting");
        jPanel1.add(status);

        jPanel4.add(jPanel1, java.awt.BorderLayout.NORTH);

        add(jPanel4, java.awt.BorderLayout.CENTER);
    }

    /**
     * Hover shows a hand cursor, since clicking the icon opens the file.
     */
    private void fileIconMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseEntered
        fileIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }//GEN-LAST:event_fileIconMouseEntered

    private void fileIconMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseExited
        fileIcon.setCursor(Cursor.getDefaultCursor());
    }//GEN-LAST:event_fileIconMouseExited

    /**
     * Opens the file through openFile, which picks logObj or chatObj.
     */
    private void fileIconMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fileIconMouseClicked
        openFile();
    }//GEN-LAST:event_fileIconMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel bullet;
    private javax.swing.JLabel fileIcon;
    private javax.swing.JLabel fileName;
    /**
     * The single-file bar filled by setFileProgress(long) and (String,long), hidden with jPanel3
     * when the transfer ends.
     */
    private javax.swing.JProgressBar fileProgress;
    private javax.swing.JLabel fileStatus;
    private javax.swing.JLabel gcFile;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    /**
     * Filled only by setFileProgress(String,int) with the summed per-file totals.
     */
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel status;
    // End of variables declaration//GEN-END:variables
}
