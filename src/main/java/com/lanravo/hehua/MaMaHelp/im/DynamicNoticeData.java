/*
 * Serializable wrapper holding the DynamicNotice items in one ArrayList, which stays null until
 * set or deserialized.
 */
package com.lanravo.hehua.MaMaHelp.im;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知列表 (api-user-notify/list)。
 */
public class DynamicNoticeData implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<DynamicNotice> list;

	public ArrayList<DynamicNotice> getList() {
		return list;
	}

	public void setList(ArrayList<DynamicNotice> list) {
		this.list = list;
	}
}
