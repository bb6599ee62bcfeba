/*
 * Server replacement (see MallServer): the paths of the chat area, on the group-chat host.
 *
 * The real-time channel: the app's AndroidAsync SocketIOClient speaks socket.io protocol 1 (the 0.9 era).
 * Handshake: POST /socket.io/1/?uid&gid&type&last_id answers "sid:heartbeat:close-timeout:transports". The
 * transports offered are "xhr-polling" only (the JDK HttpServer cannot upgrade to a websocket, and the client
 * takes what the handshake offers): GET /socket.io/1/xhr-polling/<sid> waits for the session's frames,
 * POST there carries the client's frames ("5:::{"name":"pub","args":[...]}", "0::" to leave).
 * A session is one open chat: type 1 = group gid, type 2 = private chat with the user gid. A "pub" is stored
 * in chat_msgs (with id and timestamp) and pushed as "pub" to the sessions of that chat, the sender's
 * included (its receipt); on connect a session first gets the messages after its last_id.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatHandlers {
	/** How long a poll waits for frames before it answers a noop (the client gives up after 30 s). */
	private static final long POLL_MILLIS = 20000;
	/** A session whose client has not polled for this long is gone. */
	private static final long CLOSE_TIMEOUT_MILLIS = 60000;
	/** Messages a new session gets at most when it has none yet. */
	private static final int HISTORY = 50;
	private static final String FRAME = "\ufffd";

	/** One connected chat screen. */
	static final class Session {
		final String sid = UUID.randomUUID().toString().replace("-", "");
		final String uid;
		final String gid;
		final String type;
		final LinkedList<String> outbox = new LinkedList<String>();
		boolean closed;
		long seen = System.currentTimeMillis();

		Session(String uid, String gid, String type) {
			this.uid = uid;
			this.gid = gid;
			this.type = type;
		}

		synchronized void push(String frame) {
			outbox.add(frame);
			notifyAll();
		}

		synchronized void close() {
			closed = true;
			notifyAll();
		}
	}

	private static final Map<String, Session> sessions = new HashMap<String, Session>();

	static void register(final MallServer server) {
		final Store store = server.store;
		server.context("/socket.io/", exchange -> {
			try {
				socket(server, store, exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.close();
			}
		});
	}

	private static void socket(MallServer server, Store store, HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		MallServer.parseForm(exchange.getRequestURI().getRawQuery(), query);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		if (path.equals("/socket.io/1/") || path.equals("/socket.io/1")) {
			Session session;
			synchronized (store) {
				session = store.find("users", "uid", query.get("uid")) == null ? null : open(store, query);
			}
			if (session == null) {
				// no such user: the handshake is refused and the app reports that it could not connect
				exchange.sendResponseHeaders(401, -1);
				exchange.close();
				return;
			}
			answer(exchange, session.sid + ":60:" + CLOSE_TIMEOUT_MILLIS / 1000 + ":xhr-polling");
			return;
		}
		String prefix = "/socket.io/1/xhr-polling/";
		Session session;
		synchronized (sessions) {
			session = path.startsWith(prefix) ? sessions.get(path.substring(prefix.length())) : null;
		}
		if (session == null || session.closed) {
			// an unknown or closed session: the connection drops, which ends the client's polling loop
			exchange.close();
			return;
		}
		session.seen = System.currentTimeMillis();
		if ("POST".equals(exchange.getRequestMethod())) {
			for (String frame : frames(body)) {
				receive(server, store, session, frame);
			}
			// the client reads this answer as a frame too: a noop
			answer(exchange, "8::");
			return;
		}
		List<String> out = new ArrayList<String>();
		synchronized (session) {
			long end = System.currentTimeMillis() + POLL_MILLIS;
			while (session.outbox.isEmpty() && !session.closed && System.currentTimeMillis() < end) {
				session.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			if (session.closed) {
				exchange.close();
				return;
			}
			out.addAll(session.outbox);
			session.outbox.clear();
		}
		session.seen = System.currentTimeMillis();
		if (out.isEmpty()) {
			answer(exchange, "8::");
		} else if (out.size() == 1) {
			answer(exchange, out.get(0).replace("@host", server.base()));
		} else {
			StringBuilder text = new StringBuilder();
			for (String frame : out) {
				frame = frame.replace("@host", server.base());
				text.append(FRAME).append(frame.length()).append(FRAME).append(frame);
			}
			answer(exchange, text.toString());
		}
	}

	/** The handshake: a new session that gets "1::" (connected) and then the messages after last_id. */
	private static Session open(Store store, Map<String, String> query) throws Exception {
		Session session = new Session(str(query.get("uid")), str(query.get("gid")), "2".equals(query.get("type")) ? "2" : "1");
		session.push("1::");
		JSONArray history = history(store, session, parseId(query.get("last_id")));
		for (int i = 0; i < history.length(); i++) {
			session.push(pub(history.getJSONObject(i)));
		}
		synchronized (sessions) {
			sessions.put(session.sid, session);
		}
		return session;
	}

	/** The stored messages of a session's chat after lastId, oldest first (without one, the last HISTORY). */
	private static JSONArray history(Store store, Session session, long lastId) throws Exception {
		JSONArray rows = store.table("chat_msgs");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject msg = rows.getJSONObject(i);
			if (inChat(msg, session) && msg.optLong("id") > lastId) {
				found.add(msg);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = lastId > 0 ? 0 : Math.max(0, found.size() - HISTORY); i < found.size(); i++) {
			out.put(found.get(i));
		}
		return out;
	}

	/** A message belongs to a session's chat: the group's, or one between the two users. */
	private static boolean inChat(JSONObject msg, Session session) {
		if (!session.type.equals(msg.optString("type"))) {
			return false;
		}
		if ("1".equals(session.type)) {
			return session.gid.equals(msg.optString("gid"));
		}
		String from = msg.optString("uid"), to = msg.optString("gid");
		return from.equals(session.uid) && to.equals(session.gid) || from.equals(session.gid) && to.equals(session.uid);
	}

	/** One frame from a client: "5:::" events ("pub" sends messages), "0::" leaves, heartbeats need nothing. */
	private static void receive(MallServer server, Store store, Session session, String frame) throws Exception {
		String[] parts = frame.split(":", 4);
		if ("0".equals(parts[0])) {
			close(session);
		} else if ("5".equals(parts[0]) && parts.length == 4) {
			JSONObject event = new JSONObject(parts[3]);
			JSONArray args = event.optJSONArray("args");
			if (!"pub".equals(event.optString("name")) || args == null) {
				return;
			}
			for (int i = 0; i < args.length(); i++) {
				JSONObject item = args.optJSONObject(i);
				JSONObject data = item == null ? null : item.optJSONObject("data");
				if (data == null) {
					continue;
				}
				JSONObject msg;
				synchronized (store) {
					String refusal = refusal(store, session, item.optString("gid"));
					if (refusal != null) {
						session.push("7:::" + refusal);
						continue;
					}
					msg = store(store, session, item.optString("gid"), data);
				}
				deliver(msg);
			}
		}
	}

	/** Why a user may not send into a chat, or null: only a group's members send there; none to oneself. */
	private static String refusal(Store store, Session session, String gid) throws Exception {
		if (!gid.equals(session.gid)) {
			return "会话不对";
		}
		if ("1".equals(session.type)) {
			if (store.find("chat_groups", "gid", gid) == null) {
				return "群不存在";
			}
			return member(store, gid, session.uid) == null ? "你不是群成员" : null;
		}
		if (gid.equals(session.uid) || store.find("users", "uid", gid) == null) {
			return "用户不存在";
		}
		return null;
	}

	/** Stores a sent message with its id and timestamp; the sender's name and face come from the store. */
	static JSONObject store(Store store, Session session, String gid, JSONObject data) throws Exception {
		JSONObject user = store.find("users", "uid", session.uid);
		JSONObject msg = new JSONObject();
		msg.put("id", store.nextId("chat_msgs", "id"));
		msg.put("type", session.type);
		msg.put("gid", gid);
		msg.put("uid", session.uid);
		msg.put("uname", user == null ? data.optString("uname") : user.optString("nickname"));
		msg.put("face", user == null ? data.optString("face") : user.optString("face"));
		msg.put("mtype", data.optString("mtype", "100"));
		msg.put("text", data.optString("text"));
		msg.put("ctt", data.has("ctt") ? data.get("ctt") : "");
		msg.put("cid", data.optString("cid"));
		msg.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		store.table("chat_msgs").put(msg);
		return msg;
	}

	/** The "pub" frame of a stored message: [{gid, data:{mtype, text, ctt, uid, face, uname, cid, gid, id, timestamp}}]. */
	private static String pub(JSONObject msg) throws Exception {
		JSONObject data = new JSONObject();
		for (String key : new String[] { "mtype", "text", "ctt", "uid", "face", "uname", "cid", "gid", "id", "timestamp" }) {
			data.put(key, msg.opt(key));
		}
		JSONObject item = new JSONObject();
		item.put("gid", msg.getString("gid"));
		item.put("data", data);
		JSONObject event = new JSONObject();
		event.put("name", "pub");
		event.put("args", new JSONArray().put(item));
		return "5:::" + event;
	}

	/** Pushes a stored message to every live session of its chat. */
	static void deliver(JSONObject msg) throws Exception {
		String frame = pub(msg);
		long now = System.currentTimeMillis();
		synchronized (sessions) {
			for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
				Session session = it.next();
				if (session.closed || now - session.seen > CLOSE_TIMEOUT_MILLIS) {
					session.close();
					it.remove();
				} else if (inChat(msg, session)) {
					session.push(frame);
				}
			}
		}
	}

	private static void close(Session session) {
		session.close();
		synchronized (sessions) {
			sessions.remove(session.sid);
		}
	}

	/** A user's row in a group's member table, or null. */
	static JSONObject member(Store store, String gid, String uid) throws Exception {
		JSONArray rows = store.where("chat_members", "gid", gid);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString("uid").equals(uid)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The frames of a POST body: one frame, or several as \ufffd length \ufffd frame. */
	private static List<String> frames(String body) {
		List<String> out = new ArrayList<String>();
		if (!body.startsWith(FRAME)) {
			if (body.length() > 0) {
				out.add(body);
			}
			return out;
		}
		String[] parts = body.split(FRAME);
		for (int i = 2; i < parts.length; i += 2) {
			out.add(parts[i]);
		}
		return out;
	}

	private static long parseId(String id) {
		try {
			return Long.parseLong(id);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String str(String value) {
		return value == null ? "" : value;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
