/*
 * Shared constants for the SDK: a version string, an endpoint URL, the key that begins the request
 * signatures, a debug flag and the names of preference and parameter keys.
 */
package com.cs.csgamesdk.sdk;

public interface Constants {

	String DIALOG_SWITCH = "YOUR_DIALOG_SWITCH_KEY";

	/**
	 * 版本号
	 */
	String SDK_VERSION = "2.1.7";

	String URL = "http://s.example/api/tj.php";


	/**
	 * Placed first in every MD5 signature that CSGameSDK builds.
	 */
	String KEY = "YOUR_SIGN_KEY";

	String APP_ID = "app_id";

	String CHANNEL = "channel";

	boolean DEBUG = false;

	String AUTHSWITCH = "authSwitch";
	String ISFIRST = "isfirst";
	String DIALOGPHONEBIND = "dialogphonebind";
	String DIALOGBULLET = "dialogbullet";
	String DIALOGIDCARD = "dialogidcard";
	String AD_PARAM = "ad_param";

	
}
