/* Server replacement (see MallServer): the in-memory store, seeded from stubs/server/data.json. */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
	/** The ret the app reads as "log in first" (BaseActivity.dealMsg). */
	public static final int NOT_LOGGED_IN = 261101;

	public final JSONObject root;
	final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	Store(JSONObject root) {
		this.root = root;
	}

	public static Store load() throws Exception {
		File file = new File("stubs/server/data.json");
		return new Store(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
	}

	/** A table by name: data.json holds one object per area ("account", "home", ...), each with its tables. */
	public JSONArray table(String name) throws Exception {
		java.util.Iterator<String> areas = root.keys();
		while (areas.hasNext()) {
			JSONObject area = root.getJSONObject(areas.next());
			if (area.has(name)) {
				return area.getJSONArray(name);
			}
		}
		JSONArray rows = new JSONArray();
		root.getJSONObject("account").put(name, rows);
		return rows;
	}

	/** The first row of a table whose field equals value, or null. */
	public JSONObject find(String table, String field, String value) throws Exception {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (value != null && value.equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The rows of a table whose field equals value. */
	public JSONArray where(String table, String field, String value) throws Exception {
		JSONArray rows = table(table);
		JSONArray out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (value != null && value.equals(rows.getJSONObject(i).optString(field))) {
				out.put(rows.getJSONObject(i));
			}
		}
		return out;
	}

	public String nextId(String table, String field) throws Exception {
		JSONArray rows = table(table);
		long max = 0;
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.getJSONObject(i).optLong(field));
		}
		return String.valueOf(max + 1);
	}

	/** Keeps an upload's bytes under an /img/ path, where MallServer serves them back; answers the picture's address. */
	public String keep(String path, byte[] bytes) {
		pictures.put(path, bytes);
		return "@host" + path;
	}

	/** The bytes kept under an /img/ path, or null (a seeded address, answered with a placeholder). */
	public byte[] picture(String path) {
		return pictures.get(path);
	}

	public String newSession(String uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, uid);
		return token;
	}

	/** The logged-in user of a request (its t_skey cookie), or the ret NOT_LOGGED_IN. */
	public JSONObject user(MallServer.Request request) throws Exception {
		String uid = sessions.get(request.cookies.get("t_skey"));
		JSONObject user = uid == null ? null : find("users", "uid", uid);
		if (user == null) {
			throw new MallServer.Reply(NOT_LOGGED_IN, "请先登录");
		}
		return user;
	}

	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
