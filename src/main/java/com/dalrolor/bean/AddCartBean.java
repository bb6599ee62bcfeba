/*
 * Holds the cart id and item total returned after adding to the cart. The values come either from
 * a JSON object through respDataBean or from the constructor and setters.
 */
package com.dalrolor.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String cart_id; //Add to the cart details id
	
	private String total; //Total number of items in shopping cart
	
	/**
	 * Returns null for a null object. Missing keys become empty strings through optString, so
	 * these lines never raise the declared JSONException.
	 */
	public static AddCartBean respDataBean(JSONObject joSingle) throws JSONException {
		if(joSingle == null){
			return null;
		}
		String cart_id = joSingle.optString("cart_id");
		String total = joSingle.optString("total");
		return new AddCartBean(cart_id, total);
	}

	public AddCartBean(String cart_id, String total) {
		super();
		this.cart_id = cart_id;
		this.total = total;
	}

	public AddCartBean() {
		super();
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
	
}
