package Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped entries to Error.log in an OMlog folder under an OutputMessenger folder in
 * the user's home directory.
 */
public class writeLog {
    
    private String logPath;
    
    public writeLog() {
        try {
            String osname = System.getProperty("os.name");
            String fpath = "";
            
            // System.getProperty(user.home) - Returns user's home directory.
            if(osname.trim().startsWith("Windows")) {
                fpath = System.getProperty("user.home") + File.separator + "My Documents" + File.separator + "OutputMessenger";
                // mkdir creates only the last path level and returns false rather than throwing,
                // so "My Documents" must already exist for this folder to be created.
                new File(fpath).mkdir();
                fpath = fpath + File.separator;
            } else {
                fpath = System.getProperty("user.home") + File.separator + "OutputMessenger" + File.separator;
                new File(fpath).mkdir();
                fpath = fpath + File.separator;
            }
            
            logPath = fpath + "/OMlog";
            new File(logPath).mkdir();
            logPath = logPath + "/Error.log";
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Appends a "Date : ... Cmd : ..." pair. I/O failures are swallowed, so a failed write leaves
     * no trace and does not reach the caller.
     */
    public void write(String msg) {
        OutputStream ostream = null;
        try {
            // Opens the log file to append the message.
            ostream = new FileOutputStream(logPath, true);
            // Gets the current date and time.
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            // Prepares date and time.
            String detail = "Date : " + date + "\n";
            // Prepares the command message.
            detail = detail + "Cmd : " + msg + "\n";
            // Writes the content into the file.
            ostream.write(detail.getBytes());
            
        }catch(FileNotFoundException fe) {
            
        }catch(IOException ie) {
            
        }finally {
            try {
                if(ostream != null) {
                    ostream.close();
                }
            }catch(Exception e) {
                
            }
        }
    }
    
    // Method to write the erroneous files details as log.
    public void writeBug(Exception e, String file, String method) {
        OutputStream ostream = null;
        PrintStream pw = null;
        try {
            // Opens the log file to write exception details.
            ostream = new FileOutputStream(logPath, true);
            // Gets the current date and time.
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            // Prepares date and time.
            String detail = "Date : " + date + "\n";
            // Prepares file name and method name.
            detail = detail + "File : " + file + "  Method : " + method + "\n";
            // Writes the content into the file.
            ostream.write(detail.getBytes());
            
            // The PrintStream wraps the same stream, so the stack trace lands directly after the
            // header in the same file.
            pw = new PrintStream(ostream);
            e.printStackTrace(pw);
            
        }catch(FileNotFoundException fe) {
            
        }catch(IOException ie) {
            
        }finally {
            try {
                if(ostream != null) {
                    ostream.close();
                }
            }catch(Exception ex) {
                
            }
            
            // pw wraps ostream, so closing it closes the same file that was just closed above.
            if(pw != null) {
                pw.close();
            }
        }
    }
}
