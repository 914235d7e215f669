package FileTransfer;

import Chat.ChatInterface;

import Log.LogInterface;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

public class CompEditorKit extends HTMLEditorKit
{
    private ChatInterface chatObj;
    private LogInterface logObj;
    private CompFactory cFactory;
    private boolean log = false;

    public CompEditorKit(ChatInterface chatObj)
    {
        this.chatObj = chatObj;
    }

    public CompEditorKit(LogInterface logObj) {
        log = true;
        this.logObj = logObj;
    }

    @Override
    public ViewFactory getViewFactory()
    {
        if (log) {
            cFactory = new CompFactory(this.logObj);
        } else {
            cFactory = new CompFactory(this.chatObj);
        }
        return cFactory;
    }
    
}
