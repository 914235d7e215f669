/*
 * Holds one note's title, content, file-name stem and hover flag. The same object sits in
 * NotesMain's lists and is read by NotesPanel when painting.
 */
package Notes;

@SuppressWarnings ("ucd")
public class NotesProperty
{
	private String title;
    private String content;
    private String fname;
    // Set by NotesMain's mouse listeners. NotesPanel checks it only when the row is not selected.
    private boolean highlight;
    
    public NotesProperty ()
    {
        highlight = false;
    }
    
	public void setTitle (String title)
    {
		this.title = title;
	}
    
	public void setContent (String content)
    {
		this.content = content;
	}
    
    public void setFileName (String fname)
    {
        this.fname = fname;
    }
    
    public String getFileName ()
    {
        return fname;
    }

	public String getTitle ()
    {
		return title;
	}
    
	public String getContent ()
    {
		return content;
	}
    
    public void setHighlight (boolean highlight)
    {
        this.highlight = highlight;
    }
    
    public boolean getHighlight ()
    {
        return highlight;
    }
}
