/*
 * Holds six string values named invite, about_groupbuy, grouphelp, apply_shop, about_me and
 * applygeek, each with a plain getter and setter and no other logic. The class is Serializable but
 * declares no serialVersionUID, so Java derives one from the class shape, and adding or changing
 * members changes it.
 */
package com.dalrolor.bean;

import java.io.Serializable;

public class lotus_config implements Serializable {

	private String invite;
	private String about_groupbuy;
	private String grouphelp;
	private String apply_shop;
	private String about_me;
	private String applygeek;
	


	public String getInvite() {
		return invite;
	}
	public void setInvite(String invite) {
		this.invite = invite;
	}
	public String getAbout_groupbuy() {
		return about_groupbuy;
	}
	public void setAbout_groupbuy(String about_groupbuy) {
		this.about_groupbuy = about_groupbuy;
	}
	public String getGrouphelp() {
		return grouphelp;
	}
	public void setGrouphelp(String grouphelp) {
		this.grouphelp = grouphelp;
	}
	public String getApply_shop() {
		return apply_shop;
	}
	public void setApply_shop(String apply_shop) {
		this.apply_shop = apply_shop;
	}
	public String getAbout_me() {
		return about_me;
	}
	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}
	public String getApplygeek() {
		return applygeek;
	}
	public void setApplygeek(String applygeek) {
		this.applygeek = applygeek;
	}
}
