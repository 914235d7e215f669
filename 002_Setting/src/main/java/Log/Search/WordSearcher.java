package Log.Search;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

// Helper class to search and highlight specified word in the JTextPane.
public class WordSearcher {
    protected JTextComponent comp;
    protected Highlighter.HighlightPainter painter;
    /**
     * Offset where the next search starts. 0 means the start of the text, or the end of the text
     * when searching up.
     */
    public int lastIndex = 0;
    private boolean down = true;

    public WordSearcher(JTextComponent comp) {
        this.comp = comp;
        painter = new TextHighlightPainter(Color.red);
    }

    // Method to set search to downward or upward.
    public void setSearchOption(boolean down) {
        this.down = down;
    }

    /**
     * Case-insensitive search from lastIndex. Returns the match offset, or -1 for an empty word,
     * an unreadable document, or no match in the text. When it wraps, the offset found by the
     * recursive call is returned.
     */
    public int search(String word) {
        int firstOffset = -1;
        if(word == null || word.equals(""))
            return firstOffset;
        String content = null;

        try {
            Document d = comp.getDocument();
            // Offsets stay aligned with the document only while lowercasing keeps the text length
            // unchanged.
            content = d.getText(0, d.getLength()).toLowerCase();
        }catch(BadLocationException e) {
            return -1;
        }

        word = word.toLowerCase();

        int wordSize = word.length();

        // An upward search with lastIndex 0 starts from the end of the text.
        if(!down && lastIndex == 0)
            lastIndex = content.length();

        // Find where the word occurs.
        int index;
        if(down)
            index = content.indexOf(word, lastIndex); // Start searching from the specified last index.
        else
            index = content.lastIndexOf(word, lastIndex); // Search backwards (up) from the specified last index.

        // Word found.
        if(index != -1) {
            lastIndex = index;
            int endIndex = lastIndex + wordSize;

            if(firstOffset == -1)
                firstOffset = lastIndex;

            if(down) {
                // Start looking after the end of the previous word.
                lastIndex = endIndex;
            }
            else {
                // Provide a way to continue searching.
                lastIndex = index - 1;
            }
        }else {
            // Reached the end. Reset the last index and search from beginning.
            lastIndex = 0;
            // Only wrap around when the word occurs somewhere in the content.
            if(content.indexOf(word) != -1)
                firstOffset = search(word);
        }
        return firstOffset;
    }
}
