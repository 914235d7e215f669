/*
 * Frame that opens a multi-select file dialog and returns the choice as one string, or an empty
 * string when the dialog is not approved.
 */
package MailForm;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * 
 * Frame that shows a file chooser through which we can select the files.
 * 
 */
public class FileChooser extends JFrame
{
    public String showFileChooser()
    {
        String fname="";
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        int choice = chooser.showOpenDialog(this);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (choice == JFileChooser.APPROVE_OPTION)
        {
            File flist[]=chooser.getSelectedFiles();
            // Only the first file keeps its absolute path; later ones add just their names, so
            // /d/a.txt and /d/b.txt give "/d/a.txt;b.txt".
            fname = flist[0].getAbsolutePath();
            for(int i=1;i<flist.length;i++)
                fname=fname+";"+flist[i].getName();
        }
        return(fname);
    }
    
}
