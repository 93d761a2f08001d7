// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: reads the game id from the manifest meta-data.
package com.cs.master.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigUtil {

    public static String getAppgameAppId(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("gameId") != null) {
                return String.valueOf(info.metaData.get("gameId"));
            }
        } catch (Exception e) {
            LogUtil.i("getAppgameAppId: " + e);
        }
        return "";
    }
}
