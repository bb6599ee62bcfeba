/*
 * Holds a report_id and a title, plus an isChose flag that stays false until set.
 */
package com.dalrolor.bean;

import java.io.Serializable;

public class ReporttermBean implements Serializable {
	public String report_id;
	public String title;
	public boolean isChose = false;
}
