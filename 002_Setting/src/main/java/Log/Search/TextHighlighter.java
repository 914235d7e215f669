package Log.Search;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Highlighter of the log view. Highlights are painted in layers, under the text, and addHighlight
 * with a null painter uses this highlighter's own painter in the given color (null: the selection
 * color).
 */
public class TextHighlighter extends DefaultHighlighter {

    private Highlighter.HighlightPainter painter;

    public TextHighlighter(Color color) {
        super();
        painter = new TextHighlightPainter(color);
        setDrawsLayeredHighlights(true);
    }

    public Highlighter.HighlightPainter getPainter() {
        return painter;
    }

    @Override
    public Object addHighlight(int p0, int p1, Highlighter.HighlightPainter p) throws BadLocationException {
        if (p == null) {
            p = painter;
        }
        return super.addHighlight(p0, p1, p);
    }
}
