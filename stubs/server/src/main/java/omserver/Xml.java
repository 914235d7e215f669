// Stand-in for the program's own XMPP server, which is not available: a tiny XML element tree
// and a streaming parser for the XMPP stream.
package omserver;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Xml {

	/** One element: name, attributes in order, children (El or String). */
	public static class El {
		public String name;
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<Object> children = new ArrayList<Object>();

		public El(String name) { this.name = name; }

		public String attr(String n) { return attrs.get(n); }
		public El attr(String n, String v) { if (v == null) attrs.remove(n); else attrs.put(n, v); return this; }

		public El add(Object o) { children.add(o); return this; }
		public El addEl(String n) { El e = new El(n); children.add(e); return e; }
		public El text(String t) { children.add(t); return this; }

		public List<El> elements() {
			List<El> l = new ArrayList<El>();
			for (Object o : children) if (o instanceof El) l.add((El) o);
			return l;
		}
		public El child(String n) {
			for (Object o : children) if (o instanceof El && ((El) o).name.equals(n)) return (El) o;
			return null;
		}
		/** First child element carrying the given namespace (any name, null = any). */
		public El childNs(String n, String ns) {
			for (Object o : children) {
				if (!(o instanceof El)) continue;
				El e = (El) o;
				if ((n == null || e.name.equals(n)) && ns.equals(e.attr("xmlns"))) return e;
			}
			return null;
		}
		public String text() {
			StringBuilder sb = new StringBuilder();
			for (Object o : children) if (o instanceof String) sb.append((String) o);
			return sb.toString();
		}
		public String childText(String n) { El c = child(n); return c == null ? null : c.text(); }

		public El copy() {
			El e = new El(name);
			e.attrs.putAll(attrs);
			for (Object o : children) e.children.add(o instanceof El ? ((El) o).copy() : o);
			return e;
		}

		public String toXML() { StringBuilder sb = new StringBuilder(); write(sb); return sb.toString(); }
		void write(StringBuilder sb) {
			sb.append('<').append(name);
			for (Map.Entry<String, String> a : attrs.entrySet())
				sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue(), true)).append('"');
			if (children.isEmpty()) { sb.append("/>"); return; }
			sb.append('>');
			for (Object o : children) {
				if (o instanceof El) ((El) o).write(sb); else sb.append(esc((String) o, false));
			}
			sb.append("</").append(name).append('>');
		}
		public String toString() { return toXML(); }
	}

	public static String esc(String s, boolean attr) {
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': if (attr) sb.append("&quot;"); else sb.append(c); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public interface Handler {
		void streamStart(Map<String, String> attrs) throws IOException;
		void stanza(El e) throws IOException;
		void streamEnd() throws IOException;
	}

	/** Reads an XMPP stream: stream headers (also restarted ones), whole top-level stanzas, the end. */
	public static class Parser {
		private final Reader in;
		private int peeked = -2;

		public Parser(Reader in) { this.in = in; }

		private int read() throws IOException {
			if (peeked != -2) { int c = peeked; peeked = -2; return c; }
			return in.read();
		}
		private int readNotEof() throws IOException {
			int c = read();
			if (c < 0) throw new IOException("end of stream");
			return c;
		}
		private int peek() throws IOException { if (peeked == -2) peeked = in.read(); return peeked; }

		public void run(Handler h) throws IOException {
			List<El> stack = new ArrayList<El>();
			StringBuilder text = new StringBuilder();
			while (true) {
				int c = read();
				if (c < 0) throw new IOException("end of stream");
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				if (text.length() > 0) {
					if (!stack.isEmpty()) stack.get(stack.size() - 1).children.add(unesc(text.toString()));
					text.setLength(0);
				}
				int n = readNotEof();
				if (n == '?') { skipUntil("?>"); continue; }
				if (n == '!') {
					StringBuilder sb = new StringBuilder();
					while (sb.length() < 7) sb.append((char) readNotEof());
					if (sb.toString().startsWith("--")) { skipUntil("-->"); continue; }
					if (sb.toString().equals("[CDATA[")) {
						String t = readUntil("]]>");
						if (!stack.isEmpty()) stack.get(stack.size() - 1).children.add(t);
						continue;
					}
					skipUntil(">");
					continue;
				}
				if (n == '/') {
					String name = readUntil(">").trim();
					if (name.equals("stream:stream") || stack.isEmpty()) { h.streamEnd(); return; }
					El done = stack.remove(stack.size() - 1);
					if (stack.isEmpty()) h.stanza(done);
					continue;
				}
				// start tag
				StringBuilder name = new StringBuilder();
				name.append((char) n);
				int d;
				while (true) {
					d = readNotEof();
					if (d == '>' || d == '/' || Character.isWhitespace(d)) break;
					name.append((char) d);
				}
				El e = new El(name.toString());
				boolean selfClose = false;
				while (d != '>') {
					if (d == '/') { selfClose = true; d = readNotEof(); continue; }
					if (Character.isWhitespace(d)) { d = readNotEof(); continue; }
					StringBuilder an = new StringBuilder();
					while (d != '=' && !Character.isWhitespace(d)) { an.append((char) d); d = readNotEof(); }
					while (d != '=') d = readNotEof();
					d = readNotEof();
					while (Character.isWhitespace(d)) d = readNotEof();
					int q = d;
					StringBuilder av = new StringBuilder();
					while ((d = readNotEof()) != q) av.append((char) d);
					e.attrs.put(an.toString(), unesc(av.toString()));
					d = readNotEof();
				}
				if (e.name.equals("stream:stream") && stack.isEmpty()) {
					h.streamStart(e.attrs);
					continue;
				}
				if (selfClose) {
					if (stack.isEmpty()) h.stanza(e);
					else stack.get(stack.size() - 1).children.add(e);
				} else {
					if (!stack.isEmpty()) stack.get(stack.size() - 1).children.add(e);
					stack.add(e);
				}
			}
		}

		private void skipUntil(String end) throws IOException { readUntil(end); }
		private String readUntil(String end) throws IOException {
			StringBuilder sb = new StringBuilder();
			while (true) {
				sb.append((char) readNotEof());
				if (sb.length() >= end.length() && sb.substring(sb.length() - end.length()).equals(end))
					return sb.substring(0, sb.length() - end.length());
			}
		}
	}

	public static String unesc(String s) {
		if (s.indexOf('&') < 0) return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi;
			if (c == '&' && (semi = s.indexOf(';', i)) > 0) {
				String ent = s.substring(i + 1, semi);
				String r = null;
				if (ent.equals("lt")) r = "<";
				else if (ent.equals("gt")) r = ">";
				else if (ent.equals("amp")) r = "&";
				else if (ent.equals("quot")) r = "\"";
				else if (ent.equals("apos")) r = "'";
				else if (ent.startsWith("#x")) r = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
				else if (ent.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(ent.substring(1))));
				if (r != null) { sb.append(r); i = semi + 1; continue; }
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
