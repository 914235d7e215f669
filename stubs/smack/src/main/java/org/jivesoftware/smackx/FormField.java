// Stands in for the patched Smack 3.2.1 class org.jivesoftware.smackx.FormField (stubs/smack):
// own code under Smack's name, placed before the real jar on the class path.
package org.jivesoftware.smackx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A field of a data form (XEP-0004). Patched: getValuesAsList() gives the values as a list the
 * caller may change.
 */
public class FormField {

    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_FIXED = "fixed";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_JID_MULTI = "jid-multi";
    public static final String TYPE_JID_SINGLE = "jid-single";
    public static final String TYPE_LIST_MULTI = "list-multi";
    public static final String TYPE_LIST_SINGLE = "list-single";
    public static final String TYPE_TEXT_MULTI = "text-multi";
    public static final String TYPE_TEXT_PRIVATE = "text-private";
    public static final String TYPE_TEXT_SINGLE = "text-single";

    private String description;
    private boolean required = false;
    private String label;
    private String variable;
    private String type;
    private final List<Option> options = new ArrayList<Option>();
    private final List<String> values = new ArrayList<String>();

    public FormField(String variable) {
        this.variable = variable;
    }

    /** A field without variable, as in reported data. */
    public FormField() {
        this.type = TYPE_FIXED;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public Iterator<Option> getOptions() {
        synchronized (options) {
            return Collections.unmodifiableList(new ArrayList<Option>(options)).iterator();
        }
    }

    public boolean isRequired() {
        return required;
    }

    public String getType() {
        return type;
    }

    public Iterator<String> getValues() {
        return Collections.unmodifiableList(getValuesAsList()).iterator();
    }

    /** A copy of the values. */
    public ArrayList<String> getValuesAsList() {
        synchronized (values) {
            return new ArrayList<String>(values);
        }
    }

    public String getVariable() {
        return variable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addValue(String value) {
        synchronized (values) {
            values.add(value);
        }
    }

    public void addValues(List<String> newValues) {
        synchronized (values) {
            values.addAll(newValues);
        }
    }

    protected void resetValues() {
        synchronized (values) {
            values.clear();
        }
    }

    public void addOption(Option option) {
        synchronized (options) {
            options.add(option);
        }
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder("<field");
        attribute(buf, "label", label);
        attribute(buf, "var", variable);
        attribute(buf, "type", type);
        buf.append(">");
        if (description != null) {
            buf.append("<desc>").append(StringUtils.escapeForXML(description)).append("</desc>");
        }
        if (required) {
            buf.append("<required/>");
        }
        for (String value : getValuesAsList()) {
            buf.append("<value>").append(StringUtils.escapeForXML(value)).append("</value>");
        }
        for (Iterator<Option> it = getOptions(); it.hasNext();) {
            buf.append(it.next().toXML());
        }
        return buf.append("</field>").toString();
    }

    private static void attribute(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append(" ").append(name).append("=\"").append(StringUtils.escapeForXML(value)).append("\"");
        }
    }

    /** One choice of a list field. */
    public static class Option {

        private String label;
        private String value;

        public Option(String value) {
            this.value = value;
        }

        public Option(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public String toString() {
            return getLabel();
        }

        public String toXML() {
            StringBuilder buf = new StringBuilder("<option");
            attribute(buf, "label", label);
            buf.append("><value>").append(StringUtils.escapeForXML(value)).append("</value></option>");
            return buf.toString();
        }
    }
}
