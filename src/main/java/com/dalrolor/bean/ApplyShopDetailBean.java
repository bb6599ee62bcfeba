/*
 * Groups the shop, bank and user details of a shop application into three nested objects. Each is
 * created eagerly, so callers can fill fields without null checks on the containers. All fields
 * are public strings, and nothing here parses or validates them.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 申请开店信息的bean类
 */
public class ApplyShopDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The nested classes are inner (non-static), so these instances are bound to this outer object
	 * and are serialized along with it.
	 */
	public Shop applyshop = new Shop();
	public Bank applybank = new Bank();
	public Users applyusers = new Users();
	public class Shop implements Serializable{
		private static final long serialVersionUID = 1L;
		public String shop_id;
		public String shop_name;
		public String shop_sn;
		public String user_id;
		public String city_id;
		public String city_name;
		public String district_id;
		public String district_name;
		public String prov_id;
		public String prov_name;
		public String head;
		public String shop_logo;
		public String shop_intro;
		public String shop_url;
		public String cat_name;
		public String shop_contact_person;
		public String shop_contact_phone;
		public String merchant_contact_person;
		public String merchant_contact_phone;
		public String return_address;
		public String return_contact_phone;
		public String return_contact_person;
		public String shop_type;
		public String is_audit;
		public String is_sale_erp_goods;
		public String shop_status;
		public String create_time;
		public String create_user_id;
		public String update_time;
		public String update_user_id;
		public String other_status;
		public String shop_point;
		public String geek_id;
		public String platform;
	}
	/**
	 * Like Shop and Users, one Bank is created per outer object by the field initializers above,
	 * so it can only exist with an enclosing ApplyShopDetailBean.
	 */
	public class Bank implements Serializable{
		public String id;
		public String open_account_name;
		public String company_bank_account;
		public String bank_subbranch_name;
	}
	public class Users implements Serializable{
		public String id;
		public String username;
		public String realname;
		public String email;
		public String mobile;
	}
	
}
