/*
 * Styled editor kit whose getViewFactory always returns the one WrapColumnFactory created with the
 * kit instance.
 */
package Wrap;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

        public class WrapEditorKit extends StyledEditorKit 
        {
            ViewFactory defaultFactory=new WrapColumnFactory();
            public ViewFactory getViewFactory()
            {
                return defaultFactory;
            }

        }
