/*
 * Assembles an order detail from JSON. It builds an OrderInfoBean from order_info and a list of
 * OrderGoodsBean from order_goods. It also builds a ShippingBean from shipping and attaches it to
 * the info object instead of storing it here.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailBean implements Serializable{

	private static final long serialVersionUID = -1L;
	
	private OrderInfoBean order_info;
	private ArrayList<OrderGoodsBean> order_goods;

	public static OrderDetailBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		// order_info is required and its absence throws JSONException. order_goods may be missing,
		// and then the list is simply empty.
		JSONObject infoJson=data.getJSONObject("order_info");
		OrderInfoBean order_info=OrderInfoBean.respDataBean(infoJson);
		JSONArray goodslistJson = data.optJSONArray("order_goods");
		ArrayList<OrderGoodsBean> order_goods = new ArrayList<OrderGoodsBean>();
		if (goodslistJson != null) {
			for (int i = 0; i < goodslistJson.length(); i++) {
				// One element that fails to parse throws and aborts the whole detail, not just
				// that item.
				JSONObject beanObj = goodslistJson.getJSONObject(i);
				OrderGoodsBean objBean = OrderGoodsBean.respDataBean(beanObj);
				order_goods.add(objBean);
			}
		}
		ShippingBean shippingBean=new ShippingBean();
		// 物流信息可能缺失，缺失时保留空的ShippingBean
		try{
			JSONObject shippingJson=data.getJSONObject("shipping");
			// Both strings are read before either setter runs. If shipping, ftime or context is
			// missing, nothing is stored and the bean keeps null fields.
			String ftime=shippingJson.getString("ftime");
			String wuliu_content=shippingJson.getString("context");
			shippingBean.setWuliuContent(wuliu_content);
			shippingBean.setWuliuTime(ftime);
		}catch (Exception e) {
		}
		// The info object gets the ShippingBean even when it was left empty, so readers of
		// order_info find one in both cases.
		order_info.setShippingBean(shippingBean);
		return new OrderDetailBean(order_info,order_goods);
	}
	public OrderDetailBean(OrderInfoBean order_info, ArrayList<OrderGoodsBean> order_goods) {
		super();
		this.order_info = order_info;
		this.order_goods = order_goods;
	}
	public OrderInfoBean getOrder_info() {
		return order_info;
	}
	public void setOrder_info(OrderInfoBean order_info) {
		this.order_info = order_info;
	}
	public ArrayList<OrderGoodsBean> getOrder_goods() {
		return order_goods;
	}
	public void setOrder_goods(ArrayList<OrderGoodsBean> order_goods) {
		this.order_goods = order_goods;
	}
	
}
