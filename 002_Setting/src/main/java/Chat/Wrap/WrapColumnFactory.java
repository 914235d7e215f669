package Chat.Wrap;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * View factory of WrapEditorKit. Text runs get a label view with no minimum width, so a long word
 * without spaces is broken at the edge of the pane instead of widening it.
 */
public class WrapColumnFactory implements ViewFactory
{
    public WrapColumnFactory()
    {
    }

    @Override
    public View create(Element elem)
    {
        String kind = elem.getName();
        if (kind != null)
        {
            if (kind.equals(AbstractDocument.ContentElementName))
            {
                return new WrapLabelView(elem);
            }
            else if (kind.equals(AbstractDocument.ParagraphElementName))
            {
                return new ParagraphView(elem);
            }
            else if (kind.equals(AbstractDocument.SectionElementName))
            {
                return new BoxView(elem, View.Y_AXIS);
            }
            else if (kind.equals(StyleConstants.ComponentElementName))
            {
                return new ComponentView(elem);
            }
            else if (kind.equals(StyleConstants.IconElementName))
            {
                return new IconView(elem);
            }
        }
        // default to text display
        return new LabelView(elem);
    }

    /**
     * Label view that may be squeezed to nothing along X, which lets the paragraph break a word
     * anywhere.
     */
    static class WrapLabelView extends LabelView
    {
        WrapLabelView(Element elem)
        {
            super(elem);
        }

        @Override
        public float getMinimumSpan(int axis)
        {
            switch (axis)
            {
                case View.X_AXIS:
                    return 0;
                case View.Y_AXIS:
                    return super.getMinimumSpan(axis);
                default:
                    throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }
    }
}
