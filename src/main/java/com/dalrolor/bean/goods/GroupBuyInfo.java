/*
 * Holds one flash-sale (闪购) group-buy entry parsed from a server JSON object. Besides its flat
 * fields it carries the supplier, shipping address, delivery time, express, config list and two
 * attribute lists. The static respDataBean reads each key with lenient opt* calls and builds each
 * nested part through that type's own respDataBean. It then passes every value to the single
 * positional constructor, and the getters and setters expose the fields with no checks. When a
 * nested key is absent or has the wrong JSON type, respDataBean falls back to an empty instance or
 * an empty list instead of null.
 */
package com.dalrolor.bean.goods;

import android.text.TextUtils;

import com.lanravo.hehua.MaMaHelp.utils.Logcat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪购活动
 */
public class GroupBuyInfo implements Serializable {

	/**
	 * An explicit ID keeps Java serialization from deriving one from the class shape; every nested
	 * object and list element stored here must itself be Serializable, or writing this object
	 * throws at runtime.
	 */
	private static final long serialVersionUID = 1L;
	private String group_id;//":"5","闪购id
	private String goods_id;//":"0","商品id:
	private String store_id;//"":"0","商家id
	private String group_name;//":"爆款","
	private String orginal_price;//":"48.00","原价
	private String goods_name;//商品名称
	private String picture;//活动图片
	/**
	 * After respDataBean this is the list parsed from the "attr" array, or an empty list when that
	 * key is missing, not an array, or fails to parse.
	 */
	private ArrayList<GroupBuyAttr> attr;
	/**
	 * After respDataBean this is parsed from the "attribute" array; it is empty when that value is
	 * "[]", "{}" or fails to parse.
	 */
	private ArrayList<GoodsAttributeValues> attribute;
	private String min_price;//":"13.00","中间价
	private long time;//":"1409992707","闪购结束时间
	private int show_time;//":"1408600607","闪购开始时间
	private String goods_detail;//":"","商品详情地址
	private String server;//":"1","闪购状态
	private int fstatus;//":"1","1：即将开始，2：正在拼团，3：拼团结束
	private String total_stock;//":"5000","总库存
	private String goods_img;//商品展示图片
	private String content;//":"","分享内容
	private String sold_num;//"销量,
	private int is_shipping;//":"0","是否包邮
	private int group_geek_id;//极客商家id
	private String group_type;//N&GEEK或者MAMA
	private int is_like;//是否点赞
	private String group_desc;//推荐语
	private String template_name;//活动名称
	private String procedure;//活动简介
	private String code;//200异常

	private DetailSupplier supplier; //*供应商，name：公司注册名称，legal_representative：法定代表人，address：注册地址
	private DetailAddress address;//*发货详细地址
	private Delivery_Time delivery_Time; //*发货时长delivery: 1：48h延误通知客户2：96h延误通知客户3：14d延误通知客户
	private DetailExpress detailExpress; //*发货方式,delivery_type:1、自行配送2、第三方物流3、花呗渠道4、上门自提
	/**
	 * Parsed from the "sysconfig" JSON array; it is empty, not null, after respDataBean when that
	 * array is absent or unusable.
	 */
	private ArrayList<Sysconfig> infoConfig;
	
