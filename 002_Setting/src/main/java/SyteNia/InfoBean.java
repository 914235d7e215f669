/*
 * Serializable holder for client settings: window position and size, font attributes, server
 * address, user name, password bytes with a save flag, and maps of custom statuses and presets.
 * Package classes read and write it through protected accessors. The getters return the stored
 * references themselves, so changes to a returned map or array change the bean.
 */
package SyteNia;

import Setting.Messages.PresetBean;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;

public class InfoBean implements Serializable{
    /**
     * Size stays 0 by 0 and the position stays null until they are set.
     */
    private int width = 0;
    private int height = 0;   
    private Point p;
    
    private SimpleAttributeSet attribute;
    private String userName;
    private String serverAddress = "";
    private byte[] password;
    private boolean savePassword = false;
    
    /**
     * The setters take raw types, so any HashMap gets in; the generic field types are not checked
     * at run time.
     */
    private HashMap<String,Vector> customStatusMap;
    private HashMap<String,PresetBean> presetMap;
    
    protected void setPosition(Point p) {
        this.p = p;
    }
    
    protected Point getPosition() {
        return p;
    }
    
    protected void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }
    
    protected int getWidth() {
        return this.width;
    }
    
    protected int getHeight() {
        return this.height;
    }
    
    protected void setFontAttribute(SimpleAttributeSet attribute) {
        this.attribute = attribute;
    }
    
    protected SimpleAttributeSet getFontAttribute() {
        return this.attribute;
    }
    
    protected void setServerAddress(String uri) {
        this.serverAddress = uri;
    }
    
    protected String getServerAddress() {
        return this.serverAddress;
    }
    
    protected void setUserName(String userName){
        this.userName = userName;
    }
    
    protected String getUserName() {
        return this.userName;
    }
    
    protected void setPassword(byte[] password) {
        this.password = password;
    }
    
    protected byte[] getPassword() {
        return this.password;
    }
    
    protected void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }
    
    protected boolean getSavePassword() {
        return this.savePassword;
    }
    
    protected void setPresetMap(HashMap presetMap) {
        this.presetMap = presetMap;
    }
    
    protected HashMap getPresetMap() {
        return this.presetMap;
    }
    
    /**
     * Calls containsKey on the stored map, so it throws NullPointerException if the map was never
     * set. An absent key leaves the map unchanged.
     */
    protected void removePreset(String presetKey) {
        if(presetMap.containsKey(presetKey))
            this.presetMap.remove(presetKey);
    }
    
    protected void setCustomStatus(HashMap customStatusMap) {
        this.customStatusMap = customStatusMap;
    }
    
    protected HashMap getCustomStatus() {
        return this.customStatusMap;
    }
    
    /**
     * Follows the same rules as removePreset.
     */
    protected void removeCustomStatus(String status) {
        if(customStatusMap.containsKey(status))
            this.customStatusMap.remove(status);
    }
}
