/*
 * Holds one order row inside a group or personal buy. It keeps the order number, quantity, group
 * price, payment status and its display text, pay and creation times, and the chosen attribute
 * name. Every value is a string, so quantities, prices and times need parsing before use.
 */
package com.dalrolor.bean;

/**
 * 组或个人团钟的信息
 * */
public class ListDetail
{
	private String group_geek_id;
	private String order_sn;
	private String pay_status_text;
	private String goods_number;
	/**
	 * The price is kept as a string, so formatting or summing it needs parsing first.
	 */
	private String group_price;
	/**
	 * pay_status and pay_status_text are stored independently; nothing here keeps them consistent.
	 */
	private String pay_status;
	private String pay_time;
	private String ctime;
	private String attr_name;
	 public String getGroup_geek_id() {
		return group_geek_id;
	}
	 public void setGroup_geek_id(String group_geek_id) {
		this.group_geek_id = group_geek_id;
	}
	public String getOrder_sn()
	{
		return order_sn;
	}
	public void setOrder_sn(String order_sn)
	{
		this.order_sn = order_sn;
	}
	public String getGoods_number()
	{
		return goods_number;
	}
	public void setGoods_number(String goods_number)
	{
		this.goods_number = goods_number;
	}
	public String getGroup_price()
	{
		return group_price;
	}
	public void setGroup_price(String group_price)
	{
		this.group_price = group_price;
	}
	public String getPay_status()
	{
		return pay_status;
	}
	public void setPay_status(String pay_status)
	{
		this.pay_status = pay_status;
	}
	
	public String getCtime()
	{
		return ctime;
	}
	public void setCtime(String ctime)
	{
		this.ctime = ctime;
	}
	public String getAttr_name()
	{
		return attr_name;
	}
	public void setAttr_name(String attr_name)
	{
		this.attr_name = attr_name;
	}
	public String getPay_time()
	{
		return pay_time;
	}
	public void setPay_time(String pay_time)
	{
		this.pay_time = pay_time;
	}
	public String getPay_status_text()
	{
		return pay_status_text;
	}
	public void setPay_status_text(String pay_status_text)
	{
		this.pay_status_text = pay_status_text;
	}

}
