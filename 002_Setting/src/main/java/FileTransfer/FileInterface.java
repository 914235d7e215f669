package FileTransfer;

public interface FileInterface
{
    public void setFileProgress(String classId,int percent);
}
