/*
 * Server replacement (see MallServer): the paths of the orders area. Cart (list, quantity, delete; rows
 * are added by the goods area's /api-order-cart/addcart), order confirm and create, payment submit,
 * my orders and order detail, cancel and receipt, logistics, refunds and returns, evaluations,
 * coupons, and reporting a post.
 *
 * Tables (data.json "orders"): cart, orders {state unpaid|paid|shipped|received|cancelled},
 * payments, coupons (with an exchange code) and coupon_codes (the user's coupons), refund_reasons,
 * refunds {state 902 waiting for the seller, 904 agreed: send the goods back, 905 sent back,
 * 907 cancelled by the user}, shipping_companies, seller, report_terms. Other areas' tables used:
 * addresses and regions (account), groupbuys and goods_stores (goods, for buy-now), goods_evaluations
 * (goods: a posted evaluation shows with the goods), grass_reports (seed: a reported post shows so).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrdersHandlers {
	/** order list filters (MyOrderFragment tabs): 1 to pay, 2 to ship, 3 shipped (to receive) */
	private static final String[] FILTER = { "", "unpaid", "paid", "shipped" };

	static void register(final MallServer server) {
		final Store store = server.store;

		// ---- cart ----
		server.route("/api-order-cart/list", request -> {
			String uid = store.user(request).getString("uid");
			Map<String, JSONObject> stores = new LinkedHashMap<String, JSONObject>();
			JSONArray endlist = new JSONArray();
			JSONArray mine = store.where("cart", "uid", uid);
			for (int i = 0; i < mine.length(); i++) {
				JSONObject line = mine.getJSONObject(i);
				if (!"1".equals(line.optString("is_status"))) {
					endlist.put(line);
					continue;
				}
				JSONObject shop = stores.get(line.optString("store_name"));
				if (shop == null) {
					shop = new JSONObject().put("store_name", line.optString("store_name")).put("goods_list", new JSONArray())
							.put("g_price_total", 0.0);
					stores.put(line.optString("store_name"), shop);
				}
				shop.getJSONArray("goods_list").put(line);
				shop.put("g_price_total", shop.getDouble("g_price_total") + lineAmount(line));
			}
			return new JSONObject().put("list", new JSONArray(stores.values())).put("endlist", endlist);
		});
		server.route("/api-order-cart/updatenumber", request -> {
			JSONObject line = ownCartLine(store, request, request.param("cart_id"));
			int num = toInt(request.param("num"));
			if (num < 1) {
				throw new MallServer.Reply(1, "购买数量不正确");
			}
			if (line.optInt("max_per_user") > 0 && num > line.optInt("max_per_user")) {
				throw new MallServer.Reply(1, "每人限购" + line.optInt("max_per_user") + "件");
			}
			line.put("goods_number", num);
			return new JSONObject();
		});
		server.route("/api-order-cart/delgoods", request -> {
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (String id : request.param("cart_id").split(",")) {
				lines.add(ownCartLine(store, request, id.trim()));
			}
			for (JSONObject line : lines) {
				remove(store.table("cart"), line);
			}
			return new JSONObject();
		});

		// ---- confirm, create, pay ----
		server.route("/api-order-main/confirm", request -> {
			JSONObject user = store.user(request);
			List<JSONObject> lines = orderLines(store, user, request);
			JSONObject address = request.param("address_id").isEmpty() ? defaultAddress(store, user.getString("uid"))
					: ownAddress(store, user, request.param("address_id"));
			return confirmation(store, user, lines, address, request.param("code_id"));
		});
		server.route("/api-order-main/create", request -> {
			JSONObject user = store.user(request);
			List<JSONObject> lines = orderLines(store, user, request);
			if (request.param("address_id").isEmpty()) {
				throw new MallServer.Reply(1, "请填写收货地址");
			}
			JSONObject address = ownAddress(store, user, request.param("address_id"));
			if (payment(store, request.param("paycode")) == null) {
				throw new MallServer.Reply(1, "请选择支付方式");
			}
			JSONObject confirm = confirmation(store, user, lines, address, request.param("code_id"));
			JSONObject order = new JSONObject();
			String orderId = store.nextId("orders", "order_id");
			order.put("order_sn", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + user.getString("uid")
					+ String.format(Locale.ROOT, "%04d", Integer.parseInt(orderId)));
			order.put("order_id", orderId).put("uid", user.getString("uid")).put("state", "unpaid");
			List<String> shops = new ArrayList<String>();
			JSONArray goods = new JSONArray();
			for (JSONObject line : lines) {
				if (!shops.contains(line.optString("store_name"))) {
					shops.add(line.optString("store_name"));
				}
				goods.put(new JSONObject().put("geek_id", line.optInt("group_geek_id"))
						.put("product_id", line.optString("groupbuy_attr_id")).put("product_sn", line.optString("goods_sku"))
						.put("goods_id", line.optString("goods_id")).put("goods_name", line.optString("goods_name"))
						.put("goods_number", line.optInt("goods_number")).put("goods_price", line.optString("group_price"))
						.put("market_price", line.optString("goods_price")).put("goods_attr", line.optString("sku_name"))
						.put("goods_thumb", line.optString("picture")).put("store_id", line.optString("store_id")).put("return_id", ""));
			}
			order.put("shop_name", String.join("、", shops)).put("goods", goods)
					.put("goods_amount", confirm.getString("total_goods_amount")).put("shipping_fee", confirm.getString("total_freight"))
					.put("fav_amount", confirm.has("fav") ? confirm.getJSONObject("fav").getString("fav_amount") : "0.00")
					.put("order_amount", confirm.getString("order_amount")).put("postscript", request.param("post"))
					.put("paycode", request.param("paycode")).put("add_time", now()).put("express_name", "").put("express_no", "")
					.put("trace", new JSONArray()).put("evaluated", false).put("return_id", "");
			JSONObject addr = confirm.getJSONObject("address");
			order.put("consignee", addr.optString("consignee")).put("mobile", addr.optString("phone_mob"))
					.put("province", addr.optString("province")).put("city", addr.optString("city"))
					.put("district", addr.optString("district")).put("address", addr.optString("address"));
			if (confirm.has("fav")) {
				JSONObject code = store.find("coupon_codes", "code_id", request.param("code_id"));
				code.put("used", true);
				order.put("code_id", code.getString("code_id"));
			}
			store.table("orders").put(order);
			if ("cart".equals(request.param("rf"))) {
				for (JSONObject line : lines) {
					remove(store.table("cart"), line);
				}
			}
			return new JSONObject().put("order_sn", order.getString("order_sn")).put("paycode", request.param("paycode"))
					.put("order_type", "1");
		});
		// the pay packages for the three SDKs; the order stays unpaid until a pay notice comes
		server.route("/api-order-pay/paySubmit", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			if (!"unpaid".equals(order.getString("state"))) {
				throw new MallServer.Reply(1, "订单不是待付款状态");
			}
			JSONObject payment = payment(store, request.param("paycode"));
			if (payment == null) {
				throw new MallServer.Reply(1, "请选择支付方式");
			}
			order.put("paycode", request.param("paycode"));
			String sn = order.getString("order_sn");
			// The UnionPay transaction number here is "TN" plus the order number, made up in this
			// stub and known to no payment service, whereas a real UnionPay tn is issued by
			// UnionPay's servers and is what its pay plugin starts a payment from.
			String tn = "TN" + sn;
			order.put("tn", tn);
			JSONObject wx = new JSONObject().put("appid", "wxhehua").put("partnerid", "1900000001").put("prepayid", "wx" + sn)
					.put("noncestr", Store.md5(sn).substring(0, 16)).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
					.put("packageValue", "Sign=WXPay");
			// The sign is the MD5 of this JSON text, and appid and partnerid are fixed values,
			// unlike WeChat Pay, whose app payment needs a sign made over the sorted key=value
			// fields with the merchant's key, so this package cannot complete a real WeChat
			// payment.
			wx.put("sign", Store.md5(wx.toString()));
			// The Alipay order string carries only partner, out_trade_no, subject and total_fee
			// and has no sign, unlike the order strings Alipay's SDK pays, which must be signed,
			// so it cannot lead to a real payment.
			return new JSONObject().put("payment_type", payment.getString("pay_code"))
					.put("payment_url", "partner=\"hehua\"&out_trade_no=\"" + sn + "\"&subject=\"" + order.getString("shop_name")
							+ "\"&total_fee=\"" + order.getString("order_amount") + "\"")
					.put("payment_html", "").put("payment_wx", wx.toString()).put("payment_upmp", tn);
		});
		// the UnionPay test server's transaction number (BasePayActivity, MyOrderContentFragment)
		server.route("/sim/gettn", request -> "TN" + System.currentTimeMillis());

		// ---- my orders ----
		server.route("/api-order-info/list", request -> {
			String uid = store.user(request).getString("uid");
			int status = toInt(request.param("status"));
			JSONArray rows = newestFirst(store.where("orders", "uid", uid));
			JSONArray mine = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject order = rows.getJSONObject(i);
				if (status <= 0 || status >= FILTER.length || FILTER[status].equals(order.getString("state"))) {
					mine.put(listOrder(order));
				}
			}
			return new JSONObject().put("total", mine.length()).put("list", page(mine, request));
		});
		server.route("/api-order-info/detail", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			JSONObject info = new JSONObject().put("order_sn", order.getString("order_sn")).put("msg", stateText(order))
					.put("add_time", order.getString("add_time")).put("order_amount", order.getString("order_amount"))
					.put("shipping_fee", order.getString("shipping_fee")).put("postscript", order.optString("postscript"))
					.put("consignee", order.optString("consignee")).put("mobile", order.optString("mobile"))
					.put("province", order.optString("province")).put("city", order.optString("city"))
					.put("district", order.optString("district")).put("address", order.optString("address"))
					.put("shipp_status", shipped(order) ? "2" : "0").put("return_id", order.optString("return_id"))
					.put("btn", buttons(order, true));
			JSONArray goods = new JSONArray();
			JSONArray rows = order.getJSONArray("goods");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject g = rows.getJSONObject(i);
				JSONObject out = new JSONObject(g.toString());
				JSONObject refund = g.optString("return_id").isEmpty() ? null : store.find("refunds", "id", g.optString("return_id"));
				JSONObject button = new JSONObject().put("btn_action", "").put("btn_title", "");
				if (refund != null) {
					button.put("btn_action", "703").put("btn_title", "查看售后");
				} else if (shipped(order)) {
					button.put("btn_action", "702").put("btn_title", "申请售后");
				}
				out.put("return_status_txt", refund == null ? "" : refundStateText(refund.getString("state")));
				out.put("return_btn_text", button.toString());
				goods.put(out);
			}
			JSONObject data = new JSONObject().put("order_info", info).put("order_goods", goods);
			JSONArray trace = order.optJSONArray("trace");
			if (trace != null && trace.length() > 0) {
				data.put("shipping", trace.getJSONObject(0));
			}
			return data;
		});
		server.route("/api-order-info/cancel", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			if (!"unpaid".equals(order.getString("state"))) {
				throw new MallServer.Reply(1, "只有待付款的订单可以取消");
			}
			order.put("state", "cancelled");
			JSONObject code = store.find("coupon_codes", "code_id", order.optString("code_id"));
			if (code != null) {
				code.put("used", false);
			}
			return new JSONObject();
		});
		server.route("/api-order-info/receipt", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			if (!"shipped".equals(order.getString("state"))) {
				throw new MallServer.Reply(1, "订单还没有发货");
			}
			order.put("state", "received");
			return new JSONObject();
		});
		server.route("/api-order-info/viewShipping", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			if (!shipped(order)) {
				throw new MallServer.Reply(1, "订单还没有发货");
			}
			return new JSONObject().put("order_sn", order.getString("order_sn")).put("express_name", order.optString("express_name"))
					.put("express_no", order.optString("express_no")).put("list", order.optJSONArray("trace"));
		});

		// ---- refunds and returns ----
		server.route("/api-order-refund/apply", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			JSONArray goods = new JSONArray();
			String productId = request.param("product_id");
			if (productId.isEmpty()) {
				if (!"paid".equals(order.getString("state")) || !order.optString("return_id").isEmpty()) {
					throw new MallServer.Reply(1608, "订单异常");
				}
			} else {
				JSONObject g = orderGoods(order, productId);
				if (!shipped(order) || !g.optString("return_id").isEmpty()) {
					throw new MallServer.Reply(1608, "订单异常");
				}
				goods.put(new JSONObject().put("goods_name", g.getString("goods_name")).put("goods_id", g.getString("goods_id"))
						.put("goods_number", String.valueOf(g.getInt("goods_number"))).put("goods_price", g.getString("goods_price"))
						.put("goods_thumb", g.getString("goods_thumb")).put("order_sn", order.getString("order_sn"))
						.put("product_id", g.getString("product_id")));
			}
			return new JSONObject().put("list", new JSONObject().put("order_amount", order.getString("order_amount"))
					.put("type", store.table("refund_reasons")).put("goods", goods));
		});
		server.route("/api-order-refund/submit", request -> {
			JSONObject user = store.user(request);
			if (request.param("order_sn").isEmpty()) {
				throw new MallServer.Reply(1601, "订单号不能为空");
			}
			JSONObject order = store.find("orders", "order_sn", request.param("order_sn"));
			if (order == null || !user.getString("uid").equals(order.optString("uid"))) {
				throw new MallServer.Reply(1602, "订单号不存在");
			}
			JSONObject reason = reason(store, request);
			boolean goodsReturn = "refunds".equals(request.param("type"));
			JSONObject refund = new JSONObject().put("id", store.nextId("refunds", "id")).put("uid", user.getString("uid"))
					.put("order_sn", order.getString("order_sn")).put("type", goodsReturn ? "refunds" : "refund").put("state", "902")
					.put("ship_name", "").put("ship_code", "").put("create_time", now()).put("log", new JSONArray());
			refund.put("return_sn", "R" + order.getString("order_sn") + refund.getString("id"));
			if (goodsReturn) {
				JSONObject g = orderGoods(order, request.param("product_id"));
				int number = toInt(request.param("number"));
				if (!shipped(order) || !g.optString("return_id").isEmpty()) {
					throw new MallServer.Reply(1608, "订单异常");
				}
				if (number < 1 || number > g.getInt("goods_number")) {
					throw new MallServer.Reply(1, "退货数量不正确");
				}
				refund.put("product_id", g.getString("product_id")).put("number", String.valueOf(number))
						.put("return_fee", money(number * Double.parseDouble(g.getString("goods_price"))));
				g.put("return_id", refund.getString("id"));
			} else {
				if (!"paid".equals(order.getString("state")) || !order.optString("return_id").isEmpty()) {
					throw new MallServer.Reply(1608, "订单异常");
				}
				refund.put("product_id", "").put("number", "").put("return_fee", order.getString("order_amount"));
				order.put("return_id", refund.getString("id"));
			}
			refund.put("reason_type", reason.getString("type_id")).put("reason", request.param("reason"))
					.put("fileurl", request.param("fileurl"));
			log(refund, goodsReturn ? "您提交了退货申请，等待商家处理" : "您提交了退款申请，等待商家处理");
			store.table("refunds").put(refund);
			return new JSONObject().put("return_id", refund.getString("id"));
		});
		server.route("/api-order-refund/edit", request -> {
			JSONObject refund = ownRefund(store, request);
			if (!"902".equals(refund.getString("state"))) {
				throw new MallServer.Reply(1, "商家已处理，不能修改");
			}
			JSONObject reason = reason(store, request);
			if ("refunds".equals(refund.getString("type"))) {
				JSONObject order = store.find("orders", "order_sn", refund.getString("order_sn"));
				int number = toInt(request.param("number"));
				if (number < 1 || number > orderGoods(order, refund.getString("product_id")).getInt("goods_number")) {
					throw new MallServer.Reply(1, "退货数量不正确");
				}
				refund.put("number", String.valueOf(number)).put("fileurl", request.param("fileurl"));
			}
			refund.put("reason_type", reason.getString("type_id")).put("reason", request.param("reason"));
			log(refund, "您修改了申请");
			return new JSONObject().put("return_id", refund.getString("id"));
		});
		server.route("/api-order-refund/cancel", request -> {
			JSONObject refund = ownRefund(store, request);
			if (!"902".equals(refund.getString("state")) && !"904".equals(refund.getString("state"))) {
				throw new MallServer.Reply(1, "申请不能撤销");
			}
			refund.put("state", "907");
			log(refund, "您撤销了申请");
			JSONObject order = store.find("orders", "order_sn", refund.getString("order_sn"));
			if (refund.getString("id").equals(order.optString("return_id"))) {
				order.put("return_id", "");
			}
			return new JSONObject().put("list", new JSONObject().put("btn_action", "").put("btn_title", refundStateText("907")));
		});
		server.route("/api-order-refund/info", request -> {
			JSONObject refund = ownRefund(store, request);
			return new JSONObject().put("list", refundInfo(store, refund));
		});
		server.route("/api-order-refund/list", request -> {
			String uid = store.user(request).getString("uid");
			JSONArray rows = store.where("refunds", "uid", uid);
			JSONArray list = new JSONArray();
			for (int i = rows.length() - 1; i >= 0; i--) {
				list.put(refundListItem(store, rows.getJSONObject(i)));
			}
			return new JSONObject().put("total", list.length()).put("list", page(list, request));
		});
		server.route("/api-order-refund/getShipping", request -> {
			store.user(request);
			return new JSONObject().put("list", store.table("shipping_companies"));
		});
		server.route("/api-order-refund/updateShipping", request -> {
			JSONObject refund = ownRefund(store, request);
			if (!"904".equals(refund.getString("state"))) {
				throw new MallServer.Reply(1, "商家同意退货后才能填写物流");
			}
			if (store.find("shipping_companies", "shipping_name", request.param("ship_name")) == null) {
				throw new MallServer.Reply(1, "请选择物流公司");
			}
			if (request.param("ship_code").trim().isEmpty()) {
				throw new MallServer.Reply(1, "请填写运单号");
			}
			refund.put("ship_name", request.param("ship_name")).put("ship_code", request.param("ship_code").trim())
					.put("ship_img", request.param("fileurl").replace("|*|", ",")).put("state", "905");
			log(refund, "您已寄回商品：" + request.param("ship_name") + " " + request.param("ship_code").trim());
			return new JSONObject();
		});
		// photos for returns, return shipping and evaluations
		server.route("/api-order-refund/uploadImg", request -> {
			store.user(request);
			if (!request.files.containsKey("file") || request.files.get("file").length == 0) {
				throw new MallServer.Reply(1, "请选择图片");
			}
			return new JSONObject().put("url", store.keep("/img/upload" + System.nanoTime() + ".png", request.files.get("file")));
		});

		// ---- evaluations ----
		server.route("/api-order-evaluate/detail", request -> {
			JSONObject order = ownOrder(store, request, request.param("order_sn"));
			JSONObject seller = store.table("seller").getJSONObject(0);
			JSONArray list = new JSONArray();
			JSONArray goods = order.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				JSONObject eval = evaluation(store, order.getString("order_sn"), g.optString("product_sn"));
				JSONObject item = new JSONObject().put("goods_id", g.getString("goods_id")).put("goods_name", g.getString("goods_name"))
						.put("goods_price", g.getString("goods_price")).put("goods_thumb", g.getString("goods_thumb"))
						.put("group_geek_id", String.valueOf(g.getInt("geek_id"))).put("product_sn", g.optString("product_sn"))
						.put("geek_uid", seller.getString("uid")).put("geek_name", seller.getString("nickname"));
				// not yet evaluated: the grades the screen starts from and sends unless changed (5)
				for (String field : new String[] { "goods_grade", "geek_grade", "ship_grade" }) {
					item.put(field, eval == null ? "5" : eval.optString(field, "5"));
				}
				for (String field : new String[] { "goods_reco", "geek_reco", "geek_service", "recommend" }) {
					item.put(field, eval == null ? "0" : eval.optString(field, "0"));
				}
				for (String field : new String[] { "goods_eval", "geek_eval", "overview" }) {
					item.put(field, eval == null ? "" : eval.optString(field));
				}
				item.put("eval_pic", eval == null ? "" : String.join(",", strings(eval.optJSONArray("eval_pic"))));
				list.put(item);
			}
			return new JSONObject().put("order_sn", order.getString("order_sn")).put("list", list);
		});
		server.route("/api-order-evaluate/add", request -> {
			JSONObject user = store.user(request);
			JSONObject data = new JSONObject(request.param("data"));
			JSONObject order = ownOrder(store, request, data.optString("order_sn"));
			if (!"received".equals(order.getString("state"))) {
				throw new MallServer.Reply(1, "确认收货后才能评价");
			}
			if (order.optBoolean("evaluated")) {
				throw new MallServer.Reply(1, "订单已经评价过了");
			}
			JSONArray items = data.getJSONArray("list");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (grade(item.optString("goods_grade")) < 1 || item.optString("goods_eval").trim().isEmpty()) {
					throw new MallServer.Reply(1, "请给商品打分并写下评价");
				}
			}
			JSONObject seller = store.table("seller").getJSONObject(0);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject g = null;
				JSONArray goods = order.getJSONArray("goods");
				for (int j = 0; j < goods.length(); j++) {
					if (goods.getJSONObject(j).optString("product_sn").equals(item.optString("product_sn"))) {
						g = goods.getJSONObject(j);
					}
				}
				if (g == null) {
					throw new MallServer.Reply(1, "订单中没有这件商品");
				}
				JSONObject eval = new JSONObject(item.toString());
				eval.put("id", store.nextId("goods_evaluations", "id")).put("order_sn", order.getString("order_sn"))
						.put("group_geek_id", g.getInt("geek_id")).put("goods_id", g.getString("goods_id"))
						.put("goods_name", g.getString("goods_name")).put("store_id", g.optString("store_id")).put("geek_uid", seller.getString("uid"))
						.put("uid", user.getString("uid")).put("nickname", user.optString("nickname"))
						.put("goods_grade", grade(item.optString("goods_grade"))).put("ship_grade", grade(item.optString("ship_grade")))
						.put("recommend", "1".equals(item.optString("overview")) ? 1 : 0).put("add_time", now().substring(0, 10))
						.put("eval_pic", new JSONArray(split(item.optString("eval_pic"))));
				store.table("goods_evaluations").put(eval);
			}
			order.put("evaluated", true);
			return new JSONObject();
		});

		// ---- coupons ----
		server.route("/api-user-coupon/list", request -> {
			String uid = store.user(request).getString("uid");
			JSONArray codes = store.where("coupon_codes", "uid", uid);
			JSONArray list = new JSONArray();
			for (int i = codes.length() - 1; i >= 0; i--) {
				list.put(couponItem(store, codes.getJSONObject(i), -1));
			}
			return new JSONObject().put("total", list.length()).put("list", list);
		});
		server.route("/api-user-coupon/exchange", request -> {
			String uid = store.user(request).getString("uid");
			JSONObject coupon = store.find("coupons", "code", request.param("coupon_code").trim().toUpperCase(Locale.ROOT));
			if (coupon == null) {
				throw new MallServer.Reply(1, "兑换码不存在");
			}
			if (today().compareTo(coupon.getString("end_time")) > 0) {
				throw new MallServer.Reply(1, "兑换码已过期");
			}
			JSONArray codes = store.where("coupon_codes", "uid", uid);
			for (int i = 0; i < codes.length(); i++) {
				if (coupon.getString("coupon_id").equals(codes.getJSONObject(i).getString("coupon_id"))) {
					throw new MallServer.Reply(1, "已经兑换过这张优惠券");
				}
			}
			String codeId = store.nextId("coupon_codes", "code_id");
			store.table("coupon_codes").put(new JSONObject().put("code_id", codeId).put("coupon_id", coupon.getString("coupon_id"))
					.put("uid", uid).put("code_sn", String.format(Locale.ROOT, "C%07d", Integer.parseInt(codeId))).put("used", false));
			request.msg = "成功";
			return "成功";
		});
		// the coupons that fit an order being confirmed (rf, goods_id, sku, number as confirm takes them)
		server.route("/api-order-main/coupons", request -> {
			JSONObject user = store.user(request);
			double amount = 0;
			for (JSONObject line : orderLines(store, user, request)) {
				amount += lineAmount(line);
			}
			JSONArray codes = store.where("coupon_codes", "uid", user.getString("uid"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < codes.length(); i++) {
				JSONObject item = couponItem(store, codes.getJSONObject(i), amount);
				if (item.getInt("status") == 0) {
					list.put(item);
				}
			}
			return list;
		});

		// ---- report a post (ReportComplaintsActivity) ----
		server.route("/api-grass-info/reportterm", request -> new JSONObject().put("list", store.table("report_terms")));
		server.route("/api-grass-info/doreport", request -> {
			JSONObject user = store.user(request);
			JSONObject term = store.find("report_terms", "report_id", request.param("report_id"));
			if (term == null) {
				throw new MallServer.Reply(1, "请选择举报理由");
			}
			if (request.param("gardener_id").isEmpty()) {
				throw new MallServer.Reply(1, "举报的内容不存在");
			}
			JSONArray reports = store.table("grass_reports");
			for (int i = 0; i < reports.length(); i++) {
				JSONObject r = reports.getJSONObject(i);
				if (r.getString("uid").equals(user.getString("uid")) && r.getString("gardener_id").equals(request.param("gardener_id"))) {
					throw new MallServer.Reply(1, "你已经举报过了");
				}
			}
			reports.put(new JSONObject().put("uid", user.getString("uid")).put("gardener_id", request.param("gardener_id"))
					.put("report_uid", request.param("report_uid")).put("report_id", term.getString("report_id")).put("add_time", now()));
			return new JSONObject().put("title", "举报成功").put("message", "感谢你的举报，我们会尽快处理");
		});
	}

	// ---- cart and confirm helpers ----

	private static JSONObject ownCartLine(Store store, MallServer.Request request, String cartId) throws Exception {
		String uid = store.user(request).getString("uid");
		JSONObject line = store.find("cart", "cart_id", cartId);
		if (line == null || !uid.equals(line.optString("uid"))) {
			throw new MallServer.Reply(1, "购物车里没有这件商品");
		}
		return line;
	}

	private static double lineAmount(JSONObject line) {
		return Double.parseDouble(line.optString("group_price", "0")) * line.optInt("goods_number");
	}

	/** The goods of a confirm/create: the chosen cart lines (rf=cart, goods_id = cart ids) or one buy-now line. */
	private static List<JSONObject> orderLines(Store store, JSONObject user, MallServer.Request request) throws Exception {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		if ("buy".equals(request.param("rf"))) {
			lines.add(buyNowLine(store, request.param("goods_id"), request.param("sku"), toInt(request.param("number"))));
			return lines;
		}
		for (String id : request.param("goods_id").split(",")) {
			JSONObject line = store.find("cart", "cart_id", id.trim());
			if (line == null || !user.getString("uid").equals(line.optString("uid"))) {
				throw new MallServer.Reply(1, "请选择要结算的商品");
			}
			if (!"1".equals(line.optString("is_status"))) {
				throw new MallServer.Reply(1, line.optString("goods_name") + " 已失效");
			}
			lines.add(line);
		}
		return lines;
	}

	/** A buy-now line in the cart's form, from the goods area's group buys (groupbuys, attr = skus, goods_stores). */
	private static JSONObject buyNowLine(Store store, String groupGeekId, String sku, int number) throws Exception {
		JSONObject row = store.find("groupbuys", "group_geek_id", groupGeekId);
		if (row == null) {
			throw new MallServer.Reply(1, "商品不存在");
		}
		JSONObject attr = null;
		JSONArray attrs = row.optJSONArray("attr");
		for (int i = 0; attrs != null && i < attrs.length(); i++) {
			if (attrs.getJSONObject(i).optString("sku").equals(sku)) {
				attr = attrs.getJSONObject(i);
			}
		}
		if (attr == null) {
			throw new MallServer.Reply(1, "请选择商品规格");
		}
		if (number < 1 || number > toInt(attr.optString("buy_stock"))) {
			throw new MallServer.Reply(1, "购买数量不正确");
		}
		JSONObject shop = store.find("goods_stores", "store_id", row.optString("store_id"));
		return new JSONObject().put("cart_id", 0).put("group_geek_id", row.getInt("group_geek_id"))
				.put("group_id", row.optString("group_id")).put("store_id", row.optString("store_id"))
				.put("store_name", shop == null ? "" : shop.optString("title")).put("goods_id", row.optString("goods_id"))
				.put("goods_name", row.optString("goods_name")).put("goods_sku", sku).put("groupbuy_attr_id", attr.optString("id"))
				.put("sku_name", attr.optString("attr_name")).put("goods_price", attr.optString("orginal_price"))
				.put("group_price", attr.optString("group_price")).put("max_per_user", attr.optInt("max_per_user"))
				.put("picture", row.optString("goods_img")).put("is_shipping", String.valueOf(row.optInt("is_shipping")))
				.put("is_status", "1").put("is_buy", true).put("goods_number", number);
	}

	/** The confirm page's data (CartDataBean): address, pay methods, goods per shop, coupon, totals. */
	private static JSONObject confirmation(Store store, JSONObject user, List<JSONObject> lines, JSONObject address, String codeId)
			throws Exception {
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		double total = 0;
		for (JSONObject line : lines) {
			JSONObject shop = shops.get(line.optString("store_id"));
			if (shop == null) {
				shop = new JSONObject().put("shop_name", line.optString("store_name")).put("shop_id", line.optString("store_id"))
						.put("goods_list", new JSONArray()).put("amount", 0.0);
				shops.put(line.optString("store_id"), shop);
			}
			shop.getJSONArray("goods_list").put(line);
			shop.put("amount", shop.getDouble("amount") + lineAmount(line));
			total += lineAmount(line);
		}
		JSONArray list = new JSONArray();
		for (JSONObject shop : shops.values()) {
			String amount = money(shop.getDouble("amount"));
			shop.remove("amount");
			list.put(shop.put("goods_amount", amount).put("shipping_fee", "0.00").put("order_amount", amount));
		}
		JSONObject data = new JSONObject().put("payment", store.table("payments")).put("goods_list", list)
				.put("total_goods_amount", money(total)).put("total_freight", "0.00");
		double fav = 0;
		if (codeId != null && !codeId.isEmpty()) {
			JSONObject code = store.find("coupon_codes", "code_id", codeId);
			if (code == null || !user.getString("uid").equals(code.optString("uid"))) {
				throw new MallServer.Reply(1, "优惠券不存在");
			}
			JSONObject item = couponItem(store, code, total);
			if (item.getInt("status") != 0) {
				throw new MallServer.Reply(1, "这张优惠券不能用于本订单");
			}
			fav = Double.parseDouble(item.getString("worth"));
			data.put("fav", new JSONObject().put("fav_amount", money(fav)).put("fav_list", new JSONObject().put("fav_id", "1")
					.put("title", item.getString("title")).put("subtitle", "-￥" + money(fav)).put("code_id", codeId)
					.put("code_sn", item.getString("code_sn")).put("price", money(fav)).put("is_show", "1")));
		}
		data.put("order_amount", money(Math.max(0, total - fav)));
		if (address != null) {
			data.put("address", addressOut(store, address));
		}
		return data;
	}

	private static JSONObject payment(Store store, String paycode) throws Exception {
		return paycode.isEmpty() ? null : store.find("payments", "pay_code", paycode);
	}

	/** An address as the confirm page reads it (AddresBean: more than ten keys, with the region names). */
	private static JSONObject addressOut(Store store, JSONObject row) throws Exception {
		JSONObject out = new JSONObject(row.toString());
		if (!out.has("province")) {
			JSONObject district = store.find("regions", "region_id", row.optString("region_id"));
			JSONObject city = district == null ? null : store.find("regions", "region_id", district.optString("parent_id"));
			JSONObject province = city == null ? null : store.find("regions", "region_id", city.optString("parent_id"));
			out.put("district", district == null ? "" : district.optString("region_name"));
			out.put("city", city == null ? "" : city.optString("region_name"));
			out.put("province", province == null ? "" : province.optString("region_name"));
		}
		for (String field : new String[] { "zipcode", "is_default", "uid" }) {
			if (!out.has(field)) {
				out.put(field, "");
			}
		}
		return out;
	}

	private static JSONObject defaultAddress(Store store, String uid) throws Exception {
		JSONArray mine = store.where("addresses", "uid", uid);
		for (int i = 0; i < mine.length(); i++) {
			if ("1".equals(mine.getJSONObject(i).optString("is_default"))) {
				return mine.getJSONObject(i);
			}
		}
		return mine.length() > 0 ? mine.getJSONObject(0) : null;
	}

	private static JSONObject ownAddress(Store store, JSONObject user, String addrId) throws Exception {
		JSONObject row = store.find("addresses", "addr_id", addrId);
		if (row == null || !user.getString("uid").equals(row.optString("uid"))) {
			throw new MallServer.Reply(1, "收货地址不存在");
		}
		return row;
	}

	// ---- order helpers ----

	private static JSONObject ownOrder(Store store, MallServer.Request request, String orderSn) throws Exception {
		String uid = store.user(request).getString("uid");
		JSONObject order = store.find("orders", "order_sn", orderSn);
		if (order == null || !uid.equals(order.optString("uid"))) {
			throw new MallServer.Reply(1602, "订单号不存在");
		}
		return order;
	}

	private static JSONObject orderGoods(JSONObject order, String productId) throws Exception {
		JSONArray goods = order.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (g.optString("product_id").equals(productId) || g.optString("product_sn").equals(productId)) {
				return g;
			}
		}
		throw new MallServer.Reply(1, "订单中没有这件商品");
	}

	private static boolean shipped(JSONObject order) throws Exception {
		return "shipped".equals(order.getString("state")) || "received".equals(order.getString("state"));
	}

	private static int statusCode(JSONObject order) throws Exception {
		switch (order.getString("state")) {
		case "unpaid":
			return 1;
		case "paid":
			return 2;
		case "shipped":
			return 3;
		case "received":
			return 4;
		default:
			return 0;
		}
	}

	private static String stateText(JSONObject order) throws Exception {
		switch (order.getString("state")) {
		case "unpaid":
			return "等待付款";
		case "paid":
			return order.optString("return_id").isEmpty() ? "等待卖家发货" : "退款处理中";
		case "shipped":
			return "卖家已发货";
		case "received":
			return "交易成功";
		default:
			return "交易关闭";
		}
	}

	/** The order's buttons: 100 pay, 200 cancel, 300 receipt, 400 logistics, 401/402 evaluation, 500/501 after-sale. */
	private static JSONArray buttons(JSONObject order, boolean detail) throws Exception {
		JSONArray out = new JSONArray();
		switch (order.getString("state")) {
		case "unpaid":
			out.put(button("200", "取消订单")).put(button("100", "去付款"));
			break;
		case "paid":
			out.put(order.optString("return_id").isEmpty() ? button("500", "申请退款") : button("501", "查看退款"));
			break;
		case "shipped":
			out.put(button("400", "查看物流")).put(button("300", "确认收货"));
			break;
		case "received":
			out.put(button("400", "查看物流")).put(order.optBoolean("evaluated") ? button("402", "查看评价") : button("401", "评价"));
			break;
		default:
			break;
		}
		return out;
	}

	private static JSONObject button(String action, String title) throws Exception {
		return new JSONObject().put("btn_action", action).put("btn_title", title);
	}

	/** A row of my orders (MyOrderInfo, read with Gson). */
	private static JSONObject listOrder(JSONObject order) throws Exception {
		JSONArray goods = new JSONArray();
		JSONArray rows = order.getJSONArray("goods");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject g = rows.getJSONObject(i);
			goods.put(new JSONObject().put("goods_id", g.getString("goods_id")).put("geek_id", g.getInt("geek_id"))
					.put("goods_name", g.getString("goods_name")).put("goods_attr", g.optString("goods_attr"))
					.put("goods_price", g.getString("goods_price")).put("goods_number", String.valueOf(g.getInt("goods_number")))
					.put("goods_thumb", g.getString("goods_thumb")).put("order_sn", order.getString("order_sn"))
					.put("return_id", g.optString("return_id")));
		}
		String status = String.valueOf(statusCode(order));
		return new JSONObject().put("order_id", order.getString("order_id")).put("order_sn", order.getString("order_sn"))
				.put("order_amount", order.getString("order_amount")).put("shop_name", order.getString("shop_name"))
				.put("shipping_status", shipped(order) ? "2" : "0").put("status", status).put("order_status", status)
				.put("order_time", order.getString("add_time")).put("msg", stateText(order)).put("btn", buttons(order, false))
				.put("goods", goods);
	}

	// ---- refund helpers ----

	private static JSONObject ownRefund(Store store, MallServer.Request request) throws Exception {
		String uid = store.user(request).getString("uid");
		JSONObject refund = store.find("refunds", "id", request.param("id"));
		if (refund == null || !uid.equals(refund.optString("uid"))) {
			throw new MallServer.Reply(1602, "售后申请不存在");
		}
		return refund;
	}

	private static JSONObject reason(Store store, MallServer.Request request) throws Exception {
		JSONObject reason = store.find("refund_reasons", "type_id", request.param("reason_type"));
		if (reason == null) {
			throw new MallServer.Reply(1701, "请选择退款类型");
		}
		return reason;
	}

	private static void log(JSONObject refund, String trace) throws Exception {
		JSONArray old = refund.getJSONArray("log");
		JSONArray log = new JSONArray().put(new JSONObject().put("create_time", now()).put("return_trace", trace));
		for (int i = 0; i < old.length(); i++) {
			log.put(old.get(i));
		}
		refund.put("log", log);
	}

	private static String refundStateText(String state) {
		switch (state) {
		case "902":
			return "等待商家处理";
		case "904":
			return "商家已同意，请寄回商品";
		case "905":
			return "商品已寄回，等待商家收货";
		case "907":
			return "申请已撤销";
		default:
			return "处理中";
		}
	}

	private static JSONArray refundButtons(JSONObject refund) throws Exception {
		JSONArray out = new JSONArray();
		switch (refund.getString("state")) {
		case "902":
			out.put(button("100", "撤销申请")).put(button("101", "修改申请")).put(button("200", "联系卖家"));
			break;
		case "904":
			out.put(button("102", "填写物流")).put(button("200", "联系卖家"));
			break;
		case "905":
			out.put(button("200", "联系卖家"));
			break;
		default:
			break;
		}
		return out;
	}

	/** The after-sale detail (CustomerServiceDetailParser: data.list). */
	private static JSONObject refundInfo(Store store, JSONObject refund) throws Exception {
		JSONObject order = store.find("orders", "order_sn", refund.getString("order_sn"));
		JSONObject seller = store.table("seller").getJSONObject(0);
		boolean goodsReturn = "refunds".equals(refund.getString("type"));
		JSONArray goods = new JSONArray();
		if (goodsReturn) {
			JSONObject g = orderGoods(order, refund.getString("product_id"));
			goods.put(new JSONObject().put("goods_sn", g.optString("product_sn")).put("goods_name", g.getString("goods_name"))
					.put("goods_price", g.getString("goods_price")).put("goods_return_number", refund.getString("number"))
					.put("goods_thumb", g.getString("goods_thumb")).put("product_sn", g.optString("product_sn"))
					.put("return_sn", refund.getString("return_sn")).put("id", refund.getString("id"))
					.put("order_sn", order.getString("order_sn")).put("goods_buy_number", String.valueOf(g.getInt("goods_number")))
					.put("goods_return_bad_qty", "0").put("goods_return_good_qty", "0").put("is_return", "2"));
		}
		JSONObject reason = store.find("refund_reasons", "type_id", refund.getString("reason_type"));
		JSONArray imgs = new JSONArray();
		// the apply screens join photo URLs with "|*|"
		String[] urls = split(refund.optString("fileurl").replace("|*|", ","));
		for (int i = 0; i < urls.length; i++) {
			imgs.put(new JSONObject().put("id", String.valueOf(i + 1)).put("img_url", urls[i]));
		}
		return new JSONObject().put("id", refund.getString("id")).put("create_time", refund.getString("create_time"))
				.put("return_status_txt", button(refund.getString("state"), refundStateText(refund.getString("state"))).toString())
				.put("return_goods_list", goods).put("img_list", imgs).put("log_list", refund.getJSONArray("log"))
				.put("return_btn", refundButtons(refund))
				.put("kinfo", new JSONObject().put("uid", seller.getString("uid")).put("nickname", seller.getString("nickname")).toString())
				.put("type", store.table("refund_reasons")).put("reason", refund.getString("reason"))
				.put("reason_type", refund.getString("reason_type"))
				.put("reason_type_text", reason == null ? "" : reason.getString("type_name"))
				.put("return_fee", refund.getString("return_fee")).put("return_sn", refund.getString("return_sn"))
				.put("return_type_text", goodsReturn ? "退货退款" : "仅退款").put("return_type", goodsReturn ? "1" : "0")
				.put("return_address", seller.getString("return_address")).put("return_mobile", seller.getString("return_mobile"))
				.put("return_user", seller.getString("return_user")).put("shop_name", order.getString("shop_name"))
				.put("order_sn", order.getString("order_sn")).put("total_fee", refund.getString("return_fee"))
				.put("return_note", "").put("return_pay_status", "1");
	}

	/** A row of the after-sale tab (MyOrderAfterSaleInfo, read with Gson). */
	private static JSONObject refundListItem(Store store, JSONObject refund) throws Exception {
		JSONObject order = store.find("orders", "order_sn", refund.getString("order_sn"));
		boolean goodsReturn = "refunds".equals(refund.getString("type"));
		JSONObject state = button(refund.getString("state"), refundStateText(refund.getString("state")));
		JSONArray goods = new JSONArray();
		JSONArray rows = order.getJSONArray("goods");
		int count = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject g = rows.getJSONObject(i);
			if (goodsReturn && !g.optString("product_id").equals(refund.getString("product_id"))) {
				continue;
			}
			String number = goodsReturn ? refund.getString("number") : String.valueOf(g.getInt("goods_number"));
			count += toInt(number);
			goods.put(new JSONObject().put("return_id", refund.getString("id")).put("return_sn", refund.getString("return_sn"))
					.put("order_sn", order.getString("order_sn")).put("goods_id", g.getString("goods_id")).put("geek_id", g.getInt("geek_id"))
					.put("goods_name", g.getString("goods_name")).put("goods_attr", g.optString("goods_attr"))
					.put("goods_price", g.getString("goods_price")).put("goods_buy_number", String.valueOf(g.getInt("goods_number")))
					.put("return_btn_text", button("703", "查看售后")).put("goods_return_number", number)
					.put("is_return", goodsReturn ? "2" : "").put("goods_thumb", g.getString("goods_thumb"))
					.put("return_pay_status", "1").put("return_status_txt", refundStateText(refund.getString("state"))));
		}
		return new JSONObject().put("id", refund.getString("id")).put("return_sn", refund.getString("return_sn"))
				.put("order_sn", order.getString("order_sn")).put("goods_money", refund.getString("return_fee"))
				.put("total_fee", order.getString("order_amount")).put("return_status_txt", state)
				.put("return_type", goodsReturn ? "2" : "1").put("return_status", refund.getString("state"))
				.put("return_pay_status", "1").put("create_time", refund.getString("create_time"))
				.put("is_good_received", goodsReturn ? "1" : "0").put("return_goods_amount", refund.getString("return_fee"))
				.put("return_goods_count", String.valueOf(count)).put("goods", goods);
	}

	// ---- evaluation and coupon helpers ----

	private static JSONObject evaluation(Store store, String orderSn, String productSn) throws Exception {
		JSONArray rows = store.where("goods_evaluations", "order_sn", orderSn);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString("product_sn").equals(productSn)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * A coupon of the user (CouponsBean) with its status: 0 usable, 1 not for this order (amount below the
	 * condition), 2 used, 3 expired. amount < 0: not for an order.
	 */
	private static JSONObject couponItem(Store store, JSONObject code, double amount) throws Exception {
		JSONObject coupon = store.find("coupons", "coupon_id", code.getString("coupon_id"));
		int status;
		String text;
		if (code.optBoolean("used")) {
			status = 2;
			text = "已使用";
		} else if (today().compareTo(coupon.getString("end_time")) > 0) {
			status = 3;
			text = "已过期";
		} else if (amount >= 0 && amount < Double.parseDouble(coupon.getString("condition"))) {
			status = 1;
			text = "未满足使用条件";
		} else {
			status = 0;
			text = "可使用";
		}
		return new JSONObject().put("code_id", code.getString("code_id")).put("coupon_id", coupon.getString("coupon_id"))
				.put("code_sn", code.getString("code_sn")).put("start_time", coupon.getString("start_time"))
				.put("end_time", coupon.getString("end_time")).put("status", status).put("status_text", text)
				.put("worth", coupon.getString("worth")).put("condition", coupon.getString("condition"))
				.put("subtitle", coupon.getString("subtitle")).put("title", coupon.getString("title"))
				.put("range_desc", coupon.getString("range_desc")).put("valid_date", coupon.getString("valid_date"));
	}

	// ---- small helpers ----

	/** Orders, the last made first. */
	private static JSONArray newestFirst(JSONArray rows) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(rows.getJSONObject(i));
		}
		list.sort((a, b) -> Long.compare(b.optLong("order_id"), a.optLong("order_id")));
		return new JSONArray(list);
	}

	private static JSONArray page(JSONArray rows, MallServer.Request request) throws Exception {
		int p = Math.max(1, toInt(request.param("p")));
		int ps = toInt(request.param("ps")) > 0 ? toInt(request.param("ps")) : 10;
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * ps; i < Math.min(rows.length(), p * ps); i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static void remove(JSONArray rows, JSONObject row) {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.opt(i) == row) {
				rows.remove(i);
				return;
			}
		}
	}

	private static String[] split(String list) {
		return list == null || list.trim().isEmpty() || "null".equals(list) ? new String[0] : list.split(",");
	}

	private static List<String> strings(JSONArray array) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			out.add(array.optString(i));
		}
		return out;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A rating as the evaluation screen sends it ("4.0"), rounded; 0 when there is none. */
	private static int grade(String value) {
		try {
			return (int) Math.round(Double.parseDouble(value.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String today() {
		return now().substring(0, 10);
	}
}
