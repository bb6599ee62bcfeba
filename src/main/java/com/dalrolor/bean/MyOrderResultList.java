/*
 * Wraps a list of order entries together with a cart tip object from the same response; both
 * public fields start null.
 */
package com.dalrolor.bean;

import com.dalrolor.bean.cart.CartTip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @功能 我的订单订单列表的返回List
 */
public class MyOrderResultList implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public ArrayList<MyOrderInfo> list;
	public CartTip			cartTip;						// 购物车提示
}
