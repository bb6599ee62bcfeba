/* Server replacement (see MallServer): the paths of the goods area. */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group-buy goods ("groupbuys", one row a group_geek_id, with its SKUs in "attr"), the cart ("cart" rows shaped as
 * CartListGoodsBean reads them, read by the orders area too), praises, deal records ("group_sales"), reputation
 * ("goods_evaluations", "goods_stores"), qince reports, the groups' experience posts ("group_grass") and comments ("group_qa").
 */
final class GoodsHandlers {
	/** The group buy is going on, coming or has ended (GroupBuyInfo.fstatus); 10000 tells the app that it does not exist. */
	static final int SELLING = 2, COMING = 3, ENDED = 4, MISSING = 10000;

	static void register(final MallServer server) {
		final Store store = server.store;
		// a group buy's countdown ends at its "end_time" (epoch seconds); the seed's "time" is what it has left at the start
		try {
			JSONArray groupbuys = store.table("groupbuys");
			for (int i = 0; i < groupbuys.length(); i++) {
				groupbuys.getJSONObject(i).put("end_time", System.currentTimeMillis() / 1000 + groupbuys.getJSONObject(i).optLong("time"));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// RespMallNetManager.getGroupGoodsDetailsData -> GroupGoodsDetailsBean
		server.route("/api-group-group/newdetail", request -> {
			JSONObject row = store.find("groupbuys", "group_geek_id", request.param("ggid"));
			JSONObject data = new JSONObject();
			if (row == null) {
				return data.put("groupbuy", new JSONObject().put("fstatus", MISSING));
			}
			String uid = uidOrNull(store, request);
			JSONObject groupbuy = new JSONObject(row.toString());
			for (String key : new String[] {"goodsinfo", "shareinfo", "geek_uid", "geek"}) {
				groupbuy.remove(key);
			}
			// time: the seconds left now; past its end a selling group buy has ended and a coming one is open, without countdown
			long left = Math.max(0, row.optLong("end_time") - System.currentTimeMillis() / 1000);
			groupbuy.put("time", left);
			if (left == 0 && (row.optInt("fstatus") == SELLING || row.optInt("fstatus") == COMING)) {
				groupbuy.put("fstatus", row.optInt("fstatus") == SELLING ? ENDED : SELLING).put("show_time", 0);
			}
			groupbuy.put("sold_num", String.valueOf(soldNum(store, row)));
			groupbuy.put("total_stock", String.valueOf(stock(row)));
			groupbuy.put("is_like", uid != null && praise(store, row, uid) != null ? 1 : 0);
			data.put("groupbuy", groupbuy);
			data.put("goodsinfo", row.getJSONObject("goodsinfo"));
			data.put("shareinfo", row.getJSONObject("shareinfo"));
			JSONObject geek = geekinfo(store, row);
			// followed: the groups area's relations (uid follows fuid), written by /api-user-relation/follow
			boolean followed = false;
			JSONArray relations = uid == null ? new JSONArray() : store.where("relations", "uid", uid);
			for (int i = 0; i < relations.length(); i++) {
				followed |= row.getString("geek_uid").equals(relations.getJSONObject(i).optString("fuid"));
			}
			data.put("geekinfo", geek.put("isFollow", followed ? 1 : 0));

			JSONArray evals = newestFirst(store.where("goods_evaluations", "goods_id", row.getString("goods_id")), "add_time");
			data.put("evalinfo", summary("往期口碑", evals, "goods_eval", "add_time"));
			JSONArray grass = newestFirst(store.where("group_grass", "group_id", row.getString("group_id")), "create_time");
			data.put("grassinfo", summary("经验之谈", grass, "title", "create_time"));

			JSONArray praises = newestFirst(store.where("group_praises", "group_geek_id", row.getString("group_geek_id")), "add_time");
			JSONArray faces = new JSONArray();
			for (int i = 0; i < praises.length(); i++) {
				JSONObject p = praises.getJSONObject(i);
				faces.put(new JSONObject().put("uid", p.getString("uid")).put("face", p.optString("face")));
			}
			data.put("praiseinfo", new JSONObject().put("title", "赞过的人").put("num", praises.length()).put("list", faces));
			return data;
		});

		// GroupGoodsDetailActivity like buttons (RespMallNetManager.getGroupPraiseData)
		server.route("/api-group-group/praise", request -> {
			JSONObject user = store.user(request);
			JSONObject row = groupbuy(store, request.param("ggid"));
			if (praise(store, row, user.getString("uid")) != null) {
				throw new MallServer.Reply(1, "你已经赞过了");
			}
			store.table("group_praises").put(new JSONObject().put("group_geek_id", row.getInt("group_geek_id"))
					.put("uid", user.getString("uid")).put("nickname", user.optString("nickname"))
					.put("face", user.optString("face")).put("signature", user.optString("signature"))
					.put("add_time", now()));
			return new JSONObject();
		});
		server.route("/api-group-group/unpraise", request -> {
			JSONObject user = store.user(request);
			JSONObject row = groupbuy(store, request.param("ggid"));
			JSONObject praise = praise(store, row, user.getString("uid"));
			if (praise == null) {
				throw new MallServer.Reply(1, "你还没有赞过");
			}
			remove(store.table("group_praises"), praise);
			return new JSONObject();
		});
		// MorePraiseActivity (RespMallNetManager.getPraiseListData -> PraiseBean)
		server.route("/api-group-group/groupPraise", request -> {
			JSONObject row = groupbuy(store, request.param("ggid"));
			JSONArray praises = newestFirst(store.where("group_praises", "group_geek_id", row.getString("group_geek_id")), "add_time");
			JSONArray list = page(praises, request);
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("face200", list.getJSONObject(i).optString("face"));
			}
			return new JSONObject().put("total", praises.length()).put("list", list);
		});

		// DetailAttributeDialog -> RespMallNetManager.getAddCartData -> AddCartBean
		server.route("/api-order-cart/addcart", request -> {
			JSONObject user = store.user(request);
			JSONObject row = groupbuy(store, request.param("group_geek_id"));
			if (row.optInt("fstatus") != SELLING) {
				throw new MallServer.Reply(1, "该团购现在不能购买");
			}
			JSONObject sku = sku(row, request.param("goods_sku"));
			int number = toInt(request.param("goods_number"));
			if (number <= 0) {
				throw new MallServer.Reply(1, "购买数量不正确");
			}
			String uid = user.getString("uid");
			JSONObject line = null;
			JSONArray mine = store.where("cart", "uid", uid);
			for (int i = 0; i < mine.length(); i++) {
				JSONObject c = mine.getJSONObject(i);
				if (c.optInt("group_geek_id") == row.getInt("group_geek_id") && sku.getString("sku").equals(c.optString("goods_sku"))) {
					line = c;
				}
			}
			int inCart = line == null ? 0 : line.optInt("goods_number");
			if (inCart + number > toInt(sku.optString("buy_stock"))) {
				throw new MallServer.Reply(1, "库存不足");
			}
			if (line == null) {
				line = new JSONObject().put("cart_id", Integer.parseInt(store.nextId("cart", "cart_id"))).put("uid", uid)
						.put("group_geek_id", row.getInt("group_geek_id")).put("group_id", row.getString("group_id"))
						.put("store_id", row.getString("store_id")).put("store_name", storeName(store, row))
						.put("goods_id", row.getString("goods_id")).put("goods_name", row.getString("goods_name"))
						.put("goods_sku", sku.getString("sku")).put("groupbuy_attr_id", sku.getString("id"))
						.put("sku_name", sku.optString("attr_name")).put("goods_price", sku.optString("orginal_price"))
						.put("group_price", sku.optString("group_price")).put("max_per_user", sku.optInt("max_per_user"))
						.put("picture", row.optString("goods_img")).put("is_shipping", String.valueOf(row.optInt("is_shipping")))
						.put("is_status", "1").put("is_buy", true).put("end_time", "").put("goods_number", 0)
						.put("add_time", now());
				store.table("cart").put(line);
			}
			line.put("goods_number", inCart + number);
			return new JSONObject().put("cart_id", String.valueOf(line.get("cart_id"))).put("total", String.valueOf(cartCount(store, uid)));
		});
		// cart badge (RespMallNetManager.getCartNumData): pieces in the user's cart
		server.route("/api-order-cart/cartcount", request -> {
			JSONObject user = store.user(request);
			return new JSONObject().put("total", String.valueOf(cartCount(store, user.getString("uid"))));
		});

		// 团购记录 (GoodsDetailDealListFragment, MoreDealActivity -> DealListBean)
		server.route("/api-group-group/saleList", request -> {
			JSONObject row = groupbuy(store, request.param("ggid"));
			JSONArray sales = newestFirst(store.where("group_sales", "group_geek_id", row.getString("group_geek_id")), "ftime");
			return new JSONObject().put("total", sales.length()).put("list", page(sales, request));
		});
		// 网友说 (MoreDiscussActivity -> DiscussListBean); pnickname/pface name the comment answered
		server.route("/api-group-group/qalist", request -> {
			JSONObject row = groupbuy(store, request.param("ggid"));
			JSONArray all = newestFirst(store.where("group_qa", "group_geek_id", row.getString("group_geek_id")), "fctime");
			JSONArray list = page(all, request);
			for (int i = 0; i < list.length(); i++) {
				JSONObject parent = store.find("group_qa", "id", list.getJSONObject(i).optString("pid"));
				if (parent != null) {
					list.getJSONObject(i).put("pnickname", parent.optString("nickname")).put("pface", parent.optString("face"));
				}
			}
			return new JSONObject().put("total", all.length()).put("list", list);
		});
		server.route("/api-group-group/qa", request -> {
			JSONObject user = store.user(request);
			JSONObject row = groupbuy(store, request.param("ggid"));
			String content = request.param("content").trim();
			if (content.isEmpty()) {
				throw new MallServer.Reply(1, "请输入内容");
			}
			String pid = request.param("pid").isEmpty() ? "0" : request.param("pid");
			if (!"0".equals(pid) && store.find("group_qa", "id", pid) == null) {
				throw new MallServer.Reply(1, "回复的评论不存在");
			}
			JSONObject qa = new JSONObject().put("id", store.nextId("group_qa", "id")).put("group_geek_id", row.getInt("group_geek_id"))
					.put("uid", user.getString("uid")).put("nickname", user.optString("nickname")).put("face", user.optString("face"))
					.put("content", content).put("pid", pid).put("fctime", now());
			store.table("group_qa").put(qa);
			return new JSONObject().put("qaid", qa.getString("id"));
		});

		// 往期口碑 (ActionOrderEvaluate): type 0 all, 1 good, 2 middle, 3 bad
		server.route("/api-order-evaluate/womlist", request -> {
			JSONArray evals = store.where("goods_evaluations", "goods_id", request.param("goods_id"));
			return reputation(evals, request);
		});
		// 粉丝评价 of one group leader (ActionOrderEvaluateFans)
		server.route("/api-order-evaluate/fanslist", request -> {
			JSONArray evals = store.where("goods_evaluations", "geek_uid", request.param("geek_uid"));
			JSONObject data = reputation(evals, request);
			int recomm = 0;
			for (int i = 0; i < evals.length(); i++) {
				recomm += evals.getJSONObject(i).optInt("recommend");
			}
			return data.put("recomm_num", String.valueOf(recomm));
		});
		// 商家信息 (ActionOrderEvaluateStore)
		server.route("/api-order-evaluate/store", request -> {
			JSONObject shop = store.find("goods_stores", "store_id", request.param("store_id"));
			if (shop == null) {
				throw new MallServer.Reply(1, "商家不存在");
			}
			JSONArray evals = store.where("goods_evaluations", "store_id", shop.getString("store_id"));
			JSONObject data = reputation(evals, request);
			Set<String> geeks = new HashSet<String>();
			JSONArray groupbuys = store.where("groupbuys", "store_id", shop.getString("store_id"));
			Set<String> fans = new HashSet<String>();
			for (int i = 0; i < groupbuys.length(); i++) {
				geeks.add(groupbuys.getJSONObject(i).optString("geek_uid"));
				JSONArray sales = store.where("group_sales", "group_geek_id", groupbuys.getJSONObject(i).getString("group_geek_id"));
				for (int j = 0; j < sales.length(); j++) {
					fans.add(sales.getJSONObject(j).optString("uid"));
				}
			}
			for (int i = 0; i < evals.length(); i++) {
				fans.add(evals.getJSONObject(i).optString("uid"));
			}
			return data.put("title", shop.optString("title")).put("shop_intro", shop.optString("shop_intro"))
					.put("geek_num", geeks.size()).put("fans_num", fans.size());
		});

		// 经验之谈 (ActionGrassinfoList)
		server.route("/api-grass-main/group", request -> {
			JSONArray grass = newestFirst(store.where("group_grass", "group_id", request.param("group_id")), "create_time");
			return new JSONObject().put("list", page(grass, request));
		});

		// 亲测报告 (MallNetManager.getGroupQinceContent / getGroupOtherQinceList -> GroupQinceNewBean)
		server.route("/api-group-person/index", request -> {
			JSONArray reports = store.where("qince_reports", "group_id", request.param("group_id"));
			for (int i = 0; i < reports.length(); i++) {
				if (reports.getJSONObject(i).optString("uid").equals(request.param("fuid"))) {
					return withScores(store, reports.getJSONObject(i));
				}
			}
			return new JSONObject();
		});
		server.route("/api-group-person/list", request -> {
			JSONArray reports = store.where("qince_reports", "group_id", request.param("group_id"));
			JSONArray others = new JSONArray();
			for (int i = 0; i < reports.length(); i++) {
				if (!reports.getJSONObject(i).optString("id").equals(request.param("id"))) {
					others.put(reports.getJSONObject(i));
				}
			}
			return new JSONObject().put("list", page(others, request));
		});
		server.route("/api-group-person/detail", request -> {
			JSONObject report = store.find("qince_reports", "id", request.param("id"));
			if (report == null) {
				throw new MallServer.Reply(1, "报告不存在");
			}
			return withScores(store, report);
		});

		// 团长的开团预约/品评 (GroupAssessmentAppointActivity, GroupAssessmentPublicActivity): geek_id is the group buy
		server.route("/api-app-group/getgroup", request -> {
			JSONObject row = groupbuy(store, request.param("geek_id"));
			JSONObject saved = store.find("group_assessments", "group_geek_id", row.getString("group_geek_id"));
			JSONObject data = new JSONObject().put("group_geek_id", row.getString("group_geek_id"));
			if (saved == null) {
				return data.put("start_time", "null").put("end_time", "null").put("content", "").put("content_id", "")
						.put("count_time", 0);
			}
			// count_time: seconds until the group buy ends (GroupAssessmentPublicActivity's "距结束剩")
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(saved.getString("end_time")).getTime();
			return data.put("start_time", saved.getString("start_time")).put("end_time", saved.getString("end_time"))
					.put("content", saved.optString("content")).put("content_id", saved.getString("content_id"))
					.put("count_time", Math.max(0, (end - System.currentTimeMillis()) / 1000));
		});
		server.route("/api-app-group/savecom", request -> {
			JSONObject user = store.user(request);
			JSONObject row = groupbuy(store, request.param("geek_id"));
			if (!user.getString("uid").equals(row.optString("geek_uid"))) {
				throw new MallServer.Reply(1, "只有团长可以预约开团");
			}
			String content = request.param("content").trim();
			if (content.length() < 25 || content.length() > 140) {
				throw new MallServer.Reply(1, "推荐语需要25到140个字");
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			JSONObject saved = store.find("group_assessments", "group_geek_id", row.getString("group_geek_id"));
			// the review during the group buy (GroupAssessmentPublicActivity) sends no times: the scheduled ones stay
			if (saved != null && request.param("startdate").isEmpty() && request.param("enddate").isEmpty()) {
				request.params.put("startdate", saved.getString("start_time"));
				request.params.put("enddate", saved.getString("end_time"));
			}
			Date start, end;
			try {
				start = format.parse(request.param("startdate"));
				end = format.parse(request.param("enddate"));
			} catch (java.text.ParseException e) {
				throw new MallServer.Reply(1, "请选择开团时间");
			}
			if (!start.before(end)) {
				throw new MallServer.Reply(1, "开始时间必须小于结束时间");
			}
			if (saved == null) {
				saved = new JSONObject().put("content_id", store.nextId("group_assessments", "content_id"))
						.put("group_geek_id", row.getInt("group_geek_id")).put("uid", user.getString("uid"));
				store.table("group_assessments").put(saved);
			}
			saved.put("content", content).put("start_time", format.format(start)).put("end_time", format.format(end));
			for (String key : new String[] {"report", "score", "merit", "defect", "pic"}) {
				saved.put(key, request.param(key));
			}
			return "";
		});

		// 天猫/淘宝团购的参团暗号 (GroupGoodsDetailActivity.exeGetTaobaoCode)
		server.route("/api-app-group/getcode", request -> {
			JSONObject row = groupbuy(store, request.param("group_geek_id"));
			if (toInt(row.getJSONObject("goodsinfo").optString("goods_from")) <= 0) {
				throw new MallServer.Reply(1, "该团购不是天猫团购");
			}
			if (store.find("users", "uid", request.param("uid")) == null) {
				throw new MallServer.Reply(1, "用户不存在");
			}
			JSONObject sku = sku(row, request.param("sku_id"));
			String code = "￥" + Store.md5(request.param("uid") + "|" + row.getInt("group_geek_id") + "|" + sku.getString("sku"))
					.substring(0, 10).toUpperCase(Locale.ROOT) + "￥";
			return new JSONObject().put("code", code).put("tip", "暗号" + code + "已复制，打开天猫下单即可参团");
		});
	}

	static String uidOrNull(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request).getString("uid");
		} catch (MallServer.Reply notLoggedIn) {
			return null;
		}
	}

