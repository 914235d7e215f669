/*
 * Holds integer codes: 13 marks a local multiple-user (group-to) message, and 8 is named
 * ReceiveMail.
 */
package MailForm;

public interface CAD {

    public interface MessageType {
        public static final int LOCAL_MULTIPLE_USER     = 13;   //For representing Group-To
    }

    public static final int ReceiveMail                 = 8;
    
}
