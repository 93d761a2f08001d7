/*
 * Packs a string into an in-memory single-entry zip archive and unpacks it again, and builds an
 * MD5 hex signature over fixed JSON fields plus a secret. encrypt zips the text locally and then
 * passes the bytes to ByteUtil.ByteToString. decrypt runs the same steps in reverse:
 * ByteUtil.StringToByte first, then the local unzip. The two directions match only if the ByteUtil
 * conversions invert each other. No state is shared; every method is static and self-contained.
 */
package com.cs.master.utils.decrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DecryptUtil {

	/**
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		String str = "1109939585";
		String signStr = DecryptUtil.encrypt(str);
		System.out.println("加密结果:"+signStr);
		System.out.println("加密原文:"+str);
		// The literal decrypted here is fixed and does not depend on str, so this line does not
		// check that the value encrypted above comes back.
		System.out.println("解密结果:"+DecryptUtil.decrypt("UEsDBBQACAgIAPuFCU0AAAAAAAAAAAAAAAABAAAAMDM0NTY2NzQysrS0sDAHAFBLBwg/C2y6DwAAAA0AAAA="));
	}
	
	
	/**
	 * 加密
	 * 
	 * @param str
	 * @return
	 */
	public static final String encrypt(String str) {
		// StringToByte yields null for a null input or an I/O failure, and that null is handed on
		// to ByteUtil unchanged.
		byte[] source = StringToByte(str);
		return ByteUtil.ByteToString(source);
	}

	/**
	 * 解密
	 * 
	 * @param key
	 * @return
	 */
	public static final String decrypt(String key) {
		byte[] source = ByteUtil.StringToByte(key);
		// ByteToString returns null for null bytes or a malformed archive, so decrypt can return
		// null instead of throwing.
		return ByteToString(source);
	}

	/**
	 * String字符串压缩成byte数组
	 * 
	 * @param str
	 * @return
	 */
	final static byte[] StringToByte(String str) {
		byte[] data;
		ByteArrayOutputStream bos = null;
		ZipOutputStream zop = null;
		try {
			if (str == null) {
				data = null;
			} else {
				bos = new ByteArrayOutputStream();
				zop = new ZipOutputStream(bos);

				// The entry name carries no meaning for the reader, because ByteToString reads
				// whatever the first entry holds.
				ZipEntry zen = new ZipEntry("0");
				zop.putNextEntry(zen);
				// getBytes uses the platform default charset, and ByteToString decodes with the
				// default charset too, so non-ASCII text survives only when both ends share that
				// default.
				zop.write(str.getBytes());
				zop.closeEntry();
				// The bytes are taken before zop.close(), so the central directory written on
				// close is not included. ZipInputStream reads entries sequentially and does not
				// need it.
				data = bos.toByteArray();
			}
		} catch (IOException e) {
			data = null;
		} finally {
			try {
				if (zop != null) {
					zop.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * byte数组解压，解压成String字符串
	 * 
	 * @param data
	 * @return
	 */
	final static String ByteToString(byte[] data) {
		String str;
		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;
		ZipInputStream zip = null;
		try {
			if (data == null) {
				str = null;
			} else {
				bos = new ByteArrayOutputStream();
				bis = new ByteArrayInputStream(data);
				zip = new ZipInputStream(bis);

				// If the data holds no entry, getNextEntry returns null, read returns -1 at once
				// and the result is an empty string.
				zip.getNextEntry();
				byte[] buf = new byte[1024];
				int num = -1;
				// read returns -1 at the end of the current entry, so only the first entry is
				// collected.
				while ((num = zip.read(buf)) != -1) {
					bos.write(buf, 0, num);
				}

				str = bos.toString();
			}
		} catch (IOException e) {
			// A corrupt archive raises ZipException, a subclass of IOException, and so maps to
			// null here.
			str = null;
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {

			}
		}
		return str;
	}

	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder("");

		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, e.g. -1 becomes "ff" rather
			// than "ffffffff", and the padding below turns 0x0A into "0a" rather than "a".
			String stmp = Integer.toHexString(b[i] & 0xFF);

			if (stmp.length() < 2) {
				sb.append(0);
			}

			sb.append(stmp);
		}

		return sb.toString();
	}

	public static String signature(JSONObject json , String secret) throws Exception {
		StringBuilder sb = new StringBuilder("");
		
		// Fields are appended in this fixed order with no separators. An absent key contributes
		// "-", and an absent timestamp contributes 0.
		sb.append(json.opt("appkey") != null ? json.getString("appkey") : "-" );
		sb.append(json.opt("appver") != null ? json.getString("appver") : "-");
		sb.append(json.opt("channel") != null ? json.getString("channel") : "-");
		sb.append(json.opt("os") != null ? json.getString("os").toLowerCase() : "-");
		sb.append(json.opt("osver") != null ? json.getString("osver") : "-");
		sb.append(json.opt("idfa") != null ? json.getString("idfa") : "-");
		sb.append(json.opt("device") != null ? json.getString("device") : "-");
		sb.append(json.opt("serial") != null ? json.getString("serial") : "-");
		sb.append(json.opt("server") != null ? json.getString("server") : "-");
		sb.append(json.opt("account") != null ? json.getString("account") : "-");
		sb.append(json.opt("uid") != null ? json.getString("uid") : "-");
		sb.append(json.opt("method") != null ? json.getString("method") : "-");
		sb.append(json.opt("sdkver") != null ? json.getString("sdkver") : "-");
		sb.append(json.opt("timestamp") != null ? json.getLong("timestamp") : 0L);
		sb.append(String.format("@%s-analytics-game-hbase", secret));
		// The digest is 16 bytes, so the result is always 32 lowercase hex characters.
		return byte2hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes()));
	}

}
