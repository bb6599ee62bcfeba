/*
 * Parses a paged comment response into a total count and a list of DiscussUserBean entries. The
 * flow matches DealListBean: total is read first, and the list is read and converted element by
 * element only when total is non-zero.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static DiscussListBean respDataBean(JSONObject json_data)
			throws JSONException {
		if (json_data == null)
			return null;
		// A missing or non-numeric total becomes 0 through optInt.
		int total = json_data.optInt("total");
		ArrayList<DiscussUserBean> list = new ArrayList<DiscussUserBean>();
		// Returns before touching "list", so a zero total works even when the array is absent. Any
		// non-zero total requires "list" to be present as a JSON array.
		if (total == 0)
			return new DiscussListBean(total, list);
		JSONArray array_json = json_data.getJSONArray("list");
		for (int i = 0; i < array_json.length(); i++) {
			JSONObject jsonObj = array_json.getJSONObject(i);
			// getJSONObject throws on a non-object element, so the bean is never null at this
			// point.
			DiscussUserBean bean = DiscussUserBean.respDataBean(jsonObj);
			list.add(bean);
		}
		return new DiscussListBean(total, list);
	}
	private int total;
	private ArrayList<DiscussUserBean> list;
	public DiscussListBean(int total, ArrayList<DiscussUserBean> list) {
		this.total = total;
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<DiscussUserBean> getList() {
		return list;
	}

	public void setList(ArrayList<DiscussUserBean> list) {
		this.list = list;
	}
}
