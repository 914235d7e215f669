/*
 * Names the vCard field keys as string constants.
 */
package xmpp;

public interface VCardFields {

    String PHOTO = "PHOTO";
    
    String PHOTOKEY = "PHOTOKEY";
    String NICKNAME = "NICKNAME";
    String GENDER = "GENDER";
    String GROUPNAME = "GROUPNAME";
    String EMAIL = "EMAIL";
    String MOBILE_PHONE = "MOBILE_PHONE";
    String USERNAME = "USERNAME";
    String HOSTNAME = "HOSTNAME";
    String HOSTIP = "HOSTIP";

}
