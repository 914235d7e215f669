/*
 * Listens for custom messages with command 44 whose body lists rooms and their update dates. For
 * each room it asks RoomListener whether the room is new or changed. In either of those cases it
 * records that decision and sends a MUC owner GET request to that room. The configuration form the
 * room sends back is then handled by RoomListener, which uses the recorded decision instead of
 * checking again.
 */
package ChatRoom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.MUCOwner;

public class IncomingRooms implements PacketListener {

    private Message message;
    private SimpleDateFormat format = null;
    private RoomListener rlistener = null;
    private String[] rooms = null;
    private ArrayList<String> exist_room = null;
    private String[] roominfo = null;
    private XMPPConnection connection;

    public IncomingRooms(XMPPConnection connection, RoomInterface roomInstance) {
        this.connection = connection;
        format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exist_room = new ArrayList<String>();

        // The filter stores each packet it inspects in the shared message field, and processPacket
        // overwrites it again on delivery.
        connection.addPacketListener(this, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                if (packet instanceof Message) {
                    message = (Message) packet;
                    if (message.getType() == Message.Type.custom) {
                        if (message.getCmd() != null) {
                            // The command is compared as text, case-insensitively, against "44".
                            if (message.getCmd().equalsIgnoreCase(String.valueOf(44))) {
                                return true;
                            }
                        }
                    }

                }
                return false;
            }
        });
        rlistener = new RoomListener(connection, roomInstance);
    }

    @Override
    public void processPacket(Packet packet) {
        message = (Message) packet;
        // The body lists the rooms as comma-separated "roomKey|updatedDate" entries.
        rooms = message.getBody().split(",");

        for (String room : rooms) {
            // The pipe is escaped because split takes a regular expression. An entry with no pipe
            // yields one element, and reading roominfo[1] then throws.
            roominfo = room.split("\\|");
            exist_room.remove(roominfo[0]);
            // validate returns ADD for an unknown room, UPDATE when the listed date is later than
            // the stored one, and NONE otherwise.
            RoomListener.ROPERATIONS roperation = rlistener.validate(roominfo[0], roominfo[1]);
            switch (roperation) {
                case NONE:
                    break;
                case ADD:
                case UPDATE:
                default:
                    // Storing the decision lets RoomListener skip its own date check when this
                    // room's configuration form arrives.
                    rlistener.put(roominfo[0], roperation);
                    requestRoom(roominfo[0]);
                    break;
            }
            // The refresh runs once per listed room, not once per message.
            rlistener.refreshRoomList();
        }
    }

    protected void requestRoom(String rkey) {
        // The MUC owner GET asks the room for its configuration form, which arrives as a
        // jabber:x:data form and matches RoomListener's packet filter.
        MUCOwner iq = new MUCOwner();
        iq.setTo(rkey);
        iq.setType(IQ.Type.GET);
        connection.sendPacket(iq);
    }
}
