/*
 * Abstract detail view of a plugin: Init fills the inherited host, owning List, view flag, root
 * path and selected user key, overwriting them on each call, and subclasses must supply
 * pluginFocus.
 */
package org.OM;

import javax.swing.ImageIcon;

/**
 * Active OM Plugin Detail Form Holder
 */
public abstract class Details extends IPlugin{

   public ImageIcon titleIcon;
   public String Title;
   
   private  String key;
   
   public void Init(IPluginHost host,List listForm,boolean defaultView,String rootPath,String  selUserKey){
       this.host=host;
       this.listForm=listForm;
       this.defaultView=defaultView;
       this.rootPath=rootPath;
       this.selUserKey= selUserKey;
   }
   
   public void setKey(String key){
        this.key = key;
   }
   public String getKey(){
       return key;
   }
   public abstract void pluginFocus();
}
