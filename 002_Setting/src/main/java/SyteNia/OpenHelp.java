package SyteNia;

import java.io.File;
import java.io.IOException;

/**
 * Opens files, folders and web addresses with the desktop's own program. The command is chosen
 * from os.name, and on Linux from DESKTOP_SESSION. Failures are only printed.
 */
public class OpenHelp {

    public OpenHelp() {
    }

    public void OpenFile(String filePath) {
        if (filePath == null || filePath.trim().equals("")) {
            return;
        }
        try {
            String os = System.getProperty("os.name");
            String session = System.getenv("DESKTOP_SESSION");
            if (os.trim().startsWith("Mac OS")) {
                Runtime.getRuntime().exec(new String[]{"open", filePath});
            } else if (os.trim().startsWith("Windows")) {
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", filePath});
            } else if (session != null && session.toLowerCase().contains("kde")) {
                Runtime.getRuntime().exec(new String[]{"kfmclient", "exec", filePath});
            } else {
                openLinux(filePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the folder that holds filePath, with the file selected where the system can do that.
     * When the file is gone, the received files folder is opened instead.
     */
    public void openContainFolder(String filePath, String receivedFolder) {
        try {
            File file = null;
            if (filePath != null && !filePath.trim().equals("")) {
                file = new File(filePath);
            }
            if (file == null || !file.exists()) {
                OpenFile(receivedFolder);
                return;
            }
            String os = System.getProperty("os.name");
            if (os.trim().startsWith("Mac OS")) {
                Runtime.getRuntime().exec(new String[]{"open", "-R", file.getAbsolutePath()});
            } else if (os.trim().startsWith("Windows")) {
                Runtime.getRuntime().exec(new String[]{"explorer", "/select," + file.getAbsolutePath()});
            } else {
                File folder = file.isDirectory() ? file : file.getParentFile();
                if (folder == null) {
                    OpenFile(receivedFolder);
                } else {
                    OpenFile(folder.getAbsolutePath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * xdg-open where present, otherwise gnome-open.
     */
    private void openLinux(String filePath) throws IOException {
        try {
            Runtime.getRuntime().exec(new String[]{"xdg-open", filePath});
        } catch (IOException e) {
            Runtime.getRuntime().exec(new String[]{"gnome-open", filePath});
        }
    }
}
