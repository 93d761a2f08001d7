/*
 * Runs form-encoded HTTP GET and POST requests on a shared cached thread pool and delivers the
 * body to a CSMasterHttpCallBack on the main thread. Both verbs turn the map into a key=value
 * string and hand it to request. request blocks on HttpURLConnection with 10-second connect and
 * read timeouts. It then posts onResponse with the UTF-8 body for HTTP 200, or onCancel for any
 * other status or an I/O error. Each call may use a new instance, but all instances share the one
 * pool.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程网络请求，回调在主线程
 */
public class CSMasterAsyTask {

    /**
     * The cached pool creates threads on demand and reuses idle ones, so concurrent requests do
     * not queue behind each other. It is static and never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    /**
     * context is not read. The body is built on the caller's thread before the handoff.
     */
    public void doPost(Context context, final String url, HashMap<String, Object> params, final CSMasterHttpCallBack callBack) {
        final String body = buildParams(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, "POST", body, callBack);
            }
        });
    }

    public void doGET(String url, HashMap<String, Object> params, final CSMasterHttpCallBack callBack) {
        String query = buildParams(params);
        // Appends with "&" when url already has a query and with "?" otherwise. url is left
        // unchanged when the map is empty or null. For example, "/p?a=1" with {b=2} becomes
        // "/p?a=1&b=2".
        final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(fullUrl, "GET", null, callBack);
            }
        });
    }

    /**
     * Joins entries as key=value separated by "&", in HashMap iteration order, with values turned
     * into text by append. For example, {a=1} gives "a=1", and a null or empty map gives "".
     */
    private static String buildParams(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void request(String url, String method, String body, final CSMasterHttpCallBack callBack) {
        String result = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only doPost passes a non-null body, so only POST switches to output mode and sends
            // the form content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, leaves result null and ends in
            // onCancel.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                result = bos.toString("UTF-8");
            }
        } catch (IOException e) {
            // I/O failures are only logged. result stays null, so the callback still runs, as
            // onCancel.
            Log.e("tag", "request error: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String response = result;
        // Both outcomes are posted to the main looper, so callbacks can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callBack.onResponse(response);
                } else {
                    callBack.onCancel();
                }
            }
        });
    }
}
