// Stand-in for the program's own XMPP server, which is not available: the server end of file
// transfers. Files offered to *@groupfile.com (mail attachments) are received over IBB, kept by
// (sender, messageId, name) and offered again to each destination of the announcement; offers to
// offline users are remembered for the late-file command (cmd 57).
package omserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import omserver.Xml.El;

public class GroupFile {
	static final String SI = "http://jabber.org/protocol/si";
	static final String FT = "http://jabber.org/protocol/si/profile/file-transfer";
	static final String FNEG = "http://jabber.org/protocol/feature-neg";
	static final String IBB = "http://jabber.org/protocol/ibb";
	static final int BLOCK = 4096;
	static final long UPLOAD_KEEP = 60L * 60 * 1000;

	/** A file being received from a sender. */
	static class Upload {
		String sid, senderId, gfJid, messageId, name;
		long size, started = System.currentTimeMillis();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		boolean open, done;
	}

	/** A file to offer to one user. */
	static class Offer {
		String uid, gfJid, messageId, name, sid, iqId, stage;
		byte[] data;
		int pos, seq;
	}

	final Server srv;
	final Map<String, Upload> uploads = new HashMap<String, Upload>(); // by sid
	final List<Upload> stored = new ArrayList<Upload>();
	final List<Offer> pending = new ArrayList<Offer>(); // waiting for the user to be online and ready
	final Map<String, Offer> running = new HashMap<String, Offer>(); // by current iq id
	final List<String[]> late = new ArrayList<String[]>(); // sender id, recipient id, hash
	private int counter = 0;

	GroupFile(Server srv) { this.srv = srv; }

	// ---- IQs to *@groupfile.com ----

	void iq(Session s, El iq, El q, String ns) {
		String type = iq.attr("type");
		if ("result".equals(type) || "error".equals(type)) { reply(s, iq, q, type); return; }
		El r = Server.result(iq);
		if (q == null) { s.send(Server.errorReply(iq, "bad-request", "modify")); return; }
		if (ns.equals("http://jabber.org/protocol/disco#info")) {
			El query = r.addEl("query").attr("xmlns", ns);
			query.addEl("identity").attr("category", "store").attr("type", "file").attr("name", "groupfile");
			query.addEl("feature").attr("var", SI);
			query.addEl("feature").attr("var", FT);
			query.addEl("feature").attr("var", IBB);
			s.send(r);
		} else if (ns.equals(SI) && "set".equals(type)) {
			El file = q.childNs("file", FT);
			El feat = q.childNs("feature", FNEG);
			if (file == null || feat == null || !feat.toXML().contains(IBB)) {
				s.send(Server.errorReply(iq, "bad-request", "cancel"));
				return;
			}
			Upload u = new Upload();
			u.sid = q.attr("id");
			u.senderId = s.acc.id;
			u.gfJid = Server.bareOf(iq.attr("to"));
			u.messageId = Server.prop(iq, "messageId");
			u.name = file.attr("name");
			try { u.size = Long.parseLong(file.attr("size")); } catch (Exception e) { u.size = -1; }
			uploads.put(u.sid, u);
			El si = r.addEl("si").attr("xmlns", SI);
			si.addEl("feature").attr("xmlns", FNEG).addEl("x").attr("xmlns", "jabber:x:data").attr("type", "submit")
					.addEl("field").attr("var", "stream-method").addEl("value").text(IBB);
			s.send(r);
		} else if (ns.equals(IBB)) {
			Upload u = uploads.get(q.attr("sid"));
			if (u == null && q.name.equals("close")) {
				// a recipient closing one of our offers: stop sending it
				for (Iterator<Map.Entry<String, Offer>> it = running.entrySet().iterator(); it.hasNext();) {
					Offer o = it.next().getValue();
					if (o.uid.equals(s.acc.id) && o.sid.equals(q.attr("sid"))) it.remove();
				}
				s.send(r);
				return;
			}
			if (u == null || !u.senderId.equals(s.acc.id)) { s.send(Server.errorReply(iq, "item-not-found", "cancel")); return; }
			if (q.name.equals("open")) {
				u.open = true;
			} else if (q.name.equals("data")) {
				try {
					byte[] b = Base64.getMimeDecoder().decode(q.text());
					u.data.write(b, 0, b.length);
				} catch (IllegalArgumentException e) {
					uploads.remove(u.sid);
					s.send(Server.errorReply(iq, "bad-request", "cancel"));
					return;
				}
			} else if (q.name.equals("close")) {
				uploads.remove(u.sid);
				u.done = true;
				stored.add(u);
				if (Server.DEBUG) System.out.println("groupfile: stored " + u.name + " (" + u.data.size() + " bytes) from " + u.senderId + " messageId " + u.messageId);
			}
			s.send(r);
		} else {
			s.send(Server.errorReply(iq, "service-unavailable", "cancel"));
		}
	}

	/** Results and errors sent to a groupfile JID: our own offers going on, or a sender's cancel. */
	void reply(Session s, El iq, El q, String type) {
		String id = iq.attr("id");
		Offer o = running.remove(id);
		if (o != null && o.uid.equals(s.acc.id)) {
			if ("error".equals(type)) {
				if (Server.DEBUG) System.out.println("groupfile: offer of " + o.name + " to " + o.uid + " failed");
				return;
			}
			step(s, o, q);
			return;
		}
		if ("error".equals(type) && id != null) {
			Upload u = uploads.remove(id); // cancel: the id is the stream id
			if (u != null && Server.DEBUG) System.out.println("groupfile: upload " + u.name + " canceled");
		}
	}

	// ---- offering stored files ----

