/*
 * Shows the Link Server address from PluginMain in a text field and hands the edited, trimmed text
 * back through save(). A key press in the field raises a flag. save() acts only while that flag is
 * set and clears it first, so a second save with no new typing writes nothing.
 */
package Setting.Network;

import SyteNia.PluginMain;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class Service extends JPanel
{    
    private PluginMain mainObj;
    private String address = "";
    /**
     * Set by any key press in the server field, including keys that leave the text as it was; read
     * and cleared by save().
     */
    private boolean change = false;
    
    public Service(PluginMain mainObj)
    {
        this.mainObj = mainObj;
        initComponents();
        
        // address keeps the value as loaded; save() does not update it.
        address = mainObj.getServerAddress();
        server.setText(address);
        infoArea.setText("Link Server helps to link VPN / Subnetwork users.\nProvide the IP Address where Link Server Service is running.");
    }
    
    public void save()
    {
        if(change)
        {
            change = false;
            String text = server.getText().trim();
            mainObj.setServerAddress(text);
        }
    }
    
    @SuppressWarnings("unchecked")    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">    
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        serverLabel = new javax.swing.JLabel();
        server = new javax.swing.JTextField();
        infoArea = new javax.swing.JTextArea();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        titleLabel.setFont(new java.awt.Font("Segoe UI", 0, 15));
        titleLabel.setForeground(new java.awt.Color(20, 99, 158));
        titleLabel.setText("Link Server Service");
        add(titleLabel);
        titleLabel.setBounds(20, 10, 340, 20);

        serverLabel.setFont(new java.awt.Font("Segoe UI", 0, 12));
        serverLabel.setText("Link Server IP Address/Host Name");
        add(serverLabel);
        serverLabel.setBounds(20, 110, 205, 20);

        // The flag that save() depends on is raised here, from key presses in this field.
        server.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                serverKeyPressed(evt);
            }
        });
        add(server);
        server.setBounds(230, 110, 160, 20);

        infoArea.setEditable(false);
        infoArea.setColumns(20);
        infoArea.setFont(new java.awt.Font("Segoe UI", 0, 11));
        infoArea.setForeground(new java.awt.Color(160, 160, 160));
        infoArea.setRows(5);
        add(infoArea);
        infoArea.setBounds(20, 50, 470, 40);
    }// </editor-fold> 

    private void serverKeyPressed(KeyEvent evt) {
        change = true;
    }

    private javax.swing.JTextArea infoArea;
    private javax.swing.JTextField server;
    private javax.swing.JLabel serverLabel;
    private javax.swing.JLabel titleLabel;
}
