package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the orders area made for one test in the shared server's store (cart lines, orders, an address),
 * and single fields read or set there. In the server's package, which the test sandboxes leave to the
 * JVM's class loader (ServerTestRunner): only Strings and ints cross to the tests.
 */
public final class OrdersRows {
	private OrdersRows() {
	}

	private static Store store() throws Exception {
		return MallServer.shared().store;
	}

	/**
	 * A seeded row of data.json (read from the file: the shared store changes), from whichever area's table
	 * of that name holds it.
	 */
	private static JSONObject seed(String table, String field, String value) throws Exception {
		JSONObject root = Store.load().root;
		java.util.Iterator<String> areas = root.keys();
		while (areas.hasNext()) {
			JSONArray rows = root.getJSONObject(areas.next()).optJSONArray(table);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				if (value.equals(rows.getJSONObject(i).optString(field))) {
					return rows.getJSONObject(i);
				}
			}
		}
		throw new IllegalStateException("data.json has no " + table + " row with " + field + " " + value);
	}

	/** Empties user 1001's cart, so a test sees only the lines it adds. */
	public static void clearCart() throws Exception {
		Store store = store();
		synchronized (store) {
			JSONArray rows = store.table("cart");
			for (int i = rows.length() - 1; i >= 0; i--) {
				if ("1001".equals(rows.getJSONObject(i).optString("uid"))) {
					rows.remove(i);
				}
			}
		}
	}

	/**
	 * A cart line of user 1001 like the seeded one of goods 1 (纸尿裤, 89.00, limit 5), 2 (米粉, 45.00) or
	 * 3 (妈咪包, 199.00), active or ended; returns its cart_id.
	 */
	public static int addCartLine(int groupGeekId, int number, boolean active) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONObject line = seed("cart", "group_geek_id", String.valueOf(groupGeekId));
			int id = Integer.parseInt(store.nextId("cart", "cart_id"));
			line.put("cart_id", id).put("uid", "1001").put("goods_number", number).put("is_status", active ? "1" : "0")
					.put("is_buy", active);
			store.table("cart").put(line);
			return id;
		}
	}

	/**
	 * A copy of the seeded shipped order of user 1001 (one 纸尿裤, 89.00) in the given state, the newest
	 * order; returns its order_sn.
	 */
	public static String addOrder(String state) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONObject order = seed("orders", "order_sn", "2026120510010003");
			String id = store.nextId("orders", "order_id");
			String sn = "20261215" + (10000000 + Integer.parseInt(id));
			order.put("order_id", id).put("order_sn", sn).put("state", state).put("add_time",
					java.time.LocalDateTime.of(2026, 12, 16, 0, 0).plusSeconds(Integer.parseInt(id))
							.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			store.table("orders").put(order);
			return sn;
		}
	}

	/**
	 * A goods return of user 1001 like the seeded one (order 2026120110010004, 米粉) in the given state
	 * (902 waiting for the seller, 904 agreed: send it back); returns its id.
	 */
	public static String addReturn(String state) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONObject refund = seed("refunds", "id", "1");
			String id = store.nextId("refunds", "id");
			refund.put("id", id).put("return_sn", "R20261215" + id).put("state", state);
			store.table("refunds").put(refund);
			return id;
		}
	}

	/** A money refund waiting for the seller (902) of a new paid order of user 1001; returns the refund's id. */
	public static String addMoneyRefund() throws Exception {
		String sn = addOrder("paid");
		Store store = store();
		synchronized (store) {
			JSONObject refund = seed("refunds", "id", "1");
			String id = store.nextId("refunds", "id");
			refund.put("id", id).put("return_sn", "R20261215" + id).put("state", "902").put("type", "refund").put("order_sn", sn)
					.put("product_id", "").put("number", "").put("reason_type", "1").put("reason", "不想要了").put("return_fee", "89.00");
			store.table("refunds").put(refund);
			store.find("orders", "order_sn", sn).put("return_id", id);
			return id;
		}
	}

	/** User 1001's address in the account area's table "addresses": the one there, else one made here; its addr_id. */
	public static String address() throws Exception {
		Store store = store();
		synchronized (store) {
			JSONObject row = store.find("addresses", "uid", "1001");
			if (row == null) {
				row = new JSONObject().put("addr_id", store.nextId("addresses", "addr_id")).put("uid", "1001").put("consignee", "小荷")
						.put("phone_mob", "13800000001").put("region_id", "0").put("address", "文三路 100 号").put("zipcode", "310012")
						.put("is_default", "1");
				store.table("addresses").put(row);
			}
			return row.getString("addr_id");
		}
	}

	/** A new unused coupon of user 1001 of the seeded kind (1: 满 50 减 10, 2: 满 100 减 20, 3: expired); its code_id. */
	public static String addCoupon(String couponId) throws Exception {
		Store store = store();
		synchronized (store) {
			String id = store.nextId("coupon_codes", "code_id");
			store.table("coupon_codes").put(new JSONObject().put("code_id", id).put("coupon_id", couponId).put("uid", "1001")
					.put("code_sn", "T" + id).put("used", false));
			return id;
		}
	}

	/** Takes user 1001's coupons of a kind away (so its code can be exchanged again). */
	public static void removeCoupons(String couponId) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONArray rows = store.table("coupon_codes");
			for (int i = rows.length() - 1; i >= 0; i--) {
				JSONObject row = rows.getJSONObject(i);
				if ("1001".equals(row.optString("uid")) && couponId.equals(row.optString("coupon_id"))) {
					rows.remove(i);
				}
			}
		}
	}

	/** Marks all of user 1001's coupons used, so a test sees only the ones it adds. */
	public static void useAllCoupons() throws Exception {
		Store store = store();
		synchronized (store) {
			JSONArray mine = store.where("coupon_codes", "uid", "1001");
			for (int i = 0; i < mine.length(); i++) {
				mine.getJSONObject(i).put("used", true);
			}
		}
	}

	/** Another address of user 1001 (not the default) with this consignee; returns its addr_id. */
	public static String addAddress(String consignee) throws Exception {
		Store store = store();
		synchronized (store) {
			String id = store.nextId("addresses", "addr_id");
			store.table("addresses").put(new JSONObject().put("addr_id", id).put("uid", "1001").put("consignee", consignee)
					.put("phone_mob", "13900000009").put("region_id", "0").put("address", "滨江路 9 号").put("zipcode", "")
					.put("is_default", "0"));
			return id;
		}
	}

	/** Takes away the goods evaluations posted for an order (they show on the goods' and leader's pages). */
	public static void removeEvaluations(String orderSn) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONArray rows = store.table("goods_evaluations");
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (orderSn.equals(rows.getJSONObject(i).optString("order_sn"))) {
					rows.remove(i);
				}
			}
		}
	}

	/** A field of the first row whose key field has the value (as text), or null when there is no such row. */
	public static String get(String table, String key, String value, String field) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONObject row = store.find(table, key, value);
			return row == null ? null : row.opt(field) == null ? "" : String.valueOf(row.get(field));
		}
	}

	/** Sets a field of the first row whose key field has the value. */
	public static void set(String table, String key, String value, String field, Object to) throws Exception {
		Store store = store();
		synchronized (store) {
			store.find(table, key, value).put(field, to);
		}
	}

	/** How many rows of a table have the field's value. */
	public static int count(String table, String field, String value) throws Exception {
		Store store = store();
		synchronized (store) {
			return store.where(table, field, value).length();
		}
	}

	/** Removes the rows of a table whose field has the value (what a test made, so other tests see the seeded rows). */
	public static void remove(String table, String field, String value) throws Exception {
		Store store = store();
		synchronized (store) {
			JSONArray rows = store.table(table);
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (value.equals(rows.getJSONObject(i).optString(field))) {
					rows.remove(i);
				}
			}
		}
	}
}
