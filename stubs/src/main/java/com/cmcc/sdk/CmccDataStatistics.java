/*
 * Stand-in for the China Mobile statistics SDK (com.cmcc.sdk), which no registry serves; nothing
 * is recorded or sent.
 */
package com.cmcc.sdk;

import android.content.Context;

public class CmccDataStatistics {

	public static void onStart(Context context) {
	}

	public static void onStop(Context context) {
	}
}
