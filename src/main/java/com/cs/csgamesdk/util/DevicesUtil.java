/*
 * Getters for app and device facts: app name, version code, IMEI, resolution, carrier, Build
 * fields, Android ID, network type and manifest metadata. Several delegate to DeviceManager,
 * NetWorkUtil or AppUtil. Metadata lookups go through getMetaData, which turns a missing key into
 * an empty string.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;

public class DevicesUtil {

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		// loadLabel returns a CharSequence, and String.valueOf turns it into plain text.
		return String.valueOf(info.loadLabel(context.getPackageManager()));
	}

	public static String getIMEI(Context context) {
		return DeviceManager.getInstance().getImei(context);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 分辨率
	 */
	public static String getDisplay(Context context) {
		return DeviceManager.getInstance().getResolution(context);
	}

	/**
	 * 运营商
	 */
	public static String getCarrierType(Context context) {
		return DeviceManager.getInstance().getOperators(context);
	}

	public static String getPayVersion(Context context) {
		return getMetaData(context, "pay_version");
	}

	public static String loadGradleConfig(Context context) {
		return getMetaData(context, "gradle_config");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 网络类型
	 */
	public static String buildNetworkState(Context context) {
		return NetWorkUtil.getNetworkType(context);
	}

	private static String getMetaData(Context context, String key) {
		String value = AppUtil.getMetaValue(context, key);
		// Callers always get a non-null result; a missing meta-data key gives "".
		return value == null ? "" : value;
	}
}
