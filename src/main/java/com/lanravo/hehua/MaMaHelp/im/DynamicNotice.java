/*
 * Serializable record of one activity notice: the acting User, the target uid, the action's type,
 * text and data, and a timestamp. The public string constants "1" to "6" are page-type codes.
 * getDateline does not return the stored long; it returns the text that Tools builds from it,
 * while the setter takes the raw timestamp.
 */
package com.lanravo.hehua.MaMaHelp.im;

import com.lanravo.hehua.MaMaHelp.domain.ActionData;
import com.lanravo.hehua.MaMaHelp.domain.User;
import com.lanravo.hehua.MaMaHelp.utils.Tools;

import java.io.Serializable;

public class DynamicNotice implements Serializable {
	public static final String LMBECPageTypeMainPage = "1"; // 首页
	public static final String LMBECPageTypeSubjectPage = "2"; // 专题
	public static final String LMBECPageTypeCategoryPage = "3"; // 类目
	public static final String LMBECPageTypeGoodsDetailPage = "4"; // 商品详情
	public static final String LMBECPageTypeSpecialOfferPage = "5"; // 特价专区
	public static final String LMBECPageTypeSeckillDetailPage = "6"; // 秒杀详情
	/**
	 * A fixed serialVersionUID keeps saved or passed instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long notify_id;
	private String act_text;
	private String act_type;
	private String touid;
	private User user;
	/**
	 * Raw timestamp. No getter returns it as a number; only its formatted text is exposed.
	 */
	private long dateline;
	private ActionData act_data;
	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}

	public String getAct_text() {
		return act_text;
	}

	public void setAct_text(String act_text) {
		this.act_text = act_text;
	}

	/**
	 * 获得实际的act_data对象
	 */
	public ActionData getRealActionData() {
		// The only accessor for act_data, returning the same object passed to setAct_data.
		return act_data;
	}

	public void setAct_data(ActionData act_data) {
		this.act_data = act_data;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getNotify_id() {
		return notify_id;
	}

	public void setNotify_id(long notify_id) {
		this.notify_id = notify_id;
	}

	public String getDateline() {
		// Converts the stored timestamp with Tools.getDiffByTimeStampString each time it is
		// called, so the text reflects the moment of the call.
		return Tools.getDiffByTimeStampString(dateline);
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
}
