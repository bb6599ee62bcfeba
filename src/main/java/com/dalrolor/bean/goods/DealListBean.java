/*
 * Parses a paged deal response holding a total count and a list of DealBean entries. respDataBean
 * reads total first and only reads the list when total is non-zero, passing each element to
 * DealBean.respDataBean.
 */
package com.dalrolor.bean.goods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static DealListBean respDataBean(JSONObject json_data) throws JSONException {
		if (json_data == null)
			return null;
		// optInt yields 0 when total is missing or not numeric, which then takes the early-return
		// path below.
		int total = json_data.optInt("total");
		ArrayList<DealBean> top = new ArrayList<DealBean>();
		// With total 0 the "list" key is never read, so it may be absent. With any other total,
		// for example 3, "list" must exist as an array or getJSONArray throws.
		if (total == 0)
			return new DealListBean(total, top);
		JSONArray array_json = json_data.getJSONArray("list");
		for (int i = 0; i < array_json.length(); i++) {
			JSONObject jsonObj = array_json.getJSONObject(i);
			DealBean bean = DealBean.respDataBean(jsonObj);
			top.add(bean);
		}
		// total comes from the server and is not compared with the number of parsed entries, so
		// the two can differ.
		return new DealListBean(total, top);
	}
	private int total;
	private ArrayList<DealBean> list;
	public DealListBean(int total, ArrayList<DealBean> list) {
		this.total = total;
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<DealBean> getList() {
		return list;
	}

	public void setList(ArrayList<DealBean> list) {
		this.list = list;
	}
}
