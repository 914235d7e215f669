/*
 * Plain holder for one preset: its message text, instant value and numeric id. The message and
 * instant getters are visible only within the package or to subclasses.
 */
package Chat;

public class PresetBean {
   private String message;
   private String instant;
   private int presetId;
   public PresetBean(){
   
   }
   public void setMessage(String message){
   this.message=message;
   }
   public void setInstant(String instant){
   this.instant=instant;
   }
   public void setId(int presetId){
   this.presetId=presetId;
   }
   public int getId(){
   return presetId;
   }
   protected String getMessage(){
   return message;
   }
   protected String getInstant(){
   return instant;
   }
}
