/*
 * Splits integers into big-endian byte arrays by shifting each byte down and truncating it.
 */
package com.lanravo.datautil;

/**
 * 数值转字节数组，高位在前（网络字节序）。
 */
public class DataTypeChangeHelper {

	public static byte[] shortToByteArray(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToBytes2(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}

	public static byte[] longToByteArray(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Byte i holds bits 56-8i and up. For example, the long 0x0102 ends with bytes 01 02.
			b[i] = (byte) (n >> (56 - i * 8));
		}
		return b;
	}
}
