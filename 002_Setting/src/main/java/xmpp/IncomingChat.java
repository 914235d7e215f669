/*
 * Attaches an SCMessageHandler to every chat opened by a remote party and, unless UserAccess
 * reports a view already shown, opens a chat form for it; locally created chats are left alone.
 */
package xmpp;

import TreeView.UserAccess;

import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Chat;

public class IncomingChat implements ChatManagerListener {
	private UserAccess access;

	public IncomingChat(UserAccess access){
		this.access = access;
	}

	public void chatCreated(Chat chat,boolean createdLocally) {
		if(!createdLocally){
			SCMessageHandler scmessagehandler = new SCMessageHandler(access);
			chat.addMessageListener(scmessagehandler);
			if(!access.getView()){
				access.showChatForm(chat);
			}
		}
	}
}
