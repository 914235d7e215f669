/*
 * A styled editor kit that hands out one WrapColumnFactory, created per kit, for every view.
 */
package Chat.Wrap;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class WrapEditorKit extends StyledEditorKit
{
    ViewFactory defaultFactory = new WrapColumnFactory();

    @Override
    public ViewFactory getViewFactory()
    {
        return defaultFactory;
    }
}
