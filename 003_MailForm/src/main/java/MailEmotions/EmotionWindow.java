/*
 * Undecorated dialog that hosts an EmotionPanel and places itself so its bottom edge sits at the
 * given point; it hides when it loses focus, and a click in the panel hides it through the
 * MailInterface.
 */
package MailEmotions;

import MailForm.MailInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;

/**
 * 
 * Undecorated dialog that shows the emotions panel and hides itself when it loses focus.
 * 
 */
public class EmotionWindow extends JDialog implements WindowFocusListener {
    
    private EmotionPanel emotions;
    
    /**
     * Creates new form EmotionWindow
     */
    public EmotionWindow(java.awt.Frame parent, boolean modal, MailInterface emotionInstance) {
        
        super(parent, modal);
        
        getContentPane().setBackground(Color.white);
        
        emotions = new EmotionPanel(emotionInstance);
        
        initComponents();
        
        getContentPane().add(emotions, BorderLayout.CENTER);
        
        addWindowFocusListener(this);
        
        emotions.repaint();
    }
    
    public void showWindow(int x, int y) {

        // Bounds are 205 by 160 with the top at y - 160, so for (300, 500) the window spans from
        // 340 down to 500, just above the point.
        setBounds(x, y - 160, 205, 160);
        setVisible(true);
    }
    
    public void hideWindow() {
        setVisible(false);
    }
    
    /**
     * Focus loss only hides the dialog rather than disposing it, so showWindow can show the same
     * dialog again.
     */
    public void windowLostFocus(WindowEvent e) {
        hideWindow();
    }

    public void windowGainedFocus(WindowEvent e) {
    }
    
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        pack();
    }
    
}
