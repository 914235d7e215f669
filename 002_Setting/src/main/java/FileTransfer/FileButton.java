package FileTransfer;

import Chat.ChatInterface;

import Log.LogInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class FileButton extends JButton implements ActionListener
{
    private String classId;
    private String text;
    private String fPath;
    
    private ChatInterface chatObj;
    private LogInterface logObj;
    private boolean log = false;
    
    FileButton(String text,String classId,ChatInterface chatObj,String fPath)
    {
        super(text);
        this.text = text;
        this.fPath = fPath;
        this.chatObj = chatObj;
        this.classId = classId;
        setComponent();
    }

    FileButton(String text,String classId,LogInterface logObj,String fPath)
    {
        super(text);
        log = true;
        this.text = text;
        this.fPath = fPath;
        this.logObj = logObj;
        this.classId = classId;
        setComponent();
    }
    
    private void setComponent()
    {
        addActionListener(this);
        setForeground(new java.awt.Color(255, 255, 255));
        setContentAreaFilled(false);
        setFocusPainted(false);
        setPreferredSize(new java.awt.Dimension(65, 25));
    }
    
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        if(text.equalsIgnoreCase("Accept") == true)
        {
            chatObj.receiveFile(classId);
        }
        else if(text.equalsIgnoreCase("Cancel") == true)
        {
            chatObj.receiveCancel(classId);
        }
        else
        {
            if(log == true)
            {
                logObj.openFile(fPath);
            }
            else
            {
                chatObj.openFile(fPath);
            }
        }
    }
}
