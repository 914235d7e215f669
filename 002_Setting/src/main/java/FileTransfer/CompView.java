package FileTransfer;

import Chat.ChatInterface;

import Log.LogInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ObjectView;

public class CompView extends ObjectView
{
    private LogInterface logObj;
    private ChatInterface chatObj;
    private boolean viewLog = false;
    public CompView(Element element,ChatInterface chatObj)
    {
        super(element);
        this.chatObj = chatObj;
    }

    public CompView(Element element, LogInterface logObj) {
		super(element);
        viewLog = true;
        this.logObj = logObj;
	}
    
    @Override
    protected Component createComponent() {
        Component component = super.createComponent();
        if(component instanceof JPanel)
        {
            AttributeSet attr = getElement().getAttributes();
            String Type = (String)attr.getAttribute(HTML.Attribute.TYPE);
            if(Type.equals("bullet") == true)
            {
                String classId = (String)attr.getAttribute(HTML.Attribute.ID);
                String bulletIcon = (String) attr.getAttribute(HTML.Attribute.VALUE);
                JPanel panel = (JPanel)component;
                panel.setName(bulletIcon);
                panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                panel.setBackground(Color.white);
                JLabel bullet = new JLabel(new ImageIcon(getClass().getResource("/Image/"+bulletIcon)));
                panel.add(bullet);
                chatObj.setBulletMap(classId, panel);
            }
            else
            {
                String classId = (String)attr.getAttribute(HTML.Attribute.ID);
                JPanel panel = (JPanel)component;
                panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                panel.setBackground(Color.white);
                if(Type.equals("receive") == true)
                {
                    String fName = (String)attr.getAttribute(HTML.Attribute.TEXT);
                    String fileSize = (String)attr.getAttribute(HTML.Attribute.VALUE);
                    String filePath = (String)attr.getAttribute(HTML.Attribute.SRC);
                    String datetime = (String)attr.getAttribute(HTML.Attribute.DATA);
                    Date d = new Date();
                    try
                    {
                        DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                        d = df.parse(datetime);
                    }
                    catch(Exception e) {}
                    
                    boolean log = false;
                    String fMode = "";
                    if(attr.containsAttribute(HTML.Attribute.TITLE,"log") == true)
                    {
                        log = true;
                        fMode = (String)attr.getAttribute(HTML.Attribute.REL);
                    }
                    if(viewLog == true)
                    {
                        String c = (String)attr.getAttribute(HTML.Attribute.BGCOLOR);
                        String[] split = c.split(", ");
                        Color bgColor = Color.black;
                        try
                        {
                            int r = Integer.parseInt(split[0]);
                            int g = Integer.parseInt(split[1]);
                            int b = Integer.parseInt(split[2]);
                            bgColor = new Color(r, g, b);
                        }
                        catch(Exception e)
                        {}
                       
                        if(logObj.containsReceivePanel(classId) == false)
                        {
                            ReceivePanel rPanel = new ReceivePanel(d,classId, logObj, fName, fileSize, filePath, log, fMode, bgColor);
                            panel.add(rPanel);
                            panel.setBackground(bgColor);
                            logObj.setComponentMap(classId, rPanel);
                        }
                        else
                        {
                            ReceivePanel rPanel = logObj.getComponentMap(classId);
                            panel.setBackground(bgColor);
                            panel.add(rPanel);
                        }
                    }
                    else
                    {
                        boolean gc = false;
                        boolean isChatRoom = false;
                        if(attr.containsAttribute(HTML.Attribute.VALUETYPE,"0") == true || attr.containsAttribute(HTML.Attribute.VALUETYPE,"1") == true || attr.containsAttribute(HTML.Attribute.VALUETYPE,"2") == true)
                        {
                            String chatType = (String)attr.getAttribute(HTML.Attribute.VALUETYPE);
                            if(chatType.equals("1") == true)
                            {
                                gc = true;
                            }
                            else if(chatType.equals("2") == true)
                            {
                                gc = true;
                                isChatRoom = true;
                            }
                        }
                        
                        String dName = (String)attr.getAttribute(HTML.Attribute.NAME);
                        if(chatObj.containsReceivePanel(classId) == false)
                        {
                            ReceivePanel rPanel = new ReceivePanel(gc,d,classId, dName, chatObj, fName, fileSize, filePath, log, fMode, isChatRoom);
                            panel.add(rPanel);
                            chatObj.setComponentMap(classId, rPanel);
                        }
                        else
                        {
                            ReceivePanel rp = chatObj.getComponentMap(classId);
                            boolean isCancel = rp.isCancelled();
                            boolean isComplete = rp.isCompleted();
                            ReceivePanel rPanel = new ReceivePanel(gc,d,classId, dName, chatObj, fName, fileSize, filePath, log, fMode, isChatRoom);
                            rPanel.setCancel(isCancel);
                            rPanel.setCompleted(isComplete);
                            rPanel.setStatus();
                            panel.add(rPanel);
                            chatObj.setComponentMap(classId, rPanel);
                        }
                    }
                }
                else
                {
                    String fName = (String)attr.getAttribute(HTML.Attribute.TEXT);
                    String fileSize = (String)attr.getAttribute(HTML.Attribute.VALUE);
                    String filePath = (String)attr.getAttribute(HTML.Attribute.SRC);
                    String datetime = (String)attr.getAttribute(HTML.Attribute.DATA);
                    Date d = new Date();
                    try
                    {
                        DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                        d = df.parse(datetime);
                    }
                    catch(Exception e) {}
                    
                    boolean log = false;
                    String fMode = "";
                    if(attr.containsAttribute(HTML.Attribute.TITLE,"log") == true)
                    {
                        log = true;
                        fMode = (String)attr.getAttribute(HTML.Attribute.REL);
                    }
                    if(viewLog == true)
                    {
                        String c = (String)attr.getAttribute(HTML.Attribute.BGCOLOR);
                        String[] split = c.split(", ");
                        int r = Integer.parseInt(split[0]);
                        int g = Integer.parseInt(split[1]);
                        int b = Integer.parseInt(split[2]);
                        Color bgColor = new Color(r,g,b);
                        
                        if(logObj.containsSendPanel(classId) == false)
                        {
                            SendPanel pnlSend = new SendPanel(d,classId, logObj, fName, fileSize, filePath, fMode, bgColor);
                            panel.add(pnlSend);
                            panel.setBackground(bgColor);
                            logObj.setFileSendMap(classId, pnlSend);
                        }
                        else
                        {
                            SendPanel pnlSend = logObj.getFileSendMap(classId);
                            pnlSend.setStatus();
                            panel.setBackground(bgColor);
                            panel.add(pnlSend);
                        }
                    }
                    else
                    {
                        boolean gc = false;
                        boolean isChatRoom = false;
                        if(attr.containsAttribute(HTML.Attribute.VALUETYPE,"0") == true || attr.containsAttribute(HTML.Attribute.VALUETYPE,"1") == true || attr.containsAttribute(HTML.Attribute.VALUETYPE,"2") == true)
                        {
                            String chatType = (String)attr.getAttribute(HTML.Attribute.VALUETYPE);
                            if(chatType.equals("1") == true)
                            {
                                gc = true;
                            }
                            else if(chatType.equals("2") == true)
                            {
                                gc = true;
                                isChatRoom = true;
                            }
                        }
                        if(chatObj.containsSendPanel(classId) == false)
                        {
                            if(gc == true)
                            {
                                SendPanel pnlSend = new SendPanel(gc,d,classId, chatObj, fName, fileSize, filePath, log, fMode, isChatRoom);
                                panel.add(pnlSend);
                                chatObj.setFileSendMap(classId, pnlSend);
                            }
                            else
                            {
                                SendPanel pnlSend = new SendPanel(gc,d,classId, chatObj, fName, fileSize, filePath, log, fMode, isChatRoom);
                                panel.add(pnlSend);
                                chatObj.setFileSendMap(classId, pnlSend);
                            }
                        }
                        else
                        {
                            SendPanel pnl = chatObj.getFileSendMap(classId);
                            boolean isCancel = pnl.isCancelled();
                            boolean isComplete = pnl.isCompleted();
                            if(gc == true)
                            {
                                panel.add(pnl);
                            }
                            else
                            {
                                SendPanel pnlSend = new SendPanel(gc,d,classId, chatObj, fName, fileSize, filePath, log, fMode, isChatRoom);
                                pnlSend.setCancel(isCancel);
                                pnlSend.setCompleted(isComplete);
                                pnlSend.setStatus();
                                panel.add(pnlSend);
                                chatObj.setFileSendMap(classId, pnlSend);
                            }
                        }
                    }
                }
            }
        }
        return component;
    }
    
}
