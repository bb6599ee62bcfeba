package com.dalrolor.bean;

import com.dalrolor.bean.cart.ButtonInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @功能 我的订单订单列表的 订单信息bean
 */
public class MyOrderAfterSaleInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String id; // 申请售后id
	
	public String return_sn; // 退货编号
	
	public String order_sn; // 订单编号

	public String goods_money; // 商品金额 int

	public String total_fee; // 本次交易订单总价格；
	
	/**
	 * This is a ButtonInfo here, while OrderGoods below keeps return_status_txt as a plain string.
	 */
	public ButtonInfo return_status_txt; // 申请售后操作按钮
	
	public String return_type; // 2 退货 3 换货  int
	
	public String return_status; // 退换货状态 int -2 关闭 1 待审核   2 审核通过，待发货  3 已发货，待入库  4  已入库（买家） 5 已入库（卖家） 6 退款操作中 7 完成退换货 8 审批不通过
	
	public String return_pay_status; // 退款状态  1 未退款 2 已退款 int

	public String return_shipping; //  退货物流方式
	
	public String return_shipping_status; // (退货)物流状态-> shipping_status=2时 Type:string  配送警告（当shipping_status=1的时候）
	
	public String plat_form; // 平台
	
	public String create_time; // 申请时间
	
	public String is_good_received; // 0，发货之前（不用填写物流了），1 发货之后（填物流）
	public String  return_goods_amount; //申请售后退货总金额 商品总数-物流费用
	public String return_goods_count; //申请售后退货总件数
	public ArrayList<OrderGoods> goods; // 商品信息列表
	
	/**
	 * Non-static inner class, so instances are created through an outer MyOrderAfterSaleInfo.
	 */
	public class OrderGoods implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public String return_id; // 申请售后id
		
		public String return_sn; // 退货编号
		
		public String order_sn; // 订单编号

		public String goods_id; //约定为主要标记商品  String
		
		public int geek_id; // 商品的geek id
		
		public String goods_name;
		
		public String goods_attr; // 商品具体参数（等同于属性）
		
		public String goods_price; // 商品单价
		
		public String goods_buy_number; // 商品购买数量
		public ButtonInfo	return_btn_text;	//退货按钮文字
		public String goods_return_number; //退货数量
		public String is_return; //退换货  2退货 3换货
		public String goods_thumb; //商品缩略图
		public String return_pay_status; //与父类 return_pay_status 相同
		public String return_status_txt;
		
		/**
		 * Back reference to the owning request. Nothing here sets it, so it stays null until
		 * assigned.
		 */
		public MyOrderAfterSaleInfo myOrderAfterSaleInfo;
	}
}
