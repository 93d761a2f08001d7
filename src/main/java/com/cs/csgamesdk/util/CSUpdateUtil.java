/*
 * Asks an update endpoint whether a newer build of the game exists and hands the download URL, or
 * null, to a callback. checkUpdate sends a POST on an AsyncTask background thread. buildParams and
 * prepareParam form the body, readStream collects the reply, and only the first object of the
 * returned JSON array is used. On the main thread, onPostExecute may delete an already downloaded
 * file of the same name. It then passes the URL and a code derived from the static
 * switchUpdateType, which the background step sets. Because that field is static, every call and
 * every overlapping check shares it.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSUpdateUtil {
    /**
     * Set from "ext8" of the last reply that parsed that far. An empty or null value makes the
     * callback code 1, otherwise 0. It is not cleared on failure, so a value from an earlier call
     * carries over.
     */
    private static String switchUpdateType;

    public static void checkUpdate(final Activity activity, final String gameId, final CSCallback<String> callback) {
        // A one-element array lets the anonymous task assign the result, since a captured local
        // must be final.
        final String[] apkUrl = {null};
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    URL url = new URL(Constant.URL_UPDATE_GAME);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.connect();
                    final HashMap<String, Object> params = buildParams(gameId);
                    // The body is plain key=value pairs joined by &, written as UTF-8 bytes.
                    String encode = prepareParam(params);
                    L.e("tag", "url：" + Constant.URL_UPDATE_GAME + encode);
                    DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                    dos.write(encode.getBytes(StandardCharsets.UTF_8));
                    dos.flush();
                    dos.close();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        byte[] data = readStream(inputStream);
                        String s = new String(data, StandardCharsets.UTF_8);
                        Log.e("tag", "更新数据返回：" + s);
                        JSONArray array = new JSONArray(s);
                        JSONObject json = array.getJSONObject(0);
                        // "ext1" carries the remote version code, compared below against the
                        // installed version code.
                        String code = json.getString("ext1");
                        switchUpdateType = json.getString("ext8");
                        boolean isCanUpdate = true;
                        String imeiList = json.getString("ext4");
                        // A non-blank "ext4" limits the update to listed devices: isCanUpdate
                        // turns true again only if this device's IMEI equals one entry. For
                        // example, "A，B" splits on the full-width comma into A and B.
                        if (!imeiList.trim().equals("")) {
                            isCanUpdate = false;
                            //设备号码
                            String[] imeis = imeiList.split("，");
                            String imei = DeviceManager.getInstance().getImei(activity);
                            Log.e("tag", "设备号：" + imei);
                            for (int i = 0; i < imeis.length; i++) {
                                if (imei.equals(imeis[i])) {
                                    isCanUpdate = true;
                                }
                            }
                        }

                        int versionCode = DevicesUtil.getVersionCode(activity);
                        Log.e("tag", "返回code:" + code + "==versioncode:" + versionCode);
                        // For example, a remote "12" against installed 11 proceeds, while "11"
                        // yields null. A non-numeric code throws NumberFormatException, which the
                        // catch below turns into null.
                        if (Integer.valueOf(code) > versionCode) {
                            // The URL must contain ".apk", and the device must have passed the
                            // list check; otherwise no URL is reported.
                            if (json.getString("url").contains(".apk")) {
                                if (isCanUpdate) {
                                    apkUrl[0] = json.getString("url");
                                } else {
                                    apkUrl[0] = null;
                                }
                            } else {
                                apkUrl[0] = null;
                            }
                        } else {
                            apkUrl[0] = null;
                        }
                    } else {
                        apkUrl[0] = null;
                    }
                } catch (Exception e) {
                    apkUrl[0] = null;
                }
                return apkUrl[0];
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {

                    // Reads the "isFrist" preference with default true; only then is the stale
                    // file removed.
                    boolean isFirst = (boolean) SharedPreferenceUtil.getPreference(activity, "isFrist", true);
                    if (isFirst) {
                        String apkname = "update.apk";
                        // The file name is the last path segment, so ".../files/game.apk" gives
                        // "game.apk"; a URL without "/" keeps "update.apk".
                        int index = s.lastIndexOf("/");
                        if (index != -1) {
                            apkname = s.substring(index + 1);
                        }
                        File directory = new File(Environment.getExternalStorageDirectory(), "csFile");
                        File file = new File(directory, apkname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                if (TextUtils.isEmpty(switchUpdateType)) {
                    callback.onSuccess(1, s);
                } else {
                    callback.onSuccess(0, s);
                }
            }
        }.execute();
    }

    /**
     * Values are inserted as ready-to-send strings, because prepareParam appends them without any
     * URL encoding; gameId goes in as given.
     */
    public static HashMap<String, Object> buildParams(String gameId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("do", "filter_data");
        params.put("name", "%E5%AE%89%E5%8D%93SDK%E5%88%86%E6%B8%B8%E6%88%8F%E6%9B%B4%E6%96%B0");
        params.put("postfix", "android_sdk_update");
        params.put("map[title]", gameId);
        return params;
    }

    /**
     * Pairs follow HashMap iteration order, and each value is cast to String. For example,
     * {do=filter_data, postfix=x} becomes "do=filter_data&postfix=x" or the reverse order, and an
     * empty map gives "".
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = (String) paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
            return sb.toString();
        }

    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }
}
