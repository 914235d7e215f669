// Stand-in for the program's own XMPP server, which is not available: the account data file.
package omserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

	public static class Account {
		public String id, password, name, group, manager, fileBlock, idle, changePassword, changePhone,
				company, gender, email, mobile, personalMessage;

		String[] fields() {
			return new String[] { id, password, name, group, manager, fileBlock, idle, changePassword, changePhone,
					company, gender, email, mobile, personalMessage };
		}
	}

	private final File file;
	private final List<String> header = new ArrayList<String>();
	public final Map<String, Account> byId = new LinkedHashMap<String, Account>();

	public Accounts(File file) throws IOException {
		this.file = file;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) continue;
			if (line.startsWith("#")) { header.add(line); continue; }
			String[] f = line.split("\\|", -1);
			String[] v = new String[14];
			for (int i = 0; i < v.length; i++) v[i] = i < f.length ? f[i].trim() : "";
			Account a = new Account();
			a.id = v[0]; a.password = v[1]; a.name = v[2]; a.group = v[3]; a.manager = v[4]; a.fileBlock = v[5];
			a.idle = v[6]; a.changePassword = v[7]; a.changePhone = v[8]; a.company = v[9]; a.gender = v[10];
			a.email = v[11]; a.mobile = v[12]; a.personalMessage = v[13];
			byId.put(a.id, a);
		}
	}

	public Account get(String id) { return id == null ? null : byId.get(id); }

	public Account byName(String name) {
		for (Account a : byId.values()) if (a.name.equals(name)) return a;
		return null;
	}

	public synchronized void save() {
		StringBuilder sb = new StringBuilder();
		for (String h : header) sb.append(h).append('\n');
		for (Account a : byId.values()) {
			String[] f = a.fields();
			for (int i = 0; i < f.length; i++) {
				if (i > 0) sb.append('|');
				sb.append(f[i] == null ? "" : f[i]);
			}
			sb.append('\n');
		}
		try {
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("cannot save " + file + ": " + e);
		}
	}

	/** Makes a free text safe for the file and the '^' record: ASCII, no ^ & < | and no line ends. */
	public static String clean(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 32 || c > 126 || c == '^' || c == '&' || c == '<' || c == '|') sb.append(c == '\n' || c == '\r' || c == '\t' ? ' ' : '?');
			else sb.append(c);
		}
		return sb.toString().trim();
	}
}
