/*
 * Statistics hooks for init, activation, resume and pause, registration, role creation and
 * level-up. Each one only writes a line to the error log under the tag "stat".
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 快手统计：只记录事件日志
 */
public class KuaishouSDKUtil {

	public static void init(Context context, String channel) {
		// The channel appears only in the log line.
		Log.e("stat", "kuaishou init channel:" + channel);
	}

	public static void logAppActive() {
		Log.e("stat", "kuaishou appActive");
	}

	public static void kuaishouOnResume(Activity activity) {
		Log.e("stat", "kuaishou onResume");
	}

	public static void kuaishouOnPause(Activity activity) {
		Log.e("stat", "kuaishou onPause");
	}

	public static void logRegister() {
		Log.e("stat", "kuaishou register");
	}

	public static void logCreateRole(String roleName) {
		Log.e("stat", "kuaishou createRole:" + roleName);
	}

	public static void logLevelUp(int level) {
		Log.e("stat", "kuaishou levelUp:" + level);
	}
}
