/*
 * Holds four public string fields: icon, title, id and link_url.
 */
package com.dalrolor.bean;

import java.io.Serializable;

/**
 * 个人中心 item bean
 * 
 */
public class UserCenterItem implements Serializable {

	public String icon;
	public String title;
	public String id;
	public String link_url;
}
