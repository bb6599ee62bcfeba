/* Server replacement (see MallServer): the paths of the groups area. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupsHandlers {
	/** How many group buys a leader may open in a month (/api-app-group/getnumber). */
	static final int MONTHLY_GROUPBUYS = 8;

	/** fstatus of a group buy that is going on (the goods area's GroupBuyInfo); 3 is announced, not yet started. */
	static final String ONLINE = "2";

	static void register(final MallServer server) {
		final Store store = server.store;

		// 团长列表 (GroupMainListFragment, RelationActivity, searches): p, ps, keyword; CircleFragment: typeid, a leader's category
		server.route("/api-group-geek/index", request -> {
			String me = uidOrNull(store, request);
			String keyword = request.param("keyword");
			String typeid = request.param("typeid");
			JSONArray geeks = store.table("geeks");
			JSONArray all = new JSONArray();
			for (int i = 0; i < geeks.length(); i++) {
				JSONObject geek = geeks.getJSONObject(i);
				if ((keyword.isEmpty() || geek.optString("geek_name").contains(keyword)
						|| geek.optString("nickname").contains(keyword))
						&& (typeid.isEmpty() || typeid.equals(geek.optString("typeid")))) {
					JSONObject row = geekRow(store, geek, me);
					// the leader's current group buy (newest running), which the group tab's card opens
					for (JSONObject groupbuy : newestFirst(store.where("groupbuys", "geek_uid", geek.getString("uid")))) {
						if (!row.has("group_geek_id") && ONLINE.equals(groupbuy.optString("fstatus")) && lave(groupbuy) > 0) {
							row.put("group_geek_id", groupbuy.getInt("group_geek_id"));
						}
					}
					all.put(row);
				}
			}
			return page(all, request);
		});

		// 关注 / 取消关注 (RelationActivityListAdapter, the user pages, MyFansAdapter): fuid; the followed user gets a notice
		server.route("/api-user-relation/follow", request -> {
			JSONObject me = loggedIn(store, request);
			String uid = me.getString("uid");
			String fuid = request.param("fuid");
			if (person(store, fuid) == null) {
				throw new MallServer.Reply(1, "该用户不存在");
			}
			if (uid.equals(fuid)) {
				throw new MallServer.Reply(1, "不能关注自己");
			}
			if (!follows(store, uid, fuid)) {
				store.table("relations").put(new JSONObject().put("uid", uid).put("fuid", fuid).put("time", now()));
				JSONObject notice = new JSONObject().put("notify_id", Long.parseLong(store.nextId("notices", "notify_id")))
						.put("touid", fuid).put("act_type", "2").put("act_text", "关注了你").put("dateline", now())
						.put("user", new JSONObject().put("uid", uid).put("nickname", me.optString("nickname")).put("face", me.optString("face")))
						.put("act_data", new JSONObject().put("uid", uid));
				store.table("notices").put(notice);
			}
			return "";
		});
		server.route("/api-user-relation/unfollow", request -> {
			String uid = loggedIn(store, request).getString("uid");
			String fuid = request.param("fuid");
			JSONArray relations = store.table("relations");
			for (int i = relations.length() - 1; i >= 0; i--) {
				JSONObject row = relations.getJSONObject(i);
				if (uid.equals(row.optString("uid")) && fuid.equals(row.optString("fuid"))) {
					relations.remove(i);
				}
			}
			return "";
		});
		// 我的关注 / 我的粉丝 (ActionUserRelation, ActionMyFans): p, ps
		server.route("/api-user-relation/index", request -> relationList(store, request, "uid", "fuid"));
		server.route("/api-user-relation/fans", request -> relationList(store, request, "fuid", "uid"));

		// 关注的团长的团购动态 (RelationFragmentIII): p, ps
		server.route("/api-user-doing/list", request -> {
			String uid = loggedIn(store, request).getString("uid");
			JSONArray followed = store.where("relations", "uid", uid);
			JSONArray doings = new JSONArray();
			for (JSONObject groupbuy : newestFirst(store.table("groupbuys"))) {
				if (!ONLINE.equals(groupbuy.optString("fstatus")) || !follows(store, uid, groupbuy.optString("geek_uid"))) {
					continue;
				}
				JSONObject user = personInfo(store, groupbuy.optString("geek_uid"), uid);
				JSONObject act = new JSONObject().put("gid", groupbuy.getInt("group_geek_id"))
						.put("goods_name", groupbuy.optString("goods_name")).put("goods_img", groupbuy.optString("picture"))
						.put("picture", groupbuy.optString("picture")).put("content", plain(groupbuy.optString("content")))
						.put("group_desc", groupbuy.optString("group_desc")).put("group_price", groupbuy.optDouble("min_price"))
						.put("orginal_price", groupbuy.optDouble("orginal_price")).put("sold_num", String.valueOf(GoodsHandlers.soldNum(store, groupbuy)))
						.put("sold_out", 0).put("buy_stock", groupbuy.optInt("total_stock")).put("is_person", 0).put("is_like", 0)
						.put("praise_num", store.where("group_praises", "group_geek_id", groupbuy.getString("group_geek_id")).length())
						.put("end_time", now() + lave(groupbuy)).put("lave_time", lave(groupbuy));
				doings.put(new JSONObject().put("doing_id", groupbuy.getString("group_geek_id")).put("act_type", 1)
						.put("data_total", 1).put("dateline", now()).put("user", user).put("act_data", act));
			}
			JSONObject out = new JSONObject();
			out.put("doing_count", doings.length());
			out.put("follow_num", followed.length());
			out.put("doing_list", page(doings, request).getJSONArray("list"));
			return out;
		});

		// 用户主页 (HehuaUserInfoActivity → ActionUserInfo): fuid, source
		server.route("/api-user-member/index", request -> {
			String fuid = request.param("fuid");
			JSONObject person = person(store, fuid);
			if (person == null) {
				throw new MallServer.Reply(1, "该用户不存在");
			}
			String me = uidOrNull(store, request);
			JSONObject info = personInfo(store, fuid, me);
			int groupbuyNum = 0, sell = 0;
			JSONArray groupbuys = store.where("groupbuys", "geek_uid", fuid);
			for (int i = 0; i < groupbuys.length(); i++) {
				if (ONLINE.equals(groupbuys.getJSONObject(i).optString("fstatus"))) {
					groupbuyNum++;
					sell += GoodsHandlers.soldNum(store, groupbuys.getJSONObject(i));
				}
			}
			info.put("address", person.optString("address"));
			info.put("summary", person.optString("description"));
			info.put("fansnum", store.where("relations", "fuid", fuid).length());
			info.put("idolnum", String.valueOf(store.where("relations", "uid", fuid).length()));
			info.put("groupbuy_num", String.valueOf(groupbuyNum));
			info.put("sell_num", String.valueOf(sell));
			info.put("buy_num", String.valueOf(store.where("groupbuy_members", "uid", fuid).length()));
			// 喜欢: the group buys the user liked (点赞) and the seed posts the user liked
			info.put("like_num", String.valueOf(store.where("group_praises", "uid", fuid).length() + store.where("grass_likes", "uid", fuid).length()));
			info.put("localauthtext", ""); // the header's background picture
			info.put("fans_comnum", "0");
			info.put("share_link", "");
			info.put("warmth_points", "0");
			info.put("warmth_points_text", "");
			info.put("claim_groupbuy_num", "0");
			info.put("claim_groupbuy_text", "");
			info.put("lv_count", "0");
			info.put("smallstore_num", "0");
			info.put("tag", person.optJSONArray("tag") == null ? new JSONArray() : person.getJSONArray("tag"));
			JSONArray gInfo = info.getJSONArray("g_info");
			info.put("g_info", gInfo.length() > 0 ? gInfo.get(0) : new JSONArray());
			return info;
		});

		// 旧版个人页 (GeRenZiLiao → GeRenZiLiaoFragment): fuid, source; {user_info}
		server.route("/api-user-info/index", request -> {
			String fuid = request.param("fuid");
			JSONObject person = person(store, fuid);
			if (person == null) {
				throw new MallServer.Reply(1, "该用户不存在");
			}
			JSONObject info = personInfo(store, fuid, uidOrNull(store, request));
			int groupbuyNum = 0, sell = 0;
			JSONArray groupbuys = store.where("groupbuys", "geek_uid", fuid);
			for (int i = 0; i < groupbuys.length(); i++) {
				if (ONLINE.equals(groupbuys.getJSONObject(i).optString("fstatus"))) {
					groupbuyNum++;
					sell += GoodsHandlers.soldNum(store, groupbuys.getJSONObject(i));
				}
			}
			info.put("address", person.optString("address"));
			info.put("summary", person.optString("description"));
			info.put("fansnum", String.valueOf(store.where("relations", "fuid", fuid).length()));
			info.put("idolnum", String.valueOf(store.where("relations", "uid", fuid).length()));
			info.put("groupbuy_num", groupbuyNum);
			info.put("sell_num", sell);
			info.put("buy_num", store.where("groupbuy_members", "uid", fuid).length());
			info.put("like_num", 0);
			return new JSONObject().put("user_info", info);
		});

		// 用户主页的团购列表 (HehuaUserInfoGeekFragmentN / PersonFragment): fuid, type (1 进行中, 2 已结束), p, ps
		server.route("/api-user-info/groupbuy", request -> {
			String fuid = request.param("fuid");
			String me = uidOrNull(store, request);
			boolean ended = "2".equals(request.param("type"));
			JSONObject person = person(store, fuid);
			boolean geek = person != null && person.optInt("is_geek") == 1;
			JSONArray rows = new JSONArray();
			for (JSONObject groupbuy : newestFirst(store.table("groupbuys"))) {
				boolean his = geek ? fuid.equals(groupbuy.optString("geek_uid")) : joined(store, fuid, groupbuy.getInt("group_geek_id"));
				if (!his || !ONLINE.equals(groupbuy.optString("fstatus")) || ended != (lave(groupbuy) == 0)) {
					continue;
				}
				JSONObject leader = geekOf(store, groupbuy.optString("geek_uid"));
				JSONObject geekJson = leader == null ? new JSONObject() : geekRow(store, leader, me);
				geekJson.put("g_info", chatGroups(store, groupbuy.optString("geek_uid"), me));
				rows.put(new JSONObject().put("geek", geekJson).put("groupbuy", groupbuyJson(store, groupbuy)));
			}
			JSONObject out = page(rows, request);
			out.put("p_total", Integer.parseInt(out.getString("p_total")));
			return out;
		});

		// 加入团长的群 (user pages): gid; a member row in the chat's tables (ChatHandlers)
		server.route("/user/join", request -> {
			JSONObject me = loggedIn(store, request);
			String uid = me.getString("uid");
			String gid = request.param("gid");
			if (store.find("chat_groups", "gid", gid) == null) {
				throw new MallServer.Reply(1, "该群不存在");
			}
			if (member(store, gid, uid)) {
				throw new MallServer.Reply(1, "你已经在群里了");
			}
			store.table("chat_members").put(new JSONObject().put("gid", gid).put("uid", uid).put("role", "0")
					.put("nickname", me.optString("nickname")).put("remind", "1").put("dateline", String.valueOf(now())));
			return "";
		});

		// 我的团购页的提示 (MyGrouponActivity): 本月还能开几次团
		server.route("/api-app-group/getnumber", request -> {
			String uid = store.user(request).getString("uid");
			int opened = store.where("groupbuys", "geek_uid", uid).length() + store.where("geek_applies", "uid", uid).length();
			JSONObject out = new JSONObject();
			out.put("msg", store.find("geeks", "uid", uid) == null ? "成为团长后才能开团哦"
					: "本月还可以开团 " + Math.max(0, MONTHLY_GROUPBUYS - opened) + " 次");
			out.put("tips", new JSONObject().put("is_show", 0).put("icon", "").put("title", "").put("url", ""));
			return out;
		});
		// 公选团购 (order 1 默认, 2 最新开团, 3 即将结束, 4 价格从低到高, 5 价格从高到低, 6 好评最多, 7 评价最多), 指定给我的团购, 我开的团购
		server.route("/api-app-group/open", request -> {
			store.user(request);
			java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
			JSONArray groupons = store.table("groupons");
			for (int i = 0; i < groupons.length(); i++) {
				if (groupons.getJSONObject(i).optString("assign_uid").isEmpty()) {
					rows.add(groupons.getJSONObject(i));
				}
			}
			String order = request.param("order");
			java.util.Comparator<JSONObject> by = null;
			if ("2".equals(order)) {
				by = java.util.Comparator.comparingLong((JSONObject o) -> -o.optLong("add_time"));
			} else if ("3".equals(order)) {
				by = java.util.Comparator.comparingLong((JSONObject o) -> o.optLong("end_time"));
			} else if ("4".equals(order)) {
				by = java.util.Comparator.comparingDouble((JSONObject o) -> o.optDouble("min_price"));
			} else if ("5".equals(order)) {
				by = java.util.Comparator.comparingDouble((JSONObject o) -> -o.optDouble("min_price"));
			} else if ("6".equals(order)) {
				by = java.util.Comparator.comparingInt((JSONObject o) -> -o.optInt("good_rate"));
			} else if ("7".equals(order)) {
				by = java.util.Comparator.comparingInt((JSONObject o) -> -o.optInt("eva_count"));
			}
			if (by != null) {
				rows.sort(by);
			}
			JSONArray out = new JSONArray();
			for (JSONObject groupon : rows) {
				out.put(grouponJson(store, groupon));
			}
			return grouponPage(out, request);
		});
		server.route("/api-app-group/group", request -> {
			String uid = store.user(request).getString("uid");
			JSONArray out = new JSONArray();
			JSONArray groupons = store.where("groupons", "assign_uid", uid);
			for (int i = 0; i < groupons.length(); i++) {
				out.put(grouponJson(store, groupons.getJSONObject(i)));
			}
			return grouponPage(out, request);
		});
		// status: all, eva (测评中), time (已排期), online (进行中)
		server.route("/api-app-group/list", request -> {
			String uid = store.user(request).getString("uid");
			String where = request.param("status");
			// the leader's applications still being evaluated (测评中), then the group buys (已排期 not started, 进行中)
			java.util.List<JSONObject> mine = new java.util.ArrayList<JSONObject>();
			JSONArray applies = store.where("geek_applies", "uid", uid);
			for (int i = applies.length() - 1; i >= 0; i--) {
				JSONObject apply = applies.getJSONObject(i);
				JSONObject row = grouponJson(store, apply);
				row.put("group_geek_id", 0);
				row.put("min_price", apply.optDouble("price"));
				row.put("status", "eva");
				row.put("status_text", "测评中");
				row.put("btn", new JSONArray().put(new JSONObject().put("btn_action", "eva").put("btn_title", "去评估")));
				mine.add(row);
			}
			for (JSONObject groupbuy : newestFirst(store.where("groupbuys", "geek_uid", uid))) {
				String stage = ONLINE.equals(groupbuy.optString("fstatus")) ? "online" : "time";
				JSONObject row = grouponJson(store, groupbuy);
				row.put("group_geek_id", groupbuy.getInt("group_geek_id"));
				row.put("min_price", groupbuy.optDouble("min_price"));
				row.put("status", stage);
				row.put("status_text", "time".equals(stage) ? "已排期" : lave(groupbuy) == 0 ? "已结束" : "进行中");
				row.put("status_time_text", lave(groupbuy) > 0 ? "剩余" + (lave(groupbuy) / 3600) + "小时" : "已截止");
				row.put("time_text", row.getString("status_time_text"));
				row.put("btn", new JSONArray());
				mine.add(row);
			}
			JSONArray out = new JSONArray();
			for (JSONObject row : mine) {
				if ("all".equals(where) || where.equals(row.getString("status"))) {
					out.put(row);
				}
			}
			return grouponPage(out, request);
		});

		// 通知 (DynamicNoticeFragment): p, ps; newest first
		server.route("/api-user-notify/list", request -> {
			String uid = loggedIn(store, request).getString("uid");
			JSONArray mine = store.where("notices", "touid", uid);
			JSONArray rows = new JSONArray();
			for (int i = mine.length() - 1; i >= 0; i--) {
				rows.put(mine.get(i));
			}
			JSONObject out = page(rows, request);
			out.put("total", rows.length());
			return out;
		});
		server.route("/api-user-notify/del", request -> {
			String uid = loggedIn(store, request).getString("uid");
			JSONArray notices = store.table("notices");
			for (int i = notices.length() - 1; i >= 0; i--) {
				JSONObject row = notices.getJSONObject(i);
				if (uid.equals(row.optString("touid")) && request.param("notify_id").equals(row.optString("notify_id"))) {
					notices.remove(i);
					return "";
				}
			}
			throw new MallServer.Reply(1, "通知不存在");
		});
	}

	/** A groupon (a product leaders may open a group buy of) as GrouponListParser reads it. */
	static JSONObject grouponJson(Store store, JSONObject groupon) throws Exception {
		String groupId = groupon.getString("group_id");
		int geeks = 0, groupGeekId = 0;
		JSONArray groupbuys = store.table("groupbuys");
		for (int i = 0; i < groupbuys.length(); i++) {
			if (groupId.equals(groupbuys.getJSONObject(i).optString("group_id"))) {
				geeks++;
				// the list's tap opens a group buy of this groupon (GrouponContentAdapter)
				groupGeekId = groupGeekId == 0 ? groupbuys.getJSONObject(i).getInt("group_geek_id") : groupGeekId;
			}
		}
		long lave = Math.max(0, groupon.optLong("end_time") - now());
		JSONObject out = new JSONObject();
		out.put("group_id", groupId);
		out.put("group_geek_id", groupGeekId);
		out.put("group_name", groupon.optString("group_name"));
		out.put("goods_name", groupon.optString("goods_name"));
		out.put("goods_img", groupon.optString("goods_img", groupon.optString("picture")));
		out.put("picture", groupon.optString("goods_img", groupon.optString("picture")));
		out.put("min_price", groupon.optDouble("min_price", 0));
		out.put("geek_count", String.valueOf(geeks));
		out.put("status", "open");
		out.put("status_text", "可开团");
		out.put("status_time_text", lave > 0 ? "剩余" + (lave / 86400) + "天" : "已截止");
		out.put("time_text", lave > 0 ? "剩余" + (lave / 86400) + "天" : "已截止");
		out.put("btn", new JSONArray().put(new JSONObject().put("btn_action", "open").put("btn_title", "我要开团")));
		return out;
	}

	/** GrouponListParser's page: {list: {count, currPage, totalPage, list}}. */
	static JSONObject grouponPage(JSONArray rows, MallServer.Request request) throws Exception {
		JSONObject page = page(rows, request);
		JSONObject list = new JSONObject();
		list.put("count", rows.length());
		list.put("currPage", Math.max(1, parseInt(request.param("p"), 1)));
		list.put("totalPage", Integer.parseInt(page.getString("p_total")));
		list.put("list", page.getJSONArray("list"));
		return new JSONObject().put("list", list);
	}

	/** Relation lists: the rows whose `by` is me, showing the user in `other`. */
	static JSONObject relationList(Store store, MallServer.Request request, String by, String other) throws Exception {
		String uid = loggedIn(store, request).getString("uid");
		JSONArray relations = store.where("relations", by, uid);
		JSONArray rows = new JSONArray();
		for (int i = relations.length() - 1; i >= 0; i--) {
			String who = relations.getJSONObject(i).getString(other);
			JSONObject person = personInfo(store, who, uid);
			person.put("fansnum", store.where("relations", "fuid", who).length());
			rows.put(person);
		}
		return page(rows, request);
	}

	/** A user the groups area knows: an account user (with its leader profile if any) or a leader of the geeks table. */
	static JSONObject person(Store store, String uid) throws Exception {
		JSONObject user = store.find("users", "uid", uid);
		JSONObject geek = geekOf(store, uid);
		if (user == null && geek == null) {
			return null;
		}
		JSONObject out = geek != null ? new JSONObject(geek.toString()) : new JSONObject();
		if (user != null) {
			out.put("nickname", user.optString("nickname"));
			out.put("face", user.optString("face"));
			out.put("signature", user.optString("signature"));
		}
		out.put("uid", uid);
		out.put("is_geek", geek != null ? 1 : 0);
		return out;
	}

	/** The public part of a user as the lists and pages show it, with is_follow and the leader's chat groups. */
	static JSONObject personInfo(Store store, String uid, String me) throws Exception {
		JSONObject person = person(store, uid);
		if (person == null) {
			person = new JSONObject().put("uid", uid).put("is_geek", 0);
		}
		JSONObject out = new JSONObject();
		out.put("uid", uid);
		out.put("nickname", person.optString("nickname"));
		out.put("face", person.optString("face"));
		out.put("face200", person.optString("face"));
		out.put("signature", person.optString("signature", person.optString("description")));
		out.put("region_name", person.optString("region_name"));
		out.put("auth_name", person.optString("auth_name"));
		out.put("auth_id", person.optInt("auth_id"));
		out.put("is_geek", person.optInt("is_geek"));
		out.put("is_follow", follows(store, me, uid) ? 1 : 0);
		out.put("g_info", chatGroups(store, uid, me));
		return out;
	}

	static JSONObject geekOf(Store store, String uid) throws Exception {
		return store.find("geeks", "uid", uid);
	}

	/** The chat groups a leader owns (the chat's tables), newest first: [{gid, uid, g_title, g_member, is_join}]. */
	static JSONArray chatGroups(Store store, String owner, String me) throws Exception {
		JSONArray out = new JSONArray();
		java.util.List<JSONObject> groups = new java.util.ArrayList<JSONObject>();
		JSONArray owned = store.where("chat_groups", "owner", owner);
		for (int i = 0; i < owned.length(); i++) {
			groups.add(owned.getJSONObject(i));
		}
		groups.sort(java.util.Comparator.comparingLong((JSONObject o) -> -o.optLong("dateline")));
		for (JSONObject group : groups) {
			String gid = group.getString("gid");
			out.put(new JSONObject().put("gid", gid).put("uid", owner).put("g_title", group.optString("title"))
					.put("g_member", store.where("chat_members", "gid", gid).length()).put("is_join", member(store, gid, me) ? 1 : 0));
		}
		return out;
	}

	static boolean member(Store store, String gid, String uid) throws Exception {
		JSONArray members = store.where("chat_members", "gid", gid);
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).optString("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	static boolean joined(Store store, String uid, int groupGeekId) throws Exception {
		JSONArray mine = store.where("groupbuy_members", "uid", uid);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.getJSONObject(i).optInt("group_geek_id") == groupGeekId) {
				return true;
			}
		}
		return false;
	}

	/** A group buy (the goods area's "groupbuys") as HehuaUserInfoGroupbuyParser reads it. */
	static JSONObject groupbuyJson(Store store, JSONObject groupbuy) throws Exception {
		long lave = lave(groupbuy);
		JSONObject out = new JSONObject();
		out.put("group_geek_id", groupbuy.getInt("group_geek_id"));
		out.put("group_id", Integer.parseInt(groupbuy.getString("group_id")));
		out.put("uid", Integer.parseInt(groupbuy.getString("geek_uid")));
		out.put("goods_id", parseInt(groupbuy.optString("goods_id"), 0));
		for (String key : new String[] { "goods_name", "group_name", "picture", "group_desc" }) {
			out.put(key, groupbuy.optString(key));
		}
		out.put("content", plain(groupbuy.optString("content")));
		out.put("group_price", groupbuy.optString("min_price"));
		out.put("orginal_price", groupbuy.optDouble("orginal_price"));
		out.put("sold_num", GoodsHandlers.soldNum(store, groupbuy));
		out.put("is_shipping", groupbuy.optInt("is_shipping"));
		out.put("end_time", String.valueOf(now() + lave));
		out.put("lave_time", lave);
		out.put("status", lave > 0 ? 1 : 2);
		out.put("fstatus", groupbuy.optInt("fstatus"));
		out.put("group_status", lave > 0 ? "进行中" : "已结束");
		return out;
	}

	/** Seconds a group buy still runs (to the "end_time" the goods area stores, else its "time"). */
	static long lave(JSONObject groupbuy) {
		return Math.max(0, groupbuy.has("end_time") ? groupbuy.optLong("end_time") - now() : groupbuy.optLong("time"));
	}

	/** The text of an HTML fragment (the goods area keeps a group buy's content as HTML). */
	static String plain(String html) {
		return html.replaceAll("<[^>]*>", "").trim();
	}

	/** The logged-in user; these paths answer "log in first" with the ret their callers read as a timeout (100001). */
	static JSONObject loggedIn(Store store, MallServer.Request request) throws Exception {
		try {
			return store.user(request);
		} catch (MallServer.Reply notLoggedIn) {
			throw new MallServer.Reply(100001, "请先登录");
		}
	}

	/** The rows of a table, newest (dateline, else the larger group_geek_id) first. */
	static java.util.List<JSONObject> newestFirst(JSONArray rows) throws Exception {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			out.add(rows.getJSONObject(i));
		}
		out.sort(java.util.Comparator.comparingLong((JSONObject o) -> -o.optLong("dateline", o.optLong("group_geek_id"))));
		return out;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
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