	/**
	 * Returns null for a null input, otherwise always a new instance. Missing scalar keys give an
	 * empty string or 0 rather than an error: a payload without "fstatus" yields 0, which is none
	 * of the 1/2/3 states. JSONExceptions thrown by the supplier, address, delivery_time and
	 * express parsers reach the caller. Failures while parsing sysconfig, attr and attribute are
	 * only logged.
	 */
	public static GroupBuyInfo respDataBean(JSONObject groupbuy_json) throws JSONException{
		GroupBuyInfo respData = null;
		// Created before the parse so that a missing or failed "attr" array leaves an empty list
		// in the result rather than null.
		ArrayList<GroupBuyAttr> attr = new ArrayList<GroupBuyAttr>();
		if(groupbuy_json == null){
			respData = null;
		} else {
			String group_id = groupbuy_json.optString("group_id");
			String store_id = groupbuy_json.optString("store_id");
			String group_name = groupbuy_json.optString("group_name");
			String goods_id = groupbuy_json.optString("goods_id");
			String orginal_price = groupbuy_json.optString("orginal_price");
			String goods_name = groupbuy_json.optString("goods_name");
			
			int group_geek_id = groupbuy_json.optInt("group_geek_id");
			String group_type = groupbuy_json.optString("group_type");
			
			String picture = groupbuy_json.optString("picture");
			String goods_img = groupbuy_json.optString("goods_img");
			int is_shipping = groupbuy_json.optInt("is_shipping");
			String min_price = groupbuy_json.optString("min_price");
			// optInt and optLong accept numeric strings such as "1409992707" as well as JSON
			// numbers; show_time is read as int and time as long, matching their field types.
			int show_time = groupbuy_json.optInt("show_time");
			long time = groupbuy_json.optLong("time");
			int fstatus = groupbuy_json.optInt("fstatus");
			String sold_num = groupbuy_json.optString("sold_num");
			String total_stock = groupbuy_json.optString("total_stock");
			String goods_detail = groupbuy_json.optString("goods_detail");
			String server = groupbuy_json.optString("server");
			String content = groupbuy_json.optString("content");
			String group_desc = groupbuy_json.optString("group_desc");
			int is_like = groupbuy_json.optInt("is_like");
			
			String template_name = groupbuy_json.optString("template_name");
			String code = groupbuy_json.optString("code");
			String procedure = groupbuy_json.optString("procedure");
			
			// Starts as an empty DetailSupplier, so the field is non-null when the key is absent
			// or holds JSON null or a non-object; address, delivery_time and express below follow
			// the same pattern.
			DetailSupplier supplier = new DetailSupplier();
			// has() is checked first because get() throws JSONException for a missing key.
			if(groupbuy_json.has("supplier") && groupbuy_json.get("supplier") instanceof JSONObject) {
				JSONObject sysconfig_json = (JSONObject)groupbuy_json.get("supplier");
				supplier = DetailSupplier.respDataBean(sysconfig_json);
			}
			
			DetailAddress address = new DetailAddress();
			if(groupbuy_json.has("address") && groupbuy_json.get("address") instanceof JSONObject) {
				JSONObject sysconfig_json = (JSONObject)groupbuy_json.get("address");
				address = DetailAddress.respDataBean(sysconfig_json);
			}
			
			Delivery_Time delivery_Time = new Delivery_Time();
			// The JSON key is "delivery_time", while the value is stored in the delivery_Time
			// field.
			if(groupbuy_json.has("delivery_time") && groupbuy_json.get("delivery_time") instanceof JSONObject) {
				JSONObject sysconfig_json = (JSONObject)groupbuy_json.get("delivery_time");
				delivery_Time = Delivery_Time.respDataBean(sysconfig_json);
			}
			
            // Read from the "express" key and stored in the detailExpress field by the
            // constructor.
            DetailExpress express= new DetailExpress();
			if(groupbuy_json.has("express") && groupbuy_json.get("express") instanceof JSONObject) {
				JSONObject sysconfig_json = (JSONObject) groupbuy_json.get("express");
				express = DetailExpress.respDataBean(sysconfig_json);
			}
			// If the sysconfig parse throws, configList keeps this empty list because the
			// assignment never happens.
			ArrayList<Sysconfig> configList = new ArrayList<Sysconfig>();
			// Any Exception is caught here, not only JSONException, so a bad sysconfig array does
			// not abort the rest of the parse.
			try {
				if (groupbuy_json.has("sysconfig") && groupbuy_json.get("sysconfig") instanceof JSONArray) {
					JSONArray attr_json = groupbuy_json.getJSONArray("sysconfig");
					configList = Sysconfig.respDataBean(attr_json);
				}	
			} catch (Exception e) {
				Logcat.d("Sysconfig出错了");
			}
			// Same pattern as sysconfig: on failure the stack trace is printed, a log line is
			// written, and attr stays empty.
			try {
				if (groupbuy_json.has("attr") && groupbuy_json.get("attr") instanceof JSONArray) {
					JSONArray attr_json = groupbuy_json.getJSONArray("attr");
					attr = GroupBuyAttr.respDataBean(attr_json);
				}			
			} catch (Exception e) {
				e.printStackTrace();
				Logcat.d("attr出错了");
			}
			
			ArrayList<GoodsAttributeValues> attribute = new ArrayList<GoodsAttributeValues>();
			// On Android, getString coerces any value to its JSON text, so an empty array "[]" or
			// an empty object "{}" skips parsing. Any other value goes to getJSONArray, which
			// throws for a non-array such as {"a":1}. The catch then keeps the empty list.
			if (groupbuy_json.has("attribute") && !TextUtils.equals(groupbuy_json.getString("attribute"), "[]") && !TextUtils.equals(groupbuy_json.getString("attribute"), "{}")){
				try {
					JSONArray attribute_json = groupbuy_json.getJSONArray("attribute");
					attribute = GoodsAttributeValues.respDataBean(attribute_json);
				} catch (Exception e) {
					e.printStackTrace();
					Logcat.d("attribute出错了");
				}
			} 
			
			// The constructor takes 32 positional arguments in an order that differs from the
			// field order. Many neighbouring parameters are Strings, so a swapped argument still
			// compiles but lands in the wrong field. Adding a field means changing this call and
			// the constructor together.
			respData = new GroupBuyInfo(group_geek_id, group_id, group_type,store_id, group_name, goods_id, orginal_price, goods_name, min_price, picture, 
										goods_img, is_shipping, show_time, sold_num, goods_detail, server, content,group_desc, time, fstatus, total_stock,
										supplier,address,delivery_Time,express,configList,attr,attribute,is_like,template_name,procedure,code);
		}
		return respData;
	}
	
