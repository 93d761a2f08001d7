// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the master's own
// unique id, made once and kept in its own preferences.
package com.cs.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CSUniqueIDUtil {

    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("csmaster", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", "");
        if (id.isEmpty()) {
            id = "csmaster_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("unique_id", id).commit();
        }
        return id;
    }
}
