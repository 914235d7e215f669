// Stand-in for the program's own XMPP server, which is not available. A small XMPP server that does
// what the program needs of it: sign-in with the '^' record, roster, presence, chat
// routing, offline storage, vCard, password, disco, custom commands, announcements, MUC and
// persistent chat rooms, file relay. Usage: java -jar om-server.jar [host] [port] [accounts file]
package omserver;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import omserver.Accounts.Account;
import omserver.Xml.El;

public class Server {
	static boolean DEBUG = Boolean.getBoolean("omserver.debug");
	static final String PROPS_NS = "http://www.jivesoftware.com/xmlns/xmpp/properties";
	static final String STANZAS_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	final String domain;
	final String conference;
	final Accounts accounts;
	final File dataDir;
	final long vcardDelay = Long.getLong("omserver.vcardDelay", 3000);
	final long presenceDelay = Long.getLong("omserver.presenceDelay", 10000);
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	/** Bound sessions by account id. */
	final Map<String, Session> sessions = new HashMap<String, Session>();
	/** Stored chat/normal messages (with delay) and custom messages for offline users. */
	final Map<String, List<El>> offline = new HashMap<String, List<El>>();
	final Map<String, List<El>> offlineCustom = new HashMap<String, List<El>>();
	/** vCard elements by account id, by element name. */
	final Map<String, LinkedHashMap<String, List<El>>> vcards = new HashMap<String, LinkedHashMap<String, List<El>>>();
	/** Status changes by account id: time, status word. */
	final Map<String, List<Object[]>> statusLog = new HashMap<String, List<Object[]>>();
	final Muc muc;
	final GroupFile groupFile;

