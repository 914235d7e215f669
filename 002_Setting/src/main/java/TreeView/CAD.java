package TreeView;

//Common APIs and Datatype.

public interface CAD {

    //Others
    public int OTHERS = 5;
    // View Log
    public int VIEWLOG_REQUEST = 15;
    // Status History
    public int STATUS_HISTORY_REQUEST = 19;
    /**
     * Interface fields are implicitly public, static and final whether or not they say so.
     */
    public int VIEW_STATUS_HISTORY = 22;

    // Update Client - status and nick name
    public final int UPDATE_CLIENT = 41;

    // View the log when receiving a command
    public final int REQUEST_VIEW_LOG = 43;
    // Notify the user that an admin of the room is available
    public final int CMD_ROOM_AVAILABLE = 44;

    // Don't update client
    public final int NO_UPDATE_CLIENT = 52;

    // Seen / Received status - Late accepted message.
    public final int LATE_ACCEPT = 57;
}
