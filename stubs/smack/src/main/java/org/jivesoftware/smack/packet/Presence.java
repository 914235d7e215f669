// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smack.packet.Presence (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A presence packet. The patched modes lunch, meet and mobile are written as the show element;
 * the patched chatRoom field is the packet property "chatRoom". The server takes an unavailable
 * presence carrying it as leaving a persistent room for good, and sets it on the presences it
 * sends about room configuration.
 */
public class Presence extends Packet {

    /** Written only when set: no priority element. */
    private static final int NO_PRIORITY = Integer.MIN_VALUE;

    private Type type = Type.available;
    private String status = null;
    private int priority = NO_PRIORITY;
    private Mode mode = null;
    private String language;

    public Presence(Type type) {
        setType(type);
    }

    public Presence(Type type, String status, int priority, Mode mode) {
        setType(type);
        setStatus(status);
        setPriority(priority);
        setMode(mode);
    }

    public boolean isAvailable() {
        return type == Type.available;
    }

    public boolean isAway() {
        return type == Type.available && (mode == Mode.away || mode == Mode.xa || mode == Mode.dnd);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new NullPointerException("Type cannot be null");
        }
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if (priority < -128 || priority > 128) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid. Valid range is -128 through 128.");
        }
        this.priority = priority;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Non-null marks a presence about a chat room (server push, or a room removal). */
    public String getChatRoom() {
        Object chatRoom = getProperty("chatRoom");
        return (chatRoom == null) ? null : chatRoom.toString();
    }

    public void setChatRoom(String chatRoom) {
        if (chatRoom == null) {
            deleteProperty("chatRoom");
        } else {
            setProperty("chatRoom", chatRoom);
        }
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder("<presence");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append("\"");
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(language).append("\"");
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append("\"");
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        if (type != Type.available) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        if (status != null) {
            buf.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        if (priority != NO_PRIORITY) {
            buf.append("<priority>").append(priority).append("</priority>");
        }
        if (mode != null && mode != Mode.available) {
            buf.append("<show>").append(mode).append("</show>");
        }
        buf.append(getExtensionsXML());
        if (getError() != null) {
            buf.append(getError().toXML());
        }
        return buf.append("</presence>").toString();
    }

    public String toString() {
        StringBuilder buf = new StringBuilder().append(type);
        if (mode != null) {
            buf.append(": ").append(mode);
        }
        if (getStatus() != null) {
            buf.append(" (").append(getStatus()).append(")");
        }
        return buf.toString();
    }

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
    }

    /** Show values; lunch, meet and mobile are the patched ones. */
    public enum Mode {
        chat, available, away, xa, dnd, lunch, meet, mobile
    }
}
