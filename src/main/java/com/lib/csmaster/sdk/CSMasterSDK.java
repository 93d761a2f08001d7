/*
 * Adapts the CSMaster base SDK contract to the CSGameSDK platform. Initialization, login, payment,
 * role reporting, logout and lifecycle calls are forwarded to CSGameSDK.defaultSDK(), and the
 * results are turned into CSMasterCallBack calls with CSMasterErrorInfo codes. A successful login
 * stores userName, which later payments and submitUserInfo read, so login has to finish before
 * either is useful. The static TTInited flag is shared state: level and server reports set it once
 * the configured "grade" is reached, payment and level-up reporting check it before calling
 * ToutiaoSDKUtil, and login, logout and the platform logout listener clear it.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;
import com.cs.master.widget.CSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {
    private final String CHANNEL_NAME = "9377";
    /**
     * Shared across calls; true means ToutiaoSDKUtil reporting is active for the current account,
     * and it gates the pay and role-update reports.
     */
    static boolean TTInited = false;
    private Activity sdkActivity;
    /**
     * Set by setFloatViewSwitchAccountListener; the platform logout listener reports -1000103
     * through it, but only if a listener was registered.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private static CSMasterSDK masterSDK;
    private boolean isRegister = false;
    /**
     * Read from CSGameSDK in onCreate; when empty, initToutiao falls back to the "csgame_test"
     * channel.
     */
    private static String channel;
    /**
     * Filled on login success, possibly replaced by "oldUsername" from the user info extra, and
     * used by payments and role reports.
     */
    private String userName;
    /**
     * Chooses h5pay when true and channelPay otherwise.
     */
    private static boolean switchPay = false;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both passed the outer check from each building one.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }
        return masterSDK;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        sdkActivity = activity;
        GameParams params = new GameParams();
        // Both values come from the config map whose required keys are listed in getConfigKeys.
        params.setGameId(configInfo.getSdkConfigMap().get("gameId"));
        params.setGame(configInfo.getSdkConfigMap().get("gameName"));
        Log.e("tag", "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        params.setReferer("");
        CSGameSDK.defaultSDK().init(activity, params);
        // A logout started on the platform side resets the Toutiao state, so a new login must earn
        // reporting again.
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                if (switchCallBack != null) {
                    switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
                    Log.e("tag", "退出账号");
                }

            }
        });

    }

    @Override
    public void onCreate(Context activity) {
        super.onCreate(activity);
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        try {
            // Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
            // value leaves the native channel payment selected.
            switchPay = Boolean.valueOf(configInfo.getSdkConfigMap().get("switchpay"));
        } catch (Exception e) {
            switchPay = false;
        }
        // Stores the device unique id under Constant.CSUNIQUEID so CSGameSDK code can read it from
        // shared preferences.
        SharedPreferenceUtil.savePreference(activity, Constant.CSUNIQUEID, CSUniqueIDUtil.getUniqueId(activity));
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context activity, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(activity, callBack);
        this.switchCallBack = callBack;
    }

    @Override
    public void login(Context activity, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(activity, callBack);
        // Login has two steps: the platform login returns a token, session id and timestamp, and
        // onGotUserInfo exchanges them for a CSMasterGotUserInfo.
        CSGameSDK.defaultSDK().login(activity, new CSCallback<LoginResponse>() {

            @Override
            public void onSuccess(int code, LoginResponse response) {
                String token = response.getToken();
                String timestamp = response.getTimestamp();
                Map<String, String> params = new HashMap<>();
                params.put("username", response.getUsername());
                params.put("session_id", response.getSessionId());
                params.put("token", token);
                params.put("timestamp", timestamp);
                onGotUserInfo(sdkActivity, getChannelName(), params, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(final CSMasterGotUserInfo csUserInfo) {
                        Log.e("tag", "Get user information success");
                        // Resetting here means a new account must reach the grade threshold again
                        // before Toutiao events are sent.
                        TTInited = false;
                        userName = csUserInfo.getUserName();
                        String extra = csUserInfo.getExtra();
                        isRegister = csUserInfo.getRegister();
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObj = new JSONObject(extra);
                                // An "oldUsername" in the extra JSON replaces the name; for
                                // example extra {"oldUsername":"abc"} makes both userName and the
                                // info passed on "abc". Malformed JSON is only logged and the
                                // original name is kept.
                                if (jsonObj.has("oldUsername") && !TextUtils.isEmpty(jsonObj.getString("oldUsername"))) {
                                    userName = jsonObj.getString("oldUsername");
                                    csUserInfo.setUserName(jsonObj.getString("oldUsername"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The float view gets the user info after any name override, so it shows
                        // the same name the game receives.
                        CSFloatViewManager.getInstance().setCSMasterGotUserInfo(csUserInfo);
                        CSFloatViewManager.getInstance().showFloatView(mActivity);
                        callBack.onSuccess(csUserInfo);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        Log.e("tag", "Get user information faile");
                        TTInited = false;
                        callBack.onFailed(error);
                    }
                });
            }

            //登录取消或者登录失败
            @Override
            public void onFailure() {
                Log.e("tag", "login cancel");
                TTInited = false;
                // Cancelling and failing both arrive here and are reported as -100101.
                callBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
            }
        });

    }

    @Override
    public void doPayBySDK(Context activity, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        // A call inside the throttle window returns before super runs and never invokes
        // masterPayCallBack.
        if (!timeOut(startTime)) {
            Log.e("libMaster", "支付操作频繁");
            return;
        }
        super.doPayBySDK(activity, masterCpPayInfo, masterPayCallBack);
        if (switchPay){
                h5pay(masterCpPayInfo);
            }else {
                channelPay(masterCpPayInfo,masterPayCallBack);
            }
    }
    /**
     * Builds a CSGamePayInfo from the order and the stored userName, then reports the result
     * through masterPayCallBack. The amount string is passed on unchanged as total_fee and is
     * parsed separately for each analytics call.
     */
    private void channelPay(final CSMasterCpPayInfo masterCpPayInfo,final CSMasterCallBack<Bundle> masterPayCallBack) {
        String total_fee = masterCpPayInfo.getAmount();
        String body = masterCpPayInfo.getProductName();
        String username = userName;
        String server = masterCpPayInfo.getZoneId();
        String game = configInfo.getSdkConfigMap().get("gameName");
        String gameID = configInfo.getSdkConfigMap().get("gameId");
        String extra_info = masterCpPayInfo.getExtraData();
        Log.e("tag", "  server" + server + "extra_info:" + extra_info);
        CSGamePayInfo payinfo = new CSGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setBody(body);
        payinfo.setUserName(username);
        payinfo.setServer(server);
        payinfo.setGame(game);
        payinfo.setGameID(gameID);
        payinfo.setServer_name(masterCpPayInfo.getZoneName());
        payinfo.setExtra_info(extra_info);
        GismSDKUtil.logPay(Float.parseFloat(masterCpPayInfo.getAmount()));
        CSGameSDK.defaultSDK().doPay(sdkActivity, payinfo, new CSCallback<String>() {
            @Override
            public void onSuccess(int code, String data) {
                Bundle orderBundle = new Bundle();
                // The platform result string is handed back as the order id under "key_order_id".
                orderBundle.putString("key_order_id", data);
                masterPayCallBack.onSuccess(orderBundle);
                // Pay events go to ToutiaoSDKUtil only after a role has reached the grade
                // threshold in this session.
                if (TTInited)
                    ToutiaoSDKUtil.collectToutiaoPay(true, Integer.valueOf(masterCpPayInfo.getAmount()));
                GDTSDKUtil.pay(mActivity,masterCpPayInfo.getAmount(),masterCpPayInfo.getProductName());
                GDTSDKUtil.logAddToCart();
            }

            @Override
            public void onFailure() {
                masterPayCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                if (TTInited)
                    ToutiaoSDKUtil.collectToutiaoPay(false, Integer.valueOf(masterCpPayInfo.getAmount()));
            }
        });
    }
    /**
     * Opens CSMasterWebviewActivity on a payment URL instead of the native flow; no pay callback
     * is invoked here. User name, zone and extra data are URL-encoded, while amount and gid are
     * appended as they are.
     */
    private void h5pay(CSMasterCpPayInfo masterCpPayInfo){
        try {
            String combineUrl = CSMasterHttp.URL_OFFICIAL + "username=" + Uri.encode(userName)
                    + "&amount=" + masterCpPayInfo.getAmount() + "&gid=" + ConfigUtil.getAppgameAppId(sdkActivity)
                    + "&_server=" + Uri.encode(masterCpPayInfo.getZoneId()) + "&union=1"
                    + "&extra_info=" + Uri.encode(masterCpPayInfo.getExtraData()) + "&cp=yyb";

            Log.e("libMaster", "url:" + combineUrl);
            Intent intent = new Intent(sdkActivity, CSMasterWebviewActivity.class);
            intent.putExtra("url", combineUrl);
            intent.putExtra("channel", "yyb");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("amount", masterCpPayInfo.getAmount());
            jsonObject.put("zoneId", masterCpPayInfo.getZoneId());
            jsonObject.put("extra_info", masterCpPayInfo.getExtraData());
            intent.putExtra("param", jsonObject.toString());
            sdkActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void submitUserInfo(Context activity, final CSMasterGameAction csActionType, final CSMasterPlatformSubUserInfo masterPlatSubUserInfo) {
        LogUtil.i("==========submitUserInfo==========" + csActionType);
        // enterdata is posted to the UI thread for every action, even when userName is empty; the
        // rest of this method goes on without waiting for it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CSGameSDK.defaultSDK().enterdata(sdkActivity, new Entrydata(userName, masterPlatSubUserInfo.getZoneId()));
            }
        });
        // Analytics are sent only when both the user name and the zone id are present.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(masterPlatSubUserInfo.getZoneId())) {
            if (csActionType == CSMasterGameAction.CREATE_ROLE) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("roleName", masterPlatSubUserInfo.getRoleName());
                    ToutiaoSDKUtil.createRole(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GismSDKUtil.logCreateRole();
                KuaishouSDKUtil.logCreateRole(masterPlatSubUserInfo.getRoleName());
            } else if (csActionType == CSMasterGameAction.LEVEL_UP) {
                GismSDKUtil.logLevelUp(Integer.parseInt(masterPlatSubUserInfo.getGameLevel()));
                KuaishouSDKUtil.logLevelUp(Integer.parseInt(masterPlatSubUserInfo.getGameLevel()));
                Log.e("libMaster", "grade:" + masterPlatSubUserInfo.getGameLevel());
                // With grade "10": level 9 clears TTInited; level 10 initializes Toutiao and sends
                // register and createRole once; level 11 only initializes if needed. Any level at
                // or above 10 then gets roleUpdate.
                String grade = configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(grade)) {
                    if (Integer.valueOf(masterPlatSubUserInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                        initToutiao();
                        if (Integer.valueOf(masterPlatSubUserInfo.getGameLevel()).intValue() == Integer.valueOf(grade).intValue()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("roleName", masterPlatSubUserInfo.getRoleName());
                                ToutiaoSDKUtil.collectToutiaoRegister(userName);
                                ToutiaoSDKUtil.createRole(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        TTInited = false;
                    }
                } else {
                    // Without a grade, register is reported at level 1 and TTInited is left as it
                    // is, so roleUpdate depends on an earlier ENTER_SERVER having set it.
                    if (Integer.valueOf(masterPlatSubUserInfo.getGameLevel()) == 1) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("roleName", masterPlatSubUserInfo.getRoleName());
                            ToutiaoSDKUtil.collectToutiaoRegister(userName);
                            ToutiaoSDKUtil.createRole(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (TTInited) {
                    ToutiaoSDKUtil.roleUpdate(Integer.valueOf(masterPlatSubUserInfo.getGameLevel()));
                }

            } else if (csActionType == CSMasterGameAction.ENTER_SERVER) {
                // Entering a server applies the same grade rule; without a grade the flag is set
                // directly and initToutiao is not called.
                String grade = configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(grade)) {
                    if (Integer.valueOf(masterPlatSubUserInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                        initToutiao();
                    } else {
                        TTInited = false;
                    }
                } else {
                    TTInited = true;
                }

            }
        } else {
            Log.e("tag", "统计提交活跃数据失败");
        }
    }

    @Override
    public void destroySDK(Context activity) {
        super.destroySDK(activity);
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @Override
    public boolean hadPlatformQuitUI() {
        return true;
    }

    @Override
    public void logout(Context activity, final CSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // The success callback fires only when the platform's account manager reports the logout.
        CSGameSDK.defaultSDK().logout(activity, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("注销成功");
            }
        });
    }


    /**
     * 头条初始化
     */
    private void initToutiao() {
        // The TTInited guard keeps repeated level or server reports from initializing more than
        // once per account.
        if (!TTInited) {
            if (!TextUtils.isEmpty(channel)) {
                ToutiaoSDKUtil.initToutiao(mActivity, channel);
                TTInited = true;
            } else {
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }
        }
    }

    @Override
    public String[] getConfigKeys() {
        // These names are the keys read from configInfo's SDK config map: "grade" sets the Toutiao
        // threshold and "switchpay" sets the payment route.
        return new String[] {"gameName", "appName", "gameId","grade","switchpay"};
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "v2.1.2";
    }

    @Override
    public void onResume(Context activity) {
        super.onResume(activity);
        // Each lifecycle hook runs the base class first and then forwards the call to CSGameSDK.
        CSGameSDK.defaultSDK().onResume(activity);
    }

    @Override
    public void onPause(Context activity) {
        super.onPause(activity);
        CSGameSDK.defaultSDK().onPause(activity);
    }

    @Override
    public void onDestroy(Context activity) {
        super.onDestroy(activity);
        CSGameSDK.defaultSDK().onDestroy(activity);

    }

}
