// Stand-in for the Gism analytics SDK, which can't be had here: keeps and logs what it is given, nothing more.
package com.gism.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        events.add(event);
        Log.i("GismSDK", event);
    }

    public static void debug() {
        keep("debug");
    }

    public static void init(GismConfig config) {
        keep("init:" + config);
    }

    public static void onEvent(GismEvent event) {
        keep("onEvent:" + event);
    }
}
