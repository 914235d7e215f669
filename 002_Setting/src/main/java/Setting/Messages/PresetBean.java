/*
 * Serializable holder for one preset's message and instant-send flag; setters are protected, so
 * only this package or subclasses can fill it.
 */
package Setting.Messages;

import java.io.Serializable;

public class PresetBean implements Serializable{
    private String message;
    
    private boolean instant;
    
    protected void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }    
    
    protected void setInstant(boolean instant) {
        this.instant = instant;
    }    
    public boolean getInstant() {
        return instant;
    }    

  
}
