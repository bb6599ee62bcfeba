/*
 * Immutable tracking entry set in one constructor call. The time field is stored but has no
 * getter, so readers see only the context text and ftime.
 */
package com.lanravo.hehua.activity.order;

import java.io.Serializable;

/**
 * 物流跟踪的一条记录：内容与时间 (ftime 为显示用的时间)。
 */
public class LogisticsContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String context;
	private String time;
	private String ftime;

	public LogisticsContent(String context, String time, String ftime) {
		this.context = context;
		this.time = time;
		this.ftime = ftime;
	}

	public String getContext() {
		return context;
	}

	public String getFtime() {
		return ftime;
	}
}
