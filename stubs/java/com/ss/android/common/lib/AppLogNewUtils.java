// Stand-in for the Toutiao analytics SDK, which can't be had here: keeps and logs custom events in EventUtils.events.
package com.ss.android.common.lib;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        EventUtils.keep("onEventV3:" + event + ":" + params);
    }
}
