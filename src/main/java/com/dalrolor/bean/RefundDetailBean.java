/*
 * Carries the details of one refund. Every scalar value is held as a string, alongside lists and
 * single objects of related refund types for goods, buttons, log entries, images, a status and a
 * kinfo object. The class holds data only, through private fields with plain getters and setters.
 * Nothing here parses, validates or converts the values, so amounts and counts stay as the text
 * they were set with.
 */
package com.dalrolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundDetailBean implements Serializable {
	/**
	 * A fixed version number lets serialized copies of this class keep loading after members
	 * change. Removing it makes Java derive the number from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a string like all scalar fields here. Callers that need numbers, such as from
	 * return_fee or return_goods_count, must parse them themselves.
	 */
	private String return_type;
	private String id;
	private String return_sn;
	private String return_fee;
	private String return_note;
	/**
	 * This return_note accessor pair sits among the field declarations but behaves like every
	 * other getter and setter in the class.
	 */
	public String getReturn_note() {
		return return_note;
	}

	public void setReturn_note(String return_note) {
		this.return_note = return_note;
	}

	private String reason_type;
	private String reason_type_text;
	private String reason;
	private String create_time;
	private String order_sn;
	private String return_type_text;
	private String return_address;
	private String shop_name;
	private String return_pay_status;
	private String return_goods_amount;
	private String return_goods_count;
	private String total_fee;
	private String goods_money;
	private String return_mobile;
	private String return_user;
	/**
	 * Java serialization of this bean also serializes the objects these fields reference, so those
	 * element types must be serializable as well. RefundReturnLogList and RefundReturnStatus are;
	 * ArrayList itself is.
	 */
	private ArrayList<RefundReturnType> mType;
	/**
	 * Each list field stays null until its setter is called, and the getter then returns that same
	 * list, not a copy. A caller that edits the returned list therefore changes this bean.
	 */
	private ArrayList<RefundReturnGoodsList> mReturn_goods_list;
	private ArrayList<RefundDetailBtn> mRefundDetailBtn;
	private ArrayList<RefundReturnLogList> mRefundReturnLogList;
	/**
	 * A single object, not a list, unlike most of the nested fields.
	 */
	private RefundReturnStatus mReturn_status;
	/**
	 * The only nested field whose name and accessors lack the m prefix, as getKinfo and setKinfo.
	 */
	private RefundDetailKinfo kinfo;
	private ArrayList<RefundReturnImg> mRefundReturnImg;
	
	public String getReturn_type() {
		return return_type;
	}
	public void setReturn_type(String return_type) {
		this.return_type = return_type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReturn_sn() {
		return return_sn;
	}
	public void setReturn_sn(String return_sn) {
		this.return_sn = return_sn;
	}
	public String getReturn_fee() {
		return return_fee;
	}
	public void setReturn_fee(String return_fee) {
		this.return_fee = return_fee;
	}
	public String getReason_type() {
		return reason_type;
	}
	public void setReason_type(String reason_type) {
		this.reason_type = reason_type;
	}
	public String getReason_type_text() {
		return reason_type_text;
	}
	public void setReason_type_text(String reason_type_text) {
		this.reason_type_text = reason_type_text;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getReturn_type_text() {
		return return_type_text;
	}
	public void setReturn_type_text(String return_type_text) {
		this.return_type_text = return_type_text;
	}
	public String getReturn_address() {
		return return_address;
	}
	public void setReturn_address(String return_address) {
		this.return_address = return_address;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getReturn_pay_status() {
		return return_pay_status;
	}
	public void setReturn_pay_status(String return_pay_status) {
		this.return_pay_status = return_pay_status;
	}
	public String getReturn_goods_amount() {
		return return_goods_amount;
	}
	public void setReturn_goods_amount(String return_goods_amount) {
		this.return_goods_amount = return_goods_amount;
	}
	public String getReturn_goods_count() {
		return return_goods_count;
	}
	public void setReturn_goods_count(String return_goods_count) {
		this.return_goods_count = return_goods_count;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getGoods_money() {
		return goods_money;
	}
	public void setGoods_money(String goods_money) {
		this.goods_money = goods_money;
	}
	public String getReturn_mobile() {
		return return_mobile;
	}
	public void setReturn_mobile(String return_mobile) {
		this.return_mobile = return_mobile;
	}
	public String getReturn_user() {
		return return_user;
	}
	public void setReturn_user(String return_user) {
		this.return_user = return_user;
	}
	/**
	 * Accessors for m-prefixed fields keep the prefix in lowercase after get and set, as in
	 * getmType and setmType.
	 */
	public ArrayList<RefundReturnType> getmType() {
		return mType;
	}
	public void setmType(ArrayList<RefundReturnType> mType) {
		this.mType = mType;
	}
	public ArrayList<RefundReturnGoodsList> getmReturn_goods_list() {
		return mReturn_goods_list;
	}
	public void setmReturn_goods_list(
			ArrayList<RefundReturnGoodsList> mReturn_goods_list) {
		this.mReturn_goods_list = mReturn_goods_list;
	}
	public ArrayList<RefundDetailBtn> getmRefundDetailBtn() {
		return mRefundDetailBtn;
	}
	public void setmRefundDetailBtn(ArrayList<RefundDetailBtn> mRefundDetailBtn) {
		this.mRefundDetailBtn = mRefundDetailBtn;
	}
	public ArrayList<RefundReturnLogList> getmRefundReturnLogList() {
		return mRefundReturnLogList;
	}
	public void setmRefundReturnLogList(
			ArrayList<RefundReturnLogList> mRefundReturnLogList) {
		this.mRefundReturnLogList = mRefundReturnLogList;
	}
	public RefundReturnStatus getmReturn_status() {
		return mReturn_status;
	}
	public void setmReturn_status(RefundReturnStatus mReturn_status) {
		this.mReturn_status = mReturn_status;
	}
	public RefundDetailKinfo getKinfo() {
		return kinfo;
	}
	public void setKinfo(RefundDetailKinfo kinfo) {
		this.kinfo = kinfo;
	}
	public ArrayList<RefundReturnImg> getmRefundReturnImg() {
		return mRefundReturnImg;
	}
	public void setmRefundReturnImg(ArrayList<RefundReturnImg> mRefundReturnImg) {
		this.mRefundReturnImg = mRefundReturnImg;
	}
	
}
