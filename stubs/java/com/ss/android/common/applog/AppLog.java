// Stand-in for the Toutiao analytics SDK, which can't be had here: only the version string ToutiaoSDKUtil logs.
package com.ss.android.common.applog;

public class AppLog {

    public static String getSDKVersion() {
        return "standin-1.0";
    }
}
