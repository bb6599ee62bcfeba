/*
 * Server replacement for the app's backend, which cannot be had: a small JDK HttpServer on 127.0.0.1
 * that answers the paths the app calls from an in-memory Store seeded from data.json. Used by the tests
 * and the start command only; never compiled into the app. Each area adds its handlers with route().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MallServer {

	/** One handler a path: returns the answer's data (JSONObject, JSONArray, String), or throws Reply. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** An answer with another ret than 0 (a refused login, a missing item). */
	public static class Reply extends Exception {
		final int ret;

		public Reply(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> cookies = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> setCookies = new HashMap<String, String>();
		/** The msg of a successful answer (the text a screen shows after it). */
		public String msg = "";

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public void setCookie(String name, String value) {
			setCookies.put(name, value);
		}
	}

	private static MallServer shared;

	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Store store;

	public MallServer(Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		Handlers.registerAll(this);
	}

	/** The one server of this JVM, started on first use; its address goes to the app's host setting. */
	public static synchronized MallServer shared() throws Exception {
		if (shared == null) {
			shared = new MallServer(Store.load());
			shared.server.start();
			System.setProperty("hehua.host", shared.base());
		}
		return shared;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Paths are matched without case: the app writes /api-User-Cart/add and /api-user-cart/list alike. */
	public void route(String path, Handler handler) {
		routes.put(path.toLowerCase(Locale.ROOT), handler);
	}

	/** A path prefix answered outside the JSON envelope (the chat's socket.io transport, see ChatHandlers). */
	public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
		server.createContext(prefix, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(exchange.getRequestMethod(), path);
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		if (path.startsWith("/img/")) {
			byte[] kept = store.picture(path);
			String kind = kept == null ? null : java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(kept));
			send(exchange, 200, kind == null ? "image/png" : kind, kept == null ? Placeholder.png(path) : kept);
			return;
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Handler handler = routes.get(path.toLowerCase(Locale.ROOT));
		String method = request.params.get("method");
		if (handler == null && method != null) {
			handler = routes.get((path + "?method=" + method).toLowerCase(Locale.ROOT));
		}
		JSONObject answer = new JSONObject();
		try {
			if (handler == null) {
				throw new Reply(404, "没有这个接口: " + path);
			}
			Object data;
			synchronized (store) {
				data = handler.handle(request);
			}
			answer.put("ret", 0);
			answer.put("msg", request.msg);
			answer.put("data", data == null ? new JSONObject() : data);
		} catch (Reply reply) {
			put(answer, "ret", reply.ret);
			put(answer, "msg", reply.getMessage());
			put(answer, "data", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			put(answer, "ret", 500);
			put(answer, "msg", String.valueOf(e));
			put(answer, "data", new JSONObject());
		}
		put(answer, "timestamp", System.currentTimeMillis() / 1000);
		for (Map.Entry<String, String> c : request.setCookies.entrySet()) {
			exchange.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
		}
		// picture URLs in the data are written "@host/img/..." and point at this server
		String text = answer.toString().replace("@host", base());
		send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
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

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
