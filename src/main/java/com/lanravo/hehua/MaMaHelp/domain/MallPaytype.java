/*
 * Describes one payment method in eleven string fields: id, code, name, description, icon, fee,
 * order, config and three is_ flags. Every field has a getter and setter and none is parsed or
 * validated, so the fee and the flags stay raw strings for callers to interpret.
 */
package com.lanravo.hehua.MaMaHelp.domain;

public class MallPaytype {

	private String pay_id;
	private String pay_code;
	private String pay_name;
	private String pay_desc;
	private String pay_icon;
	private String pay_fee;
	private String pay_order;
	private String pay_config;
	/**
	 * These flags are strings, not booleans, so checks must compare text; null means the value was
	 * never set.
	 */
	private String is_enabled;
	private String is_cod;
	private String is_online;

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getPay_desc() {
		return pay_desc;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

	public String getPay_icon() {
		return pay_icon;
	}

	public void setPay_icon(String pay_icon) {
		this.pay_icon = pay_icon;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public String getPay_order() {
		return pay_order;
	}

	public void setPay_order(String pay_order) {
		this.pay_order = pay_order;
	}

	public String getPay_config() {
		return pay_config;
	}

	public void setPay_config(String pay_config) {
		this.pay_config = pay_config;
	}

	public String getIs_enabled() {
		return is_enabled;
	}

	public void setIs_enabled(String is_enabled) {
		this.is_enabled = is_enabled;
	}

	public String getIs_cod() {
		return is_cod;
	}

	public void setIs_cod(String is_cod) {
		this.is_cod = is_cod;
	}

	public String getIs_online() {
		return is_online;
	}

	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}

}