	static JSONObject groupbuy(Store store, String ggid) throws Exception {
		JSONObject row = store.find("groupbuys", "group_geek_id", ggid);
		if (row == null) {
			throw new MallServer.Reply(1, "该团购不存在");
		}
		return row;
	}

	static JSONObject sku(JSONObject row, String sku) throws Exception {
		JSONArray attr = row.getJSONArray("attr");
		for (int i = 0; i < attr.length(); i++) {
			if (attr.getJSONObject(i).getString("sku").equals(sku)) {
				return attr.getJSONObject(i);
			}
		}
		throw new MallServer.Reply(1, "请选择商品属性");
	}

	static JSONObject praise(Store store, JSONObject row, String uid) throws Exception {
		JSONArray praises = store.where("group_praises", "group_geek_id", row.getString("group_geek_id"));
		for (int i = 0; i < praises.length(); i++) {
			if (uid.equals(praises.getJSONObject(i).optString("uid"))) {
				return praises.getJSONObject(i);
			}
		}
		return null;
	}

	/** A qince report with its group's report count and average score (the header "本团共有N份亲测报告,综合得分N分"). */
	static JSONObject withScores(Store store, JSONObject report) throws Exception {
		JSONArray reports = store.where("qince_reports", "group_id", report.getString("group_id"));
		double sum = 0;
		for (int i = 0; i < reports.length(); i++) {
			sum += reports.getJSONObject(i).optDouble("score", 0);
		}
		return new JSONObject(report.toString()).put("report_nums", String.valueOf(reports.length()))
				.put("avg_score", String.format(Locale.ROOT, "%.1f", sum / reports.length()));
	}

