package TreeView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Drag source for JLists. It exports the selected item as a JVM-local object reference, copy only.
 */
class ListItemTransferHandler extends TransferHandler {

    private final DataFlavor localObjectFlavor; // Used to transfer data between 2 JlistS
    private Object transferedObject = null;
    private final DataFlavor localObjectFlavor1;

    public ListItemTransferHandler() {
        // Both flavors share the same local-object MIME type and Object[] class and differ only in
        // their readable name.
        localObjectFlavor = new ActivationDataFlavor(
                Object[].class, "application/x-java-jvm-local-objectref", "UserRecord"); // Used to transfer data between 2 JlistS.
        localObjectFlavor1 = new ActivationDataFlavor(
                Object[].class, "application/x-java-jvm-local-objectref", "GroupRecord"); // Used to transfer data between 2 JlistS.
    }

    @Override
    // When a transfer begins, the transfer handler auto-magically calls createTransferable()
    // to obtain the data to transfer. Return a Transferable that represents the data in
    // one (or more) of several flavors.
    protected Transferable createTransferable(JComponent c) {
        JList list = (JList) c;

        // Only the first selected value is taken. With nothing selected this is null, which fails
        // instanceof and goes out with the GroupRecord flavor.
        transferedObject = list.getSelectedValue(); // Stores the source JList selected objects to transfer to the target JList.
        if(transferedObject instanceof UserRecord)
            return new DataHandler(transferedObject, localObjectFlavor.getMimeType());
        else
            return new DataHandler(transferedObject, localObjectFlavor1.getMimeType());
    }

    // Determines valid source actions - copy only.
    public int getSourceActions(JComponent c) {
        // COPY leaves the item in the source list.
        return COPY;
    }
}
