/*
 * Stores strings for the whole process through one lazily created instance, in the private
 * preference file "lmbang_persistent". Each call takes a Context to open that file, so the
 * instance keeps no Context.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串偏好设置。
 */
public class SharePersistent {
	private static final String PREFS_NAME = "lmbang_persistent";
	private static SharePersistent instance;

	private SharePersistent() {
	}

	public static synchronized SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	public void savePerference(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putString(key, value).commit();
	}

	public String getPerference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as "", the same as a stored empty value.
		return sp.getString(key, "");
	}
}
