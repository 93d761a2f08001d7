// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: its log helper.
package com.cs.master.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("CSMaster", msg);
    }
}
