package MailForm;

import java.io.File;

public class FileOpen {
    
    private String filePath;
    
    protected FileOpen(String filePath) {
        this.filePath = filePath;
    }
    
    /**
     * Opens the file with the platform's default handler. A failure is printed and shown to the
     * user, and never reaches the caller.
     */
    protected void open() {
        
        try {
            String os = System.getProperty("os.name");
            
            if(os.trim().startsWith("Mac OS")){
                // Command arrays pass the path as a single argument, so spaces in it are not
                // split.
                String [] b = {"open", filePath};
                Runtime.getRuntime().exec(b);
            }
            else if(os.trim().startsWith("Windows")){
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", filePath});
            }
            else{
                // assume Unix or Linux

                // 1- GNOME might be used, the relative command:
                // gnome-open [url]
                
                // 2- If KDE is used, you have this command:
                // kfmclient exec [url]    
                
                // try to guess if it's KDE
                String desktop = System.getenv("DESKTOP_SESSION");

                // A null or non-KDE DESKTOP_SESSION falls through to gnome-open.
                if(desktop != null && desktop.toLowerCase().contains("kde")){
                    Runtime.getRuntime().exec(new String[]{"kfmclient", "exec", filePath});
                }
                else{
                    // gnome-open is gone from current desktops; xdg-open is the standard opener
                    try {
                        Runtime.getRuntime().exec(new String[]{"xdg-open", filePath});
                    } catch(java.io.IOException noXdg) {
                        Runtime.getRuntime().exec(new String[]{"gnome-open", filePath});
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        
            try {
                File file = new File(filePath);
                java.awt.Desktop.getDesktop().open(file);
            } catch(Exception e1) {            
                e1.printStackTrace();
                if(!java.awt.GraphicsEnvironment.isHeadless()) {
                    javax.swing.JOptionPane.showMessageDialog(null, "Could not open file: " + filePath);
                }
            }
        }
    }
}
