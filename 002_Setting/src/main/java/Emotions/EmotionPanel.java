package Emotions;

import Chat.ChatInterface;

import Borders.RoundedCornerBorder;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ToolTipManager;

public class EmotionPanel extends javax.swing.JPanel
{
    RoundedCornerBorder border;
    final int IMG_SIZE = 26;
    private int xPos;
    private int yPos;
    private HashMap<Point,EmotionBean> smiley;
    private ChatInterface chatObj;
    
    
    protected EmotionPanel(ChatInterface chatObj)
    {
        this.chatObj = chatObj;
        smiley = new HashMap<Point,EmotionBean>();
        
        border = new RoundedCornerBorder(true,false,false,false);
        
        initComponents();
        setBorder(border);
        initSmiley();
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    private void initSmiley()
    {
        int inc = 1;
        for(int y=0;y<=130;y = y + (25+inc))
        {
            for(int x=0;x<=175;x = x+25)
            {
                switch(y)
                {
                    case 0:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Smile",":)");
                                break;
                            case 25:
                                setSmiley(x,y,"Very Happy","(VH)");
                                break;
                            case 50:
                                setSmiley(x,y,"Baring Teeth","(BT)");
                                break;
                            case 75:
                                setSmiley(x,y,"Winking","(WK)");
                                break;
                            case 100:
                                setSmiley(x,y,"Shocked","(SH)");
                                break;
                            case 125:
                                setSmiley(x,y,"OMG","-t)");
                                break;
                            case 150:
                                setSmiley(x,y,"Tonque Out",":p");
                                break;
                            case 175:
                                setSmiley(x,y,"Nerd",":w)");
                                break;
                        }
                        break;
                    case 26:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Angry","(AN)");
                                break;
                            case 25:
                                setSmiley(x,y,"Ashamed","(AH)");
                                break;
                            case 50:
                                setSmiley(x,y,"I dont know",":^)");
                                break;
                            case 75:
                                setSmiley(x,y,"Confused",":-s");
                                break;
                            case 100:
                                setSmiley(x,y,"Crying",":')");
                                break;
                            case 125:
                                setSmiley(x,y,"Sad",":(");
                                break;
                            case 150:
                                setSmiley(x,y,"Dont tell anyone",":-#");
                                break;
                            case 175:
                                setSmiley(x,y,"Bye","(B)");
                                break;
                        }
                        break;
                    case 52:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Thinking","*-)");
                                break;
                            case 25:
                                setSmiley(x,y,"Sorry",":s)");
                                break;
                            case 50:
                                setSmiley(x,y,"Sleepy","|-)");
                                break;
                            case 75:
                                setSmiley(x,y,"Sick","+o(");
                                break;
                            case 100:
                                setSmiley(x,y,"Cool","(C)");
                                break;
                            case 125:
                                setSmiley(x,y,"Angel","-c)");
                                break;
                            case 150:
                                setSmiley(x,y,"Devil","(D)");
                                break;
                            case 175:
                                setSmiley(x,y,"Party",":o)");
                                break;
                        }
                        break;
                    case 78:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Whistle",";w)");
                                break;
                            case 25:
                                setSmiley(x,y,"BRB","(BRB)");
                                break;
                            case 50:
                                setSmiley(x,y,"Secret",":-*");
                                break;
                            case 75:
                                setSmiley(x,y,"Headache","-h)");
                                break;
                            case 100:
                                setSmiley(x,y,"Gift","(GF)");
                                break;
                            case 125:
                                setSmiley(x,y,"Birthday Cake","(^)");
                                break;
                            case 150:
                                setSmiley(x,y,"Heart","(L)");
                                break;
                            case 175:
                                setSmiley(x,y,"Broken Heart","(U)");
                                break;
                        }
                        break;
                    case 104:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Star","(*)");
                                break;
                            case 25:
                                setSmiley(x,y,"Clock","(O)");
                                break;
                            case 50:
                                setSmiley(x,y,"Coffee","(CF)");
                                break;
                            case 75:
                                setSmiley(x,y,"Food","PL)");
                                break;
                            case 100:
                                setSmiley(x,y,"Money","($)");
                                break;
                            case 125:
                                setSmiley(x,y,"Clapping Hands","(H5)");
                                break;
                            case 150:
                                setSmiley(x,y,"Fingers Crossed","(YN)");
                                break;
                            case 175:
                                setSmiley(x,y,"Snail","(SN)");
                                break;
                        }
                        break;
                    case 130:
                        switch(x)
                        {
                            case 0:
                                setSmiley(x,y,"Rose","(F)");
                                break;
                            case 25:
                                setSmiley(x,y,"Wilted Rose","(W)");
                                break;
                            case 50:
                                setSmiley(x,y,"Play","(SO)");
                                break;
                            case 75:
                                setSmiley(x,y,"Idea","-i)");
                                break;
                            case 100:
                                setSmiley(x,y,"Beer","(BR)");
                                break;
                            case 125:
                                setSmiley(x,y,"Phone","(P)");
                                break;
                            case 150:
                                setSmiley(x,y,"Thumbs Up","(Y)");
                                break;
                            case 175:
                                setSmiley(x,y,"Thumbs Down","(N)");
                                break;
                        }
                        break;
                }
            }
        }
    }
    private void setSmiley(int x,int y,String name,String symbol)
    {
        Point p = new Point(x,y);
        EmotionBean beanObj = new EmotionBean();
        beanObj.setName(name);
        beanObj.setSymbol(symbol);
        smiley.put(p, beanObj);
    }
    @Override
    public String getToolTipText(MouseEvent event)
    {
        int xMousePos = event.getPoint().x;
        int yMousePos = event.getPoint().y;
        
        int x = xMousePos / 25;
        int y = yMousePos / IMG_SIZE;
        if(x > 7)
        {
            x = 7;
        }
        if(y > 5)
        {
            y = 5;
        }
        x = x * 25;
        y = y * IMG_SIZE;
        Point p = new Point(x,y);
        EmotionBean beanObj = smiley.get(p);
        String name = beanObj.getName();
        if(name != null)
        {
            return name;
        }
        else
        {
            return super.getToolTipText(event);
        }
        
    }
    
    
    private void initComponents()
    {

        setBackground(new java.awt.Color(255, 255, 255));
        addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                formMouseClicked(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {
            public void mouseMoved(java.awt.event.MouseEvent evt)
            {
                formMouseMoved(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

    }
    private void formMouseMoved(java.awt.event.MouseEvent evt) {
        int xMousePos = evt.getPoint().x;
        int yMousePos = evt.getPoint().y;
        xPos = xMousePos / 25;
        yPos = yMousePos / IMG_SIZE;
        if(xPos > 7)
        {
            xPos = 7;
        }
        if(yPos > 5)
        {
            yPos = 5;
        }
        xPos = xPos * 25;
        yPos = yPos * IMG_SIZE;
        border.setEmotionsPoint(xPos, yPos);
        repaint();
    }                          

    private void formMouseClicked(java.awt.event.MouseEvent evt) {                                  
        chatObj.hideEmotionWindow();
        Point p = new Point(xPos,yPos);
        if(smiley.containsKey(p) == true)
        {
            EmotionBean beanObj = smiley.get(p);
            chatObj.setSmiley(beanObj.getSymbol());
        }
    }                                 

    

}
