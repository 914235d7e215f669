/*
 * Plugin list panel whose constructor sets only host, view flag and root path, leaving the other
 * inherited fields at their defaults.
 */
package org.OM;

/**
 * Active OM Plugin List Holder
 */
public class List extends IPlugin{

    
    public List(IPluginHost host,boolean defaultView,String rootPath){
                this.host=host;
                this.defaultView=defaultView;
                this.rootPath=rootPath;   
    }
}
