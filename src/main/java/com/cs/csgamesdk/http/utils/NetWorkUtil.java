/*
 * Describes the active network as a label. It returns "" when nothing is connected and "WIFI" for
 * Wi-Fi. For cellular it returns the mobile subtype name, or "MOBILE" when that name is empty. For
 * anything else it returns the platform's type name.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network rather than causing a failure.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subType = info.getSubtypeName();
            return TextUtils.isEmpty(subType) ? "MOBILE" : subType;
        }
        return info.getTypeName();
    }
}
