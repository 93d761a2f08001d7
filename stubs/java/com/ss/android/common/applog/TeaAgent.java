// Stand-in for the Toutiao analytics SDK, which can't be had here: keeps and logs what it is given, nothing more.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void keep(String event) {
        events.add(event);
        Log.i("TeaAgent", event);
    }

    public static void init(TeaConfig config) {
        keep("init:" + config);
    }

    public static void setDebug(boolean debug) {
        keep("setDebug:" + debug);
    }

    public static void setUserUniqueID(String id) {
        keep("setUserUniqueID:" + id);
    }

    public static void onResume(Context context) {
        keep("onResume");
    }

    public static void onPause(Context context) {
        keep("onPause");
    }
}