	Server(String domain, File accountsFile) throws Exception {
		this.domain = domain;
		this.conference = "conference." + domain;
		this.accounts = new Accounts(accountsFile);
		this.dataDir = accountsFile.getAbsoluteFile().getParentFile();
		this.muc = new Muc(this, new File(dataDir, "rooms.txt"));
		this.groupFile = new GroupFile(this);
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 14121;
		File acc = args.length > 2 ? new File(args[2]) : findAccounts();
		Server s = new Server(System.getProperty("omserver.domain", host), acc);
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(host));
		System.out.println("omserver: listening on " + host + ":" + port + ", domain " + s.domain + ", accounts " + acc.getAbsolutePath());
		while (true) {
			Socket so = ss.accept();
			so.setTcpNoDelay(true);
			Session se = new Session(s, so);
			Thread t = new Thread(se, se.name);
			t.setDaemon(true);
			t.start();
		}
	}

	static File findAccounts() {
		String[] tries = { "stubs/server/accounts.txt", "accounts.txt", "../accounts.txt" };
		for (String t : tries) if (new File(t).isFile()) return new File(t);
		try {
			File jar = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			File d = jar.isFile() ? jar.getParentFile() : jar;
			for (int i = 0; i < 4 && d != null; i++, d = d.getParentFile()) {
				File f = new File(d, "accounts.txt");
				if (f.isFile()) return f;
			}
		} catch (Exception e) { }
		return new File("stubs/server/accounts.txt");
	}

	// ---- helpers ----

	static String bareOf(String jid) { if (jid == null) return null; int i = jid.indexOf('/'); return i < 0 ? jid : jid.substring(0, i); }
	static String resOf(String jid) { if (jid == null) return null; int i = jid.indexOf('/'); return i < 0 ? null : jid.substring(i + 1); }
	static String localOf(String jid) { String b = bareOf(jid); if (b == null) return null; int i = b.indexOf('@'); return i < 0 ? null : b.substring(0, i); }
	static String domainOf(String jid) { String b = bareOf(jid); if (b == null) return null; int i = b.indexOf('@'); return i < 0 ? b : b.substring(i + 1); }

	/** Account id named by a JID of this domain ("12@domain" or, for vCards, just "12"). */
	String userOf(String jid) {
		if (jid == null) return null;
		String d = domainOf(jid), l = localOf(jid);
		if (l == null) return accounts.get(d) != null ? d : null;
		return domain.equalsIgnoreCase(d) && accounts.get(l) != null ? l : null;
	}

	String jidOf(String id) { return id + "@" + domain; }

	static String prop(El stanza, String name) {
		El ps = stanza.childNs("properties", PROPS_NS);
		if (ps == null) return null;
		for (El p : ps.elements()) {
			if (p.name.equals("property") && name.equals(p.childText("name"))) {
				String v = p.childText("value");
				return v == null ? "" : v;
			}
		}
		return null;
	}

	static void setProp(El stanza, String name, String value) {
		El ps = stanza.childNs("properties", PROPS_NS);
		if (ps == null) ps = stanza.addEl("properties").attr("xmlns", PROPS_NS);
		for (El p : ps.elements()) {
			if (p.name.equals("property") && name.equals(p.childText("name"))) { ps.children.remove(p); break; }
		}
		El p = ps.addEl("property");
		p.addEl("name").text(name);
		p.addEl("value").attr("type", "string").text(value);
	}

	static String fmt(String pattern, Date d, boolean utc) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		if (utc) f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}
	static String gmt(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ss", new Date(t), true); }

	static String sha1hex(byte[] b) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-1").digest(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : h) sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	static El errorReply(El iq, String cond, String type) {
		El r = new El("iq").attr("type", "error").attr("id", iq.attr("id"));
		if (iq.attr("to") != null) r.attr("from", iq.attr("to"));
		if (iq.attr("from") != null) r.attr("to", iq.attr("from"));
		r.addEl("error").attr("type", type).addEl(cond).attr("xmlns", STANZAS_NS);
		return r;
	}

	static El result(El iq) {
		El r = new El("iq").attr("type", "result").attr("id", iq.attr("id"));
		if (iq.attr("to") != null) r.attr("from", iq.attr("to"));
		if (iq.attr("from") != null) r.attr("to", iq.attr("from"));
		return r;
	}

	/** A server command message (type custom, decimal cmd). */
	El command(String from, String to, String cmd, String body) {
		El m = new El("message").attr("type", "custom").attr("from", from).attr("to", to);
		if (body != null) m.addEl("body").text(body);
		setProp(m, "cmd", cmd);
		return m;
	}

	Session online(String id) { return id == null ? null : sessions.get(id); }

	// ---- sign-in record ----

	String successRecord(Account a) {
		String[] f = new String[22];
		for (int i = 0; i < f.length; i++) f[i] = "0";
		f[2] = a.id + "@" + domain;
		f[4] = Accounts.clean(a.name);
		f[5] = Accounts.clean(a.group);
		f[9] = Accounts.clean(a.personalMessage);
		f[11] = Accounts.clean(a.company);
		f[12] = "M".equalsIgnoreCase(a.manager) ? "M" : "0";
		f[13] = "1".equals(a.fileBlock) ? "1" : "0";
		String idle = a.idle == null ? "" : a.idle.trim();
		try { if (!idle.isEmpty()) idle = String.valueOf(Integer.parseInt(idle)); } catch (NumberFormatException e) { idle = ""; }
		f[15] = idle;
		f[16] = "1".equals(a.changePassword) ? "1" : "0";
		f[17] = "1".equals(a.changePhone) ? "1" : "0";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f.length; i++) { if (i > 0) sb.append('^'); sb.append(f[i]); }
		return sb.toString();
	}

	// ---- dispatch ----

	void handle(Session s, El e) {
		String from = s.bound ? s.full() : null;
		if (from != null) e.attr("from", from);
		if (e.name.equals("iq")) iq(s, e);
		else if (!s.bound) return;
		else if (e.name.equals("presence")) presence(s, e);
		else if (e.name.equals("message")) message(s, e);
	}

	// ---- IQ ----

	void iq(Session s, El iq) {
		String type = iq.attr("type");
		boolean request = "get".equals(type) || "set".equals(type);
		El q = null;
		for (El c : iq.elements()) if (!c.name.equals("properties")) { q = c; break; }
		String ns = q == null ? "" : q.attr("xmlns");
		if (ns == null) ns = "";
		if (!s.bound) {
			if ("set".equals(type) && ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) bind(s, iq, q);
			else if (request) s.send(errorReply(iq, "not-authorized", "auth"));
			return;
		}
		String to = iq.attr("to");
		if (ns.equals("vcard-temp") && request) { vcard(s, iq, q); return; }
		String toDomain = domainOf(to);
		if (to != null && conference.equalsIgnoreCase(toDomain)) { muc.iq(s, iq, q, ns); return; }
		if (to != null && toDomain != null && toDomain.toLowerCase().endsWith("groupfile.com")) { groupFile.iq(s, iq, q, ns); return; }
		if (to == null || to.equalsIgnoreCase(domain) || (request && to.equals(s.bare()) && !ns.startsWith("http://jabber.org/protocol/si"))) {
			if (!request) return;
			serverIq(s, iq, q, ns);
			return;
		}
		String uid = userOf(to);
		Session t = online(uid);
		if (t == null) {
			if (request) s.send(errorReply(iq, "service-unavailable", "cancel"));
			if ("set".equals(type) && ns.equals("http://jabber.org/protocol/si")) groupFile.offerToOffline(s, iq, uid);
			return;
		}
		t.send(iq);
	}

	void bind(Session s, El iq, El q) {
		String r = q.childText("resource");
		if (r != null && !r.trim().isEmpty()) s.resource = r.trim();
		Session old = sessions.get(s.acc.id);
		if (old != null && old != s) {
			old.closeNow("<conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>");
			sessionEnded(old);
		}
		sessions.put(s.acc.id, s);
		s.bound = true;
		El r2 = result(iq).attr("from", null).attr("to", null);
		r2.addEl("bind").attr("xmlns", "urn:ietf:params:xml:ns:xmpp-bind").addEl("jid").text(s.full());
		s.send(r2);
	}

	void serverIq(Session s, El iq, El q, String ns) {
		String type = iq.attr("type");
		El r = result(iq);
		if (ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
			s.send(r);
		} else if (ns.equals("jabber:iq:roster")) {
			if ("get".equals(type)) {
				El query = r.addEl("query").attr("xmlns", "jabber:iq:roster");
				for (Account a : accounts.byId.values()) {
					El it = query.addEl("item").attr("jid", jidOf(a.id)).attr("name", a.name).attr("subscription", "both");
					if (a.group != null && !a.group.isEmpty()) it.addEl("group").text(a.group);
				}
			}
			s.send(r);
		} else if (ns.equals("jabber:iq:register") && "set".equals(type)) {
			String user = q.childText("username"), pw = q.childText("password");
			if (user != null && user.indexOf('@') > 0) user = localOf(user.trim());
			if (user != null && user.trim().equals(s.acc.id) && "1".equals(s.acc.changePassword) && pw != null && !pw.isEmpty()) {
				s.acc.password = pw;
				accounts.save();
				s.send(r);
			} else s.send(errorReply(iq, "not-allowed", "cancel"));
		} else if (ns.equals("http://jabber.org/protocol/disco#info")) {
			El query = r.addEl("query").attr("xmlns", ns);
			if (q.attr("node") != null) query.attr("node", q.attr("node"));
			query.addEl("identity").attr("category", "server").attr("type", "im").attr("name", "omserver");
			query.addEl("feature").attr("var", "http://jabber.org/protocol/disco#info");
			query.addEl("feature").attr("var", "http://jabber.org/protocol/disco#items");
			query.addEl("feature").attr("var", "vcard-temp");
			s.send(r);
		} else if (ns.equals("http://jabber.org/protocol/disco#items")) {
			El query = r.addEl("query").attr("xmlns", ns);
			if (q.attr("node") != null) query.attr("node", q.attr("node"));
			s.send(r);
		} else {
			s.send(errorReply(iq, "service-unavailable", "cancel"));
		}
	}

	// ---- vCard ----

	void vcard(Session s, El iq, El q) {
		String to = iq.attr("to");
		String type = iq.attr("type");
		El r = new El("iq").attr("type", "result").attr("id", iq.attr("id")).attr("to", s.full());
		if (to != null) r.attr("from", to);
		if ("set".equals(type)) {
			if (to == null || s.acc.id.equals(userOf(to))) vcardSet(s.acc.id, q);
			s.send(r);
			return;
		}
		if (to == null && !s.vcardAsked) {
			s.vcardAsked = true;
			scheduleReady(s, vcardDelay);
		}
		String uid = to == null ? s.acc.id : userOf(to);
		El v = r.addEl("vCard").attr("xmlns", "vcard-temp");
		Account a = accounts.get(uid);
		if (a == null) { s.send(r); return; }
		LinkedHashMap<String, List<El>> st = vcardOf(a);
		v.addEl("NICKNAME").text(a.name);
		for (Map.Entry<String, List<El>> en : st.entrySet()) {
			if (en.getKey().equals("NICKNAME")) continue;
			for (El x : en.getValue()) v.add(x.copy());
		}
		s.send(r);
	}

	LinkedHashMap<String, List<El>> vcardOf(Account a) {
		LinkedHashMap<String, List<El>> st = vcards.get(a.id);
		if (st == null) {
			st = new LinkedHashMap<String, List<El>>();
			seed(st, "GENDER", a.gender == null || a.gender.isEmpty() ? "male" : a.gender);
			seed(st, "EMAIL", a.email);
			seed(st, "MOBILE_PHONE", a.mobile);
			vcards.put(a.id, st);
		}
		if (!st.containsKey("GENDER")) seed(st, "GENDER", "male");
		return st;
	}

	private static void seed(Map<String, List<El>> st, String n, String v) {
		if (v == null || v.isEmpty()) return;
		List<El> l = new ArrayList<El>();
		l.add(new El(n).text(v));
		st.put(n, l);
	}

	void vcardSet(String uid, El q) {
		Account a = accounts.get(uid);
		if (a == null || q == null) return;
		LinkedHashMap<String, List<El>> st = vcardOf(a);
		Map<String, List<El>> sent = new LinkedHashMap<String, List<El>>();
		for (El c : q.elements()) {
			List<El> l = sent.get(c.name);
			if (l == null) { l = new ArrayList<El>(); sent.put(c.name, l); }
			l.add(c.copy());
		}
		for (Map.Entry<String, List<El>> en : sent.entrySet()) {
			String n = en.getKey();
			if (n.equals("NICKNAME") || n.equals("PHOTO") || n.equals("PHOTOKEY")) continue;
			st.put(n, en.getValue());
		}
		if (sent.containsKey("PHOTO")) {
			El photo = sent.get("PHOTO").get(0);
			String bin = photo.childText("BINVAL");
			bin = bin == null ? "" : bin.replaceAll("\\s", "");
			if (bin.isEmpty()) {
				st.remove("PHOTO");
				st.remove("PHOTOKEY");
			} else {
				String key;
				try { key = sha1hex(Base64.getMimeDecoder().decode(bin)); } catch (IllegalArgumentException e) { key = sha1hex(bin.getBytes()); }
				st.put("PHOTO", sent.get("PHOTO"));
				seed(st, "PHOTOKEY", key);
			}
		}
		if (!st.containsKey("GENDER") || st.get("GENDER").get(0).text().trim().isEmpty()) seed(st, "GENDER", a.gender == null || a.gender.isEmpty() ? "male" : a.gender);
	}

	// ---- presence ----

	static String statusWord(El p) {
		if ("unavailable".equals(p.attr("type"))) return "Offline";
		String show = p.childText("show");
		if (show == null) return "Online";
		show = show.trim();
		if (show.equals("away")) return "Idle";
		if (show.equals("xa")) return "Stepped Out";
		if (show.equals("lunch")) return "Lunch";
		if (show.equals("meet")) return "Meeting";
		if (show.equals("dnd")) return "Busy";
		return "Online";
	}

	void logStatus(String id, String word) {
		List<Object[]> l = statusLog.get(id);
		if (l == null) { l = new ArrayList<Object[]>(); statusLog.put(id, l); }
		if (!l.isEmpty() && word.equals(l.get(l.size() - 1)[1])) return;
		l.add(new Object[] { Long.valueOf(System.currentTimeMillis()), word });
		if (DEBUG) System.out.println("status " + id + " " + word);
	}

	void broadcast(El p) {
		for (Session o : sessions.values()) if (o.bound && o.initialPresence) o.send(p);
	}

	void presence(Session s, El p) {
		String to = p.attr("to");
		String type = p.attr("type");
		if (to != null && !to.equalsIgnoreCase(domain)) {
			String d = domainOf(to);
			if (conference.equalsIgnoreCase(d)) { muc.presence(s, p); return; }
			if (type != null && type.startsWith("subscri")) return;
			Session t = online(userOf(to));
			if (t != null) t.send(p);
			return;
		}
		if (type != null && !type.equals("available") && !type.equals("unavailable")) return;
		p.attr("to", null);
		if ("unavailable".equals(type)) {
			if (s.presence == null) return;
			s.presence = null;
			broadcast(p);
			logStatus(s.acc.id, "Offline");
			return;
		}
		String st = p.childText("status");
		// Smack's initial presence has no status: it carries the stored personal message, which the
		// client shows from the sign-in record and never resends.
		if (st == null && !s.initialPresence && !Accounts.clean(s.acc.personalMessage).isEmpty()) {
			st = Accounts.clean(s.acc.personalMessage);
			p.addEl("status").text(st);
		}
		String pm = Accounts.clean(st);
		if (st != null && !pm.equals(s.acc.personalMessage)) {
			s.acc.personalMessage = pm;
			accounts.save();
		}
		s.presence = p;
		boolean first = !s.initialPresence;
		s.initialPresence = true;
		if (first) {
			for (Session o : sessions.values()) if (o != s && o.presence != null) s.send(o.presence);
		}
		broadcast(p);
		logStatus(s.acc.id, statusWord(p));
		if (first) initialPresence(s);
	}

	void initialPresence(Session s) {
		// Stored chat messages are deferred like custom ones until the client has opened its chat
		// log; they are kept if the session ends first.
		List<El> l = offline.remove(s.acc.id);
		if (l != null) for (El m : l) s.sendDeferred(m, true);
		scheduleReady(s, presenceDelay);
		List<El> c = offlineCustom.remove(s.acc.id);
		if (c != null) for (El m : c) s.sendDeferred(m, true);
		muc.login(s);
	}

	void scheduleReady(final Session s, long delay) {
		timer.schedule(new Runnable() {
			public void run() {
				synchronized (Server.this) {
					if (s.ready || s.closed) return;
					s.ready = true;
					for (El m : s.deferred) s.send(m);
					s.deferred.clear();
					s.deferredKeep.clear();
					groupFile.ready(s);
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	void sessionEnded(Session s) {
		if (!s.bound || sessions.get(s.acc.id) != s) return;
		sessions.remove(s.acc.id);
		s.closed = true;
		if (s.presence != null) {
			s.presence = null;
			broadcast(new El("presence").attr("type", "unavailable").attr("from", s.full()));
			logStatus(s.acc.id, "Offline");
		}
		for (int i = 0; i < s.deferred.size(); i++) if (s.deferredKeep.get(i)) storeCustom(s.acc.id, s.deferred.get(i));
		s.deferred.clear();
		s.deferredKeep.clear();
		muc.sessionEnded(s);
		groupFile.sessionEnded(s);
	}

	// ---- messages ----

	void storeCustom(String id, El m) {
		List<El> l = offlineCustom.get(id);
		if (l == null) { l = new ArrayList<El>(); offlineCustom.put(id, l); }
		l.add(m);
	}

	/** Delivers a server command or announcement: deferred if online, stored if offline. */
	void deliverCustom(String id, El m, boolean keep) {
		Session t = online(id);
		if (t != null && t.initialPresence) t.sendDeferred(m, keep);
		else if (keep) storeCustom(id, m);
	}

	void message(Session s, El m) {
		String type = m.attr("type");
		String to = m.attr("to");
		if ("custom".equals(type)) { custom(s, m); return; }
		String d = domainOf(to);
		if (to == null || to.equalsIgnoreCase(domain)) return;
		if (conference.equalsIgnoreCase(d)) { muc.message(s, m); return; }
		if (d != null && d.toLowerCase().endsWith("groupfile.com")) return;
		String uid = userOf(to);
		if (uid == null) return;
		Session t = online(uid);
		if (prop(m, "plugin") != null) {
			// plugin payloads are lost before the client's listeners are up: defer them, keep them offline
			deliverCustom(uid, m, true);
			return;
		}
		if (t != null) { t.send(m); return; }
		if (type == null) type = "normal";
		if ((type.equals("chat") || type.equals("normal")) && m.child("body") != null) {
			El c = m.copy();
			c.addEl("delay").attr("xmlns", "urn:xmpp:delay").attr("from", domain)
					.attr("stamp", fmt("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date(), true));
			List<El> l = offline.get(uid);
			if (l == null) { l = new ArrayList<El>(); offline.put(uid, l); }
			l.add(c);
		}
	}

	void custom(Session s, El m) {
		String mt = prop(m, "mt");
		if ("19".equals(mt)) statusHistory(s, m);
		else if ("13".equals(mt)) announcement(s, m);
		// mt 5 (cmd 52) and mt 15 are replies to commands this server never sends: ignored
	}

	void statusHistory(Session s, El m) {
		String uid = userOf(m.attr("to"));
		if (uid == null) return;
		SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		long from, to;
		try {
			from = in.parse(prop(m, "fd").trim()).getTime();
			to = in.parse(prop(m, "td").trim()).getTime() + 24L * 3600 * 1000 - 1;
		} catch (Exception e) {
			to = System.currentTimeMillis();
			from = to - 3L * 24 * 3600 * 1000;
		}
		List<Object[]> entries = new ArrayList<Object[]>();
		List<Object[]> log = statusLog.get(uid);
		String current = online(uid) != null && online(uid).presence != null ? statusWord(online(uid).presence) : "Offline";
		if (log != null) {
			for (Object[] e : log) {
				long t = (Long) e[0];
				if (t < from || t > to) continue;
				long minute = t / 60000;
				if (!entries.isEmpty() && ((Long) entries.get(entries.size() - 1)[0]) / 60000 == minute) entries.remove(entries.size() - 1);
				if (!entries.isEmpty() && entries.get(entries.size() - 1)[1].equals(e[1])) continue;
				entries.add(e);
			}
		}
		if (entries.isEmpty()) entries.add(new Object[] { Long.valueOf(System.currentTimeMillis()), current });
		StringBuilder sb = new StringBuilder();
		for (Object[] e : entries) {
			if (sb.length() > 0) sb.append('|');
			Date d = new Date((Long) e[0]);
			sb.append(fmt("yyyy/MM/dd", d, false)).append('^').append(fmt("hh:mm:ss a", d, false)).append('^').append(e[1]);
		}
		Session t = online(uid);
		String fromJid = t != null ? t.full() : jidOf(uid);
		s.sendDeferred(command(fromJid, s.full(), "22", sb.toString()), false);
	}

	void announcement(Session s, El m) {
		String dest = prop(m, "destination");
		if (dest == null) return;
		String dt = gmt(System.currentTimeMillis());
		List<String> done = new ArrayList<String>();
		for (String uid : dest.split(";")) {
			uid = uid.trim();
			int bar = uid.indexOf('|');
			if (bar >= 0) uid = uid.substring(0, bar);
			if (uid.indexOf('@') > 0) uid = localOf(uid);
			if (uid == null || uid.isEmpty() || accounts.get(uid) == null || done.contains(uid)) continue;
			done.add(uid);
			El c = m.copy();
			c.attr("from", s.full()).attr("to", jidOf(uid));
			setProp(c, "dt", dt);
			deliverCustom(uid, c, true);
		}
		groupFile.announcement(s, m, done);
	}
}
