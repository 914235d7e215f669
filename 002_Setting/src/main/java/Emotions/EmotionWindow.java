package Emotions;

import Chat.ChatInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;

public class EmotionWindow extends JDialog implements WindowFocusListener
{
    private EmotionPanel emotions;
    public EmotionWindow(java.awt.Frame parent,boolean modal,ChatInterface chatObj)
    {
        super(parent,modal);
        getContentPane().setBackground(Color.white);
        emotions = new EmotionPanel(chatObj);
        initComponents();
        getContentPane().add(emotions,BorderLayout.CENTER);
        addWindowFocusListener(this);
        emotions.repaint();
    }
    public void showWindow(int x,int y)
    {
        setBounds(x, y-160, 205, 160);
        setVisible(true);
    }
    public void hideWindow()
    {
        this.setVisible(false);
    }
    @Override
    public void windowLostFocus(WindowEvent we)
    {
        this.hideWindow();
    }
    @Override
    public void windowGainedFocus(WindowEvent we) {
        
    }
    private void initComponents()
    {
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        
        pack();
    }
}
