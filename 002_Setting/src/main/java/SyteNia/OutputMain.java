/*
 * Declares the operations on the main output frame: sizing and width, tray icon states and popup,
 * bringing it to front, minimize behaviour, window state and caption.
 */
package SyteNia;

import javax.swing.JFrame;

public interface OutputMain {
    public void setOutputSize(boolean tabHide);
    public void showBlink();
    public void setTrayPopup();
    public JFrame getMainFrame();
    public void setFront();
    public int getFormState();
    public void setHideWhenMinimize(boolean enable, boolean dbChange);
    public void setTrayIcon();    
    public void setTrayIdleIcon();
    public void setTraySignoutIcon();
    public int getOutputWidth();
    public void setOutputWidth(int width);
    public void setOMCaption(String name);
}
