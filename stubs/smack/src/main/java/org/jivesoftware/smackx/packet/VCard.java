// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smackx.packet.VCard (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A vcard-temp vCard. The real VCardProvider fills it through the setters it calls; the patched
 * members are the accessors of the simple fields HOSTIP, HOSTNAME, USERNAME, GENDER, EMAIL and
 * MOBILE_PHONE, a load filter, and setAvatar(String, String). Changes and serialisation hold the
 * vCard's lock, so the packet writer never writes a vCard that a program thread is changing.
 */
public class VCard extends IQ {

    /** Simple fields such as NICKNAME or EMAIL: element name to text. */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    /** Fields whose value is XML written as it is (PHOTO). */
    private final Map<String, String> xmlFields = new LinkedHashMap<String, String>();
    private final Map<String, String> homePhones = new LinkedHashMap<String, String>();
    private final Map<String, String> workPhones = new LinkedHashMap<String, String>();
    private final Map<String, String> homeAddr = new LinkedHashMap<String, String>();
    private final Map<String, String> workAddr = new LinkedHashMap<String, String>();
    private String firstName;
    private String lastName;
    private String middleName;
    private String emailHome;
    private String emailWork;
    private String organization;
    private String organizationUnit;
    /** The photo as base64, or null. */
    private String avatar;
    /** Simple fields a load keeps, or null for all. */
    private List<String> filter;

    public VCard() {
    }

    public synchronized String getField(String field) {
        return fields.get(field);
    }

    public void setField(String field, String value) {
        setField(field, value, false);
    }

    public synchronized void setField(String field, String value, boolean isUnescapable) {
        Map<String, String> map = isUnescapable ? xmlFields : fields;
        if (value == null) {
            map.remove(field);
        } else {
            map.put(field, value);
        }
    }

    public String getNickName() { return getField("NICKNAME"); }
    public void setNickName(String nickName) { setField("NICKNAME", nickName); }
    public String getJabberId() { return getField("JABBERID"); }
    public void setJabberId(String jabberId) { setField("JABBERID", jabberId); }

    public String getHostIp() { return getField("HOSTIP"); }
    public void setHostIp(String hostIp) { setField("HOSTIP", hostIp); }
    public String getHostName() { return getField("HOSTNAME"); }
    public void setHostName(String hostName) { setField("HOSTNAME", hostName); }
    public String getUserName() { return getField("USERNAME"); }
    public void setUserName(String userName) { setField("USERNAME", userName); }
    public String getGender() { return getField("GENDER"); }
    public void setGender(String gender) { setField("GENDER", gender); }
    public String getEmail() { return getField("EMAIL"); }
    public void setEmail(String email) { setField("EMAIL", email); }
    public String getMobile() { return getField("MOBILE_PHONE"); }
    public void setMobile(String mobile) { setField("MOBILE_PHONE", mobile); }

    public synchronized void setFirstName(String firstName) { this.firstName = firstName; }
    public synchronized void setLastName(String lastName) { this.lastName = lastName; }
    public synchronized void setMiddleName(String middleName) { this.middleName = middleName; }
    public synchronized void setEmailHome(String email) { emailHome = email; }
    public synchronized void setEmailWork(String email) { emailWork = email; }
    public synchronized void setOrganization(String organization) { this.organization = organization; }
    public synchronized void setOrganizationUnit(String unit) { organizationUnit = unit; }
    public synchronized void setPhoneHome(String type, String number) { homePhones.put(type, number); }
    public synchronized void setPhoneWork(String type, String number) { workPhones.put(type, number); }
    public synchronized void setAddressFieldHome(String field, String value) { homeAddr.put(field, value); }
    public synchronized void setAddressFieldWork(String field, String value) { workAddr.put(field, value); }

    /**
     * Simple fields to keep from the next loads. PHOTOKEY and the photo are always kept: the
     * photo cache needs them after a filtered load.
     */
    public synchronized void setFilter(List<String> filter) {
        this.filter = (filter == null) ? null : new ArrayList<String>(filter);
    }

    /** The photo as base64 text (the real VCardProvider hands over BINVAL). */
    public synchronized void setEncodedImage(String encodedAvatar) {
        avatar = encodedAvatar;
    }

    public synchronized byte[] getAvatar() {
        return (avatar == null || avatar.length() == 0) ? null : StringUtils.decodeBase64(avatar);
    }

    public void setAvatar(byte[] bytes) {
        setAvatar(bytes, "image/png");
    }

    public void setAvatar(byte[] bytes, String mimeType) {
        setAvatar((bytes == null) ? "" : StringUtils.encodeBase64(bytes), mimeType);
    }

