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
		volatile boolean closed;
		volatile long seen = System.currentTimeMillis();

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

	/** The ret the group-chat host's screens read as "log in first". */
	static final int NOT_LOGGED_IN = 100001;

	static void register(final MallServer server) {
		final Store store = server.store;
		// the Message tab (MallNetManager.loadDynamicMessage): one row a chat with its last message, newest first,
		// built from the chat's own tables; gmsg = a group, pmsg = a private chat (uid = the other user), smsg = the
		// group system messages
		server.route("/msg/board", request -> {
			String uid = login(store, request).getString("uid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			Map<String, JSONObject> last = new HashMap<String, JSONObject>();
			Map<String, Integer> unread = new HashMap<String, Integer>();
			JSONArray msgs = table(store, "chat_msgs");
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				String key = chatOf(store, msg, uid);
				if (key == null || hiddenFor(msg, uid) || msg.optLong("id") <= mark(store, "chat_cleared", uid, key)) {
					continue;
				}
				last.put(key, msg);
				if (!uid.equals(msg.getString("uid")) && msg.optLong("id") > mark(store, "chat_reads", uid, key)) {
					unread.put(key, unread.containsKey(key) ? unread.get(key) + 1 : 1);
				}
			}
			for (Map.Entry<String, JSONObject> entry : last.entrySet()) {
				JSONObject msg = entry.getValue();
				String[] key = entry.getKey().split(":");
				JSONObject row = new JSONObject();
				row.put("id", msg.getString("id"));
				row.put("dateline", msg.getString("timestamp"));
				row.put("unread", String.valueOf(unread.containsKey(entry.getKey()) ? unread.get(entry.getKey()) : 0));
				row.put("content", summary(msg));
				if ("1".equals(key[0])) {
					JSONObject group = find(store, "chat_groups", "gid", key[1]);
					row.put("type", "gmsg").put("gid", key[1]).put("uid", msg.getString("uid")).put("title", group.getString("title"))
							.put("face", msg.optString("face")).put("face_group", group.optString("icon"));
				} else {
					JSONObject other = store.find("users", "uid", key[1]);
					row.put("type", "pmsg").put("gid", key[1]).put("uid", key[1]).put("title", other.optString("nickname"))
							.put("face", other.optString("face")).put("face_group", "").put("authtype", other.optString("is_geek"));
				}
				rows.add(row);
			}
			// the group system messages (GroupChatSysMsgActivity's /notice/list) as one smsg row: the newest, and how many
			// came after the user last listed them
			JSONArray notices = where(store, "chat_notices", "uid", uid);
			if (notices.length() > 0) {
				JSONObject newest = notices.getJSONObject(notices.length() - 1);
				int fresh = 0;
				for (int i = 0; i < notices.length(); i++) {
					fresh += notices.getJSONObject(i).optLong("nid") > mark(store, "chat_reads", uid, "3:") ? 1 : 0;
				}
				rows.add(new JSONObject().put("type", "smsg").put("id", newest.getString("nid")).put("title", "系统消息")
						.put("content", newest.optString("content")).put("dateline", newest.optString("dateline")).put("unread", String.valueOf(fresh)));
			}
			rows.sort((a, b) -> Long.compare(b.optLong("dateline"), a.optLong("dateline")));
			JSONArray out = new JSONArray();
			for (int i = 0; i < Math.min(rows.size(), parseInt(request.param("ps"), 30)); i++) {
				out.put(rows.get(i));
			}
			return out;
		});
		// the Message tab's long-press delete: the chat leaves the list until a newer message (type 1 group, 2 private)
		server.route("/msg/delsession", request -> {
			String uid = login(store, request).getString("uid");
			String key = request.param("type") + ":" + request.param("gid");
			long lastId = 0;
			JSONArray msgs = table(store, "chat_msgs");
			for (int i = 0; i < msgs.length(); i++) {
				if (key.equals(chatOf(store, msgs.getJSONObject(i), uid))) {
					lastId = Math.max(lastId, msgs.getJSONObject(i).optLong("id"));
				}
			}
			if (lastId == 0) {
				throw new MallServer.Reply(1, "会话不存在");
			}
			setMark(store, "chat_cleared", uid, key, lastId);
			return null;
		});
		// GroupChatSysMsgActivity: the user's group system messages, newest first, ps a page before last_id
		server.route("/notice/list", request -> {
			String uid = login(store, request).getString("uid");
			JSONArray notices = where(store, "chat_notices", "uid", uid);
			long before = parseId(request.param("last_id"));
			JSONArray out = new JSONArray();
			for (int i = notices.length() - 1; i >= 0 && out.length() < parseInt(request.param("ps"), 25); i--) {
				if (before == 0 || notices.getJSONObject(i).optLong("nid") < before) {
					out.put(notices.getJSONObject(i));
				}
			}
			// listed = read (the Message tab's smsg unread)
			setMark(store, "chat_reads", uid, "3:", out.length() == 0 ? 0 : out.getJSONObject(0).optLong("nid"));
			return new JSONObject().put("notice_list", out);
		});
		// accept (is_pass 1) or refuse a system message: an invitation (type 1) makes the user a member, a join
		// request (type 2, to the group's owner or admin) the requester; ret 3 = already done
		server.route("/notice/proc", request -> {
			JSONObject user = login(store, request);
			JSONObject notice = find(store, "chat_notices", "nid", request.param("nid"));
			if (notice == null || !notice.getString("uid").equals(user.getString("uid"))) {
				throw new MallServer.Reply(1, "消息不存在");
			}
			if (!"0".equals(notice.optString("state"))) {
				throw new MallServer.Reply(3, "已处理过了");
			}
			boolean pass = "1".equals(request.param("is_pass"));
			String joiner = "1".equals(notice.optString("type")) ? user.getString("uid") : "2".equals(notice.optString("type")) ? notice.optString("fuid") : null;
			if (pass && joiner != null) {
				JSONObject group = group(store, notice.getString("gid"));
				if (member(store, group.getString("gid"), joiner) == null) {
					table(store, "chat_members").put(new JSONObject().put("gid", group.getString("gid")).put("uid", joiner).put("role", "0")
							.put("nickname", "").put("remind", "1").put("dateline", String.valueOf(System.currentTimeMillis() / 1000)));
				}
			}
			notice.put("state", pass ? "1" : "2");
			return null;
		});
		// GroupChatSysMsgActivity's clear (type 3: the system messages up to last_id); types 1 and 2 (GroupChatMsgHistoryActivity)
		// clear a chat's history up to last_id: it is no longer sent on connect
		server.route("/msg/clear", request -> {
			String uid = login(store, request).getString("uid");
			long lastId = parseId(request.param("last_id"));
			if ("3".equals(request.param("type"))) {
				JSONArray notices = where(store, "chat_notices", "uid", uid);
				for (int i = 0; i < notices.length(); i++) {
					if (lastId == 0 || notices.getJSONObject(i).optLong("nid") <= lastId) {
						remove(table(store, "chat_notices"), notices.getJSONObject(i));
					}
				}
			} else {
				setMark(store, "chat_cleared", uid, request.param("type") + ":" + request.param("gid"), lastId);
			}
			return null;
		});
		// MyGroupChatActivity (ActionMyGroupChat): a user's groups, 20 a page
		server.route("/user/groups", request -> {
			JSONArray mine = new JSONArray();
			JSONArray rows = where(store, "chat_members", "uid", request.param("uid"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject group = find(store, "chat_groups", "gid", rows.getJSONObject(i).getString("gid"));
				if (group != null) {
					mine.put(groupRow(store, group));
				}
			}
			return new JSONObject().put("groups", page(mine, request, 20));
		});
		// GroupChatDetailMember: the group, its owner and admins, members, and the asker's own setting
		server.route("/group/detail", request -> {
			JSONObject user = login(store, request);
			JSONObject group = group(store, request.param("gid"));
			JSONObject out = new JSONObject();
			out.put("group", new JSONObject(group.toString()));
			JSONArray moderators = new JSONArray(), members = new JSONArray();
			JSONArray rows = where(store, "chat_members", "gid", group.getString("gid"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject member = memberRow(store, rows.getJSONObject(i));
				members.put(member);
				if (!"0".equals(member.getString("role"))) {
					JSONObject moderator = new JSONObject();
					moderator.put("uid", member.get("uid"));
					moderator.put("face", member.get("headicon"));
					moderator.put("nickname", member.get("nickname"));
					moderators.put(moderator);
				}
			}
			out.put("moderator", moderators);
			out.put("members", members);
			JSONObject self = member(store, group.getString("gid"), user.getString("uid"));
			out.put("is_join", self == null ? "0" : "1");
			out.put("is_grouper", group.getString("owner").equals(user.getString("uid")) ? "1" : "0");
			if (self != null) {
				out.put("self", new JSONObject().put("uid", self.get("uid")).put("nickname", self.optString("nickname"))
						.put("role", self.get("role")).put("remind_setting", self.optString("remind", "1")));
			}
			return out;
		});
		// GroupChatMembers, GroupChatKickMember: uid, nickname, headicon, role (0 member, 1 admin, 2 owner)
		server.route("/group/members", request -> {
			login(store, request);
			JSONObject group = group(store, request.param("gid"));
			JSONArray members = new JSONArray();
			JSONArray rows = where(store, "chat_members", "gid", group.getString("gid"));
			for (int i = 0; i < rows.length(); i++) {
				members.put(memberRow(store, rows.getJSONObject(i)));
			}
			return new JSONObject().put("member", members);
		});
		// a member leaves; the owner dissolves instead
		server.route("/group/quit", request -> {
			JSONObject user = login(store, request);
			JSONObject group = group(store, request.param("gid"));
			JSONObject self = ownMembership(store, group, user);
			if ("2".equals(self.getString("role"))) {
				throw new MallServer.Reply(1, "群主不能退群，可以解散该群");
			}
			remove(table(store, "chat_members"), self);
			return null;
		});
		server.route("/admin/disso", request -> {
			JSONObject user = login(store, request);
			JSONObject group = group(store, request.param("gid"));
			if (!group.getString("owner").equals(user.getString("uid"))) {
				throw new MallServer.Reply(1, "只有群主可以解散群");
			}
			JSONArray rows = where(store, "chat_members", "gid", group.getString("gid"));
			for (int i = 0; i < rows.length(); i++) {
				remove(table(store, "chat_members"), rows.getJSONObject(i));
			}
			remove(table(store, "chat_groups"), group);
			return null;
		});
		// GroupChatDetailMember (remind 1 on / 2 off), GroupChatSetInfo (nickname in the group)
		server.route("/user/setinfo", request -> {
			JSONObject user = login(store, request);
			JSONObject self = ownMembership(store, group(store, request.param("gid")), user);
			String remind = request.param("remind");
			if (remind.length() > 0) {
				if (!"1".equals(remind) && !"2".equals(remind)) {
					throw new MallServer.Reply(1, "设置不对");
				}
				self.put("remind", remind);
			}
			if (request.params.containsKey("nickname")) {
				if (request.param("nickname").trim().length() == 0) {
					throw new MallServer.Reply(1, "群昵称不能为空");
				}
				self.put("nickname", request.param("nickname").trim());
			}
			return null;
		});
		// GroupChatKickAdapter: the owner or an admin removes a member; nobody removes the owner, an admin no admin
		server.route("/admin/kick", request -> {
			JSONObject user = login(store, request);
			JSONObject group = group(store, request.param("gid"));
			JSONObject self = ownMembership(store, group, user);
			JSONObject target = member(store, group.getString("gid"), request.param("uid"));
			if (target == null) {
				throw new MallServer.Reply(1, "该用户不是群成员");
			}
			int role = self.optInt("role"), targetRole = target.optInt("role");
			if (role == 0 || targetRole >= role || target == self) {
				throw new MallServer.Reply(1, "没有权限");
			}
			remove(table(store, "chat_members"), target);
			return null;
		});
		// GroupChatUpdateName (title), GroupChatSetIntroduction (introduction): the owner or an admin
		server.route("/admin/update", request -> {
			JSONObject user = login(store, request);
			JSONObject group = group(store, request.param("gid"));
			if (ownMembership(store, group, user).optInt("role") == 0) {
				throw new MallServer.Reply(1, "没有权限");
			}
			for (String field : new String[] { "title", "introduction" }) {
				if (request.params.containsKey(field)) {
					String value = request.param(field).trim();
					if (value.length() == 0) {
						throw new MallServer.Reply(1, "title".equals(field) ? "群名称不能为空" : "群介绍不能为空");
					}
					group.put(field, value);
				}
			}
			return null;
		});
		// the chat screens' delete: a sender deletes the message; for anyone else it is no longer sent to them
		server.route("/msg/delete", request -> {
			JSONObject user = login(store, request);
			JSONObject msg = find(store, "chat_msgs", "id", request.param("msgid"));
			if (msg == null) {
				throw new MallServer.Reply(1, "消息不存在");
			}
			if (msg.getString("uid").equals(user.getString("uid"))) {
				remove(table(store, "chat_msgs"), msg);
			} else {
				if (!msg.has("hidden")) {
					msg.put("hidden", new JSONArray());
				}
				msg.getJSONArray("hidden").put(user.getString("uid"));
			}
			return null;
		});
		// the chat screens' picture upload (also HehuaUploadImg, GroupChatNew): answers the picture's url and size
		server.route("/upload/picture", request -> {
			byte[] file = request.files.get("file");
			java.awt.image.BufferedImage image = file == null ? null
					: javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
			if (image == null) {
				throw new MallServer.Reply(1, "图片上传失败，请重试");
			}
			JSONObject row = new JSONObject();
			row.put("id", nextId(store, "chat_uploads", "id"));
			row.put("category", request.param("category"));
			row.put("url", store.keep("/img/upload" + row.getString("id") + ".png", file));
			row.put("width", image.getWidth());
			row.put("height", image.getHeight());
			row.put("size", file.length);
			table(store, "chat_uploads").put(row);
			return new JSONObject().put("url", row.get("url")).put("width", image.getWidth()).put("height", image.getHeight());
		});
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
				receive(store, session, frame);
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
		synchronized (store) {
			markRead(store, session);
		}
		synchronized (sessions) {
			sessions.put(session.sid, session);
		}
		return session;
	}

	/** The stored messages of a session's chat after lastId, oldest first (without one, the last HISTORY). */
	private static JSONArray history(Store store, Session session, long lastId) throws Exception {
		JSONArray rows = table(store, "chat_msgs");
		lastId = Math.max(lastId, mark(store, "chat_cleared", session.uid, session.type + ":" + session.gid));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject msg = rows.getJSONObject(i);
			if (inChat(msg, session) && msg.optLong("id") > lastId && !hiddenFor(msg, session.uid)) {
				found.add(msg);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = lastId > 0 ? 0 : Math.max(0, found.size() - HISTORY); i < found.size(); i++) {
			out.put(found.get(i));
		}
		return out;
	}

	private static boolean hiddenFor(JSONObject msg, String uid) {
		JSONArray hidden = msg.optJSONArray("hidden");
		for (int i = 0; hidden != null && i < hidden.length(); i++) {
			if (uid.equals(hidden.optString(i))) {
				return true;
			}
		}
		return false;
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
	private static void receive(Store store, Session session, String frame) throws Exception {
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
					msg = save(store, session, item.optString("gid"), data);
				}
				List<Session> reached = deliver(msg);
				synchronized (store) {
					for (Session other : reached) {
						markRead(store, other);
					}
				}
			}
		}
	}

	/** Why a user may not send into a chat, or null: only a group's members send there; none to oneself. */
	private static String refusal(Store store, Session session, String gid) throws Exception {
		if (!gid.equals(session.gid)) {
			return "会话不对";
		}
		if ("1".equals(session.type)) {
			if (find(store, "chat_groups", "gid", gid) == null) {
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
	static JSONObject save(Store store, Session session, String gid, JSONObject data) throws Exception {
		JSONObject user = store.find("users", "uid", session.uid);
		JSONObject msg = new JSONObject();
		msg.put("id", nextId(store, "chat_msgs", "id"));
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
		table(store, "chat_msgs").put(msg);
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

	/** Pushes a stored message to every live session of its chat; answers the sessions reached. */
	static List<Session> deliver(JSONObject msg) throws Exception {
		List<Session> reached = new ArrayList<Session>();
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
					reached.add(session);
				}
			}
		}
		return reached;
	}

	private static void close(Session session) {
		session.close();
		synchronized (sessions) {
			sessions.remove(session.sid);
		}
	}

	/** The chat ("1:gid" or "2:other uid") a message is in for a user, or null when it is not the user's. */
	private static String chatOf(Store store, JSONObject msg, String uid) throws Exception {
		if ("1".equals(msg.optString("type"))) {
			return member(store, msg.getString("gid"), uid) == null ? null : "1:" + msg.getString("gid");
		}
		if (uid.equals(msg.optString("gid"))) {
			return "2:" + msg.getString("uid");
		}
		return uid.equals(msg.optString("uid")) ? "2:" + msg.getString("gid") : null;
	}

	/** What the Message tab shows of a message. */
	private static String summary(JSONObject msg) {
		switch (msg.optString("mtype")) {
		case "101":
			return "[图片]";
		case "102":
			return "[语音]";
		case "103":
			return "[分享]";
		case "104":
			return "[位置]";
		default:
			return msg.optString("text");
		}
	}

	/** A session has seen its chat up to the newest message (chat_reads: the Message tab's unread count). */
	private static void markRead(Store store, Session session) throws Exception {
		JSONArray msgs = table(store, "chat_msgs");
		long lastId = 0;
		for (int i = 0; i < msgs.length(); i++) {
			if (inChat(msgs.getJSONObject(i), session)) {
				lastId = Math.max(lastId, msgs.getJSONObject(i).optLong("id"));
			}
		}
		setMark(store, "chat_reads", session.uid, session.type + ":" + session.gid, lastId);
	}

	/** A user's mark in a chat ("1:gid", "2:other uid"): chat_cleared, the history cleared up to a message id;
	 * chat_reads, read up to one. */
	private static long mark(Store store, String table, String uid, String chat) throws Exception {
		JSONArray rows = where(store, table, "uid", uid);
		for (int i = 0; i < rows.length(); i++) {
			if (chat.equals(rows.getJSONObject(i).optString("chat"))) {
				return rows.getJSONObject(i).optLong("last_id");
			}
		}
		return 0;
	}

	private static void setMark(Store store, String table, String uid, String chat, long lastId) throws Exception {
		JSONArray rows = where(store, table, "uid", uid);
		for (int i = 0; i < rows.length(); i++) {
			if (chat.equals(rows.getJSONObject(i).optString("chat"))) {
				rows.getJSONObject(i).put("last_id", Math.max(lastId, rows.getJSONObject(i).optLong("last_id")));
				return;
			}
		}
		table(store, table).put(new JSONObject().put("uid", uid).put("chat", chat).put("last_id", lastId));
	}

	/** A table of the chat area (data.json "chat"), by name: other areas may name tables of their own alike. */
	static JSONArray table(Store store, String name) throws Exception {
		JSONObject chat = store.root.optJSONObject("chat");
		if (chat == null) {
			chat = new JSONObject();
			store.root.put("chat", chat);
		}
		if (!chat.has(name)) {
			chat.put(name, new JSONArray());
		}
		return chat.getJSONArray(name);
	}

	/** The first row of a chat table whose field equals value, or null. */
	static JSONObject find(Store store, String name, String field, String value) throws Exception {
		JSONArray rows = where(store, name, field, value);
		return rows.length() == 0 ? null : rows.getJSONObject(0);
	}

	static JSONArray where(Store store, String name, String field, String value) throws Exception {
		JSONArray rows = table(store, name), out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (value != null && value.equals(rows.getJSONObject(i).optString(field))) {
				out.put(rows.getJSONObject(i));
			}
		}
		return out;
	}

	static String nextId(Store store, String name, String field) throws Exception {
		JSONArray rows = table(store, name);
		long max = 0;
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.getJSONObject(i).optLong(field));
		}
		return String.valueOf(max + 1);
	}

	/** The logged-in user; on the group-chat host a missing login answers 100001. */
	static JSONObject login(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request);
		} catch (MallServer.Reply reply) {
			throw new MallServer.Reply(NOT_LOGGED_IN, "请先登录");
		}
	}

	static JSONObject group(Store store, String gid) throws Exception {
		JSONObject group = find(store, "chat_groups", "gid", gid);
		if (group == null) {
			throw new MallServer.Reply(1, "该群不存在或已解散");
		}
		return group;
	}

	/** The user's own member row in the group, or the refusal. */
	private static JSONObject ownMembership(Store store, JSONObject group, JSONObject user) throws Exception {
		JSONObject self = member(store, group.getString("gid"), user.getString("uid"));
		if (self == null) {
			throw new MallServer.Reply(1, "你不是该群成员");
		}
		return self;
	}

	/** A group as the group lists show it: member count and the owner as moderator. */
	private static JSONObject groupRow(Store store, JSONObject group) throws Exception {
		JSONObject row = new JSONObject(group.toString());
		row.put("members", String.valueOf(where(store, "chat_members", "gid", group.getString("gid")).length()));
		JSONObject owner = store.find("users", "uid", group.getString("owner"));
		row.put("moderator", new JSONObject().put("uid", group.getString("owner"))
				.put("face", owner == null ? "" : owner.optString("face"))
				.put("nickname", owner == null ? "" : owner.optString("nickname")));
		return row;
	}

	/** A member as the member lists show it: the group nickname, else the user's. */
	private static JSONObject memberRow(Store store, JSONObject member) throws Exception {
		JSONObject user = store.find("users", "uid", member.getString("uid"));
		String nickname = member.optString("nickname");
		return new JSONObject().put("uid", member.getString("uid"))
				.put("nickname", nickname.length() > 0 || user == null ? nickname : user.optString("nickname"))
				.put("headicon", user == null ? "" : user.optString("face")).put("role", member.optString("role", "0"));
	}

	/** Page p (from 1) of ps rows, ps as the request asks or the screen's default. */
	private static JSONArray page(JSONArray rows, MallServer.Request request, int defaultSize) throws Exception {
		int p = Math.max(1, parseInt(request.param("p"), 1));
		int ps = Math.max(1, parseInt(request.param("ps"), defaultSize));
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * ps; i < Math.min(rows.length(), p * ps); i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static int parseInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value.replace("'", ""));
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static void remove(JSONArray rows, JSONObject row) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				rows.remove(i);
				return;
			}
		}
	}

	/** A user's row in a group's member table, or null. */
	static JSONObject member(Store store, String gid, String uid) throws Exception {
		JSONArray rows = where(store, "chat_members", "gid", gid);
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
