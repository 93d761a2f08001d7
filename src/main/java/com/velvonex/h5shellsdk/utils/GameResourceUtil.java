/*
 * Loads the bundled asset agent_fileVersion.json into a JSONObject and answers lookups on it: the
 * base CDN URL and the game_res version for a resource type and server type. Callers first obtain
 * the object from transformVersionFile, which returns null when the asset cannot be opened, and
 * then pass it to the getters. Invalid JSON and missing required keys become RuntimeExceptions. It
 * also opens other assets by path and derives a resource type from a URL's extension.
 */
package com.velvonex.h5shellsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResourceUtil {
    /**
     * 将agent_fileVersion.json 转换为 JSONObject
     * @return
     */
    public static JSONObject transformVersionFile(Context context) {
        InputStream versionFileInputStream = getVersionFileStream(context);
        // getVersionFileStream swallows the open failure, so a missing asset yields null here
        // rather than an exception.
        if (versionFileInputStream == null) {
            return null;
        }
        // Each line is re-joined with "\n", which leaves the JSON parse unaffected.
        String fileContent = transStreamToString(versionFileInputStream);
        try {
            versionFileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject versionFile;
        try {
            versionFile = new JSONObject(fileContent);
        } catch (JSONException e) {
            throw new RuntimeException("agent_versionFile is invalid");
        }
        return versionFile;
    }

    /**
     * 根据 agent_fileVersion 获取 base_cdn_url
     * @param agentFileVersion
     * @return
     */
    public static String getBaseCDNUrl(JSONObject agentFileVersion) {
        String baseCdnUrl;
        try {
            // A missing or non-string base_cdn_url is treated as fatal.
            baseCdnUrl = agentFileVersion.getString("base_cdn_url");
        } catch (JSONException e) {
            throw new RuntimeException("base_cdn_url is invalid");
        }
        return baseCdnUrl;
    }

    /**
     * 获取 game_res 中对应资源类型的版本号
     * @param agentFileVersion
     * @param resType
     * @return
     */
    public static String getGameResVersion(JSONObject agentFileVersion, String resType, String serverType) {
        JSONObject gameRes;
        String gameResVersion = "";
        try {
            // A missing game_res is fatal, but a missing resType is only logged and yields "".
            // optString also gives "" for an absent serverType, e.g. {"js":{"prod":"3"}} with
            // "js","test" returns "".
            gameRes = agentFileVersion.getJSONObject("game_res");
        } catch (JSONException e) {
            throw new RuntimeException("game_res is invalid");
        }
        try {
            JSONObject typeJson = gameRes.getJSONObject(resType);
            gameResVersion = typeJson.optString(serverType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameResVersion;
    }

    public static InputStream getLocalGameRes(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            // The caller owns the returned stream and must close it.
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            throw new RuntimeException("LocalGameRes is invalid");
        }
        return inputStream;
    }

    /**
     * 根据url链接获取获取资源类型（css, js, jpg, png, woff[这种类型的字体文件] ...)
     * @param url
     * @return
     */
    public static String getResTypeWithURL(String url) {
        String resType = null;
        // Only URLs with a query string get a type, e.g. "a/app.js?v=2" splits into two parts and
        // yields "js". "x.js" without "?" returns null, and "x.js?" returns null because split
        // drops the trailing empty part. A path without "." returns the whole path, since
        // lastIndexOf gives -1 and the substring starts at 0.
        if (url != null && url.contains("?")) {
            String[] arrayURL = url.split("\\?");
            if (arrayURL.length == 2) {
                String urlWithoutParams = arrayURL[0];
                resType = urlWithoutParams.substring(urlWithoutParams.lastIndexOf(".") + 1);
            }
        }
        return resType;
    }

    private static InputStream getVersionFileStream(Context context) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("agent_fileVersion.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    private static String transStreamToString(InputStream is) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        // 读取出错时继续读取，直到读完为止
        while (true) {
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
