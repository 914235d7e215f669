/*
 * Shows a Details panel in its own fixed-size OutputForm window. It tells the UserAccess tree view
 * to drop this form's key when the window is closed or when Escape is pressed. The Details content
 * can be swapped with removeContentPanel and addContentPanel.
 */
package Plugin;

import TreeView.UserAccess;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.OM.Details;
import org.OM.OutputForm;

public class PluginForm extends OutputForm implements WindowListener {


    private String key;
    private UserAccess treeView;
    private Details detailForm;

    public PluginForm(Details detailForm, UserAccess treeView, String key) {
        super(detailForm.Title, detailForm.Title, false, detailForm.titleIcon);
        this.key = key;
        this.treeView = treeView;
        this.detailForm = detailForm;

        setContentPanel(detailForm);

        addWindowListener(this);
        setOutputSize(0, 0, 430, 500, 430, 500);
        setVisible(true);
        
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus sits inside the window, not only
        // on the Details panel itself.
        detailForm.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "escape");
        
        detailForm.getActionMap().put("escape", new AbstractAction("escape") {

            public void actionPerformed(ActionEvent ae) {
                // Hiding the window does not fire windowClosed, so the key is removed here as
                // well.
                setVisible(false);
                treeView.removePluginForm(key);
            }
        });
    }

    /**
     * Left empty so the window keeps the size set in the constructor.
     */
    @Override
    public void resize(int x, int y) {
        // Don't Resize it ;-(
    }

    public void removeContentPanel() {
        // Call this before addContentPanel when replacing the shown Details panel.
        removePanel(0);
    }

    public void addContentPanel(Details detailForm) {
        setContentPanel(detailForm);
    }

    public void windowDeactivated(WindowEvent we) {
    }

    public void windowActivated(WindowEvent we) {
    }

    public void windowDeiconified(WindowEvent we) {
    }

    public void windowIconified(WindowEvent we) {
    }

    /**
     * This fires only once the window is disposed; the Escape path covers plain hiding.
     */
    public void windowClosed(WindowEvent we) {
        treeView.removePluginForm(key);
    }

    public void windowClosing(WindowEvent we) {
    }

    public void windowOpened(WindowEvent we) {
    }

    public Details getDetailForm() {
        return detailForm;
    }
}
