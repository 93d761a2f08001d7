// Stand-in for the SwiftPass pay plug-in, which can't be had here: keeps the last request and answers the
// activity's onActivityResult with resultCode "fail", or "success" only after a test called setPaid(true).
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {
    private static volatile RequestMsg lastRequest;
    private static volatile boolean paid = false;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static RequestMsg getLastRequest() {
        return lastRequest;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        lastRequest = msg;
        final String resultCode = paid ? "success" : "fail";
        Log.i("PayPlugin", "unifiedH5Pay:" + msg.getTokenId() + ":" + resultCode);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("resultCode", resultCode);
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 0, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    Log.e("PayPlugin", "onActivityResult failed", e);
                }
            }
        });
    }
}
