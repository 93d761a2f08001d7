/*
 * Statistics stub that only writes each action name to the error log under the tag "stat".
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * 百度统计：只记录事件日志
 */
public class BDDataUtils {

	public static void bdLogAction(String action) {
		Log.e("stat", "bd action:" + action);
	}
}
