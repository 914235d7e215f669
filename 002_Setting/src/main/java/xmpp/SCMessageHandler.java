/*
 * Handles the messages of a one-to-one chat for UserAccess. Messages with a urn:xmpp:delay
 * extension are dated from its stamp, and other bodies get the current time. Each dated message
 * goes to setChatMessage once the roster has been read, and to setOfflineMessage before that. A
 * bodyless message with exactly one child element is taken as a chat state notice. The pull parser
 * and the date format are fields reused across calls.
 */
package xmpp;

import TreeView.UserAccess;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SCMessageHandler implements MessageListener {
	private final String NAMESPACE = "urn:xmpp:delay";
	/**
	 * Overwritten by each processMessage call; it only carries the extension from lookup to
	 * parsing.
	 */
	private PacketExtension packetextension = null;
	private XmlPullParserFactory factory = null;
	private XmlPullParser xpp = null;
	private UserAccess accessUser;
	/**
	 * No zone or fraction in the pattern. parse ignores trailing text, so stamps are read in UTC,
	 * the zone set in the constructor.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH);

	public SCMessageHandler(UserAccess accessUser){
		this.accessUser = accessUser;
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// If the parser cannot be made, xpp stays null and offlineMessage returns null for every
		// delayed message.
		try{
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
		   }catch(XmlPullParserException e){
			e.printStackTrace();
		}
	}

	public void processMessage(Chat chat,Message message) {
		packetextension = message.getExtension(NAMESPACE);
		if(packetextension != null){
			// A delayed message without a body is dropped.
			if(message.getBody() != null){
				// d is null when the stamp cannot be read, and it is passed on as such.
				Date d = offlineMessage(packetextension.toXML());
				String to = StringUtils.parseName(chat.getParticipant());
				// The buffer is shown only when the roster is read, so once it has been read a
				// delayed message is shown at once, as a live one is.
				if(accessUser.getReadRoster())
					accessUser.setChatMessage(chat,to,message,d);
				else
					accessUser.setOfflineMessage(to,message,d);
			 }
		}else{
		try{
			if(message.getBody() != null){
				String to = StringUtils.parseName(chat.getParticipant());
					if(accessUser.getReadRoster())
						accessUser.setChatMessage(chat,to,message,new Date());
					else
						accessUser.setOfflineMessage(to,message,new Date());
			}else{
					// a message without body and with a single child is a chat state notification
					 int chlen = 0;
					try{
					 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					 dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		   			 // Re-parsing the serialised message counts the children of its root; with no
		   			 // body, a single child is the lone state element, and a parse error is
		   			 // swallowed.
		   			 Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(message.toXML().getBytes("utf-8"))));
					 doc.getDocumentElement().normalize();
					 org.w3c.dom.NodeList n1 = doc.getChildNodes();
					 org.w3c.dom.Node n2 = n1.item(0);
					 NodeList chlds = n2.getChildNodes();
					 chlen = chlds.getLength();
					  if(chlen == 1){
							String from = StringUtils.parseName(message.getFrom());
							accessUser.setChatState(from);
					    }
					 }catch(Exception e){}
				}
			 }catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the first attribute of the first start tag, which is the delay element itself. With
	 * namespace processing on, xmlns is not counted as an attribute, so this works when stamp is
	 * listed first; a from attribute listed first fails to parse and gives null.
	 */
	private Date offlineMessage(String xml) {
		try{
			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
    			if(eventType == XmlPullParser.START_TAG) {
    				return format.parse(xpp.getAttributeValue(0));					
   				   }
    			eventType = xpp.next();
			  }
		 }catch(Exception e){
			 e.printStackTrace();
		}
		return null;
	} 
}
