/*
 * Receives custom, group chat and secure chat messages from an XMPP connection and routes each one
 * to a CustomInterface callback. The constructor registers the listener with a type filter, so
 * processPacket sees only those three types. processPacket checks for a plugin payload first, then
 * branches on the message type. For custom messages it then branches on the numeric command,
 * compared with constants from CAD. Bodyless group chat and secure chat messages are read as
 * typing or chat state notices.
 */
package xmpp;

import TreeView.CAD;

import java.io.ByteArrayInputStream;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CustomListener implements PacketListener,CAD {
	private CustomInterface custom;

	public CustomListener(XMPPConnection con,CustomInterface custom){
		this.custom = custom;
		con.addPacketListener(this,new PacketFilter(){
			public boolean accept(Packet packet) {
				if (packet instanceof Message){
				Message message = (Message) packet;
				Message.Type type = message.getType();
				if(type == Message.Type.custom || type == Message.Type.groupchat || type == Message.Type.securechat)
					return true ;
				else
					return false ;
					}
				else{
					return false ;}
				}});
		}

	public void processPacket(Packet packet) {
		Message msg = (Message)packet;
		// A plugin payload takes priority over the type, so a group chat or secure chat message
		// carrying one never reaches the branches below.
		if(msg.getPlugin() != null){
			if(custom.getInitPlugin()){
				custom.sendPluginMessage(msg);
			}else{
				custom.addOfflineAnnouncement(msg);}
		}else{
			if (msg.getType() == Message.Type.groupchat){
				if(msg.getBody() != null){
					 String room = StringUtils.parseBareAddress(msg.getFrom());
					 custom.showChatRoom(room,msg);
				}else{
					// a group chat message without body or children is a typing notification
					int chlen = 0;
					try {
					 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					 dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					 // The message is serialised and parsed again only to count the children of
					 // its root element; a DOCTYPE or any parse error lands in the empty catch, so
					 // no typing notice is sent.
					 Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(msg.toXML().getBytes("utf-8"))));
					 doc.getDocumentElement().normalize();
					 org.w3c.dom.NodeList n1 = doc.getChildNodes();
					 org.w3c.dom.Node n2 = n1.item(0);
					 NodeList chlds = n2.getChildNodes();
					 chlen = chlds.getLength();
					  if(chlen == 0){
					   String room = StringUtils.parseBareAddress(msg.getFrom());
					   // The sender is room/nick, so the second token is the nick; a sender
					   // without a slash makes nextToken throw, which the empty catch absorbs.
					   StringTokenizer token = new StringTokenizer(msg.getFrom(),"/");
					   token.nextToken();
					   String userName = token.nextToken();
					   custom.setChatRoomTyping(room,userName);
					  }
					 }catch(Exception e){}
				}
			}else if(msg.getType() == Message.Type.securechat){
				if(msg.getSe() != null){
					custom.setSecureChatMap(msg.getFrom(),msg.getSe());
				}else{
					if(msg.getBody() != null){
						custom.showSecureChatMessage(msg);
					}else{
						String userId = StringUtils.parseName(msg.getFrom());
						custom.setChatState(userId);
					} 
				}
			}else{
					// Only custom messages reach here; a null or non-numeric command makes
					// parseInt throw out of processPacket, and a number matching none of the four
					// constants is ignored.
					String cmd = msg.getCmd();
					int command = Integer.parseInt(cmd);
					if(command == VIEW_STATUS_HISTORY){
						custom.setStatusHistory(msg);
					}else{
						if(command == REQUEST_VIEW_LOG){
							custom.sendLastMessageId();
						}else{
							if(command == LATE_ACCEPT){
								String[] split = msg.getFrom().split("/");
								custom.sendLateFile(split[0],msg.getHash(),msg.getNewHash());
							}else{
								if(command == UPDATE_CLIENT){
									custom.sendNoUpdateCommand();
								}}}}}}}
}