	static int soldNum(Store store, JSONObject row) throws Exception {
		JSONArray sales = store.where("group_sales", "group_geek_id", row.getString("group_geek_id"));
		int sold = 0;
		for (int i = 0; i < sales.length(); i++) {
			sold += toInt(sales.getJSONObject(i).optString("goods_number"));
		}
		return sold;
	}

	static int stock(JSONObject row) throws Exception {
		JSONArray attr = row.getJSONArray("attr");
		int stock = 0;
		for (int i = 0; i < attr.length(); i++) {
			stock += toInt(attr.getJSONObject(i).optString("buy_stock"));
		}
		return stock;
	}

	static int cartCount(Store store, String uid) throws Exception {
		JSONArray mine = store.where("cart", "uid", uid);
		int total = 0;
		for (int i = 0; i < mine.length(); i++) {
			total += mine.getJSONObject(i).optInt("goods_number");
		}
		return total;
	}

	static String storeName(Store store, JSONObject row) throws Exception {
		JSONObject shop = store.find("goods_stores", "store_id", row.getString("store_id"));
		return shop == null ? "" : shop.optString("title");
	}

	/** GeekInfo: the leader's user row, with the leader fields of the group buy ("geek"). */
	static JSONObject geekinfo(Store store, JSONObject row) throws Exception {
		JSONObject user = store.find("users", "uid", row.getString("geek_uid"));
		JSONObject geek = new JSONObject(row.optJSONObject("geek") == null ? "{}" : row.getJSONObject("geek").toString());
		geek.put("uid", row.getString("geek_uid"));
		if (user != null) {
			geek.put("geek_name", user.optString("nickname")).put("geek_logo", user.optString("face"));
		}
		return geek;
	}

