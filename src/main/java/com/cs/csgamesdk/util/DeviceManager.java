/*
 * Reads device details through a lazily created singleton: the IMEI, the network operator name,
 * the screen resolution and the formatted current time. Both telephony readers return "" when
 * READ_PHONE_STATE has not been granted, so callers must handle an empty value.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceManager {
	private static DeviceManager deviceManager = null;
	/**
	 * The instance is created on first use, and the null check is repeated inside the class lock
	 * so that racing threads build only one.
	 */
	public static  DeviceManager getInstance(){
		if(deviceManager==null){
			synchronized (DeviceManager.class) {
				if(deviceManager==null){
					deviceManager=new DeviceManager();
				}
			}
		}
		return deviceManager;
	}
	/**
	 * 获取IMEI号
	 */
	public String getImei(Context context){
		// Starts as "" and stays so without the permission or a telephony service; otherwise it
		// takes whatever getDeviceId returns.
		String imei = "";
		int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		if(checkPermission!=PackageManager.PERMISSION_GRANTED){
			return imei;
		}else{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				imei = telephonyManager.getDeviceId();
			}
		}
		return imei;
	}

	/**
	 * 获取系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime(){
		// The pattern gives year, month and day with no separators, a space, then 24-hour time
		// with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间  
		return formatter.format(curDate);
	}
	/**
	 * 获取设备手机运营商
	 */
	public String getOperators(Context context){
		String operators = "";
		int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		if(checkPermission!=PackageManager.PERMISSION_GRANTED){
			return operators;
		}else{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				operators = telephonyManager.getNetworkOperatorName();
			}
		}

		return operators;
	}

	/**
	 * 获取设备分辨率
	 */
	public String getResolution(Context context){
		String resolution="";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if(dm!=null){
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			// Width comes first, then height, for the current orientation; for example 1080 and
			// 1920 give "1080*1920".
			resolution=widthPixels+"*"+heightPixels;
		}
		return resolution;
	}
}