	/**
	 * Stores each argument by reference, so the lists and nested objects are shared with whoever
	 * built them.
	 */
	public GroupBuyInfo(int group_geek_id, String group_id,String group_type,String store_id, String group_name, String goods_id, String orginal_price, String goods_name, 
			String min_price, String picture, String goods_img, int is_shipping, int show_time, String sold_num, String goods_detail, String server, 
			String content, String group_desc, long time, int fstatus, String total_stock, DetailSupplier supplier, DetailAddress address, 
			Delivery_Time delivery_Time, DetailExpress detailExpress,
			ArrayList<Sysconfig> infoConfig,ArrayList<GroupBuyAttr> attr,ArrayList<GoodsAttributeValues> attribute,int is_like,
			String template_name,String procedure,String code) {
		super();
		this.group_geek_id = group_geek_id;
		this.group_id = group_id;
		this.store_id = store_id;
		this.group_type = group_type;
		this.group_name = group_name;
		this.goods_id = goods_id;
		this.orginal_price = orginal_price;
		this.goods_name = goods_name;
		this.min_price = min_price;
		this.picture = picture;
		this.goods_img = goods_img;
		this.is_shipping = is_shipping;
		this.show_time = show_time;
		this.sold_num = sold_num;
		this.goods_detail = goods_detail;
		this.server = server;
		this.content = content;
		this.time = time;
		this.fstatus = fstatus;
		this.total_stock = total_stock;
		this.supplier = supplier;
		this.address = address;
		this.delivery_Time = delivery_Time;
		this.detailExpress = detailExpress;
		this.group_desc = group_desc;
		this.infoConfig = infoConfig;
		this.attr = attr;
		this.attribute = attribute;
		this.is_like = is_like;
		this.template_name = template_name;
		this.procedure = procedure;
		this.code = code;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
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
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it also change this object;
	 * getAttribute and getInfoConfig behave the same way.
	 */
	public ArrayList<GroupBuyAttr> getAttr() {
		return attr;
	}
	public void setAttr(ArrayList<GroupBuyAttr> attr) {
		this.attr = attr;
	}
	public ArrayList<GoodsAttributeValues> getAttribute() {
		return attribute;
	}
	public void setAttribute(ArrayList<GoodsAttributeValues> attribute) {
		this.attribute = attribute;
	}
	public String getMin_price() {
		return min_price;
	}
	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public int getShow_time() {
		return show_time;
	}
	public void setShow_time(int show_time) {
		this.show_time = show_time;
	}
	public String getGoods_detail() {
		return goods_detail;
	}
	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	/**
	 * Besides the 1/2/3 states in the field comment, this can be 0 when the JSON had no "fstatus"
	 * key.
	 */
	public int getFstatus() {
		return fstatus;
	}
	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}
	public String getTotal_stock() {
		return total_stock;
	}
	public void setTotal_stock(String total_stock) {
		this.total_stock = total_stock;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public DetailSupplier getSupplier() {
		return supplier;
	}
	public void setSupplier(DetailSupplier supplier) {
		this.supplier = supplier;
	}
	public DetailAddress getAddress() {
		return address;
	}
	public void setAddress(DetailAddress address) {
		this.address = address;
	}
	public Delivery_Time getDelivery_Time() {
		return delivery_Time;
	}
	public void setDelivery_Time(Delivery_Time delivery_Time) {
		this.delivery_Time = delivery_Time;
	}
	public DetailExpress getDetailExpress() {
		return detailExpress;
	}
	public void setDetailExpress(DetailExpress detailExpress) {
		this.detailExpress = detailExpress;
	}
	public String getGroup_desc() {
		return group_desc;
	}
	public void setGroup_desc(String group_desc) {
		this.group_desc = group_desc;
	}
	public ArrayList<Sysconfig> getInfoConfig() {
		return infoConfig;
	}
	public void setInfoConfig(ArrayList<Sysconfig> infoConfig) {
		this.infoConfig = infoConfig;
	}
	public String getSold_num() {
		return sold_num;
	}
	public void setSold_num(String sold_num) {
		this.sold_num = sold_num;
	}
	public int getIs_shipping() {
		return is_shipping;
	}
	public void setIs_shipping(int is_shipping) {
		this.is_shipping = is_shipping;
	}
	public int getGroup_geek_id() {
		return group_geek_id;
	}
	public void setGroup_geek_id(int group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
	public String getGroup_type() {
		return group_type;
	}
	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}
	public String getTemplate_name() {
		return template_name;
	}
	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}
	public String getProcedure() {
		return procedure;
	}
	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
