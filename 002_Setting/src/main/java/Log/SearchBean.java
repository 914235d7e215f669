package Log;

import java.util.Date;

public class SearchBean {

    private String message;
    private String from;
    private String to;
    private Date date;

    
    protected void setRecord(String message, String from, String to, Date date) {
        this.message = message;
        this.from = from;
        this.to = to;
        this.date = date;
    }

    protected String getMessage() {
        return message;
    }

    protected String getFrom() {
        return from;
    }

    protected String getTo() {
        return to;
    }

    protected Date getDate() {
        return date;
    }
    
}
