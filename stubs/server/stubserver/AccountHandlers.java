/*
 * Server replacement (see MallServer): the account area. Login, register and password reset by SMS code (the
 * code is "sent" by storing it in table sms_codes), mobile binding, password change, logout, the user's own
 * profile (/api-user-info/my) and its edits, the web pages it links to (/page/...), addresses and regions,
 * follows and fans, feedback, and the application to open a shop.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountHandlers {
	/** The ret this area's screens read as "log in first" (ActionCenterUserInfo, RegionSelectBaseActivity...). */
	static final int NOT_LOGGED_IN = 100001;

	private static final Random RANDOM = new Random();

	static void register(final MallServer server) {
		final Store store = server.store;

		// ActionLogin: username (or mobile) + md5(password); answers the user and sets the session cookie t_skey
		server.route("/api-user-main/login", request -> {
			JSONObject user = store.find("users", "username", request.param("username"));
			if (user == null) {
				user = store.find("users", "mobile", request.param("username"));
			}
			if (user == null || !passwordMd5(user).equals(request.param("password"))) {
				throw new MallServer.Reply(1, "用户名或密码错误");
			}
			request.setCookie("t_skey", store.newSession(user.getString("uid")));
			return profile(user);
		});
		// third-party sign-in: the SDK stand-ins answer "cancelled" before any uuid exists, so no account matches
		server.route("/api-user-main/thirdLogin", request -> {
			JSONObject user = store.find("users", request.param("t") + "_uuid", request.param("uuid"));
			if (user == null || request.param("uuid").isEmpty()) {
				throw new MallServer.Reply(2, "第三方账号未授权");
			}
			request.setCookie("t_skey", store.newSession(user.getString("uid")));
			return profile(user);
		});
		server.route("/api-user-main/logout", request -> {
			store.sessions.remove(request.cookies.get("t_skey"));
			request.setCookie("t_skey", "");
			return new JSONObject();
		});

		// ActionSendCode: mobile + flag (reg / reset / bind); the "SMS" is a row of sms_codes
		server.route("/api-user-main/sendCode", request -> {
			String mobile = request.param("mobile");
			String flag = request.param("flag");
			if (!mobile.matches("1\\d{10}")) {
				throw new MallServer.Reply(3, "请输入正确的手机号");
			}
			JSONObject owner = store.find("users", "mobile", mobile);
			if ("reg".equals(flag) && owner != null) {
				throw new MallServer.Reply(4, "该手机号已注册");
			}
			if ("reset".equals(flag) && owner == null) {
				throw new MallServer.Reply(5, "该手机号未注册");
			}
			JSONArray codes = store.table("sms_codes");
			for (int i = codes.length() - 1; i >= 0; i--) {
				JSONObject row = codes.getJSONObject(i);
				if (mobile.equals(row.optString("mobile")) && flag.equals(row.optString("flag"))) {
					codes.remove(i);
				}
			}
			codes.put(new JSONObject().put("mobile", mobile).put("flag", flag)
					.put("code", String.format("%06d", RANDOM.nextInt(1000000))));
			request.msg = "验证码已发送";
			return new JSONObject();
		});
		// ActionDoReg: mobile, md5 password + confirm, scode
		server.route("/api-user-main/doReg", request -> {
			String mobile = request.param("mobile");
			checkCode(store, mobile, "reg", request.param("scode"));
			if (store.find("users", "mobile", mobile) != null || store.find("users", "username", mobile) != null) {
				throw new MallServer.Reply(4, "该手机号已注册");
			}
			if (!request.param("password").equals(request.param("confirm"))) {
				throw new MallServer.Reply(7, "两次密码不一致");
			}
			String uid = store.nextId("users", "uid");
			store.table("users").put(new JSONObject().put("uid", uid).put("username", mobile)
					.put("password_md5", request.param("password")).put("nickname", "荷花" + mobile.substring(7))
					.put("mobile", mobile).put("face", "@host/img/face" + uid + ".png").put("is_bind", 1)
					.put("is_geek", 0).put("first_login", 1));
			request.msg = "注册成功";
			return new JSONObject();
		});
		// ActionResetPass: mobile, md5 password, scode
		server.route("/api-user-main/resetPass", request -> {
			String mobile = request.param("mobile");
			checkCode(store, mobile, "reset", request.param("scode"));
			JSONObject user = store.find("users", "mobile", mobile);
			if (user == null) {
				throw new MallServer.Reply(5, "该手机号未注册");
			}
			setPassword(user, request.param("password"));
			request.msg = "密码已重置";
			return new JSONObject();
		});
		// ActionMobileBind: the logged-in user binds mobile with code and sets a password
		server.route("/api-user-main/mobileBind", request -> {
			JSONObject user = me(store, request);
			String mobile = request.param("mobile");
			checkCode(store, mobile, "bind", request.param("scode"));
			JSONObject owner = store.find("users", "mobile", mobile);
			if (owner != null && owner != user) {
				throw new MallServer.Reply(4, "该手机号已被绑定");
			}
			user.put("mobile", mobile).put("is_bind", 1);
			setPassword(user, request.param("password"));
			request.msg = "手机号绑定成功";
			return new JSONObject().put("is_bind", 1);
		});
		// ChangePasswordActivity: oldpass / newpass / againpass, all md5
		server.route("/api-user-main/uppass", request -> {
			JSONObject user = me(store, request);
			if (!passwordMd5(user).equals(request.param("oldpass"))) {
				throw new MallServer.Reply(8, "原密码错误");
			}
			if (!request.param("newpass").equals(request.param("againpass"))) {
				throw new MallServer.Reply(7, "两次密码不一致");
			}
			setPassword(user, request.param("newpass"));
			return new JSONObject();
		});

		// ActionCenterUserInfo, SystemSettingsActivity: data.user_info (Gson into bean.UserInfo)
		server.route("/api-user-info/my", request -> userInfo(store, me(store, request)));
		// MallNetManager.getUserCenterItem: the mine tab's link grid
		server.route("/api-user-info/configure", request -> store.table("center_items"));
		// the web pages lotus_config and center_items link to (/page/about, /page/apply-shop...), from table pages
		server.context("/page/", exchange -> {
			try {
				page(store, exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.close();
			}
		});
		// upd type 1 nickname, 2 gender, 3 province/city/district (names), 4 signature, 5 picture (avatar),
		// 6 background, 7 tag; answers data.user_info
		server.route("/api-user-info/update", request -> {
			JSONObject user = me(store, request);
			String type = request.param("type");
			switch (type) {
			case "1":
				String nickname = request.param("nickname").trim();
				if (nickname.isEmpty()) {
					throw new MallServer.Reply(9, "昵称不能为空");
				}
				user.put("nickname", nickname);
				break;
			case "2":
				if (!request.param("gender").matches("[01]")) {
					throw new MallServer.Reply(9, "性别不对");
				}
				user.put("gender", request.param("gender"));
				break;
			case "3":
				user.put("province", request.param("province")).put("city", request.param("city"))
						.put("district", request.param("district"));
				break;
			case "4":
				user.put("signature", request.param("signature"));
				break;
			case "5":
			case "6":
				String part = "5".equals(type) ? "picture" : "background";
				byte[] file = request.files.get(part);
				if (file == null || file.length == 0) {
					throw new MallServer.Reply(9, "请选择图片");
				}
				String url = store.keep("/img/" + part + user.getString("uid") + "-" + System.nanoTime() + ".png", file);
				store.table("uploads").put(new JSONObject().put("uid", user.getString("uid")).put("part", part)
						.put("url", url).put("size", file.length));
				user.put("5".equals(type) ? "face" : "localauthtext", url);
				break;
			case "7":
				String tagname = request.param("tag").trim();
				if (tagname.isEmpty()) {
					throw new MallServer.Reply(9, "标签不能为空");
				}
				JSONArray tags = user.optJSONArray("tag");
				if (tags == null) {
					tags = new JSONArray();
				}
				if (tags.length() >= 5) {
					throw new MallServer.Reply(10, "最多添加5个标签");
				}
				JSONObject tag = new JSONObject().put("tagid", store.nextId("tag_ids", "id")).put("tagname", tagname);
				store.table("tag_ids").put(new JSONObject().put("id", tag.getString("tagid")));
				// the screen appends the first entry of the answer's list: the new tag comes first
				JSONArray newest = new JSONArray().put(tag);
				for (int i = 0; i < tags.length(); i++) {
					newest.put(tags.get(i));
				}
				user.put("tag", newest);
				break;
			default:
				throw new MallServer.Reply(9, "不支持的修改");
			}
			return userInfo(store, user);
		});
		server.route("/api-user-info/deltag", request -> {
			JSONObject user = me(store, request);
			JSONArray tags = user.optJSONArray("tag");
			for (int i = 0; tags != null && i < tags.length(); i++) {
				if (tags.getJSONObject(i).optString("tagid").equals(request.param("tagid"))) {
					tags.remove(i);
					return new JSONObject();
				}
			}
			throw new MallServer.Reply(11, "标签不存在");
		});

		// addresses: table addresses {addr_id, uid, consignee, phone_mob, region_id, address, zipcode, is_default}
		server.route("/api-user-addr/list", request -> {
			JSONObject user = me(store, request);
			JSONArray mine = store.where("addresses", "uid", user.getString("uid"));
			int p = Math.max(1, parseInt(request.param("p"), 1));
			int ps = Math.max(1, parseInt(request.param("ps"), 10));
			JSONArray list = new JSONArray();
			for (int i = (p - 1) * ps; i < Math.min(mine.length(), p * ps); i++) {
				list.put(address(store, mine.getJSONObject(i)));
			}
			return new JSONObject().put("total", mine.length()).put("list", list);
		});
		// AddrDefaultLoader: data = the default address (or the one asked by addr_id)
		server.route("/api-user-addr/detail", request -> {
			JSONObject user = me(store, request);
			JSONObject row = request.param("addr_id").isEmpty() ? defaultAddress(store, user.getString("uid"))
					: ownAddress(store, user, request.param("addr_id"));
			if (row == null) {
				throw new MallServer.Reply(12, "还没有收货地址");
			}
			return address(store, row);
		});
		server.route("/api-user-addr/setdefault", request -> {
			JSONObject user = me(store, request);
			JSONObject row = ownAddress(store, user, request.param("addr_id"));
			JSONArray mine = store.where("addresses", "uid", user.getString("uid"));
			for (int i = 0; i < mine.length(); i++) {
				mine.getJSONObject(i).put("is_default", "0");
			}
			row.put("is_default", "1");
			return address(store, row);
		});
		server.route("/api-user-addr/del", request -> {
			JSONObject user = me(store, request);
			JSONObject row = ownAddress(store, user, request.param("addr_id"));
			JSONArray rows = store.table("addresses");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) == row) {
					rows.remove(i);
					break;
				}
			}
			if ("1".equals(row.optString("is_default"))) {
				JSONArray mine = store.where("addresses", "uid", user.getString("uid"));
				if (mine.length() > 0) {
					mine.getJSONObject(0).put("is_default", "1");
				}
			}
			return new JSONObject();
		});
		// UserAddrEditActivity: adds (addr_id empty) or edits an address
		server.route("/api-user-addr/add", request -> {
			JSONObject user = me(store, request);
			String uid = user.getString("uid");
			if (request.param("consignee").trim().isEmpty() || request.param("address").trim().isEmpty()) {
				throw new MallServer.Reply(13, "请填写收货人和详细地址");
			}
			if (!request.param("phone_mob").matches("1\\d{10}")) {
				throw new MallServer.Reply(3, "请输入正确的手机号");
			}
			JSONObject region = store.find("regions", "region_id", request.param("region_id"));
			if (region == null || !"3".equals(region.optString("region_type"))) {
				throw new MallServer.Reply(14, "请选择所在地区");
			}
			JSONObject row;
			String addrId = request.param("addr_id");
			if (addrId.isEmpty() || "0".equals(addrId)) {
				row = new JSONObject().put("addr_id", store.nextId("addresses", "addr_id")).put("uid", uid).put("zipcode", "");
				store.table("addresses").put(row);
			} else {
				row = ownAddress(store, user, addrId);
			}
			row.put("consignee", request.param("consignee").trim()).put("phone_mob", request.param("phone_mob"))
					.put("region_id", region.getString("region_id")).put("address", request.param("address").trim());
			JSONArray mine = store.where("addresses", "uid", uid);
			if ("1".equals(request.param("is_default")) || mine.length() == 1) {
				for (int i = 0; i < mine.length(); i++) {
					mine.getJSONObject(i).put("is_default", "0");
				}
				row.put("is_default", "1");
			} else if (!row.has("is_default")) {
				row.put("is_default", "0");
			}
			return address(store, row);
		});
		// RegionSelectBaseActivity: data.result, the whole tree (country type 0, provinces 1, cities 2, districts 3)
		server.route("/api-user-addr/place", request -> new JSONObject().put("result", store.table("regions")));

		// relations {uid, fuid, time}: uid follows fuid. /api-user-relation/index, fans, follow, unfollow (ActionUserRelation,
		// ActionMyFans) are answered by GroupsHandlers alone: registered later, it took these paths over, and it knows the
		// leaders of its geeks table too.

		// FeedbackActivity: MallNetManager.sendFeedBack
		server.route("/api-group-feedback/advice", request -> {
			JSONObject user = me(store, request);
			if (request.param("message").trim().isEmpty()) {
				throw new MallServer.Reply(15, "请填写反馈内容");
			}
			store.table("feedback").put(new JSONObject().put("uid", user.getString("uid"))
					.put("nickname", request.param("nickname")).put("message", request.param("message"))
					.put("contact", request.param("contact")));
			return new JSONObject();
		});

		// open a shop: categories, the application (table shops), and its state
		server.route("/api-group-shop/category", request -> store.table("shop_categories"));
		server.route("/api-group-shop/apply", request -> {
			JSONObject user = me(store, request);
			if (user.optInt("is_geek") != 1) {
				throw new MallServer.Reply(16, "只有团长可以申请开店");
			}
			if (store.find("shops", "user_id", user.getString("uid")) != null) {
				throw new MallServer.Reply(17, "已经提交过开店申请");
			}
			if (store.find("shop_categories", "cat_id", request.param("category_id")) == null) {
				throw new MallServer.Reply(18, "请选择主营类目");
			}
			JSONObject shop = new JSONObject().put("shop_id", store.nextId("shops", "shop_id"))
					.put("user_id", user.getString("uid")).put("geek_id", user.getString("uid"))
					.put("shop_name", request.param("username") + "的小店").put("shop_status", "1").put("is_audit", "1")
					.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			for (String field : new String[] { "merchant_contact_person", "merchant_contact_phone", "return_address",
					"open_account_name", "company_bank_account", "bank_subbranch_name", "category_id", "realname",
					"id_card", "username", "prov_id", "city_id", "district_id" }) {
				shop.put(field, request.param(field));
			}
			store.table("shops").put(shop);
			user.put("shop_status", "1");
			return new JSONObject();
		});
		// OpenShopUnderReview: data.shop (with names for its ids and the head line), data.bank, data.users
		server.route("/api-group-shop/store", request -> {
			JSONObject user = me(store, request);
			JSONObject row = store.find("shops", "user_id", user.getString("uid"));
			if (row == null) {
				throw new MallServer.Reply(19, "还没有开店申请");
			}
			JSONObject shop = new JSONObject(row.toString());
			JSONObject category = store.find("shop_categories", "cat_id", row.optString("category_id"));
			shop.put("cat_name", category == null ? "" : category.getString("cat_name"));
			for (String level : new String[] { "prov", "city", "district" }) {
				JSONObject region = store.find("regions", "region_id", row.optString(level + "_id"));
				shop.put(level + "_name", region == null ? "" : region.getString("region_name"));
			}
			shop.put("head", "1".equals(row.optString("is_audit")) ? "您的开店申请正在审核中" : "您的店铺已开通");
			shop.put("shop_url", "@host/shop/" + row.getString("shop_id"));
			JSONObject bank = new JSONObject().put("id", row.getString("shop_id"))
					.put("open_account_name", row.optString("open_account_name"))
					.put("company_bank_account", row.optString("company_bank_account"))
					.put("bank_subbranch_name", row.optString("bank_subbranch_name"));
			JSONObject users = new JSONObject().put("shop_id", row.getString("shop_id")).put("username", row.optString("username"))
					.put("realname", row.optString("realname")).put("mobile", user.optString("mobile")).put("email", "");
			return new JSONObject().put("shop", shop).put("bank", bank).put("users", users);
		});
	}

	/** The logged-in user, or the ret this area's screens read as "log in first". */
	static JSONObject me(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request);
		} catch (MallServer.Reply reply) {
			throw new MallServer.Reply(NOT_LOGGED_IN, reply.getMessage());
		}
	}

	static JSONObject profile(JSONObject user) throws Exception {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("password_md5");
		out.put("mobile", user.optString("mobile"));
		return out;
	}

	static String passwordMd5(JSONObject user) throws Exception {
		return user.has("password_md5") ? user.getString("password_md5") : Store.md5(user.getString("password"));
	}

	private static void setPassword(JSONObject user, String md5) throws Exception {
		if (md5.isEmpty() || md5.equals(Store.md5(""))) {
			throw new MallServer.Reply(6, "请输入密码");
		}
		user.remove("password");
		user.put("password_md5", md5);
	}

	/** /page/NAME: a plain HTML page with the title and text of its row in table pages, else 404. */
	private static void page(Store store, HttpExchange exchange) throws Exception {
		JSONObject page;
		synchronized (store) {
			page = store.find("pages", "name", exchange.getRequestURI().getPath().substring("/page/".length()));
		}
		String html = page == null ? "<html><body>没有这个页面</body></html>"
				: "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h1>"
						+ page.getString("title") + "</h1><p>" + page.getString("text") + "</p></body></html>";
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The code "sent" to the mobile for this purpose; used once. */
	private static void checkCode(Store store, String mobile, String flag, String code) throws Exception {
		JSONArray codes = store.table("sms_codes");
		for (int i = 0; i < codes.length(); i++) {
			JSONObject row = codes.getJSONObject(i);
			if (mobile.equals(row.optString("mobile")) && flag.equals(row.optString("flag"))) {
				if (!row.getString("code").equals(code)) {
					break;
				}
				codes.remove(i);
				return;
			}
		}
		throw new MallServer.Reply(20, "验证码错误");
	}

	/** data of /api-user-info/my and of the updates: {user_info} with the counters and settings screens read. */
	static JSONObject userInfo(Store store, JSONObject user) throws Exception {
		String uid = user.getString("uid");
		JSONObject info = profile(user);
		info.put("face200", user.optString("face"));
		info.put("srcface", user.optString("face"));
		info.put("gender", user.optString("gender", "0"));
		info.put("signature", user.optString("signature"));
		info.put("summary", user.optString("signature"));
		info.put("region_name", (user.optString("province") + " " + user.optString("city")).trim());
		info.put("localauthtext", user.optString("localauthtext"));
		info.put("auth_name", user.optInt("is_geek") == 1 ? "认证团长" : "");
		info.put("fansnum", String.valueOf(store.where("relations", "fuid", uid).length()));
		info.put("idolnum", String.valueOf(store.where("relations", "uid", uid).length()));
		info.put("groupnum", String.valueOf(store.where("chat_members", "uid", uid).length()));
		info.put("is_bind", String.valueOf(user.optInt("is_bind")));
		info.put("is_perms", user.has("password") || user.has("password_md5") ? "1" : "0");
		info.put("is_show", "1");
		info.put("shop_status", user.optString("shop_status", "0"));
		info.put("lv_img", new JSONArray().put("@host/img/lv" + (user.optInt("is_geek") + 1) + ".png"));
		if (!info.has("tag")) {
			info.put("tag", new JSONArray());
		}
		JSONObject config = store.table("lotus_config").optJSONObject(0);
		info.put("lotus_config", config == null ? new JSONObject() : config);
		JSONObject kinfo = store.table("kinfo").optJSONObject(0);
		info.put("kinfo", kinfo == null ? new JSONObject() : kinfo);
		return new JSONObject().put("user_info", info);
	}

	/** An address row as AddresBean reads it: the region's names filled in from the region tree. */
	private static JSONObject address(Store store, JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		out.remove("uid");
		JSONObject district = store.find("regions", "region_id", row.optString("region_id"));
		JSONObject city = district == null ? null : store.find("regions", "region_id", district.optString("parent_id"));
		JSONObject province = city == null ? null : store.find("regions", "region_id", city.optString("parent_id"));
		out.put("district", district == null ? "" : district.getString("region_name"));
		out.put("city", city == null ? "" : city.getString("region_name"));
		out.put("province", province == null ? "" : province.getString("region_name"));
		return out;
	}

	private static JSONObject defaultAddress(Store store, String uid) throws Exception {
		JSONArray mine = store.where("addresses", "uid", uid);
		for (int i = 0; i < mine.length(); i++) {
			if ("1".equals(mine.getJSONObject(i).optString("is_default"))) {
				return mine.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject ownAddress(Store store, JSONObject user, String addrId) throws Exception {
		JSONObject row = store.find("addresses", "addr_id", addrId);
		if (row == null || !user.getString("uid").equals(row.optString("uid"))) {
			throw new MallServer.Reply(21, "地址不存在");
		}
		return row;
	}

	private static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
