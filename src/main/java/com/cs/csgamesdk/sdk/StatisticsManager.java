/*
 * Static accessors for statistics fields. The referer is CSGameSDK's channel. The ad parameter
 * comes from CSGameSDK.mGameParams, and "" is returned only when those params are not set.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

public class StatisticsManager {

	/**
	 * 打包渠道标识
	 */
	public static String getReferer(Context context) {
		return CSGameSDK.defaultSDK().getChannel(context);
	}

	/**
	 * 广告参数
	 */
	public static String getAdParam(Context context) {
		return CSGameSDK.mGameParams == null ? "" : CSGameSDK.mGameParams.getAd_param();
	}
}
