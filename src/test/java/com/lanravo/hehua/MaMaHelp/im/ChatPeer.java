package com.lanravo.hehua.MaMaHelp.im;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another user on the chat server, outside the app: joins a chat through the socket.io handshake and
 * sends a "pub" the way the app's client does, so the app under test receives it from the server.
 */
public final class ChatPeer {
	private final String session;

	/** type 1: group gid; type 2: private chat with user gid. */
	public ChatPeer(String uid, String gid, String type) throws Exception {
		String answer = request("POST", "/socket.io/1/?uid=" + uid + "&gid=" + gid + "&type=" + type + "&last_id=0", "");
		session = "/socket.io/1/xhr-polling/" + answer.split(":")[0];
	}

	public void say(String uid, String gid, String text) throws Exception {
		JSONObject data = new JSONObject().put("mtype", "100").put("text", text).put("ctt", "").put("uid", uid)
				.put("cid", String.valueOf(System.nanoTime())).put("gid", gid);
		JSONObject event = new JSONObject().put("name", "pub")
				.put("args", new JSONArray().put(new JSONObject().put("gid", gid).put("data", data)));
		request("POST", session, "5:::" + event);
	}

	public void leave() throws Exception {
		request("POST", session, "0::");
	}

	static String request(String method, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("hehua.host") + path).openConnection();
		connection.setRequestMethod(method);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(bytes);
		}
		return bytes.toString("UTF-8");
	}
}
