/*
 * Shows a fixed-size Clear History window whose content is a ClearPanel built from the database
 * connection and the log interface. Clicking either the panel's cancel or its ok control hides the
 * window, and any work done on ok is left to ClearPanel itself.
 */
package Log.Clear;

import DataStore.DBConnection;

import Log.ClearInterface;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

public class ClearForm extends OutputForm {

    private ClearPanel clearObj;

    public ClearForm(int x, int y, DBConnection dbConnection, ImageIcon formIcon, ClearInterface logInstance) {

        super("Clear History", "Clear History - Ouput Messenger", false, formIcon);

        // Form - Fixed size.
        this.setOutputSize(x, y, 340, 185, 340, 185);

        clearObj = new ClearPanel(dbConnection, logInstance);
        this.setContentPanel(clearObj);
        this.setVisible(true);

        clearObj.cancel.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {
                // Hiding rather than disposing keeps the form and its panel in memory.
                ClearForm.this.setVisible(false);
            }
        });

        clearObj.ok.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {
                ClearForm.this.setVisible(false);
            }
        });
    }

    //Empty method - Surpress the calling of resize() from OutputForm class.
    public void resize(int width, int height) {
    }
}
