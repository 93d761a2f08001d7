/*
 * Wraps the TeaAgent/AppLog analytics SDK behind one static on/off flag. initToutiao resolves a
 * numeric id, turns reporting on only when that id is non-zero, and initialises the SDK. While the
 * flag is false, every reporting method is a no-op. Configuration values are looked up first as
 * encrypted entries in the sdk.properties asset, passed through DecryptUtil.decrypt, and then as
 * manifest meta-data; the app name finally falls back to DevicesUtil.getAppName. initToutiao is
 * therefore expected to run before the login, register, lifecycle and event methods, and
 * openTTSwitch can override the flag at any time.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.utils.decrypt.DecryptUtil;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 头条sdk回调工具类
 */
public class ToutiaoSDKUtil {
    private static final String  APPGAME_ADID = "APPGAME_ADID";
    private static final String  TT_APPKEY = "TT_APPKEY";
    private static final String  TT_APPNAME = "TT_APPNAME";

    /**
     * Shared gate for all reporting calls. It starts false, so nothing is sent until initToutiao
     * finds a non-zero id or openTTSwitch(true) is called; it is a plain static field with no
     * synchronisation.
     */
    private static  boolean switch_sdk=false;
    /**
     * 初始化头条sdk
     * @param context
     * @param channel
     */
    public static void initToutiao(Context context,String channel){
        Log.e("tag","version:"+AppLog.getSDKVersion());
        // Example: with no sdk.properties asset and no APPGAME_ADID meta-data, getAdid returns 0,
        // the flag stays false and TeaAgent is never initialised.
        int adid=getAdid(context);
        if(adid==0){
            switch_sdk=false;
        }else{
            switch_sdk=true;
            if(switch_sdk) {
                Log.e("tag", "初始化头条");
                // The app name comes from getTTAppNamePro, which tries the properties file, then
                // manifest meta-data, then the app's own name via DevicesUtil.
                TeaAgent.init(
                        TeaConfigBuilder.create(context)
                                .setAppName(getTTAppNamePro(context))
                                .setChannel(channel)
                                .setAid(adid)
                                .createTeaConfig());
                TeaAgent.setDebug(true);
            }
        }
    }
    /**
     * Sets the gate directly, regardless of whether initToutiao found an id; passing false
     * silences every reporting method below.
     */
    public static void openTTSwitch(boolean flag){
        switch_sdk=flag;
    }

    /**
     * 统计头条登录时间
     * @param method 登陆方式
     */
    public static void collectToutiaoLogin(String method){
        if(switch_sdk) {
            L.e("tag","统计头条登录");
            EventUtils.setLogin(method, true);
        }
    }

    /**
     * 设置头条埋点的用户唯一ID
     * @param userid
     */
    public static void setUserUniqueID(String userid){
        if(switch_sdk) {
            L.e("tag","统计头条setUserUniqueID");
            TeaAgent.setUserUniqueID(userid);
        }
    }

    /**
     * 统计头条注册时间
     * @param method 注册方式
     */
    public static void collectToutiaoRegister(String method){
        if(switch_sdk) {
            L.e("tag","统计头条注册");
            EventUtils.setRegister(method, true);
        }
    }

    /**
     * 在onresume中调用
     * @param context
     */
    public static void toutiaoResume(Context context){
        if(switch_sdk) {
            L.e("tag","头条onResume");
            TeaAgent.onResume(context);
        }
    }

    /**
     * 在onpause中调用
     * @param context
     */
    public static void toutiaoPause(Context context){
        if(switch_sdk) {
            L.e("tag","头条onPause");
            TeaAgent.onPause(context);
        }
    }

    /**
     * 统计头条支付
     * @param ifpay 是否支付成功
     * @param amount 支付金额
     */
    public static void collectToutiaoPay(boolean ifpay,int amount){
        if(switch_sdk) {
            L.e("tag", "头条支付统计");
        }
    }
    /**
     * 上报头条游戏角色升级
     * @param rolelevel
     */
    public static void roleUpdate(int rolelevel){
        if(switch_sdk) {
            //角色升级上报事件：setUpdateLevel
            EventUtils.setUpdateLevel( rolelevel);
        }
    }

