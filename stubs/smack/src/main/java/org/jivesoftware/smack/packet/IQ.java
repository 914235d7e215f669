// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smack.packet.IQ (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smack.packet;

import java.util.Map;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * An iq packet that, unlike stock Smack's, carries packet properties on the wire, as messages do.
 * They are written as the first child of the iq element. Reading: a provider for the
 * properties element (registered before the parser reads the first iq) parses them and leaves
 * them for the IQs built next on the parsing thread, so the IQ of the payload element that
 * follows gets them too; setType, which the parser calls last, drops what is left.
 */
public abstract class IQ extends Packet {

    static final String PROPERTIES_NAMESPACE = "http://www.jivesoftware.com/xmlns/xmpp/properties";

    private static final ThreadLocal<Map<String, Object>> NEXT_PROPERTIES = new ThreadLocal<Map<String, Object>>();
    private static volatile boolean providerAdded = false;

    static {
        addPropertiesProvider();
    }

    private Type type = Type.GET;

    public IQ() {
        super();
        Map<String, Object> properties = NEXT_PROPERTIES.get();
        if (properties != null) {
            NEXT_PROPERTIES.remove();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (entry.getValue() != null) {
                    setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Properties for the next IQ constructed on this thread (null clears). OutgoingFileTransfer
     * uses it to put its extras on the stream-initiation offer that Smack builds.
     */
    public static void setNextProperties(Map<String, Object> properties) {
        if (properties == null) {
            NEXT_PROPERTIES.remove();
        } else {
            NEXT_PROPERTIES.set(properties);
        }
    }

    /**
     * Registers the properties provider once. Type.fromString calls it too: the parser calls that
     * first for every iq, so the provider is there before the children are read.
     */
    private static void addPropertiesProvider() {
        // Skipped while ProviderManager builds its singleton on this thread: a nested
        // getInstance() there would build a second manager that is then thrown away.
        if (!providerAdded && !Thread.holdsLock(ProviderManager.class)) {
            providerAdded = true;
            ProviderManager.getInstance().addIQProvider("properties", PROPERTIES_NAMESPACE, new PropertiesProvider());
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = (type == null) ? Type.GET : type;
        NEXT_PROPERTIES.remove();
    }

    /** The patched "dt" field: the room's update date on a muc#owner result. */
    public String getDt() {
        Object dt = getProperty("dt");
        return (dt == null) ? null : dt.toString();
    }

    /** The patched "fileKey" field, sent on the error IQ that cancels a group-chat transfer. */
    public void setFileKey(String fileKey) {
        if (fileKey == null) {
            deleteProperty("fileKey");
        } else {
            setProperty("fileKey", fileKey);
        }
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder("<iq ");
        if (getPacketID() != null) {
            buf.append("id=\"").append(getPacketID()).append("\" ");
        }
        if (getTo() != null) {
            buf.append("to=\"").append(StringUtils.escapeForXML(getTo())).append("\" ");
        }
        if (getFrom() != null) {
            buf.append("from=\"").append(StringUtils.escapeForXML(getFrom())).append("\" ");
        }
        buf.append("type=\"").append(type).append("\">");
        appendProperties(buf);
        String child = getChildElementXML();
        if (child != null) {
            buf.append(child);
        }
        XMPPError error = getError();
        if (error != null) {
            buf.append(error.toXML());
        }
        return buf.append("</iq>").toString();
    }

    private void appendProperties(StringBuilder buf) {
        if (getPropertyNames().isEmpty()) {
            return;
        }
        buf.append("<properties xmlns=\"").append(PROPERTIES_NAMESPACE).append("\">");
        for (String name : getPropertyNames()) {
            Object value = getProperty(name);
            String kind = "string";
            if (value instanceof Integer) {
                kind = "integer";
            } else if (value instanceof Long) {
                kind = "long";
            } else if (value instanceof Boolean) {
                kind = "boolean";
            } else if (value instanceof Float) {
                kind = "float";
            } else if (value instanceof Double) {
                kind = "double";
            }
            buf.append("<property><name>").append(StringUtils.escapeForXML(name)).append("</name>");
            buf.append("<value type=\"").append(kind).append("\">");
            buf.append(StringUtils.escapeForXML(String.valueOf(value))).append("</value></property>");
        }
        buf.append("</properties>");
    }

    /** The XML of the payload element, or null for none. */
    public abstract String getChildElementXML();

    public static IQ createResultIQ(final IQ request) {
        checkRequest(request);
        IQ result = new IQ() {
            public String getChildElementXML() {
                return null;
            }
        };
        result.setType(Type.RESULT);
        answer(request, result);
        return result;
    }

    public static IQ createErrorResponse(final IQ request, XMPPError error) {
        checkRequest(request);
        IQ result = new IQ() {
            public String getChildElementXML() {
                return request.getChildElementXML();
            }
        };
        result.setType(Type.ERROR);
        answer(request, result);
        result.setError(error);
        return result;
    }

    private static void checkRequest(IQ request) {
        if (request.getType() != Type.GET && request.getType() != Type.SET) {
            throw new IllegalArgumentException("IQ must be of type 'set' or 'get'. Original IQ: " + request.toXML());
        }
    }

    private static void answer(IQ request, IQ reply) {
        reply.setPacketID(request.getPacketID());
        reply.setFrom(request.getTo());
        reply.setTo(request.getFrom());
    }

    /** The iq type attribute. */
    public static class Type {

        public static final Type GET = new Type("get");
        public static final Type SET = new Type("set");
        public static final Type RESULT = new Type("result");
        public static final Type ERROR = new Type("error");

        private final String value;

        private Type(String value) {
            this.value = value;
        }

        /** The type for an attribute value, or null when it is none of the four. */
        public static Type fromString(String type) {
            addPropertiesProvider();
            if (type == null) {
                return null;
            }
            type = type.toLowerCase();
            for (Type t : new Type[] {GET, SET, RESULT, ERROR}) {
                if (t.value.equals(type)) {
                    return t;
                }
            }
            return null;
        }

        public String toString() {
            return value;
        }
    }

    /** An IQ with properties and no payload of its own. */
    private static class PropertiesIQ extends IQ {
        public String getChildElementXML() {
            return null;
        }
    }

    /**
     * Reads the properties element of an iq. The returned IQ holds them; when a payload element
     * follows, the IQ its provider builds gets them as well and replaces this one.
     */
    private static class PropertiesProvider implements IQProvider {
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            Map<String, Object> properties = PacketParserUtils.parseProperties(parser);
            setNextProperties(properties);
            IQ iq = new PropertiesIQ();
            setNextProperties(properties);
            return iq;
        }
    }
}