	void announcement(Session s, El m, List<String> dest) {
		String files = Server.prop(m, "files");
		String messageId = Server.prop(m, "messageId");
		if (files == null || files.trim().isEmpty() || messageId == null) return;
		expire();
		for (String name : files.split(";")) {
			if (name.trim().isEmpty()) continue;
			Upload u = null;
			for (Upload x : stored) {
				if (x.senderId.equals(s.acc.id) && messageId.equals(x.messageId) && name.equals(x.name)) u = x;
			}
			if (u == null) continue;
			for (String uid : dest) {
				Offer o = new Offer();
				o.uid = uid;
				o.gfJid = u.gfJid;
				o.messageId = u.messageId;
				o.name = u.name;
				o.data = u.data.toByteArray();
				pending.add(o);
			}
		}
		for (String uid : dest) {
			Session t = srv.online(uid);
			if (t != null && t.ready) ready(t);
		}
	}

	void expire() {
		long now = System.currentTimeMillis();
		for (Iterator<Upload> it = stored.iterator(); it.hasNext();) if (now - it.next().started > UPLOAD_KEEP) it.remove();
	}

	/** The user is online and its listeners are up: start the offers waiting for it. */
	void ready(Session t) {
		for (Iterator<Offer> it = pending.iterator(); it.hasNext();) {
			Offer o = it.next();
			if (!o.uid.equals(t.acc.id)) continue;
			it.remove();
			start(t, o);
		}
		late(t.acc.id);
	}

	void start(Session t, Offer o) {
		o.sid = "gf" + (++counter) + "_" + Long.toHexString(System.nanoTime());
		o.iqId = o.sid + "-si";
		o.stage = "si";
		El iq = new El("iq").attr("type", "set").attr("id", o.iqId).attr("from", o.gfJid).attr("to", t.full());
		El ps = iq.addEl("properties").attr("xmlns", Server.PROPS_NS);
		prop(ps, "silent", "true");
		prop(ps, "messageId", o.messageId == null ? "" : o.messageId);
		El si = iq.addEl("si").attr("xmlns", SI).attr("id", o.sid).attr("mime-type", "application/octet-stream").attr("profile", FT);
		si.addEl("file").attr("xmlns", FT).attr("name", o.name).attr("size", String.valueOf(o.data.length));
		El x = si.addEl("feature").attr("xmlns", FNEG).addEl("x").attr("xmlns", "jabber:x:data").attr("type", "form");
		x.addEl("field").attr("var", "stream-method").attr("type", "list-single").addEl("option").addEl("value").text(IBB);
		running.put(o.iqId, o);
		t.send(iq);
	}

	private static void prop(El ps, String n, String v) {
		El p = ps.addEl("property");
		p.addEl("name").text(n);
		p.addEl("value").attr("type", "string").text(v);
	}

	/** Next IBB step after the peer acknowledged the previous one. */
	void step(Session t, Offer o, El q) {
		El iq = new El("iq").attr("type", "set").attr("from", o.gfJid).attr("to", t.full());
		if (o.stage.equals("si")) {
			if (q == null || !q.toXML().contains(IBB)) return;
			o.stage = "open";
			iq.addEl("open").attr("xmlns", IBB).attr("block-size", String.valueOf(BLOCK)).attr("sid", o.sid).attr("stanza", "iq");
		} else if (o.pos < o.data.length) {
			o.stage = "data";
			int n = Math.min(BLOCK, o.data.length - o.pos);
			byte[] b = new byte[n];
			System.arraycopy(o.data, o.pos, b, 0, n);
			o.pos += n;
			iq.addEl("data").attr("xmlns", IBB).attr("seq", String.valueOf(o.seq)).attr("sid", o.sid).text(Base64.getEncoder().encodeToString(b));
			o.seq = (o.seq + 1) & 0xffff;
		} else if (!o.stage.equals("close")) {
			o.stage = "close";
			iq.addEl("close").attr("xmlns", IBB).attr("sid", o.sid);
		} else {
			if (Server.DEBUG) System.out.println("groupfile: sent " + o.name + " to " + o.uid);
			return;
		}
		o.iqId = o.sid + "-" + (++counter);
		iq.attr("id", o.iqId);
		running.put(o.iqId, o);
		t.send(iq);
	}

	void login(Session s) { }

	void sessionEnded(Session s) {
		for (Iterator<Map.Entry<String, Offer>> it = running.entrySet().iterator(); it.hasNext();) {
			Offer o = it.next().getValue();
			if (o.uid.equals(s.acc.id)) { it.remove(); o.pos = 0; o.seq = 0; pending.add(o); }
		}
		for (Iterator<Upload> it = uploads.values().iterator(); it.hasNext();) if (it.next().senderId.equals(s.acc.id)) it.remove();
	}

	// ---- late files (cmd 57) ----

	/** A file offer to an offline user: remember it so the sender can offer it again later. */
	void offerToOffline(Session sender, El iq, String uid) {
		String hash = Server.prop(iq, "hash");
		if (hash == null || hash.trim().isEmpty() || uid == null) return;
		late.add(new String[] { sender.acc.id, uid, hash });
	}

	/** Sends the cmd 57 of each late file between the given user and online peers. */
	void late(String uid) {
		for (Iterator<String[]> it = late.iterator(); it.hasNext();) {
			String[] l = it.next();
			Session sender = srv.online(l[0]), rec = srv.online(l[1]);
			if (!l[0].equals(uid) && !l[1].equals(uid)) continue;
			if (sender == null || rec == null || !sender.ready || !rec.ready) continue;
			it.remove();
			String newHash = Server.sha1hex((l[2] + System.nanoTime()).getBytes());
			El m = srv.command(rec.full(), sender.full(), "57", null);
			Server.setProp(m, "hash", l[2]);
			Server.setProp(m, "newHash", newHash);
			sender.send(m);
		}
	}
}
