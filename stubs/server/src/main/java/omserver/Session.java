// Stand-in for the program's own XMPP server, which is not available: one client connection
// (stream, SASL PLAIN, bind, session, output queue, deferred delivery).
package omserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import omserver.Accounts.Account;
import omserver.Xml.El;

public class Session implements Xml.Handler, Runnable {
	private static final String CLOSE = new String("close");
	private static int counter = 0;

	final Server srv;
	final Socket sock;
	private final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
	final String name;
	boolean authed, bound, closed;
	private boolean ended;
	Account acc;
	String resource = "Smack";
	/** Last presence broadcast (available), null while unavailable. */
	El presence;
	boolean initialPresence;
	boolean vcardAsked;
	boolean ready;
	/** Messages held back until the client's listeners are up; keep[i] = store again if never sent. */
	final List<El> deferred = new ArrayList<El>();
	final List<Boolean> deferredKeep = new ArrayList<Boolean>();

	Session(Server srv, Socket sock) {
		this.srv = srv;
		this.sock = sock;
		synchronized (Session.class) { name = "s" + (++counter); }
	}

	String bare() { return acc.id + "@" + srv.domain; }
	String full() { return bare() + "/" + resource; }

	public void send(String s) { if (!closed) out.add(s); }
	public void send(El e) { send(e.toXML()); }

	/** Sends now if the client is ready for custom messages, else after the deferral. */
	public void sendDeferred(El e, boolean keep) {
		if (ready) send(e);
		else { deferred.add(e); deferredKeep.add(keep); }
	}

	public void run() {
		Thread writer = new Thread(new Runnable() {
			public void run() {
				try {
					OutputStream os = sock.getOutputStream();
					while (true) {
						String s = out.take();
						if (s == CLOSE) break;
						if (Server.DEBUG) System.out.println(name + " << " + s);
						os.write(s.getBytes(StandardCharsets.UTF_8));
						os.flush();
					}
				} catch (Exception e) {
					// connection gone
				}
				try { sock.close(); } catch (IOException e) { }
			}
		}, name + "-out");
		writer.setDaemon(true);
		writer.start();
		try {
			new Xml.Parser(new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))).run(this);
		} catch (Exception e) {
			if (Server.DEBUG) System.out.println(name + " read ended: " + e);
		} finally {
			synchronized (srv) { srv.sessionEnded(this); }
			closeNow(null);
		}
	}

	/** Ends the stream (with an optional stream error) and the socket. */
	synchronized void closeNow(String streamError) {
		closed = true;
		if (ended) return;
		ended = true;
		if (streamError != null) out.add("<stream:error>" + streamError + "</stream:error>");
		out.add("</stream:stream>");
		out.add(CLOSE);
	}

	public void streamStart(Map<String, String> attrs) {
		String id;
		synchronized (Session.class) { id = Long.toHexString(System.nanoTime()) + (++counter); }
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='")
				.append(srv.domain).append("' id='").append(id).append("' version='1.0'>");
		sb.append("<stream:features>");
		if (!authed) sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
		else sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
		sb.append("</stream:features>");
		send(sb.toString());
	}

	public void streamEnd() throws IOException {
		throw new IOException("stream closed by client");
	}

	public void stanza(El e) {
		if (Server.DEBUG) System.out.println(name + " >> " + e.toXML());
		if (!authed) {
			if (e.name.equals("auth") || e.name.equals("response")) auth(e);
			return;
		}
		synchronized (srv) {
			if (closed) return;
			try {
				srv.handle(this, e);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void auth(El e) {
		String mech = e.attr("mechanism");
		if (e.name.equals("auth") && mech != null && !mech.equals("PLAIN")) { failure(); return; }
		String b64 = e.text().trim();
		if (b64.isEmpty() || b64.equals("=")) {
			if (e.name.equals("auth")) { send("<challenge xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"); return; }
			failure();
			return;
		}
		String[] p;
		try {
			p = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8).split("\u0000", -1);
		} catch (IllegalArgumentException ex) {
			failure();
			return;
		}
		if (p.length != 3) { failure(); return; }
		String user = p[1];
		int at = user.indexOf('@');
		if (at > 0) user = user.substring(0, at);
		Account a;
		synchronized (srv) { a = srv.accounts.get(user); }
		if (a == null || !a.password.equals(p[2])) { failure(); return; }
		acc = a;
		authed = true;
		send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>" + srv.successRecord(a) + "</success>");
	}

	private void failure() {
		send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
	}
}
