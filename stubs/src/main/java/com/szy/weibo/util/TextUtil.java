/*
 * Stand-in for the Weibo helper library (com.szy.weibo), which no registry serves; its text
 * helper.
 */
package com.szy.weibo.util;

public class TextUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
