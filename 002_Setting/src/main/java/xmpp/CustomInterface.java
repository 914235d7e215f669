/*
 * Declares the callbacks through which CustomListener hands incoming plugin, group chat, secure
 * chat and command messages to the client, alongside queries on version, connection and chat
 * state. getInitPlugin decides whether a plugin message is forwarded at once through
 * sendPluginMessage or kept through addOfflineAnnouncement.
 */
package xmpp;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

public interface CustomInterface {
	public void setIdleTimer(boolean start);
	public String getVersion();
	public boolean getInitPlugin();
	public void sendLastMessageId();
	public void sendNoUpdateCommand();
	public ChatManager getChatManager();
	public void showChatForm(Chat chat);
	public void setChatState(String fromUser);
	public void showLoginPanel(String host);
	public void sendPluginMessage(Message msg);
	public boolean checkConnection(String hostname);
	public void addOfflineAnnouncement(Message message);
	public void showSecureChatMessage(Message message);
	public void setStatusHistory(Message message);
	public void setSecureChatMap(String from,String body);
	public void showChatRoom(String room,Message msg);
	public void setChatRoomTyping(String room,String userName);
	public void sendLateFile(String from,String hashKey,String newHash);
}
