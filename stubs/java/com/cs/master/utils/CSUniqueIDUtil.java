// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the master's own unique id,
// kept in its own preferences; "" when it has none (it never invents one).
package com.cs.master.utils;

import android.content.Context;

public class CSUniqueIDUtil {

    public static String getUniqueId(Context context) {
        return context.getSharedPreferences("csmaster", Context.MODE_PRIVATE).getString("unique_id", "");
    }
}
