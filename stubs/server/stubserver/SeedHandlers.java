/*
 * Server replacement (see MallServer): the paths of the seed area (experience posts, "种草").
 * Tables in data.json "seed": grass (posts: grass_id, gardener_id, uid, title, cover, content blocks,
 * tags, goods, taobao links), grass_tags, grass_tabs (the feed's category tabs), grass_banner,
 * grass_comments, grass_likes, grass_fertilize (seeders), grass_links (outside shops' goods),
 * grass_banned (words /filter refuses), grass_pictures (uploaded pictures), grass_reports.
 * Who follows whom is read from the groups area's "relations" (uid follows fuid); the group buys a post links
 * are the goods area's "groupbuys" (by group_geek_id).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

final class SeedHandlers {
	private static final int PAGE_SIZE = 10;

	static void register(final MallServer server) {
		final Store store = server.store;

		// ExperienceFragment first load: banner, category tabs and the first tab's list (the "doing" feed)
		server.route("/api-grass-main/index", request -> {
			JSONObject viewer = store.user(request);
			JSONObject data = new JSONObject();
			data.put("banner", store.table("grass_banner"));
			data.put("taglist", store.table("grass_tabs"));
			data.put("list", rows(store, viewer, page(doing(store, viewer), 1, PAGE_SIZE)));
			return data;
		});
		// tab type 1: posts of the people the user follows, and the user's own, newest first
		server.route("/api-grass-main/doing", request -> {
			JSONObject viewer = store.user(request);
			JSONObject data = new JSONObject();
			data.put("list", rows(store, viewer, page(doing(store, viewer), request)));
			return data;
		});
		// tab type 2: the topic grid
		server.route("/api-grass-main/hottopic", request -> {
			JSONArray topics = new JSONArray();
			for (JSONObject tag : list(store.table("grass_tags"))) {
				if (tag.optInt("topic") == 1) {
					topics.put(new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name"))
							.put("icon", tag.optString("icon")));
				}
			}
			return new JSONObject().put("list", page(topics, request));
		});
		// one tag's posts (feed tag tabs with s=h "hot", NewGrowGrassLabelList with s=o "newest"); id 0 is every post
		server.route("/api-grass-main/tagdetail", request -> {
			JSONObject viewer = viewer(store, request);
			String id = request.param("id");
			JSONObject tag = store.find("grass_tags", "id", id);
			if (tag == null && !"0".equals(id)) {
				throw new MallServer.Reply(1, "该话题不存在");
			}
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : list(store.table("grass"))) {
				if ("0".equals(id) || has(post.optJSONArray("tags"), id)) {
					posts.add(post);
				}
			}
			sortNewest(posts);
			if ("h".equals(request.param("s"))) {
				Collections.sort(posts, (a, b) -> {
					try {
						return Integer.compare(likes(store, b), likes(store, a));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
			}
			JSONObject data = new JSONObject();
			data.put("list", rows(store, viewer, page(posts, request)));
			if (tag != null) {
				data.put("taginfo", new JSONObject().put("name", tag.getString("name")).put("icon", tag.optString("icon"))
						.put("content", tag.optString("content")).put("is_show", tag.optString("is_show", "0")));
			}
			return data;
		});
		// another user's posts (user pages)
		server.route("/api-grass-main/mylist", request -> {
			JSONObject viewer = viewer(store, request);
			String fuid = request.param("fuid");
			List<JSONObject> posts = list(store.where("grass", "uid", fuid.isEmpty() && viewer != null ? viewer.getString("uid") : fuid));
			sortNewest(posts);
			return new JSONObject().put("list", rows(store, viewer, page(posts, request)));
		});
		// the post's detail; each look counts one view
		server.route("/api-grass-main/detail", request -> {
			JSONObject viewer = viewer(store, request);
			JSONObject post = post(store, "gardener_id", request.param("gardener_id"));
			post.put("click_num", post.optInt("click_num") + 1);
			return detail(store, viewer, post);
		});
		// like (one way)
		server.route("/api-grass-main/addlike", request -> {
			JSONObject viewer = store.user(request);
			JSONObject post = post(store, "gardener_id", request.param("gardener_id"));
			if (liked(store, post, viewer.getString("uid"))) {
				throw new MallServer.Reply(1, "你已经赞过了");
			}
			store.table("grass_likes").put(new JSONObject().put("gardener_id", post.getString("gardener_id"))
					.put("uid", viewer.getString("uid")).put("time", now()));
			return new JSONObject().put("like_num", likes(store, post));
		});
		// the likers, newest first
		server.route("/api-grass-main/like", request -> {
			JSONObject post = post(store, "grass_id", request.param("grass_id"));
			List<JSONObject> likes = list(store.where("grass_likes", "gardener_id", post.getString("gardener_id")));
			Collections.reverse(likes);
			JSONArray out = new JSONArray();
			for (JSONObject like : likes) {
				JSONObject user = author(store, like.getString("uid"));
				out.put(new JSONObject().put("uid", like.getString("uid")).put("nickname", user == null ? "" : user.optString("nickname"))
						.put("face", user == null ? "" : user.optString("face")).put("face200", user == null ? "" : user.optString("face")));
			}
			return new JSONObject().put("list", page(out, request));
		});
		// delete one's own post with its comments and likes
		server.route("/api-grass-main/del", request -> {
			JSONObject viewer = store.user(request);
			JSONObject post = post(store, "grass_id", request.param("grass_id"));
			if (!post.getString("uid").equals(viewer.getString("uid"))) {
				throw new MallServer.Reply(1, "只能删除自己的经验");
			}
			remove(store.table("grass"), "grass_id", post.getString("grass_id"));
			remove(store.table("grass_comments"), "grass_id", post.getString("grass_id"));
			remove(store.table("grass_likes"), "gardener_id", post.getString("gardener_id"));
			return new JSONObject();
		});
		// the words check before a post is uploaded
		server.route("/api-grass-main/filter", request -> {
			store.user(request);
			StringBuilder text = new StringBuilder(request.param("data[title]"));
			for (int i = 0; request.params.containsKey("data[content][" + i + "]"); i++) {
				text.append('\n').append(request.param("data[content][" + i + "]"));
			}
			for (JSONObject word : list(store.table("grass_banned"))) {
				if (text.indexOf(word.getString("word")) >= 0) {
					throw new MallServer.Reply(1, "内容含有敏感词“" + word.getString("word") + "”，请修改后再发表");
				}
			}
			return new JSONObject();
		});
		// comments of a post, newest first
		server.route("/api-grass-info/comment", request -> {
			JSONObject post = post(store, "grass_id", request.param("grass_id"));
			List<JSONObject> comments = list(store.where("grass_comments", "grass_id", post.getString("grass_id")));
			Collections.reverse(comments);
			JSONArray out = new JSONArray();
			for (JSONObject comment : comments) {
				out.put(comment(store, comment));
			}
			return new JSONObject().put("list", page(out, request)).put("total", out.length());
		});
		// post a comment or a reply (pid); answers the new comment's id
		server.route("/api-grass-info/addcomment", request -> {
			JSONObject viewer = store.user(request);
			JSONObject post = post(store, "grass_id", request.param("grass_id"));
			String content = request.param("content").trim();
			if (content.isEmpty()) {
				throw new MallServer.Reply(1, "请输入评论内容");
			}
			String pid = request.param("pid");
			if (!pid.isEmpty() && store.find("grass_comments", "id", pid) == null) {
				throw new MallServer.Reply(1, "回复的评论不存在");
			}
			String id = store.nextId("grass_comments", "id");
			store.table("grass_comments").put(new JSONObject().put("id", id).put("grass_id", post.getString("grass_id"))
					.put("uid", viewer.getString("uid")).put("content", content).put("pid", pid).put("time", now()));
			return id;
		});
		// the hot tags offered on the tag picker
		server.route("/api-grass-info/addhottag", request -> {
			JSONArray out = new JSONArray();
			for (JSONObject tag : list(store.table("grass_tags"))) {
				if (tag.optInt("hot") == 1) {
					out.put(new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name")).put("icon", tag.optString("icon")));
				}
			}
			return out;
		});
		// a user's own tag: the existing one of that name, else a new one
		server.route("/api-grass-info/addtag", request -> {
			store.user(request);
			String name = request.param("name").trim();
			if (name.isEmpty()) {
				throw new MallServer.Reply(1, "标签不能为空");
			}
			JSONObject tag = store.find("grass_tags", "name", name);
			if (tag == null) {
				tag = new JSONObject().put("id", store.nextId("grass_tags", "id")).put("name", name).put("icon", "")
						.put("content", "").put("create_type", 1);
				store.table("grass_tags").put(tag);
			}
			return new JSONObject().put("tag_id", tag.getString("id"));
		});
		// the group buys a post may link (PushSeedGoodsBean keys)
		server.route("/api-app-group/grouplist", request -> {
			JSONArray out = new JSONArray();
			for (JSONObject goods : list(store.table("groupbuys"))) {
				out.put(new JSONObject().put("group_geek_id", goods.optString("group_geek_id")).put("group_id", goods.optString("group_id"))
						.put("group_name", goods.optString("group_name")).put("orginal_price", goods.optString("orginal_price"))
						.put("group_pic", goods.optString("picture")).put("sold_num", goods.optString("sold_num", "0"))
						.put("price", goods.optString("min_price")).put("status", goods.optString("fstatus"))
						.put("stock_num", goods.optString("total_stock")));
			}
			return new JSONObject().put("title", "可关联的团购").put("list", page(out, request));
		});
		// an outside shop's goods link: known links answer their goods, others are refused
		server.route("/api-grass-info/gettaobaoinfo", request -> {
			store.user(request);
			String url = request.param("url");
			if (url.isEmpty()) {
				throw new MallServer.Reply(1, "请输入正确的商品链接");
			}
			for (JSONObject item : list(store.table("grass_links"))) {
				if (url.equals(item.getString("url")) || url.startsWith(item.getString("url") + "&")) {
					return new JSONObject().put("title", item.getString("title")).put("img_url", item.getString("img_url"))
							.put("price", item.getString("price")).put("url", url).put("code", request.param("code"));
				}
			}
			throw new MallServer.Reply(1, "没有找到这个商品");
		});
		// publish (or edit: grass_id + gardener_id) a post: multipart with cover, pictures and texts
		server.route("/api-grass-info/addgrass", request -> {
			JSONObject viewer = store.user(request);
			String title = request.param("title").trim();
			if (title.isEmpty()) {
				throw new MallServer.Reply(1, "请填写标题");
			}
			if (!request.files.containsKey("cover")) {
				throw new MallServer.Reply(1, "请添加封面");
			}
			JSONObject post;
			if (!request.param("grass_id").isEmpty()) {
				post = post(store, "grass_id", request.param("grass_id"));
				if (!post.getString("uid").equals(viewer.getString("uid"))
						|| !post.getString("gardener_id").equals(request.param("gardener_id"))) {
					throw new MallServer.Reply(1, "只能编辑自己的经验");
				}
			} else {
				String id = store.nextId("grass", "grass_id");
				post = new JSONObject().put("grass_id", id).put("gardener_id", String.valueOf(Integer.parseInt(id) + 500))
						.put("uid", viewer.getString("uid")).put("time", now()).put("click_num", 0);
				store.table("grass").put(post);
			}
			post.put("title", title);
			post.put("cover", picture(store, post, "cover", request.files.get("cover"), 0, 0));
			JSONArray content = new JSONArray();
			for (int j = 0; request.files.containsKey("picture[" + j + "]"); j++) {
				int width = parseInt(request.param("picture_info[" + j + "][width]"));
				int height = parseInt(request.param("picture_info[" + j + "][height]"));
				content.put(new JSONObject().put("type", "img").put("width", width).put("height", height)
						.put("val", picture(store, post, "p" + j, request.files.get("picture[" + j + "]"), width, height)));
				String desc = request.param("desc[" + j + "]").trim();
				if (!desc.isEmpty() && !"null".equals(desc)) {
					content.put(new JSONObject().put("type", "str").put("val", desc));
				}
			}
			post.put("content", content);
			JSONArray tags = new JSONArray();
			for (String id : request.param("tag").split(",")) {
				if (store.find("grass_tags", "id", id.trim()) != null) {
					tags.put(id.trim());
				}
			}
			post.put("tags", tags);
			JSONArray goods = new JSONArray();
			for (String id : request.param("group").split(",")) {
				if (store.find("groupbuys", "group_geek_id", id.trim()) != null) {
					goods.put(id.trim());
				}
			}
			post.put("goods", goods);
			JSONArray links = new JSONArray();
			for (int j = 0; request.params.containsKey("taobao_info[" + j + "][url]"); j++) {
				String prefix = "taobao_info[" + j + "]";
				links.put(new JSONObject().put("id", String.valueOf(j + 1)).put("title", request.param(prefix + "[title]"))
						.put("pic", request.param(prefix + "[pic]")).put("url", request.param(prefix + "[url]"))
						.put("price", request.param(prefix + "[price]")).put("code", request.param(prefix + "[code]")));
			}
			post.put("taobao", links);
			return new JSONObject().put("grass_id", post.getString("grass_id")).put("gardener_id", post.getString("gardener_id"));
		});
		// my grass history: 1 published, 2 seeded (fertilized), 3 gardener (posts linking my group buys)
		server.route("/api-grass-info/mylist", request -> {
			JSONObject viewer = store.user(request);
			String uid = viewer.getString("uid");
			String type = request.param("type");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : list(store.table("grass"))) {
				if ("1".equals(type) ? uid.equals(post.getString("uid"))
						: "2".equals(type) ? seeded(store, post, uid)
								: "3".equals(type) && leader(store, post, uid)) {
					posts.add(post);
				}
			}
			sortNewest(posts);
			return new JSONObject().put("list", rows(store, viewer, page(posts, request)));
		});
		// 施肥: seed a post whose group buy has not started yet
		server.route("/api-grass-info/fertilize", request -> {
			JSONObject viewer = store.user(request);
			JSONObject post = post(store, "gardener_id", request.param("gardener_id"));
			if (seeded(store, post, viewer.getString("uid"))) {
				throw new MallServer.Reply(1, "你已经种过草啦");
			}
			int start = isStart(store, post);
			if (start == 1) {
				throw new MallServer.Reply(1, "团购已开始，赶紧去团购吧");
			} else if (start == 2) {
				throw new MallServer.Reply(1, "团购已结束，下次再种草吧");
			}
			store.table("grass_fertilize").put(new JSONObject().put("gardener_id", post.getString("gardener_id"))
					.put("uid", viewer.getString("uid")).put("time", now()));
			return new JSONObject();
		});
	}

	/* ---------- the answers' rows ---------- */

	/** A feed / list row, with the keys the list parsers read. */
	static JSONArray rows(Store store, JSONObject viewer, List<JSONObject> posts) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject post : posts) {
			JSONObject author = author(store, post.getString("uid"));
			JSONObject row = new JSONObject();
			row.put("grass_id", post.getString("grass_id"));
			row.put("gardener_id", post.getString("gardener_id"));
			row.put("uid", post.getString("uid"));
			row.put("nickname", author == null ? "" : author.optString("nickname"));
			row.put("face", author == null ? "" : author.optString("face"));
			row.put("face200", author == null ? "" : author.optString("face"));
			row.put("auth_name", author == null ? "" : author.optString("auth_name"));
			row.put("warmth_points", post.optString("warmth_points", ""));
			row.put("official_like_text", post.optString("official_like_text", ""));
			row.put("is_follow", follows(store, viewer, post.getString("uid")) ? "1" : "0");
			row.put("create_time", time(post.optLong("time")));
			row.put("title", post.getString("title"));
			row.put("content", firstText(post));
			row.put("cover", post.optString("cover"));
			row.put("is_like", viewer != null && liked(store, post, viewer.getString("uid")) ? "1" : "0");
			int goods = post.optJSONArray("goods") == null ? 0 : post.getJSONArray("goods").length();
			goods += post.optJSONArray("taobao") == null ? 0 : post.getJSONArray("taobao").length();
			row.put("goods_num", String.valueOf(goods));
			row.put("goods_num_text", goods == 0 ? "" : goods + "件关联商品");
			row.put("click_num", String.valueOf(post.optInt("click_num")));
			row.put("comment_num", String.valueOf(store.where("grass_comments", "grass_id", post.getString("grass_id")).length()));
			row.put("like_total_num", String.valueOf(likes(store, post)));
			row.put("fans_total_num", String.valueOf(store.where("grass_fertilize", "gardener_id", post.getString("gardener_id")).length()));
			row.put("is_seeding", viewer != null && seeded(store, post, viewer.getString("uid")) ? 1 : 0);
			row.put("is_start", isStart(store, post));
			JSONArray goodsIds = post.optJSONArray("goods");
			row.put("group_geek_id", goodsIds == null || goodsIds.length() == 0 ? "" : goodsIds.getString(0));
			row.put("tag", tags(store, post, false));
			out.put(row);
		}
		return out;
	}

	/** The detail, with the keys ActionExperienceDetails reads. */
	static JSONObject detail(Store store, JSONObject viewer, JSONObject post) throws Exception {
		JSONObject author = author(store, post.getString("uid"));
		boolean mine = viewer != null && viewer.getString("uid").equals(post.getString("uid"));
		JSONObject out = new JSONObject();
		out.put("id", post.getString("grass_id"));
		out.put("gardener_id", Integer.parseInt(post.getString("gardener_id")));
		out.put("uid", post.getString("uid"));
		out.put("title", post.getString("title"));
		out.put("cover", post.optString("cover"));
		out.put("content", post.optJSONArray("content") == null ? new JSONArray() : post.getJSONArray("content"));
		out.put("click_num", String.valueOf(post.optInt("click_num")));
		out.put("like_num", String.valueOf(likes(store, post)));
		out.put("comment_num", String.valueOf(store.where("grass_comments", "grass_id", post.getString("grass_id")).length()));
		out.put("create_time", time(post.optLong("time")));
		out.put("face", author == null ? "" : author.optString("face"));
		out.put("nickname", author == null ? "" : author.optString("nickname"));
		out.put("auth_name", author == null ? "" : author.optString("auth_name"));
		out.put("is_follow", follows(store, viewer, post.getString("uid")) ? "1" : "0");
		out.put("is_like", viewer != null && liked(store, post, viewer.getString("uid")) ? "1" : "0");
		out.put("reclist", tags(store, post, true));
		JSONArray likers = new JSONArray();
		List<JSONObject> likes = list(store.where("grass_likes", "gardener_id", post.getString("gardener_id")));
		Collections.reverse(likes);
		for (JSONObject like : likes) {
			JSONObject user = author(store, like.getString("uid"));
			likers.put(new JSONObject().put("uid", like.getString("uid")).put("face", user == null ? "" : user.optString("face")));
			if (likers.length() == 6) {
				break;
			}
		}
		out.put("likelist", likers);
		JSONArray goods = new JSONArray();
		JSONArray ids = post.optJSONArray("goods");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject item = store.find("groupbuys", "group_geek_id", ids.getString(i));
			if (item != null) {
				goods.put(new JSONObject().put("type", "0").put("id", item.optString("group_geek_id")).put("title", item.optString("group_name"))
						.put("img", item.optString("picture")).put("price", item.optString("min_price"))
						.put("orginal_price", item.optString("orginal_price")).put("url", "").put("remark", ""));
			}
		}
		JSONArray links = post.optJSONArray("taobao");
		for (int i = 0; links != null && i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			goods.put(new JSONObject().put("type", "1").put("id", link.optString("id")).put("title", link.optString("title"))
					.put("img", link.optString("pic")).put("price", link.optString("price")).put("orginal_price", "")
					.put("url", link.optString("url")).put("remark", ""));
		}
		out.put("goods", goods);
		out.put("del_perms", mine ? "1" : "0");
		out.put("report_perms", viewer != null && !mine ? "1" : "0");
		boolean reported = false;
		for (JSONObject report : list(store.table("grass_reports"))) {
			reported |= viewer != null && report.optString("gardener_id").equals(post.getString("gardener_id"))
					&& report.optString("uid").equals(viewer.getString("uid"));
		}
		out.put("is_report", reported ? "1" : "0");
		out.put("report_text", new JSONObject().put("title", "举报经验").put("message", "你已经举报过这篇经验了"));
		out.put("warmth_points", post.optString("warmth_points", ""));
		out.put("official_like_text", post.optString("official_like_text", ""));
		out.put("shareinfo", new JSONObject().put("title", post.getString("title")).put("content1", firstText(post))
				.put("link", "@host/grass/" + post.getString("gardener_id")).put("returnValue", post.getString("gardener_id"))
				.put("thumb", post.optString("cover")));
		return out;
	}

	static JSONObject comment(Store store, JSONObject comment) throws Exception {
		JSONObject user = author(store, comment.getString("uid"));
		JSONObject out = new JSONObject();
		out.put("id", comment.getString("id"));
		out.put("uid", comment.getString("uid"));
		out.put("nickname", user == null ? "" : user.optString("nickname"));
		out.put("face", user == null ? "" : user.optString("face"));
		out.put("content", comment.getString("content"));
		out.put("pid", comment.optString("pid"));
		JSONObject parent = comment.optString("pid").isEmpty() ? null : store.find("grass_comments", "id", comment.getString("pid"));
		JSONObject puser = parent == null ? null : author(store, parent.getString("uid"));
		out.put("puid", parent == null ? "" : parent.getString("uid"));
		out.put("pnickname", puser == null ? "" : puser.optString("nickname"));
		out.put("pface", puser == null ? "" : puser.optString("face"));
		out.put("add_time", String.valueOf(comment.optLong("time")));
		out.put("datetime", time(comment.optLong("time")));
		return out;
	}

	/* ---------- rules ---------- */

	private static List<JSONObject> doing(Store store, JSONObject viewer) throws Exception {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : list(store.table("grass"))) {
			String author = post.getString("uid");
			if (author.equals(viewer.getString("uid")) || follows(store, viewer, author)) {
				posts.add(post);
			}
		}
		sortNewest(posts);
		return posts;
	}

	private static boolean follows(Store store, JSONObject viewer, String uid) throws Exception {
		if (viewer == null) {
			return false;
		}
		for (JSONObject relation : list(store.where("relations", "uid", viewer.getString("uid")))) {
			if (uid.equals(relation.optString("fuid"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean liked(Store store, JSONObject post, String uid) throws Exception {
		for (JSONObject like : list(store.where("grass_likes", "gardener_id", post.getString("gardener_id")))) {
			if (uid.equals(like.getString("uid"))) {
				return true;
			}
		}
		return false;
	}

	private static int likes(Store store, JSONObject post) throws Exception {
		return store.where("grass_likes", "gardener_id", post.getString("gardener_id")).length();
	}

	private static boolean seeded(Store store, JSONObject post, String uid) throws Exception {
		for (JSONObject row : list(store.where("grass_fertilize", "gardener_id", post.getString("gardener_id")))) {
			if (uid.equals(row.getString("uid"))) {
				return true;
			}
		}
		return false;
	}

	/** 0 the linked group buy has not started (fstatus 3, a preview, or there is none), 1 it runs (fstatus 2), 2 it is over. */
	private static int isStart(Store store, JSONObject post) throws Exception {
		JSONArray ids = post.optJSONArray("goods");
		JSONObject goods = ids == null || ids.length() == 0 ? null : store.find("groupbuys", "group_geek_id", ids.getString(0));
		int fstatus = goods == null ? 3 : goods.optInt("fstatus");
		return fstatus == 3 ? 0 : fstatus == 2 ? 1 : 2;
	}

	private static boolean leader(Store store, JSONObject post, String uid) throws Exception {
		JSONArray ids = post.optJSONArray("goods");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject goods = store.find("groupbuys", "group_geek_id", ids.getString(i));
			if (goods != null && uid.equals(goods.optString("geek_uid"))) {
				return true;
			}
		}
		return false;
	}

	/** A user (account) or group leader (groups area) by uid, with nickname, face and auth_name; or null. */
	private static JSONObject author(Store store, String uid) throws Exception {
		return GroupsHandlers.person(store, uid);
	}

	/** A stored post by one of its ids, else the refusal the detail screen shows. */
	private static JSONObject post(Store store, String field, String id) throws Exception {
		JSONObject post = store.find("grass", field, id);
		if (post == null) {
			throw new MallServer.Reply(1, "该经验不存在哟");
		}
		return post;
	}

	private static JSONObject viewer(Store store, MallServer.Request request) {
		try {
			return store.user(request);
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores an uploaded picture and answers its address. */
	private static String picture(Store store, JSONObject post, String name, byte[] bytes, int width, int height) throws Exception {
		String path = "/img/grass/" + post.getString("grass_id") + "-" + name + "-" + store.nextId("grass_pictures", "id") + ".jpg";
		store.table("grass_pictures").put(new JSONObject().put("id", store.nextId("grass_pictures", "id")).put("path", path)
				.put("grass_id", post.getString("grass_id")).put("size", bytes.length).put("width", width).put("height", height)
				.put("md5", md5(bytes)));
		return store.keep(path, bytes);
	}

	private static JSONArray tags(Store store, JSONObject post, boolean icon) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ids = post.optJSONArray("tags");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject tag = store.find("grass_tags", "id", ids.getString(i));
			if (tag != null) {
				JSONObject row = new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name"))
						.put("create_type", tag.optInt("create_type"));
				if (icon) {
					row.put("icon", tag.optString("icon"));
				}
				out.put(row);
			}
		}
		return out;
	}

	private static String firstText(JSONObject post) throws Exception {
		JSONArray content = post.optJSONArray("content");
		for (int i = 0; content != null && i < content.length(); i++) {
			if ("str".equals(content.getJSONObject(i).optString("type"))) {
				return content.getJSONObject(i).optString("val");
			}
		}
		return "";
	}

	/* ---------- small helpers ---------- */

	private static List<JSONObject> list(JSONArray rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			out.add(rows.getJSONObject(i));
		}
		return out;
	}

	private static void sortNewest(List<JSONObject> posts) {
		Collections.sort(posts, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
	}

	private static List<JSONObject> page(List<JSONObject> rows, MallServer.Request request) {
		return page(rows, Math.max(1, parseInt(request.param("p"))), parseInt(request.param("ps")) > 0 ? parseInt(request.param("ps")) : PAGE_SIZE);
	}

	private static List<JSONObject> page(List<JSONObject> rows, int p, int ps) {
		int from = Math.min(rows.size(), (p - 1) * ps);
		return rows.subList(from, Math.min(rows.size(), from + ps));
	}

	private static JSONArray page(JSONArray rows, MallServer.Request request) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : page(list(rows), request)) {
			out.put(row);
		}
		return out;
	}

	private static boolean has(JSONArray ids, String id) throws Exception {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (id.equals(ids.getString(i))) {
				return true;
			}
		}
		return false;
	}

	private static void remove(JSONArray rows, String field, String value) throws Exception {
		for (int i = rows.length() - 1; i >= 0; i--) {
			if (value.equals(rows.getJSONObject(i).optString(field))) {
				rows.remove(i);
			}
		}
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String time(long seconds) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(seconds * 1000));
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
