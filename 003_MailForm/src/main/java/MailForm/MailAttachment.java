/*
 * Panel showing one attachment as a system icon plus file name, and opening the file with the
 * platform's handler on a click. One constructor builds the path of a received file under a
 * directory, and the other takes a full local path; both then fetch the system icon for that path.
 * The name label stays empty until setPanelSize is called.
 */
package MailForm;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

public class MailAttachment extends JPanel {
    
    private String fileName;
    private String filePath;
    private JLabel fName;
    private JLabel fileIcon;
    
    public MailAttachment(String fileName, String filePath) {
        
        this.fileName = fileName;
        
        // Received files live in a "Received Files" subfolder of the given directory. For example,
        // ("a.pdf", "/mail") gives "/mail/Received Files/a.pdf". A path in the name is dropped.
        this.filePath = filePath + File.separator + "Received Files" + File.separator + new File(fileName).getName();
        
        initComponents();
        
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(new File(this.filePath));
        fileIcon.setIcon(icon);
    }
    
    public MailAttachment(String filePath) {
        
        File file = new File(filePath);
        this.fileName = file.getName();
        
        this.filePath = filePath;

        initComponents();
  
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(file);
        fileIcon.setIcon(icon);
    }

    /**
     * Sets the label text and caps the panel at the text's pixel width plus 30 wide and 25 high;
     * for example, a name 100 pixels wide gives a maximum of 130 by 25.
     */
    protected void setPanelSize() {
        
        fName.setText(this.fileName);
        
        FontMetrics fm = fName.getFontMetrics(fName.getFont());
        int textWidth = fm.stringWidth(fileName);

        this.setMaximumSize(new Dimension(textWidth + 30, 25));
    }

    private void initComponents() {
        fileIcon = new JLabel();
        fName = new JLabel();
        
        setBackground(new java.awt.Color(255, 255, 255));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(fileIcon);
        add(fName);
    }

    /**
     * Each click builds a new FileOpen for the stored path; open reports its own failures, so
     * nothing is thrown back into the event handler.
     */
    private void formMouseClicked(MouseEvent evt) {
        FileOpen fOpen = new FileOpen(filePath);
        fOpen.open();
    }
}
