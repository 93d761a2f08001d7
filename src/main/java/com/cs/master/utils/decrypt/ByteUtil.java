/*
 * Converts byte arrays to standard Base64 text and back with java.util.Base64; malformed input
 * makes decoding throw IllegalArgumentException.
 */
package com.cs.master.utils.decrypt;

import java.util.Base64;

public class ByteUtil {

	/**
	 * byte数组转 Base64 字符串
	 */
	public static String ByteToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Base64 字符串转 byte数组
	 */
	public static byte[] StringToByte(String str) {
		return Base64.getDecoder().decode(str);
	}
}
