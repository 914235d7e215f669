/*
 * Holds one Details form filling a white BorderLayout panel and keeps its key so callers can find
 * it.
 */
package Announcement;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import org.OM.Details;

public class AnnouncementSend extends JPanel{
    
    private Details detailForm;
    private String key;
        
    public AnnouncementSend(){
        initComponents();
    }
    
    public void addTab(Details detailForm){
        this.key = detailForm.getKey();
        this.detailForm = detailForm;
        add(detailForm,BorderLayout.CENTER);
    }
  
    public Details getDetailForm(){
        return detailForm;
    }
    
    public String getKey(){
        return key;
    }
    
    public void removeForm()
    {
        // Removes the first child, the form from addTab; the stored form and key are left in
        // place.
        remove(0);
    }
        
    private void initComponents() {
        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());
    }
    
}
