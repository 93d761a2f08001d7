/*
 * Provides a device id that is kept in two places: SharedPreferences under Constant.CSUNIQUEID,
 * and a file named Constant.CSUNIQUEIDFILE at the external storage root. The callback form checks
 * preferences, then the file (copying a hit back into preferences). Only when both are empty does
 * it request a new id from Constant.URL_DEVICEID, storing the reply in preferences and, when
 * storage permission is granted, in the file. The synchronous form does the same two local lookups
 * but never contacts the server and never writes. File access requires WRITE_EXTERNAL_STORAGE to
 * be granted and getSDPath to return a non-empty path.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UniqueIDUtil {



    /**
     * 优先从缓存中获取设备ID，缓存没有再从存储中读取，都没有则向服务器请求
     *
     * @param context
     * @param callBack
     */
    public static void getUniqueId(final Context context, final CSCallback<String> callBack) {
        String uniqueid = (String) SharedPreferenceUtil.getPreference(context, Constant.CSUNIQUEID, "");
        if (TextUtils.isEmpty(uniqueid)) {
            // Permission is only checked here, never requested; without it the file step is
            // skipped and the id comes from the server.
            if (verifyStoragePermissions(context)) {
                if (!TextUtils.isEmpty(getSDPath())) {
                    uniqueid = readFile(getSDPath() + File.separator + Constant.CSUNIQUEIDFILE);
                    if (!TextUtils.isEmpty(uniqueid)) {
                        SharedPreferenceUtil.savePreference(context, Constant.CSUNIQUEID, uniqueid);
                    }
                }
            }
        }
        Log.d("csgame","uniqueid:"+uniqueid);
        if (TextUtils.isEmpty(uniqueid)) {
            // The request is sent with an empty parameter map.
            HashMap<String, Object> maps = new HashMap<>();

            CSMasterAsyTask.newInstance().doGET(Constant.URL_DEVICEID, maps, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String message) {
                    try {

                        JSONObject json = new JSONObject(message);
                        // The callback fires before the ID is saved. A reply without unique_id,
                        // like a failed request, ends in callBack.onFailure().
                        callBack.onSuccess(1, json.getString("unique_id"));
                        // Saving to preferences first means later calls return this id without
                        // touching storage or the network, even if the file write below is
                        // skipped.
                        SharedPreferenceUtil.savePreference(context, Constant.CSUNIQUEID, json.getString("unique_id"));
                        String path = getSDPath();
                        if (verifyStoragePermissions(context)) {
                            if (!TextUtils.isEmpty(path)) {
                                writeFile(path + File.separator + Constant.CSUNIQUEIDFILE, json.getString("unique_id"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onFailure();
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("csgame","request device id faile");
                    // Failure leaves both stores untouched, so the next call with empty stores
                    // tries the server again.
                    callBack.onFailure();
                }
            });
        } else {
            // Local hits are delivered directly on the caller's thread, with the same code 1 used
            // for server replies.
            callBack.onSuccess(1, uniqueid);
        }

    }

    /**
     * 返回缓存中的设备ID，缓存没有再从存储中读取
     *
     * @param context
     * @return
     */
    public static String getUniqueId(Context context) {
        // Unlike the callback form, a file hit is not copied into preferences, and an empty string
        // is returned when neither store has an id.
        String uniqueid = (String) SharedPreferenceUtil.getPreference(context, Constant.CSUNIQUEID, "");
        if (TextUtils.isEmpty(uniqueid)) {
            if (verifyStoragePermissions(context)) {
                if (!TextUtils.isEmpty(getSDPath())) {
                    uniqueid = readFile(getSDPath() + File.separator + Constant.CSUNIQUEIDFILE);
                }
            }
        }
        return uniqueid;
    }

    /**
     * 获取内存卡的路径
     *
     * @return
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }

        // Returns an empty string rather than null when storage is not mounted; getUniqueId tests
        // for that before building a file path.
        return sdDir == null ? "" : sdDir.toString();
    }

    /**
     * 验证存储(读写文件)权限
     *
     * @param mcontext
     * @return
     */
    public static boolean verifyStoragePermissions(final Context mcontext) {
        // Only the write permission is checked, and callers use this result to gate reads as well
        // as writes.
        int permission = ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Creates missing parent directories and the file, then replaces the whole file with the UTF-8
     * bytes of content. It returns true only when the write and flush succeed; mkdirs or
     * createNewFile failures are not reported separately.
     */
    public static boolean writeFile(String filePath, String content) {

        File saveFile = new File(filePath);
        File fileparent = new File(saveFile.getParent());
        if (!fileparent.exists()) {
            fileparent.mkdirs();
        }

        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            bos.write(content.getBytes(StandardCharsets.UTF_8));
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reads in 1024-byte chunks and decodes each chunk with the platform default charset. It
     * returns an empty string when the path is missing or not a regular file, and whatever was
     * read before an exception otherwise.
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        String content = "";
        if (file.exists() && file.isFile()) {
            StringBuilder builder = new StringBuilder();
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                int len;
                byte[] temp = new byte[1024];
                while ((len = bis.read(temp)) > 0) {
                    builder.append(new String(temp, 0, len));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            content = builder.toString();
        }
        return content;
    }
}
