package FileTransfer;

import Chat.ChatInterface;

import Log.LogInterface;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML view factory of the chat view and the log viewer. Each object element becomes a CompView
 * (file cards and delivery bullets); every other element gets the standard HTML view.
 */
public class CompFactory extends HTMLEditorKit.HTMLFactory
{
    private ChatInterface chatObj;
    private LogInterface logObj;
    private boolean log = false;

    public CompFactory(ChatInterface chatObj)
    {
        this.chatObj = chatObj;
    }

    public CompFactory(LogInterface logObj)
    {
        log = true;
        this.logObj = logObj;
    }

    @Override
    public View create(Element elem)
    {
        Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (o instanceof HTML.Tag && (HTML.Tag) o == HTML.Tag.OBJECT)
        {
            if (log)
            {
                return new CompView(elem, logObj);
            }
            return new CompView(elem, chatObj);
        }
        return super.create(elem);
    }
}
