/*
 * Notification record whose act_data payload is kept as an untyped Object and turned into an
 * ActionData only on demand by getRealActionData, the sole way out since the raw getter is
 * private. getDateline hands back the text Tools.getDiffByTimeStampString builds from the stored
 * long rather than the number itself. The string constants are page-type codes numbered one to
 * six.
 */
package com.lanravo.hehua.MaMaHelp.domain;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class DynamicNotice implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**主页*/
	public static final String LMBECPageTypeMainPage="1";
	/**专题页*/
	public static final String LMBECPageTypeSubjectPage="2";
	/**商品分类列表*/
	public static final String LMBECPageTypeCategoryPage="3";
	/**商品详情页*/
	public static final String LMBECPageTypeGoodsDetailPage="4";
	/**特惠页*/
	public static final String LMBECPageTypeSpecialOfferPage="5";
	/**秒杀页*/
	public static final String LMBECPageTypeSeckillDetailPage="6";
	
	private long notify_id;
	private User user;
	private Object act_data;
	private String act_type;
	private String act_text;
	private long dateline;
	private String touid;
	
	/**
	 * Returns null unless act_data is a LinkedTreeMap. Otherwise it copies each entry whose key is
	 * one of the thirteen listed names into a fresh ActionData via String.valueOf, and skips null
	 * values and unknown keys.
	 */
	public ActionData getRealActionData(){
		if (act_data!=null&&act_data instanceof LinkedTreeMap) {
			LinkedTreeMap<String,String> map=(LinkedTreeMap<String, String>) act_data;
			ActionData actionData;
			actionData=new ActionData();
			Set<Map.Entry<String, String>> entrySet = map.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				String key=entry.getKey();
				// Read as Object on purpose: the cast above is unchecked, so values may be numbers
				// or booleans, and assigning one to a String would throw ClassCastException; a
				// Gson-parsed number such as 12 comes through as "12.0".
				Object value=entry.getValue();
				if (value==null) {
					continue;
				}
				if ("tid".equals(key)) {
					actionData.setTid(String.valueOf(value));
				}else if ("bid".equals(key)) {
					actionData.setBid(String.valueOf(value));
				}else if ("cid".equals(key)) {
					actionData.setCid(String.valueOf(value));
				}else if ("content".equals(key)) {
					actionData.setContent(String.valueOf(value));
				}else if ("floor".equals(key)) {
					actionData.setFloor(String.valueOf(value));
				}else if ("uid".equals(key)) {
					actionData.setUid(String.valueOf(value));
				}else if ("gid".equals(key)) {
					actionData.setGid(String.valueOf(value));
				}else if ("desc".equals(key)) {
					actionData.setDesc(String.valueOf(value));
				}else if ("nickname".equals(key)) {
					actionData.setNickname(String.valueOf(value));
				}else if ("face".equals(key)) {
					actionData.setFace(String.valueOf(value));
				}else if ("goods_name".equals(key)) {
					actionData.setGoods_name(String.valueOf(value));
				}else if ("order_sn".equals(key)) {
					actionData.setOrder_sn(String.valueOf(value));
				}else if ("id".equals(key)) {
					actionData.setId(String.valueOf(value));
				}
			}
			return actionData;
		}
		return null;
	}
	
	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getAct_type() {
		return act_type;
	}
	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}
	public String getAct_text() {
		return act_text;
	}
	public void setAct_text(String act_text) {
		this.act_text = act_text;
	}
	/**
	 * Private, so callers reach the payload only through getRealActionData.
	 */
	private Object getAct_data() {
		return act_data;
	}
	public void setAct_data(Object act_data) {
		this.act_data = act_data;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public long getNotify_id() {
		return notify_id;
	}
	public void setNotify_id(long notify_id) {
		this.notify_id = notify_id;
	}
	
	/**
	 * Unlike GoodsDetailTopic, a zero dateline is not special-cased here and goes straight to
	 * Tools.
	 */
	public String getDateline() {
		return Tools.getDiffByTimeStampString(dateline);
		
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	

}
