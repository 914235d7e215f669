/*
 * Builds the General settings page: check boxes for exit confirmation, startup loading, user
 * popups and idle status, an idle-minutes combo box, and a SoundChooser inside a bordered sound
 * panel. The constructor fills the controls from PluginMain before attaching its listeners, so
 * loading values does not mark the page as changed. User toggles and minute picks set one shared
 * change flag. save() writes the check box and idle values only when that flag is set, and always
 * hands on to the chooser, which keeps its own per-sound flags.
 */
package Setting.OtherOptions;

import Borders.TitledBorder;

import SyteNia.PluginMain;

import Setting.SettingsInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class General extends JPanel
{
    private PluginMain mainObj;
    /**
     * Toggling one of the four check boxes, by mouse or keyboard, or picking a value in idleMin
     * sets this.
     */
    private boolean change = false;
    /**
     * Created in the constructor and placed in soundPanel; its own saveChanges() decides which
     * sound settings to write.
     */
    private SoundChooser chooser;
    
    public General(PluginMain mainObj, SettingsInterface settingInstance)
    {
        this.mainObj = mainObj;
        initComponents();
        chooser = new SoundChooser(settingInstance);
        
        confirm.setSelected(mainObj.getConfirmation());
        popup.setSelected(mainObj.getLoginPopup());
        idle.setSelected(mainObj.getIdleSetting());
        
        // Done before the action listener below is added, so this selection does not raise change.
        // A non-editable JComboBox ignores a value equal to none of its items and keeps the first
        // item, 5, selected.
        idleMin.setSelectedItem(mainObj.getIdleMin());
        // Choosing other minutes alone also counts as a change, as the check boxes do, so save()
        // stores it.
        idleMin.addActionListener(e -> change = true);
        confirm.addActionListener(e -> change = true);
        popup.addActionListener(e -> change = true);
        idle.addActionListener(e -> change = true);
        startup.addActionListener(e -> change = true);
        // While PluginMain reports idle, the idle box and the minutes cannot be edited here.
        // save() still writes their values whenever another toggle sets change.
        if(mainObj.getIdle())
        {
            idle.setEnabled(false);
            idleMin.setEnabled(false);
        }
        
        // The startup option is offered only for OS names starting with Windows or Mac; the label
        // names the platform and the box shows the stored value.
        String os = mainObj.getOS();
        if(os.startsWith("Windows"))
        {
            startup.setText("Load at Windows startup (recommended)");
            startup.setSelected(mainObj.getStartup());
        }
        else if(os.startsWith("Mac"))
        {
            startup.setText("Load at Mac startup (recommended)");
            startup.setSelected(mainObj.getStartup());
        }
        else
        {
            // On any other system the startup box is hidden and left in its initial unselected
            // state, which save() still reads.
            startup.setVisible(false);
            idle.setBounds(20, 140, 240, 20);
            idleMin.setBounds(260, 140, 50, 20);
            minutesLabel.setBounds(320, 140, 70, 20); 
        }
        
        JLabel soundLabel = new JLabel("Sound Files");
        soundLabel.setOpaque(true);
        soundLabel.setFont(new Font("Segoe UI",0,12));
        soundLabel.setBackground(Color.white);
        
        // Border around soundPanel that carries the Sound Files label; the label is opaque with a
        // white background, the same as the panel.
        TitledBorder componentBorder = new TitledBorder(soundLabel,soundLabel,BorderFactory.createEtchedBorder()); 
        soundPanel.setBorder(componentBorder);        
        // soundPanel uses BorderLayout, so the chooser fills the whole 450 by 160 area.
        soundPanel.add(chooser, BorderLayout.CENTER);
    }    
    
    /**
     * Check box settings are handled only after a toggle has set change. chooser.saveChanges() runs
     * on every call and is guided by its own flags.
     */
    public void save()
    {
        if(change)
        {
            change = false;
            // Confirmation, startup and popup are each compared with the stored value and written
            // only when they differ.
            boolean isSelected = confirm.isSelected();
            if(mainObj.getConfirmation() != isSelected)
            {
                mainObj.setConfirmation(isSelected);
                mainObj.writeConfirmation();
            }
            
            isSelected = startup.isSelected();
            if(mainObj.getStartup() != isSelected)
            {
                mainObj.setStartup(isSelected);
                mainObj.writeStartup();
            }
            
            isSelected = popup.isSelected();
            if(mainObj.getLoginPopup() != isSelected)
            {
                mainObj.setLoginPopup(isSelected);
                mainObj.writeLoginPopup();
            }
            
            // Unlike the three above, the idle setting is written on every flagged save, even if
            // neither the box nor the minutes changed. The minutes are passed as the selected
            // item's text, for example "15".
            isSelected = idle.isSelected();
            mainObj.setIdleSetting(isSelected, idleMin.getSelectedItem().toString());
            mainObj.writeIdleSetting();
        }
        
        chooser.saveChanges();
    }
    
    @SuppressWarnings("unchecked")    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">                            
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        confirm = new javax.swing.JCheckBox();
        idle = new javax.swing.JCheckBox();
        idleMin = new javax.swing.JComboBox<>();
        minutesLabel = new javax.swing.JLabel();
        popup = new javax.swing.JCheckBox();
        startup = new javax.swing.JCheckBox();
        soundPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(null);

        titleLabel.setFont(new java.awt.Font("Segoe UI", 0, 15));
        titleLabel.setForeground(new java.awt.Color(20, 99, 158));
        titleLabel.setText("General");
        add(titleLabel);
        titleLabel.setBounds(20, 10, 260, 20);

        confirm.setBackground(new java.awt.Color(255, 255, 255));
        confirm.setFont(new java.awt.Font("Segoe UI", 0, 12));
        confirm.setText("Always ask me confirmation,when exit out of Messenger.");
        // The mouse listeners added here and the action listeners added in the constructor both
        // set change; setting it twice does no harm.
        confirm.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                confirmMouseClicked(evt);
            }
        });
        add(confirm);
        confirm.setBounds(20, 50, 380, 25);

        idle.setBackground(new java.awt.Color(255, 255, 255));
        idle.setFont(new java.awt.Font("Segoe UI", 0, 12));
        idle.setText("Show my Status as Idle if i'm inactive for ");
        idle.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                idleMouseClicked(evt);
            }
        });
        add(idle);
        idle.setBounds(20, 140, 240, 20);

        idleMin.setFont(new java.awt.Font("Segoe UI", 0, 12));
        // Minute choices are strings; save() passes the selected string on, not a number.
        idleMin.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "5", "10", "15", "20" }));
        add(idleMin);
        idleMin.setBounds(260, 140, 50, 20);

        minutesLabel.setFont(new java.awt.Font("Segoe UI", 0, 12));
        minutesLabel.setText("minutes");
        add(minutesLabel);
        minutesLabel.setBounds(320, 140, 70, 20);

        popup.setBackground(new java.awt.Color(255, 255, 255));
        popup.setFont(new java.awt.Font("Segoe UI", 0, 12));
        popup.setText("Show popup message when a user enters or exits.");
        popup.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                popupMouseClicked(evt);
            }
        });
        add(popup);
        popup.setBounds(20, 80, 370, 25);

        startup.setBackground(new java.awt.Color(255, 255, 255));
        startup.setFont(new java.awt.Font("Segoe UI", 0, 12));
        startup.setText("Load at startup (recommended)");
        startup.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                startupMouseClicked(evt);
            }
        });
        add(startup);
        startup.setBounds(20, 110, 420, 20);

        soundPanel.setBackground(new java.awt.Color(255, 255, 255));
        soundPanel.setLayout(new java.awt.BorderLayout());
        add(soundPanel);
        soundPanel.setBounds(20, 180, 450, 160);
    }// </editor-fold>                        

    private void confirmMouseClicked(java.awt.event.MouseEvent evt) {
        change = true;
    }
    
    private void idleMouseClicked(java.awt.event.MouseEvent evt) {
        change = true;
    }
    
    private void popupMouseClicked(java.awt.event.MouseEvent evt) {
        change = true;
    }
    
    private void startupMouseClicked(java.awt.event.MouseEvent evt) {
        change = true;
    }

    private JCheckBox confirm;
    private JCheckBox idle;
    private JComboBox idleMin;
    private JLabel titleLabel;
    private JLabel minutesLabel;
    private JCheckBox popup;
    private JPanel soundPanel;
    private JCheckBox startup;    
}