    /**
     * Sets the photo from base64 text; empty text clears it, and the empty BINVAL that is then
     * saved tells the server to drop PHOTO and PHOTOKEY. The server makes PHOTOKEY from the
     * photo, so the old one is not sent back.
     */
    public synchronized void setAvatar(String encodedImage, String mimeType) {
        avatar = (encodedImage == null || encodedImage.length() == 0) ? null : encodedImage;
        fields.remove("PHOTOKEY");
        setField("PHOTO", "<TYPE>" + StringUtils.escapeForXML(mimeType == null ? "" : mimeType) + "</TYPE><BINVAL>"
                + (avatar == null ? "" : avatar) + "</BINVAL>", true);
    }

    /** Loads the own vCard (an IQ get with no 'to'). */
    public void load(Connection connection) throws XMPPException {
        load(connection, null);
    }

    /** Loads the vCard of user (the server also takes a bare numeric id) into this one. */
    public void load(Connection connection, String user) throws XMPPException {
        VCard request = new VCard();
        request.setTo(user);
        Packet reply = ask(connection, request, "Timeout getting VCard information");
        if (reply instanceof VCard) {
            copyFrom((VCard) reply);
        }
    }

    public void save(Connection connection) throws XMPPException {
        setType(IQ.Type.SET);
        setFrom(connection.getUser());
        ask(connection, this, "No response from server on status set.");
    }

    private static Packet ask(Connection connection, IQ request, String timeoutText) throws XMPPException {
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalArgumentException("Connection is not authenticated");
        }
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
        connection.sendPacket(request);
        Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (reply == null) {
            throw new XMPPException(timeoutText, new XMPPError(XMPPError.Condition.request_timeout, timeoutText));
        }
        if (reply.getError() != null) {
            throw new XMPPException(reply.getError());
        }
        return reply;
    }

    private synchronized void copyFrom(VCard from) {
        copy(from.fields, fields);
        copy(from.xmlFields, xmlFields);
        copy(from.homePhones, homePhones);
        copy(from.workPhones, workPhones);
        copy(from.homeAddr, homeAddr);
        copy(from.workAddr, workAddr);
        firstName = from.firstName;
        lastName = from.lastName;
        middleName = from.middleName;
        emailHome = from.emailHome;
        emailWork = from.emailWork;
        organization = from.organization;
        organizationUnit = from.organizationUnit;
        avatar = from.avatar;
        if (filter != null) {
            List<String> keep = new ArrayList<String>(filter);
            keep.add("PHOTOKEY");
            fields.keySet().retainAll(keep);
        }
    }

    private static void copy(Map<String, String> from, Map<String, String> to) {
        to.clear();
        to.putAll(from);
    }

    public synchronized String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<vCard xmlns=\"vcard-temp\">");
        if (firstName != null || lastName != null || middleName != null) {
            buf.append("<N>");
            element(buf, "FAMILY", lastName);
            element(buf, "GIVEN", firstName);
            element(buf, "MIDDLE", middleName);
            buf.append("</N>");
        }
        if (organization != null || organizationUnit != null) {
            buf.append("<ORG>");
            element(buf, "ORGNAME", organization);
            element(buf, "ORGUNIT", organizationUnit);
            buf.append("</ORG>");
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            element(buf, field.getKey(), field.getValue());
        }
        for (Map.Entry<String, String> field : xmlFields.entrySet()) {
            buf.append("<").append(field.getKey()).append(">").append(field.getValue());
            buf.append("</").append(field.getKey()).append(">");
        }
        email(buf, "WORK", emailWork);
        email(buf, "HOME", emailHome);
        phones(buf, "WORK", workPhones);
        phones(buf, "HOME", homePhones);
        address(buf, "WORK", workAddr);
        address(buf, "HOME", homeAddr);
        return buf.append("</vCard>").toString();
    }

    private static void element(StringBuilder buf, String name, String text) {
        if (text != null) {
            buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(text));
            buf.append("</").append(name).append(">");
        }
    }

    private static void email(StringBuilder buf, String where, String address) {
        if (address != null) {
            buf.append("<EMAIL><").append(where).append("/><INTERNET/><PREF/>");
            element(buf, "USERID", address);
            buf.append("</EMAIL>");
        }
    }

    private static void phones(StringBuilder buf, String where, Map<String, String> numbers) {
        for (Map.Entry<String, String> number : numbers.entrySet()) {
            buf.append("<TEL><").append(where).append("/><").append(number.getKey()).append("/>");
            element(buf, "NUMBER", number.getValue());
            buf.append("</TEL>");
        }
    }

    private static void address(StringBuilder buf, String where, Map<String, String> parts) {
        if (!parts.isEmpty()) {
            buf.append("<ADR><").append(where).append("/>");
            for (Map.Entry<String, String> part : parts.entrySet()) {
                element(buf, part.getKey(), part.getValue());
            }
            buf.append("</ADR>");
        }
    }
}
