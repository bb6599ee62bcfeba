/*
 * Holds one refund log entry as a return_trace text and a create_time, both strings, with plain
 * accessors. RefundDetailBean keeps a list of these.
 */
package com.dalrolor.bean;

import java.io.Serializable;

public class RefundReturnLogList implements Serializable{
	private static final long serialVersionUID = 1L;
	private String return_trace;
	private String create_time;
	
	public String getReturn_trace() {
		return return_trace;
	}
	public void setReturn_trace(String return_trace) {
		this.return_trace = return_trace;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
