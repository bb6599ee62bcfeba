/*
 * Holds one delivery address. It can be filled field by field from outside or built by
 * respDataBean from an org.json object. The getters return what was stored, and only is_default
 * can be changed afterwards through its setter.
 */
package com.dalrolor.bean.cart;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址 (api-user-addr/list, detail 由 Gson 填充；下单确认页由 respDataBean 解析)。
 */
public class AddresBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addr_id;
	private String consignee;
	private String phone_mob;
	private String province;
	private String city;
	private String district;
	private String address;
	private String zipcode;
	private long region_id;
	private String is_default;

	/**
	 * Returns null for null input. Missing keys read as empty strings, a missing region_id as 0.
	 */
	public static AddresBean respDataBean(JSONObject data) throws JSONException {
		if (data == null) {
			return null;
		}
		AddresBean bean = new AddresBean();
		// optString gives an empty string, not null, for a missing key, so parsed beans hold no
		// null strings. For example, an object without zipcode yields zipcode "".
		bean.addr_id = data.optString("addr_id");
		bean.consignee = data.optString("consignee");
		bean.phone_mob = data.optString("phone_mob");
		bean.province = data.optString("province");
		bean.city = data.optString("city");
		bean.district = data.optString("district");
		bean.address = data.optString("address");
		bean.zipcode = data.optString("zipcode");
		// optLong reads a numeric string such as "110105" as 110105. It returns 0 when the key is
		// missing or not a number.
		bean.region_id = data.optLong("region_id");
		bean.is_default = data.optString("is_default");
		return bean;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public long getRegion_id() {
		return region_id;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
