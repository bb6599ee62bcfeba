/*
 * Holds one return request row: the order and return identifiers, the product number, name and
 * thumbnail, the return and purchase quantities, the unit price, whether the item can be returned,
 * and the refund status. Every value, the quantities and the price included, is a string, so
 * callers must convert them before comparing or summing.
 */
package com.dalrolor.bean.goods;

/**
 * Unlike GroupGoodsInfo, this class does not implement Serializable.
 */
public class ReturnGoodsBean {
	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * the accessors.
	 */
	String order_sn;// 订单编号
	String id;// 退货申请ID
	String return_sn;// 退货申请编号
	String product_sn;// 商品货号
	String goods_name;// 商品名字
	String goods_thumb;// 商品缩略图
	String goods_return_number;// 申请退货数量
	String goods_buy_number;// 订单购买数量
	String goods_price;// 商品单价
	/**
	 * A string flag, not a boolean; the values it may take are not checked here.
	 */
	String is_return;// 是否能退货
	String return_pay_status; // 退款状态
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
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
	public String getProduct_sn() {
		return product_sn;
	}
	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getGoods_return_number() {
		return goods_return_number;
	}
	public void setGoods_return_number(String goods_return_number) {
		this.goods_return_number = goods_return_number;
	}
	public String getGoods_buy_number() {
		return goods_buy_number;
	}
	public void setGoods_buy_number(String goods_buy_number) {
		this.goods_buy_number = goods_buy_number;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getIs_return() {
		return is_return;
	}
	public void setIs_return(String is_return) {
		this.is_return = is_return;
	}
	public String getReturn_pay_status() {
		return return_pay_status;
	}
	public void setReturn_pay_status(String return_pay_status) {
		this.return_pay_status = return_pay_status;
	}
	
	
	
}
