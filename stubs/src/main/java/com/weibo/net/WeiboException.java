/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; an error answer.
 */
package com.weibo.net;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
