package com.dalrolor.bean;

import com.dalrolor.bean.cart.ButtonInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @功能 我的订单订单列表的 订单信息bean
 */
public class MyOrderInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String order_id; // 订单id
	
	public String order_sn; // 订单编号

	public String order_amount; // 订单金额 int
	
	public String shop_name; // 店铺
	
	public String shipping_status; // (中文)物流状态-> shipping_status=2时 Type:string  配送警告（当shipping_status=1的时候）

	public String status; // 订单状态 int

	public String order_time; // 用户订单时间
	
	public String msg; // 配送警告（当shipping_status=1的时候）
	
	public String order_status; // 订单状态  int
	
	public ArrayList<ButtonInfo> btn; // 操作按钮
	
	public ArrayList<OrderGoods> goods; // 商品信息列表
	
	/**
	 * Non-static inner class, so instances are created through an outer MyOrderInfo.
	 */
	public class OrderGoods implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public String goods_id; //约定为主要标记商品  String
		
		public int geek_id; // 商品的geek id
		
		public String goods_name;
		
		public String goods_attr; // 商品具体参数（等同于属性）
		
		public String goods_price; // 商品单价
		
		public String goods_number; // 商品购买数量
		
		public String goods_thumb; // 商品图片地址
		
		/**
		 * A ButtonInfo at goods level, with return_status_txt alongside it as plain text.
		 */
		public ButtonInfo return_status; // 服务
		public String return_id; //申请售后id
		public String order_sn;
		public String return_status_txt;
	}
}
