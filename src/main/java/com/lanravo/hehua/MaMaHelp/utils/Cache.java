/*
 * Static thread-safe string map for the whole process. A null value removes the key, since
 * ConcurrentHashMap rejects null values.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的键值缓存。
 */
public class Cache {
	private static final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

	public static void put(String key, String value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}
}
