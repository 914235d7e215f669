/*
 * Accepts multi-user chat invitations on one connection and turns each into a group chat through
 * UserAccess.makeGroupChat, passing the room and the inviter. The constructor registers the
 * invitation listener at once; removeListener unregisters it from the same connection.
 */
package xmpp;

import TreeView.UserAccess;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class GCHandler implements InvitationListener,ChatStateListener,MessageListener {
	private XMPPConnection connection = null;
	private UserAccess accessUser;

	public GCHandler(UserAccess accessUser,XMPPConnection connection){
		this.accessUser = accessUser;
		this.connection = connection;
		addListener();
	}
	private void addListener(){
		MultiUserChat.addInvitationListener(connection,this);
	}
	protected void removeListener(){
		MultiUserChat.removeInvitationListener(connection,this);
	}
	public void invitationReceived(Connection conn, String room,String inviter, String reason, String password, Message message) {
		try{
			// Reason, password and the message are not passed on; a failure is printed and the
			// invitation is dropped.
			accessUser.makeGroupChat(room,inviter);
		   }catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Chat state changes are ignored, and plain messages are only printed to standard output.
	 */
	public void stateChanged(Chat chat, ChatState state) {
	}
	public void processMessage(Chat chat, Message message) {
		System.out.println("GC "+message.toXML());
	}
}
