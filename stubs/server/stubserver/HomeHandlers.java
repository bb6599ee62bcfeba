/* Server replacement (see MallServer): the paths of the home area, and the api-factory route. */
package stubserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeHandlers {
	/** api-factory methods by name ("index.catedata", "evaluate.womlist"...); other areas add theirs with factory(). */
	private static final Map<String, MallServer.Handler> FACTORY = new HashMap<String, MallServer.Handler>();

	/** The ret RecommendActivity.doLike reads as "log in first" (it opens LoginActivity). */
	private static final int WISH_NOT_LOGGED_IN = 100001;

	/** Registers an api-factory method: the handler gets a Request whose params are the method's params object. */
	static void factory(String method, MallServer.Handler handler) {
		FACTORY.put(method, handler);
	}

	static void register(final MallServer server) {
		final Store store = server.store;

		// HehuaHttpManager: one form field data={"method.name":{params},...}; answers data:{"method.name": result,...}
		server.route("/api-factory", request -> {
			JSONObject methods = new JSONObject(request.param("data"));
			JSONObject out = new JSONObject();
			Iterator<String> names = methods.keys();
			while (names.hasNext()) {
				String name = names.next();
				MallServer.Handler handler = FACTORY.get(name);
				if (handler == null) {
					throw new MallServer.Reply(404, "没有这个方法: " + name);
				}
				MallServer.Request call = new MallServer.Request(request.method, name);
				call.cookies.putAll(request.cookies);
				JSONObject params = methods.optJSONObject(name);
				if (params != null) {
					Iterator<String> keys = params.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						call.params.put(key, params.optString(key));
					}
				}
				Object result = handler.handle(call);
				out.put(name, result == null ? new JSONObject() : result);
				request.setCookies.putAll(call.setCookies);
			}
			return out;
		});
		// PayResultActivity: the first page of the recommended group goods, as a bare list
		factory("index.catedata", request -> catedata(store, request.param("cat_id"), page(request), 10, GroupsHandlers.uidOrNull(store, request)));

		// ActionRecommIn → HehuaRecommListParser: the whole home page
		server.route("/api-group-recomm/home", request -> {
			JSONObject data = new JSONObject();
			data.put("banner", store.table("banners"));
			JSONArray specials = store.table("specials");
			JSONArray strip = new JSONArray();
			for (int i = 0; i < specials.length(); i++) {
				strip.put(special(specials.getJSONObject(i)));
			}
			data.put("special", strip);
			JSONArray operations = store.table("operations");
			JSONArray hot = new JSONArray();
			for (int i = 0; i < operations.length(); i++) {
				if (operations.getJSONObject(i).optInt("home") == 1) {
					hot.put(operation(operations.getJSONObject(i)));
				}
			}
			data.put("operations", hot);
			JSONArray goods = store.table("recomm");
			int open = 0;
			for (int i = 0; i < goods.length(); i++) {
				if (goods.getJSONObject(i).optInt("fstatus") == 2) {
					open++;
				}
			}
			data.put("todaytotal", String.valueOf(open));
			data.put("cate", store.table("cates"));
			data.put("catedata", catedata(store, "-1", 1, 10, GroupsHandlers.uidOrNull(store, request)));
			return data;
		});
		// ActionRecommCateData → HehuaRecommCateDataParser: one page of a category's group goods
		server.route("/api-group-recomm/recom", request -> {
			JSONObject data = new JSONObject();
			data.put("list", catedata(store, request.param("cat_id"), page(request), 10, GroupsHandlers.uidOrNull(store, request)));
			return data;
		});

		// HehuaSpecialDetailActivityII (HehuaSpecialDetailParser) and BannerInActivity (GroupRecommParser)
		server.route("/api-group-special/detail", request -> {
			JSONObject special = store.find("specials", "spe_id", request.param("spe_id"));
			if (special == null) {
				throw new MallServer.Reply(1, "专题不存在");
			}
			JSONArray ids = special.optJSONArray("group_geek_ids");
			JSONArray list = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject goods = store.find("recomm", "group_geek_id", ids.getString(i));
				if (goods != null) {
					list.put(item(store, goods, GroupsHandlers.uidOrNull(store, request)));
				}
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			return data;
		});

		// ActionGroupOperations: the operations ("更多推荐"), newest first
		server.route("/api-group-operations/index", request -> {
			JSONArray operations = store.table("operations");
			JSONArray all = new JSONArray();
			for (int i = operations.length() - 1; i >= 0; i--) {
				all.put(operation(operations.getJSONObject(i)));
			}
			JSONObject data = new JSONObject();
			data.put("list", slice(all, page(request), size(request, 10)));
			return data;
		});
		// RecommendBean.parseDataInfo: an article with its items; is_wish for the logged-in user
		server.route("/api-group-operations/detail", request -> {
			JSONObject op = article(store, request.param("id"));
			JSONObject user = optUser(store, request);
			JSONObject operations = new JSONObject();
			for (String key : new String[] { "id", "title", "content", "thumb", "share_thumb", "share_link", "group_type" }) {
				operations.put(key, op.optString(key));
			}
			JSONArray details = new JSONArray();
			JSONArray items = op.optJSONArray("details");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject row = items.getJSONObject(i);
				JSONObject detail = new JSONObject();
				for (String key : new String[] { "id", "title", "desc", "thumb", "type", "extid", "ext_text", "price", "sold_num" }) {
					detail.put(key, row.optString(key));
				}
				detail.put("wishs", String.valueOf(row.optInt("wishs")));
				detail.put("is_wish", user != null && wished(store, row.optString("id"), user.getString("uid")) ? "1" : "0");
				details.put(detail);
			}
			JSONObject data = new JSONObject();
			data.put("operations", operations);
			data.put("details", details);
			return data;
		});
		// RecommendActivity.doLike: adds the user's wish to an item, once
		server.route("/api-group-operations/addwishs", request -> {
			JSONObject user;
			try {
				user = store.user(request);
			} catch (MallServer.Reply reply) {
				throw new MallServer.Reply(WISH_NOT_LOGGED_IN, "请先登录");
			}
			JSONObject op = article(store, request.param("o_id"));
			JSONObject detail = null;
			JSONArray items = op.optJSONArray("details");
			for (int i = 0; items != null && i < items.length(); i++) {
				if (items.getJSONObject(i).optString("id").equals(request.param("detail_id"))) {
					detail = items.getJSONObject(i);
				}
			}
			if (detail == null) {
				throw new MallServer.Reply(1, "心愿不存在");
			}
			String uid = user.getString("uid");
			if (wished(store, detail.getString("id"), uid)) {
				throw new MallServer.Reply(1, "已经添加过心愿了");
			}
			JSONObject wish = new JSONObject();
			wish.put("o_id", op.getString("id"));
			wish.put("detail_id", detail.getString("id"));
			wish.put("uid", uid);
			store.table("operation_wishes").put(wish);
			detail.put("wishs", detail.optInt("wishs") + 1);
			JSONObject data = new JSONObject();
			data.put("wishs", String.valueOf(detail.getInt("wishs")));
			return data;
		});
		// RecommendActivity.exeDiscussList / RecommendCommentBean.parseData: an article's comments, newest first
		server.route("/api-group-operations/comment", request -> {
			article(store, request.param("id"));
			JSONArray rows = store.where("operation_comments", "o_id", request.param("id"));
			JSONArray all = new JSONArray();
			for (int i = rows.length() - 1; i >= 0; i--) {
				all.put(comment(store, rows.getJSONObject(i)));
			}
			JSONObject data = new JSONObject();
			data.put("count", String.valueOf(all.length()));
			data.put("list", slice(all, page(request), size(request, 5)));
			return data;
		});
		// RecommendActivity: posts a comment (pid: the comment replied to) and answers its id
		server.route("/api-group-operations/addcomment", request -> {
			JSONObject user = store.user(request);
			JSONObject op = article(store, request.param("id"));
			String content = request.param("content").trim();
			if (content.isEmpty()) {
				throw new MallServer.Reply(1, "请输入评论内容");
			}
			String pid = request.param("pid");
			if (!pid.isEmpty() && store.find("operation_comments", "id", pid) == null) {
				throw new MallServer.Reply(1, "回复的评论不存在");
			}
			JSONObject row = new JSONObject();
			row.put("id", store.nextId("operation_comments", "id"));
			row.put("o_id", op.getString("id"));
			row.put("uid", user.getString("uid"));
			row.put("content", content);
			row.put("pid", pid.isEmpty() ? "0" : pid);
			row.put("status", "1");
			row.put("dateline", System.currentTimeMillis() / 1000);
			store.table("operation_comments").put(row);
			JSONObject data = new JSONObject();
			data.put("id", row.getString("id"));
			return data;
		});

		// MainFragment.upGrade / SystemSettingsActivity.upGrade → UpgradeParser: the newest version row; the client compares it with its own
		server.route("/api-tool-version", request -> {
			JSONArray versions = store.table("versions");
			JSONObject newest = null;
			for (int i = 0; i < versions.length(); i++) {
				JSONObject v = versions.getJSONObject(i);
				if (newest == null || compareVersions(v.optString("client_ver"), newest.optString("client_ver")) > 0) {
					newest = v;
				}
			}
			if (newest != null) {
				return newest;
			}
			JSONObject none = new JSONObject();
			none.put("client_ver", request.param("client_ver"));
			none.put("download", "");
			none.put("size", "");
			none.put("is_forced_push", "0");
			none.put("desc", new JSONArray());
			return none;
		});
	}

	private static int page(MallServer.Request request) {
		return Math.max(1, toInt(request.param("p"), 1));
	}

	private static int size(MallServer.Request request, int fallback) {
		return Math.max(1, toInt(request.param("ps"), fallback));
	}

	private static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JSONArray slice(JSONArray all, int p, int ps) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * ps; i < all.length() && i < p * ps; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	/** One page of the group goods of a category ("-1": all), as geek + group items. */
	private static JSONArray catedata(Store store, String catId, int p, int ps, String me) throws Exception {
		JSONArray goods = store.table("recomm");
		JSONArray all = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject row = goods.getJSONObject(i);
			if (catId.isEmpty() || "-1".equals(catId) || catId.equals(row.optString("cat_id"))) {
				all.put(item(store, row, me));
			}
		}
		return slice(all, p, ps);
	}

	/** A group goods row with the goods area's group buy (original price, seconds left) and the leader's chat groups (g_info, is_join for me). */
	private static JSONObject item(Store store, JSONObject goods, String me) throws Exception {
		JSONObject groupbuy = store.find("groupbuys", "group_geek_id", goods.optString("group_geek_id"));
		JSONObject group = new JSONObject();
		group.put("orginal_price", groupbuy == null ? 0 : groupbuy.optDouble("orginal_price"));
		group.put("lave_time", groupbuy == null ? 0 : GroupsHandlers.lave(groupbuy));
		for (String key : new String[] { "group_name", "picture", "group_price", "content", "start_time", "group_type" }) {
			group.put(key, goods.optString(key));
		}
		for (String key : new String[] { "group_geek_id", "sold_out", "fstatus", "is_person" }) {
			group.put(key, goods.optInt(key));
		}
		group.put("sold_num", GoodsHandlers.soldNum(store, goods)); // the deal records, as the detail's "已团 N"
		JSONObject item = new JSONObject();
		item.put("type", 0);
		item.put("geek", geek(store, goods.optString("geek_uid")).put("g_info", GroupsHandlers.chatGroups(store, goods.optString("geek_uid"), me)));
		item.put("group", group);
		return item;
	}

	/** A group leader: the groups area's geek row where there is one, else the account user. */
	private static JSONObject geek(Store store, String uid) throws Exception {
		JSONObject row = store.find("geeks", "uid", uid);
		JSONObject user = store.find("users", "uid", uid);
		JSONObject geek = new JSONObject();
		geek.put("uid", uid);
		geek.put("geek_name", pick(row, user, "geek_name", "nickname"));
		geek.put("geek_logo", pick(row, user, "geek_logo", "face"));
		geek.put("region_name", row == null ? "" : row.optString("region_name"));
		geek.put("auth_name", row == null ? "" : row.optString("auth_name"));
		geek.put("auth_id", row == null ? 0 : row.optInt("auth_id"));
		return geek;
	}

	private static String pick(JSONObject row, JSONObject user, String field, String userField) {
		if (row != null && !row.optString(field).isEmpty()) {
			return row.optString(field);
		}
		return user == null ? "" : user.optString(userField);
	}

	private static JSONObject special(JSONObject row) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "spe_id", "spe_name", "spe_link", "spe_pic", "sub_title", "spe_color" }) {
			out.put(key, row.optString(key));
		}
		out.put("typeid", row.optInt("typeid"));
		out.put("show_type", row.optInt("show_type"));
		return out;
	}

	private static JSONObject operation(JSONObject row) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : new String[] { "id", "title", "thumb", "show_type", "text" }) {
			out.put(key, row.optString(key));
		}
		return out;
	}

	private static JSONObject article(Store store, String id) throws Exception {
		JSONObject op = store.find("operations", "id", id);
		if (op == null) {
			throw new MallServer.Reply(1, "推荐文不存在");
		}
		return op;
	}

	private static JSONObject optUser(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request);
		} catch (MallServer.Reply notLoggedIn) {
			return null;
		}
	}

	private static boolean wished(Store store, String detailId, String uid) throws Exception {
		JSONArray wishes = store.where("operation_wishes", "detail_id", detailId);
		for (int i = 0; i < wishes.length(); i++) {
			if (uid.equals(wishes.getJSONObject(i).optString("uid"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject comment(Store store, JSONObject row) throws Exception {
		JSONObject user = store.find("users", "uid", row.optString("uid"));
		JSONObject parent = "0".equals(row.optString("pid")) ? null : store.find("operation_comments", "id", row.optString("pid"));
		JSONObject puser = parent == null ? null : store.find("users", "uid", parent.optString("uid"));
		long dateline = row.optLong("dateline");
		JSONObject out = new JSONObject();
		out.put("id", row.optString("id"));
		out.put("o_id", row.optString("o_id"));
		out.put("uid", row.optString("uid"));
		out.put("nickname", user == null ? "" : user.optString("nickname"));
		out.put("face", user == null ? "" : user.optString("face"));
		out.put("content", row.optString("content"));
		out.put("pid", row.optString("pid"));
		out.put("puid", parent == null ? "" : parent.optString("uid"));
		out.put("pnickname", puser == null ? "" : puser.optString("nickname"));
		out.put("pface", puser == null ? "" : puser.optString("face"));
		out.put("status", row.optString("status"));
		out.put("dateline", String.valueOf(dateline));
		out.put("datetime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(dateline * 1000)));
		return out;
	}

	/** Dotted versions compared part by part as numbers: "1.10" > "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? toInt(x[i], 0) : 0;
			int n = i < y.length ? toInt(y[i], 0) : 0;
			if (m != n) {
				return m < n ? -1 : 1;
			}
		}
		return 0;
	}
}
