package MailForm;

/**
 * This class is used to get mail information through out the system.
 */
public class MailProperty{
    /** mail property variables*/
     protected String date = "";// for date.
     protected String subject = ""; // for subject.
     protected String dname = ""; // for from users.
     protected String fname ="";
     protected String userathost = "";
     protected String message = ""; // for message.
     protected String attachfiles = ""; // for attachfiles.
     protected String path = ""; // for path of mail.
     protected String from = ""; // for from users.
     protected String read = "";
     protected String priority; // for priority.
     /**
      * MailInboxRenderer compares the whole value to "check", "ucheck" or "checkopen".
      * MailRenderer requires "<check>^<read>" form.
      */
     protected String status="";// for status of mail.
     protected String filepath ="";
     protected boolean attach = false; // for attachment file.
     protected boolean flag = false; // for flag.
     /**
      * MailRenderer shades rows by the parity of this value.
      */
     protected int index; // for serial no.

}/* end of class MailProperty */
