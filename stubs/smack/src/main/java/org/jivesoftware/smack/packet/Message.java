// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smack.packet.Message (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A message packet. The patched fields (plugin, cmd, mt, ...) are packet properties, which stock
 * Packet writes and PacketParserUtils reads; the two extra types are written as the type
 * attribute.
 */
public class Message extends Packet {

    private Type type = Type.normal;
    private String thread = null;
    private String language;
    /** Subject and body texts keyed by language. */
    private final Map<String, String> subjects = new LinkedHashMap<String, String>();
    private final Map<String, String> bodies = new LinkedHashMap<String, String>();

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    /** The language a text without its own goes under: the message's, else the default. */
    private String languageOf(String lang) {
        if (lang == null || lang.length() == 0) {
            lang = language;
        }
        return (lang == null) ? getDefaultLanguage() : lang;
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String lang) {
        return subjects.get(languageOf(lang));
    }

    public void setSubject(String subject) {
        if (subject == null) {
            subjects.remove(languageOf(null));
        } else {
            addSubject(null, subject);
        }
    }

    public Subject addSubject(String lang, String subject) {
        lang = languageOf(lang);
        subjects.put(lang, subject);
        return new Subject(lang, subject);
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String lang) {
        return bodies.get(languageOf(lang));
    }

    public void setBody(String body) {
        if (body == null) {
            bodies.remove(languageOf(null));
        } else {
            addBody(null, body);
        }
    }

    public Body addBody(String lang, String body) {
        lang = languageOf(lang);
        bodies.put(lang, body);
        return new Body(lang, body);
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Sets (or, for null, removes) a packet property; used for fd and td. */
    public void SetAttribute(String name, String value) {
        if (value == null) {
            deleteProperty(name);
        } else {
            setProperty(name, value);
        }
    }

    private String attribute(String name) {
        Object value = getProperty(name);
        return (value == null) ? null : value.toString();
    }

    public String getPlugin() { return attribute("plugin"); }
    public void setPlugin(String plugin) { SetAttribute("plugin", plugin); }
    public String getCmd() { return attribute("cmd"); }
    public void setCmd(String cmd) { SetAttribute("cmd", cmd); }
    public String getMt() { return attribute("mt"); }
    public void setMt(String mt) { SetAttribute("mt", mt); }
    public String getMid() { return attribute("mid"); }
    public void setMid(String mid) { SetAttribute("mid", mid); }
    public String getSe() { return attribute("se"); }
    public void setSe(String se) { SetAttribute("se", se); }
    public String getFormat() { return attribute("format"); }
    public void setFormat(String format) { SetAttribute("format", format); }
    public String getHash() { return attribute("hash"); }
    public void setHash(String hash) { SetAttribute("hash", hash); }
    public String getNewHash() { return attribute("newHash"); }
    public void setNewHash(String newHash) { SetAttribute("newHash", newHash); }
    public String getMessageId() { return attribute("messageId"); }
    public void setMessageId(String messageId) { SetAttribute("messageId", messageId); }
    public String getClose() { return attribute("close"); }
    public void setClose(String close) { SetAttribute("close", close); }
    public String getFiles() { return attribute("files"); }
    public void setFiles(String files) { SetAttribute("files", files); }
    public String getDt() { return attribute("dt"); }
    public void setDt(String dt) { SetAttribute("dt", dt); }
    public String getNotify() { return attribute("notify"); }
    public void setNotify(String notify) { SetAttribute("notify", notify); }
    public String getColor() { return attribute("color"); }
    public void setColor(String color) { SetAttribute("color", color); }
    public String getDName() { return attribute("dName"); }
    public void setDName(String dName) { SetAttribute("dName", dName); }
    public String getOTR() { return attribute("OTR"); }
    public void setOTR(String otr) { SetAttribute("OTR", otr); }
    public String getApiTitle() { return attribute("apiTitle"); }
    public void setApiTitle(String apiTitle) { SetAttribute("apiTitle", apiTitle); }
    public String getMail() { return attribute("mail"); }
    public void setMail(String mail) { SetAttribute("mail", mail); }
    public String getDestination() { return attribute("destination"); }
    public void setDestination(String destination) { SetAttribute("destination", destination); }

    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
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
        if (type != Type.normal) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        appendTexts(buf, "subject", subjects);
        appendTexts(buf, "body", bodies);
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        if (type == Type.error && getError() != null) {
            buf.append(getError().toXML());
        }
        buf.append(getExtensionsXML());
        return buf.append("</message>").toString();
    }

    /** The text of the message's own language first and bare, the others with xml:lang. */
    private void appendTexts(StringBuilder buf, String element, Map<String, String> texts) {
        String own = languageOf(null);
        if (texts.get(own) != null) {
            buf.append("<").append(element).append(">");
            buf.append(StringUtils.escapeForXML(texts.get(own))).append("</").append(element).append(">");
        }
        for (Map.Entry<String, String> text : texts.entrySet()) {
            if (!text.getKey().equals(own) && text.getValue() != null) {
                buf.append("<").append(element).append(" xml:lang=\"").append(text.getKey()).append("\">");
                buf.append(StringUtils.escapeForXML(text.getValue())).append("</").append(element).append(">");
            }
        }
    }

    /** Message types; custom and securechat are the patched ones, never routed into chats. */
    public enum Type {
        normal, chat, groupchat, headline, error, custom, securechat;

        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }

    /** A subject with its language. */
    public static class Subject {
        private final String language;
        private final String subject;

        private Subject(String language, String subject) {
            this.language = language;
            this.subject = subject;
        }

        public String getLanguage() {
            return language;
        }

        public String getSubject() {
            return subject;
        }
    }

    /** A body with its language. */
    public static class Body {
        private final String language;
        private final String message;

        private Body(String language, String message) {
            this.language = language;
            this.message = message;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }
    }
}
