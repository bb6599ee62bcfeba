/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves; no push service is
 * started and no message arrives.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
