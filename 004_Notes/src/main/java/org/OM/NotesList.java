/*
 * Builds the notes list view: a NotesMain panel fills the list. A key listener stored in
 * pluginListener turns the search field's text into a note search after each key release.
 */
package org.OM;

import Notes.NotesMain;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class NotesList extends List {

    public NotesList( IPluginHost host, boolean defaultView, 
        String rootPath, String selUserKey ) {
        super( host, defaultView, rootPath );

        Icon = new javax.swing.ImageIcon( this.getClass().getResource("/Image/notes.png") );
        selectedIcon = new javax.swing.ImageIcon( this.getClass().getResource("/Image/notes_w.png") );        
        this.setLayout( new BorderLayout() );
        // Declared final so the anonymous listener below can capture it.
        final NotesMain notesObj = new NotesMain( host, this, defaultView, rootPath, selUserKey );
        this.add( notesObj );

        pluginListener = new java.awt.event.KeyListener() {
            @Override
            public void keyTyped(KeyEvent ke) { }
            @Override
            public void keyReleased(KeyEvent ke) {
                JTextField txt = null;
                // The listener assumes its event source is a JTextField; any other source makes
                // this cast throw.
                txt = (JTextField) ke.getSource();
                String temp = txt.getText().trim();
                if( temp.equalsIgnoreCase( "search" ) )
                    notesObj.searchNote( "" );
                else 
                    notesObj.searchNote( temp );    
            }
            @Override
            public void keyPressed(KeyEvent ke) { }
        } ;
    }    

}
