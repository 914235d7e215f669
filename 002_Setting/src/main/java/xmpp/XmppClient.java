/*
 * Wraps one Smack XMPPConnection. init builds the configuration and the connection,
 * connectToServer opens the socket, and signin logs in. initPacket has to be registered before
 * signin so that its listener sees the SASL success packet. That packet's text carries
 * '^'-separated account data, which the listener copies into a UserRecord and into PluginMain
 * settings. Connection callbacks report closes and reconnects back to PluginMain.
 */
package xmpp;

import TreeView.UserRecord;

import SyteNia.OutputMain;
import SyteNia.PluginMain;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmppClient implements ConnectionListener {
    /**
     * Fixed port used for every connection this class builds.
     */
    private final short PORT_NO = 14121;
    private XMPPConnection connection = null;
    private String host,username,password;
    private PluginMain mainObj;
    private UserRecord connectedUser;
    private OutputMain mainInstance;
    
    /**
     * Only host and credentials are set here; mainObj and mainInstance stay null, so initPacket's
     * listener, setCurrentUser() and the close callbacks need the other constructor.
     */
    public XmppClient(String host,String username,String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }
    
    public XmppClient(PluginMain mainObj, OutputMain mainInstance) {
        this.mainObj = mainObj;
        this.mainInstance = mainInstance;
    }
  
    public void setInfo(String host,String username,String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }
    
    public void setCurrentUser(UserRecord connectedUser) {
        this.connectedUser = connectedUser;
    }
    public void setHost(String host) {
        this.host = host;
    }
    /**
     * Must run before any method that uses connection; each call replaces the connection object
     * with a new one.
     */
    public void init() {  
        final ConnectionConfiguration config = new ConnectionConfiguration(host, PORT_NO);
        // A lost connection is reconnected by MainPanel's own timer (ReconnectOM), which builds a
        // new connection; Smack reconnecting the old one too made two sessions that threw each
        // other out (conflict) without end.
        config.setReconnectionAllowed(false);
        // In Smack, "enabled" uses TLS when the server offers it and falls back to plain
        // otherwise.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        // The roster is fetched during login, which UserHandler reads through
        // connection.getRoster().
        config.setRosterLoadedAtLogin(true);
        config.setSASLAuthenticationEnabled(true);
        connection = new XMPPConnection(config);
    }
    
    /**
     * Any exception during connect is swallowed and yields false; the connection listener and
     * service discovery are attached only after a successful connect.
     */
    public boolean connectToServer() throws XMPPException {
        boolean isConnected = false;
        try {
            connection.connect();
            isConnected = true;
            connection.addConnectionListener(this);
            // Creating the manager attaches service discovery support to this connection; the
            // reference itself is not kept.
            new ServiceDiscoveryManager(connection);
        } catch(Exception e) {
            
        }
       return isConnected;
    }
    public void initPacket() {  
        // Lets through only the SASL success packet, so the listener's cast always holds.
        PacketFilter filter = new PacketFilter() {
            public boolean accept(Packet packet) {
                if(packet instanceof SASLMechanism.Success) {
                    return true;
                } else {
                    return false;
                }
            }
        };
       /*
        * THE SASL SUCCESS PACKET CARRIES THE STORED DETAILS ABOUT THE CURRENT USER, LIKE THE GROUP OF THE USER
        * AND THE PERSONAL MESSAGE. THIS PACKET LISTENER READS THOSE DETAILS AND SPLITS THEM
        * BASED ON THE '^' WHICH SEPARATES EACH VALUE
        */
        connection.addPacketListener(new PacketListener() {
            
            public void processPacket(Packet packet) {
                SASLMechanism.Success success = ((SASLMechanism.Success)packet);
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    try {
                        // With DOCTYPE declarations disallowed, a success payload that contains
                        // one makes parse throw, and the inner catch handles it.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        builder = factory.newDocumentBuilder();
                        Document doc = builder.parse( new ByteArrayInputStream( success.toXML().getBytes() ) );
                        Element element = doc.getDocumentElement();
                        NodeList nodes = element.getChildNodes();
                        // Every child node of the success element is handled, each one overwriting
                        // the same connectedUser record.
                        for(int i=0;i<nodes.getLength();i++) {
                            String property = nodes.item(i).getTextContent();
                            // split takes a regex, so '^' is escaped, and it drops trailing empty
                            // strings. The indexing below reaches rec[21], so the text needs at
                            // least 22 fields, or the exception stops handling at the first
                            // missing index after the earlier settings are applied.
                            String[] rec = property.split("\\^");
                            // Field 2 is the full JID: "u1@host/res" gives the user id "u1".
                            String userId = StringUtils.parseName(rec[2].trim());
                        
                            // Reuses a record given through setCurrentUser(UserRecord) if one
                            // exists, otherwise creates one.
                            if(connectedUser==null)
                                connectedUser = new UserRecord();
                            connectedUser.setUserId(userId);
                            connectedUser.setJId(rec[2].trim());
                            connectedUser.setName(rec[4].trim());
                            connectedUser.setGroupName(rec[5].trim());
                            connectedUser.setPersonalMessage(rec[9].trim());
                            /*
                             * Company Name Or Host Name
                             */
                            String cName = rec[11].trim();
                            mainObj.setCompanyName(cName);
                            mainInstance.setOMCaption(cName+" - Output Messenger");
                            // "M" in field 12, in any case, marks a manager user; any other value
                            // clears the flag.
                            if(rec[12].trim().equalsIgnoreCase("M")) {
                            /*
                             * Setting Manager Properties
                             */
                                mainObj.setManagerUser(true);
                            } else {
                                mainObj.setManagerUser(false);
                            }
                            /*
                             * Setting File Block Property
                             */
                            if(rec[13].trim().equals("1"))
                               mainObj.setFileBlock(true);
                            else                             
                               mainObj.setFileBlock(false);
                            String idle = rec[15].trim();
                            // An empty idle value leaves the idle setting as it was.
                            if(!idle.equals("")) {
                                mainObj.setIdleSetting(true,idle);
                                mainObj.setIdle();
                            }
                            /*SET THE CHANGE PASSWORD PROPERTY*/
                            if(rec[16].trim().equals("1"))
                                mainObj.setChangePassword(true);
                            else
                                mainObj.setChangePassword(false);
                            /*SET THE CHANGE PHONE PROPERTY*/
                            if(rec[17].trim().equals("1"))
                                mainObj.setPhoneChange(true);
                            else
                                mainObj.setPhoneChange(false);
                            if(rec[21].trim().equals("1")) {
                            }
                        
                            // These run only after every field above was read without an
                            // exception.
                            mainObj.setConnectedGroup(connectedUser.getGroupName());
                            mainObj.setCurrentUser(connectedUser);
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        },filter);
    }
    
    /**
     * connectedUser must already be set, either by the success listener or by
     * setCurrentUser(UserRecord).
     */
    public void setCurrentUser(){
        mainObj.setPersonalMessage(connectedUser.getPersonalMessage());
        mainObj.addCurrentUserRecord(connectedUser);
    }
    
    /**
     * Needs connectToServer to have succeeded; call initPacket first so the success packet is
     * captured.
     */
    public void signin() throws XMPPException{
        connection.login(username,password);
    }
    
    public void disconnect() {
        try {
            connection.disconnect();
        } catch(Exception e) {
          e.printStackTrace();  
        }
    }
    public boolean isAuthenticated() {
        return connection.isAuthenticated();
    }
    public XMPPConnection getConnection() {
        return connection;
    }
    public ChatManager getChatManager() {
        return connection.getChatManager();
    }
    public String getHost() {
        return host;
    }
    public String getUser() {
        return connection.getUser();
    }
    public void reconnectionFailed(Exception e) {
        
    }
    /**
     * Shows the user list again on the PluginMain side.
     */
    public void reconnectionSuccessful() {
        mainObj.showUserList();
    }
    public void reconnectingIn(int seconds) {
        
    }
    /**
     * Only a close caused by an error reaches PluginMain; a normal close is just logged.
     */
    public void connectionClosedOnError(Exception e) {
        mainObj.connectionClosed();
        System.out.println("Closed on Error");
    }
    public void connectionClosed() {
        System.out.println("Closed without error");
    }   
}
