/*
 * Connects the notes plugin to the host. The two Init calls store the host, plugin id and paths,
 * create the Notes folder and load the notes. Each received message opens a new NotesDetail form.
 */
package org.OM;

import java.io.File;

import org.jivesoftware.smack.packet.Message;

public class NotesModule implements IPluginHost.Module {
    
    private IPluginHost pluginHost ;
    public static String PLUGIN_ID;
    public static String appDataPath ;
    private String omLogDBPath;
    
    @Override
    public void Init( IPluginHost pluginHost, String pluginID ) {
        this.pluginHost = pluginHost ;
        PLUGIN_ID = pluginID;
    }

    @Override
    public void Init(String appDataPath, String omDBPath, String omLogDBPath) {
        NotesModule.appDataPath = appDataPath ;
        this.omLogDBPath = omLogDBPath;
        
        String notesPath = appDataPath + File.separator + "Notes" ;
        // The boolean result of mkdir is ignored, so an already existing folder causes no error.
        new File( notesPath ).mkdir();
        
        // Runs after the folder step.
        Notes.NotesMain.loadNotes();
        
    }

    @Override
    public void Close() {
        
    }

    @Override
    public void OnReceived(Message msg) {
        NotesDetail detail = new NotesDetail(msg, pluginHost, omLogDBPath, appDataPath );
        pluginHost.ShowDetailForm( detail );
    }
    
}