	/** The row of a detail section (GroupDetailEvalinfo, GroupDetaiGrassinfo): count and the newest entry. */
	static JSONObject summary(String title, JSONArray rows, String contentKey, String timeKey) throws Exception {
		JSONObject out = new JSONObject().put("title", title).put("num", String.valueOf(rows.length()))
				.put("is_show", rows.length() > 0 ? 1 : 0);
		if (rows.length() > 0) {
			JSONObject newest = rows.getJSONObject(0);
			out.put("nickname", newest.optString("nickname")).put("add_time", newest.optString(timeKey))
					.put("content", newest.optString(contentKey));
		}
		return out;
	}

	/** Averages, good (4-5) / middle (3) / bad (1-2) counts and the page of the asked type. */
	static JSONObject reputation(JSONArray evals, MallServer.Request request) throws Exception {
		int type = toInt(request.param("type"));
		int[] counts = new int[4];
		double goods = 0, ship = 0;
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < evals.length(); i++) {
			JSONObject e = evals.getJSONObject(i);
			int grade = e.optInt("goods_grade");
			int kind = grade >= 4 ? 1 : grade == 3 ? 2 : 3;
			counts[kind]++;
			goods += grade;
			ship += e.optInt("ship_grade");
			if (type == 0 || type == kind) {
				chosen.put(e);
			}
		}
		int n = Math.max(1, evals.length());
		return new JSONObject().put("avg_goods_grade", Math.round(goods / n * 10) / 10.0)
				.put("avg_ship_grade", Math.round(ship / n * 10) / 10.0)
				.put("good_eval_num", counts[1]).put("middle_eval_num", counts[2]).put("bad_eval_num", counts[3])
				.put("list", page(newestFirst(chosen, "add_time"), request));
	}

	/** Rows sorted by a time text, newest first (copies, so answers never change the store). */
	static JSONArray newestFirst(JSONArray rows, final String key) throws Exception {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(new JSONObject(rows.getJSONObject(i).toString()));
		}
		list.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return new JSONArray(list);
	}

	/** Page p (from 1) of ps rows; without p the first page, without ps ten rows. */
	static JSONArray page(JSONArray rows, MallServer.Request request) throws Exception {
		int p = Math.max(1, toInt(request.param("p")));
		int ps = toInt(request.param("ps"));
		if (ps <= 0) {
			ps = 10;
		}
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * ps; i < Math.min(rows.length(), p * ps); i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	static void remove(JSONArray rows, JSONObject row) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				rows.remove(i);
				return;
			}
		}
	}

	static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