    /**
     *
     * @param jsonObject 创建角色信息
     */
    public static void createRole(JSONObject jsonObject){
        if(switch_sdk) {
            // Sends a custom event named createRole, with the caller's JSON as its parameters.
            AppLogNewUtils.onEventV3("createRole",jsonObject);
        }
    }

    /**
     * 获取用户头条代号
     * @param context
     * @return
     */
    public static int getAdid(Context context){
        // A non-zero id from the properties file wins; only a result of 0 triggers the manifest
        // lookup.
        int appgame_adid=getPropertiesADID(context);
        if(appgame_adid==0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Bundle.getInt yields 0 when the key is absent; if metaData itself is null, the
                // resulting exception is swallowed, so the method still returns 0.
                appgame_adid = appInfo.metaData.getInt(APPGAME_ADID);
            } catch ( Exception e) {
            }
        }
        return appgame_adid;
    }

    /**
     * 读取配置文件appkey
     * @param mContext
     * @return
     */
    private static String getPropAppKey(Context mContext) {
        // A missing or unreadable sdk.properties returns an empty key, as does a present but blank
        // TT_APPKEY; either case makes getAppkey fall back to the manifest.
        Properties pro = new Properties();
        String appkey = "";
        try {
            InputStream is = mContext.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e1) {
            return appkey;
        }
        if (!TextUtils.isEmpty(pro.getProperty(TT_APPKEY, "").trim())){
            String encrypted = pro.getProperty(TT_APPKEY, "").trim();
            appkey = DecryptUtil.decrypt(encrypted);
        }
        return appkey;
    }
    /**
     * 获取头条expAppKey
     * @param context
     * @return
     */
    public static String getAppkey(Context context){
        String appkey=getPropAppKey(context);
        if(TextUtils.isEmpty(appkey)){
            appkey="";
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Bundle.getString returns null for an absent key, so this method can return null
                // rather than an empty string when neither source holds the key.
                appkey = appInfo.metaData.getString(TT_APPKEY);
            } catch ( Exception e) {
                return appkey;
            }
        }
        return appkey;
    }
    /**
     * 读取配置文件中加密的广告商代号
     * @param mContext
     * @return
     */
    private static int getPropertiesADID(Context mContext) {
        Properties pro = new Properties();
        int adid=0;
        try {
            InputStream is = mContext.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e1) {
            return adid;
        }
        if (!TextUtils.isEmpty(pro.getProperty(APPGAME_ADID, "").trim())){
            String encrypted = pro.getProperty(APPGAME_ADID, "").trim();
            adid = Integer.valueOf(DecryptUtil.decrypt(encrypted));
            Log.e("tag","proadid:"+adid);
        }
        return adid;
    }
    /**
     * 获取头条expAppName
     * @param context
     * @return
     */
    private static String getTTAppNamePro(Context context){
        String ttappname="";
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e1) {
            // An I/O failure on the asset defers to the manifest lookup rather than returning an
            // empty name.
            ttappname= getTTAppNameXml(context);
            return ttappname;
        }
        if (!TextUtils.isEmpty(pro.getProperty(TT_APPNAME, "").trim())){
            String encrypted = pro.getProperty(TT_APPNAME, "").trim();
            ttappname = DecryptUtil.decrypt(encrypted);
            Log.e("tag","ttappname:"+ttappname);
        }else{
            ttappname= getTTAppNameXml(context);
        }
        return ttappname;
    }
    /**
     * 获取头条expAppName
     * @param context
     * @return
     */
    private static String getTTAppNameXml(Context context){
        String ttappname="";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            ttappname = appInfo.metaData.getString(TT_APPNAME);
        } catch ( Exception e) {
            // Covers a package lookup failure or a null metaData bundle by falling back to the
            // app's own name via DevicesUtil.
            ttappname= DevicesUtil.getAppName(context);
            return ttappname;
        }
        // An absent or empty meta-data value also falls back to DevicesUtil, so an empty name
        // comes back only if DevicesUtil returns one.
        if(TextUtils.isEmpty(ttappname)){
            ttappname= DevicesUtil.getAppName(context);
        }else{
            Log.e("tag","ttappname:"+ttappname);
        }
        return ttappname;
    }
}
