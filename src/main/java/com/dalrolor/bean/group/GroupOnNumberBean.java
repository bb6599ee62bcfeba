/*
 * Holds the response behind the tip on the my-group-buys page: a message plus an optional tip bar
 * whose icon, title, link and visibility flag sit in the inner Tips class.
 */
package com.dalrolor.bean.group;

import java.io.Serializable;

/**
 * 我的团购页的提示 (api-app-group/getnumber)。
 */
public class GroupOnNumberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	/**
	 * Null until setTips is called.
	 */
	private Tips tips;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Tips getTips() {
		return tips;
	}

	public void setTips(Tips tips) {
		this.tips = tips;
	}

	// 提示条：is_show 为 1 时显示。
	public class Tips implements Serializable {
		/**
		 * Tips is a non-static inner class, so building one takes an enclosing GroupOnNumberBean,
		 * and serializing it writes that enclosing bean too.
		 */
		private static final long serialVersionUID = 1L;
		private String icon;
		/**
		 * An int that defaults to 0 when never set, and 0 is not the value 1 that marks the tip as
		 * shown.
		 */
		private int is_show;
		private String title;
		private String url;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getIs_show() {
			return is_show;
		}

		public void setIs_show(int is_show) {
			this.is_show = is_show;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
