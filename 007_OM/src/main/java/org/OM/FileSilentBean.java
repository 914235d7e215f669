/*
 * Holds an old-file string, a new-file string and a path string, all set once by the constructor
 * and only read back through getters.
 */
package org.OM;

public class FileSilentBean {

    private String oldFile, newFile, filePath;

    public FileSilentBean(String oldFile, String newFile, String filePath) {
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getOldFile() {
        return oldFile;
    }

    public String getNewFile() {
        return newFile;
    }

}
