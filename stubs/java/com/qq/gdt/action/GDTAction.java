// Stand-in for the GDT user-action SDK, which can't be had here: keeps and logs what it is given, nothing more.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void keep(String event) {
        events.add(event);
        Log.i("GDTAction", event);
    }

    public static void init(Context context, String appId, String appKey) {
        keep("init:" + appId + ":" + appKey);
    }

    public static void logAction(String action) {
        keep("logAction:" + action);
    }

    public static void logAction(String action, JSONObject params) {
        keep("logAction:" + action + ":" + params);
    }
}
