/*
 * Null test that also treats whitespace-only text, such as "  ", as empty.
 */
package com.lanravo.hehua.MaMaHelp.utils;

public class StringUtils {

	/** null 和空白串算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
