/*
 * Holds one selectable good and turns a server JSON reply into a list of them. respDataBean checks
 * the "ret" code and then copies each entry of data.list into a new bean. The adapter uses these
 * beans for display and uses group_geek_id as the selection key.
 */
package com.lanravo.hehua.pushseed;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The isselect flag read and written by the adapter is not declared here, so it comes from
 * PushSeedAddBean.
 */
public class PushSeedGoodsBean extends PushSeedAddBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String group_geek_id;
	private String group_id;
	private String group_name;
	private String orginal_price;
	private String picture;
	private String group_price;
	private String sold_num;
	private String status;
	private String stocknum;//数量
	
	/**
	 * Returns null for an empty string or for ret "0" with no data.list array. Returns an empty
	 * list when ret is anything other than "0". Otherwise it returns one bean per list entry, in
	 * order.
	 */
	public static List<PushSeedGoodsBean> respDataBean(
			String resultJson) throws JSONException {
		System.out.println("resultJson"+resultJson);
		List<PushSeedGoodsBean> imgList = new ArrayList<PushSeedGoodsBean>();
		if (StringUtils.isEmpty(resultJson)) {
			imgList = null;
		} else {
			JSONObject jsonObject = new JSONObject(resultJson);
			// getString throws JSONException when "ret" or "msg" is absent, so a reply missing
			// either field fails instead of returning a list.
			String ret = jsonObject.getString("ret");
			jsonObject.getString("msg");
			JSONObject dataObject = jsonObject.optJSONObject("data");
			JSONArray jsonList = dataObject == null ? null : dataObject.optJSONArray("list");
			if ("0".equals(ret)) {
				if (jsonList != null) {
					for (int i = 0; i < jsonList.length(); i++) {
						// Each entry must be an object, otherwise getJSONObject throws; fields
						// missing from an entry come back from optString as empty strings, not
						// null.
						JSONObject objJson = jsonList.getJSONObject(i);
						PushSeedGoodsBean chatSellingBean = new PushSeedGoodsBean();
						chatSellingBean.setGroup_geek_id(objJson.optString("group_geek_id"));
						chatSellingBean.setGroup_id(objJson.optString("group_id"));
						chatSellingBean.setGroup_name(objJson
								.optString("group_name"));
						chatSellingBean.setOrginal_price(objJson
								.optString("orginal_price"));
						// The JSON keys differ from the field names here: "group_pic" fills
						// picture, "price" fills group_price and "stock_num" fills stocknum.
						chatSellingBean.setPicture(objJson
								.optString("group_pic"));
						chatSellingBean.setSold_num(objJson
								.optString("sold_num"));
						chatSellingBean.setGroup_price(objJson
								.optString("price"));
						chatSellingBean.setStatus(objJson.optString("status"));
						chatSellingBean.setStocknum(objJson.optString("stock_num"));
						imgList.add(chatSellingBean);
					}
				}else{
					imgList = null;
				}
			}
		}
		return imgList;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStocknum() {
		return stocknum;
	}

	public void setStocknum(String stocknum) {
		this.stocknum = stocknum;
	}

	public String getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getOrginal_price() {
		return orginal_price;
	}

	public void setOrginal_price(String orginal_price) {
		this.orginal_price = orginal_price;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}


	public String getSold_num() {
		return sold_num;
	}

	public void setSold_num(String sold_num) {
		this.sold_num = sold_num;
	}


	/**
	 * Accessors for the inherited isselect flag; the adapter reads and writes the field directly.
	 */
	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	/**
	 * Includes the id, name, price, picture and sold fields but not status or stocknum.
	 */
	@Override
	public String toString() {
		return "GroupChatSellingBean [group_geek_id=" + group_geek_id
				+ ", group_id=" + group_id + ", group_name=" + group_name
				+ ", orginal_price=" + orginal_price + ", picture=" + picture
				+ ", group_price=" + group_price + ",sold_num=" + sold_num + "]";
	}
}
