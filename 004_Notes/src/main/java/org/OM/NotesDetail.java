/*
 * Shows one note as a detail form by placing a NotesShowPanel to fill the form's BorderLayout. The
 * first constructor keys the form and panel as "New Note" and gives the panel the plugin host,
 * while the message constructor keys the form by the message id. setNote later rekeys both the
 * form and the panel to the note's file name.
 */
package org.OM;

import java.awt.BorderLayout;

import org.jivesoftware.smack.packet.Message;

public class NotesDetail extends Details {

    private Notes.NotesShowPanel notesObj ;
    
    public NotesDetail( IPluginHost host, List listForm, boolean defaultView, 
        String rootPath, String selUserKey ) {
        Init( host, listForm, defaultView, rootPath, selUserKey );
        notesObj = new Notes.NotesShowPanel();
        Title = "New Note";
        this.setKey( "New Note");
        notesObj.setPluginHost( host );
        notesObj.setKey( "New Note");
        titleIcon = new javax.swing.ImageIcon(getClass().getResource("/Image/docs.png"));
        this.setLayout( new BorderLayout() );
        this.add( notesObj );
    }

    /**
     * Built for a received message; unlike the other constructor it makes no Init call and sets no
     * icon, and the panel gets no host until setNote runs.
     */
    public NotesDetail( Message msg, IPluginHost host, String omLogDBPath, String appDataPath ) {
        notesObj = new Notes.NotesShowPanel();
        this.setKey( msg.getMessageId() );
        Title = "New Note";
        this.setLayout( new BorderLayout() );
        this.add( notesObj );
    }
    
    /**
     * The file name becomes the key of both the form and the panel before the panel is filled,
     * replacing any earlier placeholder key.
     */
    public void setNote( String title, String content, String fname, IPluginHost host ) {
        this.setKey( fname );
        notesObj.setPluginHost( host );
        notesObj.setKey( fname );
        Title = title;
        notesObj.setNote(title, content, fname);
    }

    public void pluginFocus(){
        notesObj.setPluginFocus();
    }

}
