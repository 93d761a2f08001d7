// Stand-in for the Toutiao analytics SDK, which can't be had here: keeps and logs the events it is given
// (the list is shared with AppLogNewUtils).
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUtils {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void keep(String event) {
        events.add(event);
        Log.i("EventUtils", event);
    }

    public static void setLogin(String method, boolean success) {
        keep("setLogin:" + method + ":" + success);
    }

    public static void setRegister(String method, boolean success) {
        keep("setRegister:" + method + ":" + success);
    }

    public static void setUpdateLevel(int level) {
        keep("setUpdateLevel:" + level);
    }
}
