/*
 * Declares the operations other code calls on the main application: exit and sign-out, tray and
 * minimize handling, status exchange, connection state, and settings and log access.
 */
package SyteNia;

public interface InterfaceMain{
    public void exitOM();
    public void showMainForm();
    public void setTray(boolean traySupport);
    public String getReceivedFilePath();
    public void showLog();
    public void openSettings(String type);
    public void signout();
    public void sendStatus(String status);
    public String getStatus();   
    
    public void setHideWhenMinimize(boolean enable, boolean dbChange);
    public boolean getHideWhenMinimize();
    public boolean getConnectionStatus();
}
