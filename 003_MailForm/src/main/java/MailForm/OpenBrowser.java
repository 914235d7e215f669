/*
 * Opens a file with the desktop's default handler by launching an external command chosen from the
 * os.name property and the DESKTOP_SESSION variable: open on Mac OS, rundll32 with
 * FileProtocolHandler on Windows, kfmclient exec under a KDE session, and gnome-open in every
 * other case.
 */
package MailForm;

import java.io.File;

public class OpenBrowser{
       
   protected void OpenFile(String filePath){
        try{

            String os = System.getProperty("os.name");
            String session = System.getenv("DESKTOP_SESSION");
            if (os.trim().startsWith("Mac OS") ) { 

                // Arguments go in an array, so a path containing spaces reaches the command as one
                // argument.
                String [] b = {"open",filePath};
                Runtime.getRuntime().exec(b);

            }else if(os.trim().startsWith("Windows")){

                // this statement works with Windows
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", filePath});

            }else if (session != null && session.toLowerCase().contains("kde")) {

                // In KDE...
                Runtime.getRuntime().exec(new String[]{"kfmclient", "exec", filePath});

            } else {
                Runtime.getRuntime().exec(new String[]{"gnome-open", filePath});
            }

        }catch(Exception ex){
            ex.printStackTrace();		

            try{
                    File actualFile = new File(filePath); 
            }catch(Exception ex1){			
            }

        }
    }
}
