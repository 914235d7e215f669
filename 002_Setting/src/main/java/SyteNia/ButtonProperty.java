/*
 * Builds a 35x50 plugin-bar entry: an icon button over a separator image, which swaps between a
 * normal and a selected icon. A single left click calls PluginMain.setPluginButton, marks this
 * button selected and passes its index to setPluginList.
 */
package SyteNia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ButtonProperty extends JPanel {
    private ImageIcon image;
    private ImageIcon selectedImage;
    private JButton pluginIcon;
    private int index;
    private PluginMain pluginInterface;
    
    ButtonProperty(ImageIcon image, ImageIcon selectedImage, int index, PluginMain pluginInterface){
        super(new BorderLayout());
        this.pluginInterface = pluginInterface;
        this.image = image;
        this.selectedImage = selectedImage;
        this.index = index;
        
        pluginIcon = new JButton();
        setProperty();
        
        ImageIcon pluginBtnSep = new ImageIcon(getClass().getResource("/Image/plugin_sep.png"));
        JLabel selLabel1 = new JLabel(pluginBtnSep);

        setBackground(new Color(58,62,65));
        setPreferredSize(new Dimension(35,50));
        add(pluginIcon,BorderLayout.CENTER);
        add(selLabel1,BorderLayout.SOUTH);
         
        pluginIcon.addMouseListener(pluginAdapt);
    }
    
    /**
     * Clears the text and button chrome so only the icon shows, starting in the unselected state.
     */
    private void setProperty() {
        pluginIcon.setText("");
        setPluginIcon(false);
        pluginIcon.setContentAreaFilled(false);
        pluginIcon.setBorderPainted(false);
        pluginIcon.setFocusPainted(false);
    }
    
    public void setPluginIcon(boolean selected){
        if(selected)
            pluginIcon.setIcon(selectedImage);
        else
            pluginIcon.setIcon(image);
    }
    
    public int getIndex() {
        return index;
    }
    
/**
 * Created as a field initializer, so it exists before the constructor body registers it.
 * setPluginButton runs before this button's icon is set, so any icon change it makes is followed
 * by the selected icon set here.
 */
MouseAdapter pluginAdapt = new MouseAdapter(){
    public void mouseClicked(MouseEvent me){
        if(SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 1){
            pluginInterface.setPluginButton();
            setPluginIcon(true);
            pluginInterface.setPluginList(index);
        }
    }
};
}
