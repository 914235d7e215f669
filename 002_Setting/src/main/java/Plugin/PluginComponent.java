/*
 * A white BorderLayout panel that holds a Details form in its center and records that form's key;
 * getKey returns an empty string until addDetailForm has been called.
 */
package Plugin;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.OM.Details;

public class PluginComponent extends JPanel {

    private String key = "";

    /** Creates new form PluginComponent */
    public PluginComponent() {
        initComponents();
    }

    public void addDetailForm(Details detailForm) {
        key = detailForm.getKey();
        add(detailForm, BorderLayout.CENTER);
    }

    public String getKey() {
        return key;
    }

    private void initComponents() {
        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

    }
}
