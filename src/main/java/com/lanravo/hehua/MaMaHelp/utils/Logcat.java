/*
 * d and v log under the shared "hehua" tag only while the static, mutable DEBUG is true. e takes
 * its own tag and always logs. String.valueOf turns a null message into "null".
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.util.Log;

/**
 * 日志：DEBUG 为 false 时 d/v 不输出，e 总是输出。
 */
public class Logcat {
	public static boolean DEBUG = true;
	private static final String TAG = "hehua";

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
