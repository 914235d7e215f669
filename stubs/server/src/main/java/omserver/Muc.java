// Stand-in for the program's own XMPP server, which is not available: group chat (MUC on
// conference.{domain}): ad-hoc rooms, persistent chat rooms with their data file, the muc#owner
// form, cmd 44 room lists, and the routing of IQs (file offers) to room occupants and members.
package omserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import omserver.Xml.El;

public class Muc {
	static final String MUC = "http://jabber.org/protocol/muc";
	static final String MUC_USER = "http://jabber.org/protocol/muc#user";
	static final String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
	static final String F_NAME = "muc#roomconfig_roomname", F_OWNERS = "muc#roomconfig_roomowners",
			F_ADMINS = "muc#roomconfig_roomadmins", F_MEMBERS = "muc#roomconfig_roommembers";

	static class Room {
		String key;
		boolean persistent;
		String name = "";
		String creator;
		final List<String> owners = new ArrayList<String>(), admins = new ArrayList<String>(), members = new ArrayList<String>();
		long updated;
		/** nick -> session, and the last presence of each occupant. */
		final LinkedHashMap<String, Session> occupants = new LinkedHashMap<String, Session>();
		final Map<String, El> occPresence = new LinkedHashMap<String, El>();

		boolean isMember(String id) { return owners.contains(id) || admins.contains(id) || members.contains(id); }
		List<String> allMembers() {
			List<String> l = new ArrayList<String>();
			for (String s : owners) if (!l.contains(s)) l.add(s);
			for (String s : admins) if (!l.contains(s)) l.add(s);
			for (String s : members) if (!l.contains(s)) l.add(s);
			return l;
		}
		String nickOf(Session s) {
			for (Map.Entry<String, Session> e : occupants.entrySet()) if (e.getValue() == s) return e.getKey();
			return null;
		}
		String affiliation(String id) {
			if (owners.contains(id) || (!persistent && id.equals(creator))) return "owner";
			if (admins.contains(id)) return "admin";
			if (members.contains(id)) return "member";
			return "none";
		}
	}

	final Server srv;
	final File roomsFile;
	final Map<String, Room> rooms = new LinkedHashMap<String, Room>();

	Muc(Server srv, File roomsFile) {
		this.srv = srv;
		this.roomsFile = roomsFile;
		load();
	}

	// ---- data file: key|name|owner ids|admin ids|member ids|updated (epoch ms) ----

