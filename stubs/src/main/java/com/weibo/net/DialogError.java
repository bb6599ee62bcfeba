/*
 * Stand-in for the old Sina Weibo SDK (com.weibo.net), which no registry serves; an error of the
 * sign-in dialog.
 */
package com.weibo.net;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
