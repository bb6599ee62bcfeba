/*
 * Holds a list of GroupBeanN items that starts empty, so the getter returns null only after the
 * setter is given null.
 */
package com.lanravo.hehua.activity.order;

import com.dalrolor.bean.group.GroupBeanN;

import java.util.ArrayList;

public class ObjPaymentGoods {
	private ArrayList<GroupBeanN> chatSellingBeans;

	public ObjPaymentGoods() {
		chatSellingBeans = new ArrayList<GroupBeanN>();
	}

	public ArrayList<GroupBeanN> getChatSellingBeans() {
		return chatSellingBeans;
	}

	public void setChatSellingBeans(ArrayList<GroupBeanN> chatSellingBeans) {
		this.chatSellingBeans = chatSellingBeans;
	}

}
