/* Server replacement (see MallServer): login and the user's own profile. */
package stubserver;

import org.json.JSONObject;

final class AccountHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;
		// ActionLogin: username + md5(password); answers the user and sets the session cookie t_skey
		server.route("/api-user-main/login", request -> {
			JSONObject user = store.find("users", "username", request.param("username"));
			if (user == null) {
				user = store.find("users", "mobile", request.param("username"));
			}
			if (user == null || !Store.md5(user.getString("password")).equals(request.param("password"))) {
				throw new MallServer.Reply(1, "用户名或密码错误");
			}
			request.setCookie("t_skey", store.newSession(user.getString("uid")));
			return profile(user);
		});
		server.route("/api-user-info/my", request -> profile(store.user(request)));
	}

	static JSONObject profile(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		return out;
	}
}
