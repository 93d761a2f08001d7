/*
 * Builds a form-style query string from a map. Each value is URL-encoded in the given charset and
 * pairs are joined with "&", so {a="x y", b=null} gives "a=x+y&b="; keys are not encoded.
 */
package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * 拼接请求参数 k=v&k=v，值按 charset 编码
	 */
	public static String getRequestData(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pair order follows the map's iteration order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, charset));
			}
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset stops at the first value, and whatever was built so far is
			// returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
