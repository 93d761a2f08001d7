/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the hex form produced by
 * DecryptUtil.byte2hex.
 */
package com.cs.csgamesdk.util;

import com.cs.master.utils.decrypt.DecryptUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 32 位小写 MD5
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// str must be non-null, since getBytes is called on it directly.
			return DecryptUtil.byte2hex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If the MD5 algorithm is missing, the result is an empty string.
			return "";
		}
	}
}
