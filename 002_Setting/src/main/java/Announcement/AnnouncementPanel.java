/*
 * Stacks Details forms down a white, scrollable panel. Each form gets a 400-pixel-tall slot, and
 * its width is the host's tab width minus 30. addTab puts a form in the next free slot and grows
 * the panel's preferred height. removeAnnouncement takes out one form by key and moves the rest up
 * to close the gap. setAnnouncementWidth resets widths after the tab width changes.
 * Drag-autoscroll calls go to an AutoscrollSupport with 10-pixel insets.
 */
package Announcement;

import TreeView.AutoscrollSupport;

import SyteNia.PluginMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.OM.Details;

public class AnnouncementPanel extends JScrollPane implements Autoscroll {
    
    private JPanel jPanel1;
    /**
     * Count of forms now shown; slot index times 400 gives each form's y.
     */
    private int cCount = 0;
    private PluginMain mainObj;
    private AutoscrollSupport scrollSupport;
    private List<Details> formList;
    
    public AnnouncementPanel(PluginMain mainObj){
        
        this.mainObj = mainObj;
        
        formList = new ArrayList<Details>();
        
        jPanel1 = new JPanel();
        jPanel1.setBackground(Color.white);
        // With no layout manager, forms keep the bounds set here, so the preferred size must be
        // set by hand for scrolling to reach them.
        jPanel1.setLayout(null);

        
        scrollSupport = new AutoscrollSupport(jPanel1, new Insets(
        10,10,10,10));
        
        setViewportView(jPanel1);
        setWheelScrollingEnabled(true);
        getVerticalScrollBar().setUnitIncrement(16);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        setBorder(null);
    }
   
    public void addTab(Details detailForm){
        // Example: with two forms already present, the third gets y = 2*400 = 800.
        int y = cCount*400;
        detailForm.setBounds(0, y, mainObj.getTabWidth()-30, 400);
        formList.add(detailForm);
        jPanel1.add(detailForm);
        cCount++;
        
        // Preferred height is slots times 400 (three forms give 1200), so the scroll pane can
        // reach the last form.
        jPanel1.setPreferredSize(new Dimension(mainObj.getTabWidth()-30, cCount*400));
    }
    
    public List<Details> getFormList(){
        return formList;
    }
    
    
    /**
     * Keeps each form's y and only sets a new width, with height back at 400.
     */
    public void setAnnouncementWidth(){
        
        int c = jPanel1.getComponentCount();
        
        for(int i=0;i<c;i++){
            
            Component component = jPanel1.getComponent(i);
            
            if(component instanceof Details){
               
                Details detailForm = (Details)component;
                int y = detailForm.getBounds().y;
                detailForm.setBounds(0, y, mainObj.getTabWidth()-30, 400);
            } 
        }   
    }
    
    /**
     * Removes at most one form whose key matches ignoring case, and returns how many remain; with
     * no match the count comes back unchanged.
     */
    public int removeAnnouncement(String key){
        
        int c = jPanel1.getComponentCount();
        
        for(int i=0;i<c;i++){
            
            if(jPanel1.getComponent(i) instanceof Details){
                
                Details detailForm = (Details) jPanel1.getComponent(i);
                
                if(detailForm.getKey().equalsIgnoreCase(key)){
                    
                    formList.remove(detailForm);
                    jPanel1.remove(i);
                    cCount--;
                    // Re-packs in formList order. Example: removing the middle of three forms
                    // moves the third from y 800 to 400.
                    for(int j=0;j<formList.size();j++){
                        formList.get(j).setBounds(0, j*400, mainObj.getTabWidth()-30, 400);
                    }
                    jPanel1.setPreferredSize(new Dimension(mainObj.getTabWidth()-30, cCount*400));
                    repaint();
                    // Stopping here keeps the loop from reading indexes that shifted after the
                    // removal.
                    break;
                }
            }
        }
        
        return cCount;
    }
    
    @Override
    public Insets getAutoscrollInsets() {
		return(scrollSupport.getAutoscrollInsets());
	}

    @Override
    public void autoscroll(Point cursorLocn) {
        scrollSupport.autoscroll(cursorLocn);
    }
}
