/*
 * Turns a JSON server reply into a list of serializable beans, one for each group-buy share entry,
 * each holding the fields of one "groupbuy" object. The static respDataBean parses the whole reply
 * and fills a fresh bean through its setters for every array element. The rest of the class is
 * getters, setters and a toString. Most fields keep the text the reply holds, is_like and
 * lave_time are read as numbers, and isselect is the only field the parser never sets.
 */
package com.lanravo.hehua.MaMaHelp.im;

import com.lanravo.hehua.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatSellingShareBean implements Serializable {

	/**
	 * Counts, prices, flags and times are stored as text exactly as optString returns them, so
	 * callers must convert before doing arithmetic or comparisons.
	 */
	private String group_geek_id;
	private String uid;
	private String group_id;
	private String is_top;
	private String share_num;
	private String praise_num;
	private String status;
	private String group_name;
	private String goods_id;
	private String goods_name;
	private String orginal_price;
	private String group_status;
	private String picture;
	private String end_time;
	private String is_shipping;
	
	private String group_desc;
	private String group_price;
	/**
	 * Read with optInt, so a missing or non-numeric "is_like" becomes 0.
	 */
	private int is_like;
	
	/**
	 * Read with optLong, so a missing or non-numeric "lave_time" becomes 0.
	 */
	private long lave_time;
	//编辑
	private boolean isselect;
	
	private static final long serialVersionUID = 1L;


	/**
	 * Returns null for a null or empty input string, an empty list when "ret" is not "0", and
	 * otherwise one bean per element of data.list, in array order. Callers can therefore tell "no
	 * input" (null) apart from "refused or empty" (empty list).
	 */
	public static List<GroupChatSellingShareBean> respDataBean(String resultStr) throws JSONException {
		List<GroupChatSellingShareBean> imgList = new ArrayList<GroupChatSellingShareBean>();
		if (StringUtils.isEmpty(resultStr)) {
			imgList = null;
		} else {
			JSONObject jo = new JSONObject(resultStr);
			// getString throws JSONException when "ret" is missing, and the next line does the
			// same for "msg". Malformed JSON also throws. Each of these propagates to the caller.
			String ret = jo.getString("ret");
			jo.getString("msg");

			
			// Any other code, including a non-zero error reply, skips the loop and returns the
			// still-empty list.
			if("0".equals(ret)){
				// Only a successful reply needs a "data" object holding a "list" array. If either is missing this throws.
				JSONArray jsonList = jo.getJSONObject("data").getJSONArray("list");
				GroupChatSellingShareBean chatSellingShareBean = null;
				// An empty "list" array leaves the result empty but non-null.
				for (int i = 0; i < jsonList.length(); i++) {	
					JSONObject obj1 = jsonList.getJSONObject(i).optJSONObject("groupbuy");
					// A new bean is created on every pass, so each list entry is a distinct object
					// even though the variable is reused.
					chatSellingShareBean = new GroupChatSellingShareBean();
					// optString gives "" for an absent key, so a missing field becomes an empty
					// string rather than an exception.
					chatSellingShareBean.setGroup_geek_id(obj1.optString("group_geek_id"));
					chatSellingShareBean.setUid(obj1.optString("uid"));
					chatSellingShareBean.setGroup_id(obj1.optString("group_id"));
					chatSellingShareBean.setIs_top(obj1.optString("is_top"));
					chatSellingShareBean.setShare_num(obj1.optString("share_num"));
					chatSellingShareBean.setPraise_num(obj1.optString("praise_num"));
					chatSellingShareBean.setStatus(obj1.optString("status"));
					chatSellingShareBean.setGroup_name(obj1.optString("group_name"));
					chatSellingShareBean.setGoods_id(obj1.optString("goods_id"));
					chatSellingShareBean.setGoods_name(obj1.optString("goods_name"));
					chatSellingShareBean.setOrginal_price(obj1.optString("orginal_price"));
					chatSellingShareBean.setGroup_status(obj1.optString("group_status"));
					chatSellingShareBean.setPicture(obj1.optString("picture"));
					chatSellingShareBean.setEnd_time(obj1.optString("end_time"));
					chatSellingShareBean.setIs_shipping(obj1.optString("is_shipping"));
					
					chatSellingShareBean.setGroup_desc(obj1.optString("group_desc"));
					chatSellingShareBean.setGroup_price(obj1.optString("group_price"));
					chatSellingShareBean.setIs_like(obj1.optInt("is_like"));
					chatSellingShareBean.setLave_time(obj1.optLong("lave_time"));
					imgList.add(chatSellingShareBean);
				}
			}
		}
		return imgList;
	}
	
	public String getGroup_geek_id() {
		return group_geek_id;
	}

	public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getOrginal_price() {
		return orginal_price;
	}

	public void setOrginal_price(String orginal_price) {
		this.orginal_price = orginal_price;
	}

	public String getGroup_status() {
		return group_status;
	}

	public void setGroup_status(String group_status) {
		this.group_status = group_status;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}

	public String getGroup_desc() {
		return group_desc;
	}

	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
	}

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}

	
	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public long getLave_time() {
		return lave_time;
	}

	public void setLave_time(long lave_time) {
		this.lave_time = lave_time;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	/**
	 * Covers every parsed field but not isselect; the label text reads GroupChatSellingBean.
	 */
	@Override
	public String toString() {
		return "GroupChatSellingBean [group_geek_id=" + group_geek_id
				+ ", uid=" + uid + ", group_id=" + group_id + ", is_top="
				+ is_top + ", share_num=" + share_num + ", praise_num="
				+ praise_num + ", status=" + status + ", group_name="
				+ group_name + ", goods_id=" + goods_id + ", goods_name="
				+ goods_name + ", orginal_price=" + orginal_price
				+ ", group_status=" + group_status + ", picture=" + picture
				+ ", end_time=" + end_time + ", is_shipping=" + is_shipping
				+ ", group_desc=" + group_desc + ", group_price=" + group_price
				+ ", is_like=" + is_like + ", lave_time=" + lave_time + "]";
	}

	
}
