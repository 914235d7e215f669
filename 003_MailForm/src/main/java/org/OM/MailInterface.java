/*
 * Callback that MailDefine invokes through addMail when its new-mail icon is left-clicked.
 */
package org.OM;

public interface MailInterface {

    public void addMail();    
}
