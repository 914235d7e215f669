package Log;

/**
 * LogForm implements this and passes itself to ClearForm.
 */
public interface ClearInterface {
    public void searchLog();
}
