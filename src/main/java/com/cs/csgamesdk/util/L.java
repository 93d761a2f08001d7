/*
 * Thin wrappers that pass the tag and message to android.util.Log at error and info level.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

public class L {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
