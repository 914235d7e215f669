package Log.Search;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Paints a search hit as a filled block of one color. A null color uses the text component's
 * selection color.
 */
public class TextHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    public TextHighlightPainter(Color color) {
        super(color);
    }
}
