/* Server replacement (see MallServer): the paths of the groups area. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupsHandlers {
	static void register(final MallServer server) {
		final Store store = server.store;

		// 团长列表 (GroupMainListFragment, RelationActivity, searches): p, ps, keyword
		server.route("/api-group-geek/index", request -> {
			String me = uidOrNull(store, request);
			String keyword = request.param("keyword");
			JSONArray geeks = store.table("geeks");
			JSONArray all = new JSONArray();
			for (int i = 0; i < geeks.length(); i++) {
				JSONObject geek = geeks.getJSONObject(i);
				if (keyword.isEmpty() || geek.optString("geek_name").contains(keyword)
						|| geek.optString("nickname").contains(keyword)) {
					all.put(geekRow(store, geek, me));
				}
			}
			return page(all, request);
		});
	}

	/** The logged-in uid of a request, or null when nobody is logged in (lists that anybody may see). */
	static String uidOrNull(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request).getString("uid");
		} catch (MallServer.Reply notLoggedIn) {
			return null;
		}
	}

	static JSONObject geekRow(Store store, JSONObject geek, String me) throws Exception {
		String uid = geek.getString("uid");
		JSONObject row = new JSONObject(geek.toString());
		row.put("face200", geek.optString("face"));
		row.put("fansnum", String.valueOf(store.where("relations", "fuid", uid).length()));
		row.put("is_follow", follows(store, me, uid) ? 1 : 0);
		return row;
	}

	static boolean follows(Store store, String uid, String fuid) throws Exception {
		if (uid == null) {
			return false;
		}
		JSONArray mine = store.where("relations", "uid", uid);
		for (int i = 0; i < mine.length(); i++) {
			if (fuid.equals(mine.getJSONObject(i).optString("fuid"))) {
				return true;
			}
		}
		return false;
	}

	/** One page of rows (p from 1, ps rows a page): {count, p_total, list}. */
	static JSONObject page(JSONArray rows, MallServer.Request request) throws Exception {
		int p = Math.max(1, parseInt(request.param("p"), 1));
		int ps = Math.max(1, parseInt(request.param("ps"), 10));
		JSONArray list = new JSONArray();
		for (int i = (p - 1) * ps; i < Math.min(rows.length(), p * ps); i++) {
			list.put(rows.get(i));
		}
		JSONObject out = new JSONObject();
		out.put("count", String.valueOf(rows.length()));
		out.put("p_total", String.valueOf((rows.length() + ps - 1) / ps));
		out.put("list", list);
		return out;
	}

	static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
