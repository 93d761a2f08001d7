// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the base
// class the adapter extends. It reads the config keys from the manifest meta-data, throttles pay and asks the
// stand-in server to verify a login.
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class CSMasterBaseSDK {
    static final String VERIFY_URL = "https://sdk.master.example/api/verify.php";

    protected ConfigInfo configInfo = new ConfigInfo();
    protected Activity mActivity;
    protected long startTime;

    protected boolean timeOut(long startTime) {
        return System.currentTimeMillis() - startTime > 3000;
    }

    public void initGameActivity(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i("onCreate: " + e);
        }
        Map<String, String> map = configInfo.getSdkConfigMap();
        for (String key : getConfigKeys()) {
            if (map.containsKey(key) || metaData == null) {
                continue;
            }
            Object value = metaData.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        LogUtil.i("config: " + map);
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        LogUtil.i("login");
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        startTime = System.currentTimeMillis();
    }

    public void destroySDK(Context context) {
        LogUtil.i("destroySDK");
    }

    public void onResume(Context context) {
        LogUtil.i("onResume");
    }

    public void onPause(Context context) {
        LogUtil.i("onPause");
    }

    public void onDestroy(Context context) {
        LogUtil.i("onDestroy");
    }

    public abstract void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo subUserInfo);

    public abstract boolean hadPlatformQuitUI();

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    /**
     * Posts the login params plus the channel to the verify address on a background thread and answers
     * the callback on the main thread.
     */
    protected void onGotUserInfo(Activity activity, final String channelName, Map<String, String> params,
                                 final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        final Map<String, String> form = new HashMap<>(params);
        form.put("channel", channelName);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMasterGotUserInfo user = null;
                String msg = null;
                try {
                    JSONObject json = new JSONObject(post(form));
                    if ("0".equals(json.optString("status"))) {
                        user = new CSMasterGotUserInfo(json.optString("username"),
                                json.optString("extra", ""), json.optBoolean("register", false));
                    } else {
                        msg = json.optString("msg", null);
                    }
                } catch (Exception e) {
                    LogUtil.i("verify failed: " + e);
                }
                final CSMasterGotUserInfo result = user;
                final String error = msg == null || msg.isEmpty() ? "验证失败" : msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailed(new CSMasterErrorInfo(-1000102, error));
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(VERIFY_URL).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
