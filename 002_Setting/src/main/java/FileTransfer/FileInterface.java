package FileTransfer;

public interface FileInterface
{
    public void setFileProgress(String fileId,int amount);
}
