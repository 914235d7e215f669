/*
 * Shows a user's status change in a modal "Status Change" window built on OutputForm. The content
 * is a StatusChangeAlertPanel, and setStatus hands the record straight to that panel.
 */
package StatusChange;

import TreeView.UserRecord;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

public class StatusChangeAlertForm extends OutputForm{
    private StatusChangeAlertPanel panel=new StatusChangeAlertPanel();

    public StatusChangeAlertForm(ImageIcon formIcon) {
        super("Status Change - Output Messenger","Status Change - Output Messenger",true,formIcon);
        this.setContentPanel(panel);
        this.setOutputSize(0,0,280,140,280,140);
    }
    public void setStatus(UserRecord rec)
    {
        panel.setStatus(rec);
    }
    /**
     * Left empty, so the panel keeps its absolute layout whatever size the form is given.
     */
    @Override
    public void resize(int w, int h) {
       //Nothing Here
    }   
}
