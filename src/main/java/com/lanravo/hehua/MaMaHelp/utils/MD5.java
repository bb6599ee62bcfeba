/*
 * Hex MD5 digest of a string's UTF-8 bytes, always 32 lowercase characters; a missing algorithm or
 * charset is rethrown unchecked.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff lifts the signed byte to 0..255 and %02x pads it to two characters, so
				// -1 prints as "ff" and 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
