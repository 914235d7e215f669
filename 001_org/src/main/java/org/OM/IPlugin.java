/*
 * Holds the public state each plugin panel shares: host, icons, owning List, view flag, root path,
 * selected user key and a key listener.
 */
package org.OM;

import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Active OM Base Plugin
 */
public abstract  class IPlugin extends JPanel {
    
    public IPluginHost host=null ;
    public ImageIcon Icon=null;
    public ImageIcon selectedIcon=null;
    public List listForm=null; 
    public boolean defaultView;
    public String rootPath;
    public String selUserKey;
    public KeyListener pluginListener;
}
