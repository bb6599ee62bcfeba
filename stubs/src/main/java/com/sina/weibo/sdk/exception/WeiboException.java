/*
 * Stand-in for the new Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves; an error
 * answer.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