	void load() {
		if (!roomsFile.isFile()) return;
		try {
			for (String line : Files.readAllLines(roomsFile.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				if (f.length < 6) continue;
				Room r = new Room();
				r.key = f[0].trim();
				r.name = f[1];
				r.persistent = true;
				split(f[2], r.owners);
				split(f[3], r.admins);
				split(f[4], r.members);
				try { r.updated = Long.parseLong(f[5].trim()); } catch (NumberFormatException e) { r.updated = System.currentTimeMillis(); }
				rooms.put(r.key.toLowerCase(), r);
			}
		} catch (IOException e) {
			System.err.println("cannot read " + roomsFile + ": " + e);
		}
	}

	private static void split(String s, List<String> l) {
		for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
	}
	private static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String s : l) { if (sb.length() > 0) sb.append(','); sb.append(s); }
		return sb.toString();
	}

	void save() {
		StringBuilder sb = new StringBuilder();
		sb.append("# Persistent chat rooms of the stand-in XMPP server: key|name|owner ids|admin ids|member ids|updated (epoch ms)\n");
		for (Room r : rooms.values()) {
			if (!r.persistent) continue;
			sb.append(r.key).append('|').append(r.name).append('|').append(join(r.owners)).append('|').append(join(r.admins))
					.append('|').append(join(r.members)).append('|').append(r.updated).append('\n');
		}
		try {
			Files.write(roomsFile.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("cannot save " + roomsFile + ": " + e);
		}
	}

	Room room(String jid) { String b = Server.bareOf(jid); return b == null ? null : rooms.get(b.toLowerCase()); }

	// ---- cmd 44 ----

	String entry(Room r) { return r.key + "|" + Server.gmt(r.updated); }

	void sendRoomList(String uid, List<Room> list) {
		if (list.isEmpty()) return;
		StringBuilder sb = new StringBuilder();
		for (Room r : list) { if (sb.length() > 0) sb.append(','); sb.append(entry(r)); }
		Session t = srv.online(uid);
		if (t == null || !t.initialPresence) return; // offline members get the full list at login
		t.sendDeferred(srv.command(srv.domain, t.full(), "44", sb.toString()), false);
	}

	void notifyMembers(Room r, String except) {
		List<Room> one = new ArrayList<Room>();
		one.add(r);
		for (String uid : r.allMembers()) if (!uid.equals(except)) sendRoomList(uid, one);
	}

	void login(Session s) {
		List<Room> list = new ArrayList<Room>();
		for (Room r : rooms.values()) if (r.persistent && r.isMember(s.acc.id)) list.add(r);
		sendRoomList(s.acc.id, list);
	}

	// ---- presence ----

	El occupantPresence(Room r, String nick, Session o, El base) {
		El p = new El("presence").attr("from", r.key + "/" + nick);
		if (base != null) {
			if (base.attr("type") != null) p.attr("type", base.attr("type"));
			for (El c : base.elements()) {
				String ns = c.attr("xmlns");
				if (MUC.equals(ns) || MUC_USER.equals(ns)) continue;
				p.add(c.copy());
			}
		}
		boolean gone = base != null && "unavailable".equals(base.attr("type"));
		String aff = r.affiliation(o.acc.id);
		El x = p.addEl("x").attr("xmlns", MUC_USER);
		x.addEl("item").attr("affiliation", aff).attr("role", gone ? "none" : aff.equals("owner") || aff.equals("admin") ? "moderator" : "participant").attr("jid", o.full());
		return p;
	}

	void presence(Session s, El p) {
		String to = p.attr("to");
		String nick = Server.resOf(to);
		String type = p.attr("type");
		Room r = room(to);
		if ("unavailable".equals(type)) {
			if (r == null) return;
			if (Server.prop(p, "chatRoom") != null && r.persistent) { removeMember(r, s); return; }
			leave(r, s, p);
			return;
		}
		if (type != null && !type.equals("available")) return;
		if (nick == null || nick.isEmpty()) {
			if (type == null && Server.bareOf(to).indexOf('@') > 0) s.send(presenceError(to, s, "jid-malformed", "modify", p));
			return;
		}
		boolean created = false;
		if (r == null) {
			r = new Room();
			r.key = Server.bareOf(to);
			r.creator = s.acc.id;
			r.updated = System.currentTimeMillis();
			rooms.put(r.key.toLowerCase(), r);
			created = true;
		}
		String oldNick = r.nickOf(s);
		Session holder = r.occupants.get(nick);
		if (holder != null && holder != s) {
			s.send(presenceError(to, s, "conflict", "cancel", p));
			return;
		}
		if (oldNick != null && oldNick.equals(nick)) {
			// presence change of an occupant
			r.occPresence.put(nick, p);
			for (Session o : r.occupants.values()) { El x = occupantPresence(r, nick, s, p); x.attr("to", o.full()); o.send(x); }
			return;
		}
		if (oldNick != null) { r.occupants.remove(oldNick); r.occPresence.remove(oldNick); }
		for (Map.Entry<String, Session> e : r.occupants.entrySet()) {
			El x = occupantPresence(r, e.getKey(), e.getValue(), r.occPresence.get(e.getKey()));
			x.attr("to", s.full());
			s.send(x);
		}
		r.occupants.put(nick, s);
		r.occPresence.put(nick, p);
		for (Session o : r.occupants.values()) {
			El x = occupantPresence(r, nick, s, p);
			x.attr("to", o.full());
			if (o == s) {
				El ux = x.childNs("x", MUC_USER);
				ux.addEl("status").attr("code", "110");
				if (created) ux.addEl("status").attr("code", "201");
			}
			o.send(x);
		}
	}

	El presenceError(String to, Session s, String cond, String type, El orig) {
		El e = new El("presence").attr("from", to).attr("to", s.full()).attr("type", "error");
		e.addEl("x").attr("xmlns", MUC);
		e.addEl("error").attr("type", type).addEl(cond).attr("xmlns", Server.STANZAS_NS);
		return e;
	}

	void leave(Room r, Session s, El p) {
		String nick = r.nickOf(s);
		if (nick == null) return;
		El base = p != null ? p : new El("presence").attr("type", "unavailable");
		for (Session o : r.occupants.values()) {
			if (o.closed && o != s) continue;
			El x = occupantPresence(r, nick, s, base);
			x.attr("to", o.full());
			if (o == s) x.childNs("x", MUC_USER).addEl("status").attr("code", "110");
			if (o != s || !s.closed) o.send(x);
		}
		r.occupants.remove(nick);
		r.occPresence.remove(nick);
		if (!r.persistent && r.occupants.isEmpty()) rooms.remove(r.key.toLowerCase());
	}

	void removeMember(Room r, Session s) {
		String id = s.acc.id;
		leave(r, s, null);
		r.owners.remove(id);
		r.admins.remove(id);
		r.members.remove(id);
		if (r.allMembers().isEmpty()) {
			rooms.remove(r.key.toLowerCase());
			for (Map.Entry<String, Session> e : new ArrayList<Map.Entry<String, Session>>(r.occupants.entrySet())) leave(r, e.getValue(), null);
		} else {
			r.updated = Math.max(System.currentTimeMillis(), r.updated + 1000);
			notifyMembers(r, id);
		}
		save();
	}

	void sessionEnded(Session s) {
		for (Room r : new ArrayList<Room>(rooms.values())) if (r.nickOf(s) != null) leave(r, s, null);
	}

	// ---- messages ----

	void message(Session s, El m) {
		String to = m.attr("to");
		Room r = room(to);
		String type = m.attr("type");
		El ux = m.childNs("x", MUC_USER);
		if (ux != null && ux.child("invite") != null) {
			for (El inv : ux.elements()) {
				if (!inv.name.equals("invite")) continue;
				Session t = srv.online(srv.userOf(inv.attr("to")));
				if (t == null) continue;
				El out = new El("message").attr("type", "headline").attr("from", Server.bareOf(to)).attr("to", t.full());
				El ix = out.addEl("x").attr("xmlns", MUC_USER).addEl("invite").attr("from", s.full());
				El reason = inv.child("reason");
				ix.addEl("reason").text(reason == null ? "" : reason.text());
				t.send(out);
			}
			return;
		}
		if (r == null) return;
		String res = Server.resOf(to);
		if (!"groupchat".equals(type)) {
			if (res == null) return;
			Session t = r.occupants.get(res);
			if (t == null) return;
			String nick = r.nickOf(s);
			El c = m.copy().attr("from", r.key + "/" + (nick != null ? nick : s.acc.name)).attr("to", t.full());
			t.send(c);
			return;
		}
		String nick = r.nickOf(s);
		if (nick == null) {
			if (!r.persistent || !r.isMember(s.acc.id)) return;
			nick = s.acc.name;
		}
		if (r.persistent) nick = s.acc.name;
		boolean hasBody = m.child("body") != null;
		List<Session> targets = new ArrayList<Session>();
		for (Session o : r.occupants.values()) if (!targets.contains(o)) targets.add(o);
		if (r.persistent) for (String uid : r.allMembers()) { Session o = srv.online(uid); if (o != null && !targets.contains(o)) targets.add(o); }
		for (Session o : targets) {
			if (!hasBody && o == s) continue;
			El c = m.copy().attr("from", r.key + "/" + nick).attr("to", o.full());
			o.send(c);
		}
	}

	// ---- IQ ----

	void iq(Session s, El iq, El q, String ns) {
		String to = iq.attr("to");
		String type = iq.attr("type");
		boolean request = "get".equals(type) || "set".equals(type);
		if (to.equalsIgnoreCase(srv.conference)) {
			if (!request) return;
			El r = Server.result(iq);
			if (ns.equals("http://jabber.org/protocol/disco#info")) {
				El query = r.addEl("query").attr("xmlns", ns);
				query.addEl("identity").attr("category", "conference").attr("type", "text").attr("name", "Rooms");
				query.addEl("feature").attr("var", MUC);
			} else if (ns.equals("http://jabber.org/protocol/disco#items")) {
				r.addEl("query").attr("xmlns", ns);
			} else r = Server.errorReply(iq, "service-unavailable", "cancel");
			s.send(r);
			return;
		}
		Room r = room(to);
		String res = Server.resOf(to);
		if (res != null && !res.isEmpty()) {
			routeToOccupant(s, iq, r, res, request);
			return;
		}
		if (!request) return;
		if (r == null && ns.equals(MUC_OWNER) && "set".equals(type)) {
			// configuring a room nobody is in: make it, ownerSet decides
			r = new Room();
			r.key = Server.bareOf(to);
			r.updated = System.currentTimeMillis();
			rooms.put(r.key.toLowerCase(), r);
		}
		if (r == null) { s.send(Server.errorReply(iq, "item-not-found", "cancel")); return; }
		if (ns.equals(MUC_OWNER)) {
			if ("get".equals(type)) ownerGet(s, iq, r);
			else ownerSet(s, iq, q, r);
			return;
		}
		if (ns.equals("http://jabber.org/protocol/disco#info")) {
			El rr = Server.result(iq);
			El query = rr.addEl("query").attr("xmlns", ns);
			query.addEl("identity").attr("category", "conference").attr("type", "text").attr("name", r.name.isEmpty() ? r.key : r.name);
			query.addEl("feature").attr("var", MUC);
			s.send(rr);
			return;
		}
		s.send(Server.errorReply(iq, "service-unavailable", "cancel"));
	}

	/** IQ to room/nick (group chat) or to {key}/{x@domain}[/res] (chat room): file offers and streams. */
	void routeToOccupant(Session s, El iq, Room r, String res, boolean request) {
		String roomKey = r != null ? r.key : Server.bareOf(iq.attr("to"));
		Session t = null;
		String from;
		if (res.indexOf('@') > 0) {
			t = srv.online(srv.userOf(res));
			from = roomKey + "/" + s.bare();
		} else {
			if (r != null) t = r.occupants.get(res);
			String nick = r != null ? r.nickOf(s) : null;
			from = roomKey + "/" + (nick != null ? nick : s.acc.name);
		}
		if (t == null) {
			if (request) s.send(Server.errorReply(iq, "service-unavailable", "cancel"));
			return;
		}
		El c = iq.copy().attr("from", from).attr("to", t.full());
		t.send(c);
	}

	void ownerGet(Session s, El iq, Room r) {
		if (!r.persistent || !r.isMember(s.acc.id)) { s.send(Server.errorReply(iq, "forbidden", "auth")); return; }
		El res = new El("iq").attr("type", "result").attr("id", iq.attr("id")).attr("from", r.key).attr("to", s.full());
		El ps = res.addEl("properties").attr("xmlns", Server.PROPS_NS);
		El p = ps.addEl("property");
		p.addEl("name").text("dt");
		p.addEl("value").attr("type", "string").text(Server.gmt(r.updated));
		El x = res.addEl("query").attr("xmlns", MUC_OWNER).addEl("x").attr("xmlns", "jabber:x:data").attr("type", "form");
		x.addEl("title").text("Room configuration");
		El f = x.addEl("field").attr("var", F_NAME).attr("type", "text-single").attr("label", "Room name");
		f.addEl("value").text(r.name);
		field(x, F_OWNERS, r.owners);
		field(x, F_ADMINS, r.admins);
		field(x, F_MEMBERS, r.members);
		s.send(res);
	}

	private void field(El x, String var, List<String> ids) {
		El f = x.addEl("field").attr("var", var).attr("type", "jid-multi");
		for (String id : ids) f.addEl("value").text(srv.jidOf(id));
	}

	private List<String> values(El form, String var) {
		List<String> l = new ArrayList<String>();
		for (El f : form.elements()) {
			if (!f.name.equals("field") || !var.equals(f.attr("var"))) continue;
			for (El v : f.elements()) if (v.name.equals("value")) l.add(v.text().trim());
		}
		return l;
	}

	private List<String> ids(El form, String var) {
		List<String> l = new ArrayList<String>();
		for (String v : values(form, var)) {
			String id = v.indexOf('@') > 0 ? Server.localOf(v) : v;
			if (srv.accounts.get(id) != null && !l.contains(id)) l.add(id);
		}
		return l;
	}

	void ownerSet(Session s, El iq, El q, Room r) {
		El form = q == null ? null : q.childNs("x", "jabber:x:data");
		String id = s.acc.id;
		if (form == null || "cancel".equals(form.attr("type"))) {
			// destroy or cancel: nothing to do for the stand-in
			s.send(Server.result(iq));
			return;
		}
		if (!r.persistent && values(form, F_NAME).isEmpty() && values(form, F_OWNERS).isEmpty() && values(form, F_ADMINS).isEmpty()
				&& values(form, F_MEMBERS).isEmpty()) {
			// an empty submit (instant room) keeps an ad-hoc room as it is
			if (r.occupants.isEmpty()) rooms.remove(r.key.toLowerCase());
			s.send(Server.result(iq));
			return;
		}
		boolean allowed = !r.persistent || r.owners.contains(id) || r.admins.contains(id);
		if (!allowed) {
			s.send(Server.errorReply(iq, "forbidden", "auth"));
			El p = new El("presence").attr("from", r.key).attr("to", s.full()).attr("type", "error");
			Server.setProp(p, "chatRoom", "1");
			p.addEl("error").attr("type", "cancel").addEl("conflict").attr("xmlns", Server.STANZAS_NS);
			s.send(p);
			return;
		}
		boolean wasPersistent = r.persistent;
		r.persistent = true;
		List<String> nm = values(form, F_NAME);
		r.name = Accounts.clean(nm.isEmpty() ? "" : nm.get(0));
		r.owners.clear(); r.owners.addAll(ids(form, F_OWNERS));
		r.admins.clear(); r.admins.addAll(ids(form, F_ADMINS));
		r.members.clear(); r.members.addAll(ids(form, F_MEMBERS));
		if (!wasPersistent && !r.isMember(id)) r.owners.add(0, id);
		r.updated = Math.max(System.currentTimeMillis(), r.updated + 1000);
		save();
		s.send(Server.result(iq));
		El p = new El("presence").attr("from", r.key).attr("to", s.full());
		Server.setProp(p, "chatRoom", "1");
		s.send(p);
		notifyMembers(r, id);
	}
}
