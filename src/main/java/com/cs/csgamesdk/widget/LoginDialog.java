/*
 * Shows the SDK's account login dialog. It prefills a saved account, posts the user name and
 * password to the login endpoint, and on success passes the LoginResponse to the caller's
 * callback. It then saves the account, cookies, referer and session id, and shows the float menu.
 * After that, a fixed chain of server-switched prompts runs: identity certification, then phone
 * binding, then a bulletin, then a gift code lookup. Each step starts the next one when its dialog
 * closes, or when it is skipped, cancelled or fails. The password that is sent is kept in the
 * password field, which is fed by the saved account, the account popup, the text watcher and a
 * password-change broadcast.
 */
package com.cs.csgamesdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.httplibrary.PersistentCookieStore;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.FindPasswordActivity;
import com.cs.csgamesdk.util.BDDataUtils;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面对话框
 */
public class LoginDialog extends BaseDialog {

    /**
     * Receives the login result. The same callback is handed to the register and third-party login
     * dialogs, and it gets onFailure when a login is rejected or the back key is pressed.
     */
    private CSCallback<LoginResponse>       mCallback;

    private EditText                        mEtUserName;
    private EditText                        mEtPassword;
    private Button                          mBtnLogin;
    private TextView                        mTxtRegister;
    private ImageView                       mImgLoginMore;
    private ImageView                       mImgQQLogin;
    private TextView                        mTxtForgetPwd;
    private TextView                        mTxtService;
    private RelativeLayout                  mRlayoutUserName;
    /**
     * Account to prefill, read by processLogic through initAccount; when it is null, initAccount
     * falls back to the last account stored in Constant.LOGIN_FILE.
     */
    private Account                         mLastLoginAccount;
    /**
     * When true, the show listener starts a login as soon as the dialog is displayed, using the
     * prefilled account.
     */
    private boolean                         mIsAutoLogin;
    /**
     * Non-null only while the receiver is registered between onStart and onStop; the null checks
     * keep it from being registered twice or unregistered when absent.
     */
    private ModifyPasswordReceiver          modifyPasswordReceiver;
    /**
     * Password that login() actually sends; for saved accounts the view shows only a mask, so this
     * field, not the view text, holds the real stored password.
     */
    private String                          password;
    private Context mContext;
    private String gameId;
    /**
     * Values taken from the first gift entry by getGitCode; gitCode and gameId are then sent as
     * cardType and gid in the card content request.
     */
    private String gitCode;
    private GameParams mGameParams;
    private String title;
    private String gitName;
    private String gitMsg;
    private String referer;
    /**
     * Copied from a successful login response.
     */
    private String registerTime;
    /**
     * Set by the caller when this login follows a registration; on success it triggers the
     * REGISTER report and resets the registered preference to false.
     */
    private boolean isRegister = false;
    private int open;
    private String bulletinext;
    private String bulletintitle;
    private String bulletinurl;
    private int netVersionCode;
    private String startTime;
    private String endTime;

    public LoginDialog(Context context) {
        super(context, 1.0f);
        // Kept for toasts, preferences and the post-login requests, which use mContext rather than
        // getContext().
        this.mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with ids looked up by name at run time, so each branch
        // matches one of the views wired up in setListener.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            login();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
            accessRegister();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            multiAccountShow();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_password")) {
            accessForgetPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_qqlogin")) {
            qqLogin();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_service")) {
            Intent intent = new Intent(mContext, CSServerActivity.class);
            // Opens the service page from the stored context without adding any intent flags.
            mContext.startActivity(intent);
        }
    }

    /**
     *  QQ登陆
     */
    private void qqLogin() {
        // Builds a nested query whose = and & are already percent-encoded as %3D and %26, so the
        // whole parameter list travels as one encoded value appended to Constant.QQ_LOGIN.
        String url = Constant.QQ_LOGIN;
        String params = null;
        if (mGameParams != null) {
            String server = mGameParams.getJQServer();
            // A non-empty JQServer is sent under server; otherwise the developer server is sent
            // under _server. For example, game id 10 and server s1 give
            // gid%3D10%26server%3Ds1%26referer%3D... and so on.
            if (!TextUtils.isEmpty(server)){
                params = "gid%3D"+ mGameParams.getGameId()+"%26server%3D"+server
                        +"%26" +
                        "referer%3D"+ mGameParams.getReferer()+"%26platform%3D"+mGameParams.getPlatform()+"%26" +
                        "device_imei%3D"+ mGameParams.getDevice_imei()
                        +"%26device_model%3D"+ DevicesUtil.getPhoneModel()+"%26" + "ad_param%3D"+
                        mGameParams.getAd_param();
            }else {
                params = "gid%3D"+ mGameParams.getGameId()+"%26_server%3D"+mGameParams.getDeveloperServer()
                        +"%26" +
                        "referer%3D"+ mGameParams.getReferer()+"%26platform%3D"+mGameParams.getPlatform()+"%26" +
                        "device_imei%3D"+ mGameParams.getDevice_imei()+"%26device_model%3D"+
                        DevicesUtil.getPhoneModel()+"%26" +"ad_param%3D"+ mGameParams.getAd_param();
            }
        }
        url = url.concat(params);
        // The new dialog gets the same callback, so its login result still reaches the caller;
        // this dialog is dismissed once that one is shown.
        QQLoginDialog qqLoginDialog = new QQLoginDialog(getContext(), url, mCallback);
        qqLoginDialog.show();
        dismiss();
    }

    /**
     * 多账号登录
     */
    private void multiAccountShow() {
        // Flips the arrow icon up while the popup is open; the dismiss listener below flips it
        // back down.
        mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
        // The popup is given the width of the user name row so that it drops down exactly under
        // it.
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName
                .getWidth());
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    mEtUserName.setText(account.getUserName());
                    // The mask is set before password is assigned because the text watcher copies
                    // the view text into password; assigning first would leave the mask as the
                    // password to send.
                    mEtPassword.setText("*******"); //密码初始化
                    password = account.getPassword();
                }
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(mRlayoutUserName);
    }

    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }

    /**
     * 访问忘记密码页面
     */
    private void accessForgetPassword() {
        Intent forgetPassword = new Intent(getContext(), FindPasswordActivity.class);
        String username = mEtUserName.getText().toString().trim();
        // Prefills the password recovery screen with whatever user name is typed, trimmed, which
        // may be empty.
        forgetPassword.putExtra("userName", username);
        // Lets the activity start even when the dialog's context is not an Activity.
        forgetPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(forgetPassword);
    }

    /**
     *  访问注册页面
     */
    private void accessRegister() {
        // Dismisses this dialog first and passes the callback on, so a login made after
        // registering reports to the same caller.
        dismiss();
        RegisterDialog register = new RegisterDialog(getContext());
        register.setCallback(mCallback);
        register.show();
    }

    /**
     * 用户登录
     */
    private void login(final Context context, final String userName, final String password) {
        // Falls back to a generated unique id when the device id is empty, so device_imei is
        // always filled.
        String imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(context);
        String referer_ex = StatisticsManager.getReferer(context);
        String ad_param   = StatisticsManager.getAdParam(context);
        String appId = AppUtil.getMetaValue(context, Constants.APP_ID);
        RequestParams params = new RequestParams();
        params.put("do", "login");
        params.put("username", userName);
        params.put("password", password);
        params.put("return_json", "1");
        params.put("platform", 3);
        params.put("device_imei", imei);
        params.put("device_model", deviceModel);
        params.put("device_os", os);
        params.put("device_network", netWorkType);
        params.put("referer_ex", referer_ex);
        params.put("ad_param", ad_param);
        params.put("app_id", appId);
        // referer and gid are sent only when game params are loaded, with null values replaced by
        // empty strings.
        if (mGameParams != null) {
            params.put("referer", mGameParams.getReferer()== null ?"":mGameParams.getReferer());
            params.put("gid", mGameParams.getGameId()== null ?"":mGameParams.getGameId());
        }

        // Installs a persistent cookie store before the post so that cookies set by the login
        // response are kept and can be read back in onSuccess.
        JHttpClient.setCookieStore(new PersistentCookieStore(context));
        JHttpClient.post(getContext(), Constant.LOGIN, params, LoginResponse.class,
                new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, LoginResponse data) {
                        // Reads the stored cookies back and joins them as name=value; pairs, so
                        // cookies a=1 and b=2 give a=1;b=2;, saved under LOGIN_COOKIE. This runs
                        // before the null check, so the string is saved even when no response was
                        // parsed.
                        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
                        List<Cookie> cookies = myCookieStore.getCookies();
                        StringBuffer sb = new StringBuffer();
                        for (Cookie cookie:cookies){
                            sb.append(cookie.getName()+"="+cookie.getValue()+";");
                            Log.e("Cookie", cookie.getName());
                        }
                        SharedPreferenceUtil.savePreference(mContext, Constant.LOGIN_COOKIE, sb.toString());
                        if (data == null) {
                            Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                        } else {
                            // Only a status equal to Constant.SUCCESS counts as a login; anything
                            // else reports onFailure and then shows the server's message.
                            if (data.getStatus().equals(Constant.SUCCESS)) {
                                if (isRegister) {
                                    BDDataUtils.bdLogAction("REGISTER");
                                }
                                //头条数据上报
                                ToutiaoSDKUtil.collectToutiaoLogin(userName);
                                ToutiaoSDKUtil.setUserUniqueID(userName);
                                registerTime = data.getRegister_time();
                                if (mCallback != null) {
                                    // The caller receives the response with the user name filled
                                    // in and a status code of 200.
                                    data.setUsername(userName);
                                    mCallback.onSuccess(200, data);
                                }
                                CSGameSDK.userName = userName;
                                // Saves the account on a background thread to both account files;
                                // LOGIN_FILE is the file initAccount reads the next time no
                                // account is passed in.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //登录时在游戏本地保存账号密码
                                        CommonUtil.saveLoginAccount(context, userName, password, Constant.LOGIN_FILE);
                                        CommonUtil.saveLoginAccount(context, userName, password, Constant.LOGIN_HISTORY_FILE);
                                    }
                                }).start();
                                LoginDialog.this.dismiss();
                                CSGameSDK.isLogined = true;
                                if (isRegister) {
                                    SharedPreferenceUtil.savePreference(mContext, "registered", false);
                                }
                                // The referer and session_id saved here are later read by
                                // requestGitCode and getGitCode.
                                SharedPreferenceUtil.savePreference(mContext, "referer", data.getReferer());
                                SharedPreferenceUtil.savePreference(mContext, "session_id", data.getSessionId());
                                FloatMenuManager.getInstance().showFloatMenu(mContext);
                                // Starts the post-login prompt chain: certification, then phone
                                // binding, then bulletin, then gift code.
                                reqCertification(userName);
                            }else {
                                if (mCallback != null) {
                                    mCallback.onFailure();
                                }
                            }
                            // The message is shown for any non-success status, after onFailure has
                            // already been called.
                            if (!data.getStatus().equals(Constant.SUCCESS)) {
                                CommonUtil.showMessage(context, data.getMsg());
                            }
                        }

                    }

                });
    }

    /**
     * 登陆
     */
    private void login() {
        // Sends the trimmed user name from the view but the password field rather than the view
        // text, so a saved account's real password goes out while the view shows a mask.
        String userName = mEtUserName.getText().toString().trim();
        login(getContext(), userName, this.password);
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPassword = (EditText) findViewById("et_login_password");
        mBtnLogin = (Button) findViewById("btn_login_login");
        mTxtForgetPwd = (TextView) findViewById("txt_login_forget_password");
        mTxtRegister = (TextView) findViewById("txt_login_register");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mTxtService = (TextView) findViewById("txt_login_service");
        mRlayoutUserName = (RelativeLayout) findViewById("login_rlayout_username");
        mImgQQLogin = (ImageView) findViewById("img_login_qqlogin");

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
    }

    @Override
    protected void processLogic() {
        // Copies the SDK-wide game parameters that login and qqLogin use; the post-login prompts
        // read CSGameSDK.mGameParams directly instead.
        mGameParams = CSGameSDK.mGameParams;
        initAccount(mLastLoginAccount);
    }

    /**
     * When no account is given, looks up the last one in LOGIN_FILE and recurses once only if it
     * has a non-empty password, so an account without a stored password leaves the views empty.
     */
    private void initAccount(Account lastLoginAccount) {
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            this.password = lastLoginAccount.getPassword();
            mEtUserName.setText(userName);
            mEtPassword.setText("*******");
        } else {
            Account account = CommonUtil.getLastAccount(Constant.LOGIN_FILE);
            if (account != null && !TextUtils.isEmpty(account.getPassword())) {
                initAccount(account);
            }
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mImgQQLogin.setOnClickListener(this);
        mTxtService.setOnClickListener(this);
        // Keeps password in step with the view; afterTextChanged also fires on setText calls,
        // including the mask and the password-change broadcast.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });

        // Auto-login waits for the show event, so the request and its progress indicator start
        // only once the dialog is on screen.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mIsAutoLogin) {
                    login();
                }
            }
        });

    }

    @Override
    protected void loadLayout() {
        // The layout is looked up by resource name rather than by a generated id.
        setContentView("cs_dialog_login");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so broadcasts are received only while the dialog is visible.
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterModifyPasswordReceiver();
    }

    private void registerModifyPasswordReceiver() {
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.MODIFY_PASSWORD_RECEIVER);
            getContext().registerReceiver(modifyPasswordReceiver,filter);
        }
    }

    private void unregisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            modifyPasswordReceiver = null;
        }
    }

    /**
     * Updates the password view when a password-change broadcast names the user currently typed in
     * the view; setting the text fires the watcher, so the new password also becomes the one that
     * login sends.
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {

        public static final String TAG = "ModifyPasswordReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Constant.MODIFY_PASSWORD_RECEIVER)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String modifyUserName = bundle.getString("userName");
                    String modifyPassword = bundle.getString("password");
                    String curUserName = mEtUserName.getText().toString().trim();
                    // A broadcast without a userName extra never matches, because the trimmed view
                    // text is compared against it.
                    if (curUserName.equals(modifyUserName)) {
                        mEtPassword.setText(modifyPassword);
                    }
                }
            }
        }

    }

    /**
     * 公告
     */
    private void bulletin(final String username) {
        // Third prompt in the chain: asks the switch endpoint whether to show the bulletin, and
        // always moves on to requestGitCode, either right away or when the bulletin dialog closes.
        HashMap<String,Object> params = new HashMap<>();
        params.put("gameId","" +CSGameSDK.mGameParams.getGameId());
        params.put("username",username);
        // shownTotal reports how many times this device has already shown the bulletin, read from
        // the local counter.
        params.put("shownTotal","" + SharedPreferenceUtil.getPreference(mContext,Constants.DIALOGBULLET,0));
        params.put("version","" + DevicesUtil.getVersionCode(mContext));
        params.put("do","notice");
        // The signature is the MD5 of the game id, the user name, the action name and a fixed
        // suffix; the auth and phoneBind requests follow the same pattern.
        params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId()+username+"noticeYOUR_SIGN_SALT"));
        CSMasterAsyTask.newInstance().doPost(mContext, "http://wvw.gamesdk-api.example/api/dialog_switch.php",params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    requestGitCode();
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        int status = resp.getInt("status");
                        // The dialog shows only when status is 0, switch is 1 and the server total
                        // is greater than the local count. For example, showTotal 2 with a stored
                        // count of 0 shows on the first two logins, as the count becomes 1 and
                        // then 2, and is skipped from the third on.
                        if (status == 0) {
                            JSONObject data = resp.getJSONObject("data");
                            int isOpen = data.getInt("switch");
                            if (isOpen == 1) {
                                int showNum = (Integer) SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGBULLET, 0);
                                int showTotal = data.getInt("showTotal");

                                if (showTotal > showNum) {
                                    //记录弹出次数
                                    SharedPreferenceUtil.savePreference(mContext,Constants.DIALOGBULLET,showNum + 1);
                                    //显示公告弹框
                                    CSBulletinDialog bulletin = new CSBulletinDialog(getContext(), data.toString());
                                    // The next step waits for dismissal, so the prompt dialogs
                                    // never stack on top of one another.
                                    bulletin.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            requestGitCode();
                                        }
                                    });
                                    bulletin.show();
                                }else {
                                    requestGitCode();
                                }
                            }else {
                                requestGitCode();
                            }
                        }else {
                            requestGitCode();
                        }

                    }catch (Exception e) {
                        // A malformed response or a missing key still moves the chain on.
                        requestGitCode();
                    }
                }
            }

            @Override
            public void onCancel() {
                requestGitCode();
            }
        });
    }

    /**
     * 请求礼包码接口
     */
    private void requestGitCode() {
        // Last network step: requests gift entries filtered by the referer and game id saved at
        // login; only a non-empty response other than an empty JSON array [] goes on to
        // getGitCode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("do", "filter_data");
        params.put("postfix", "sdk_gift");
        // The name value is passed exactly as written, already percent-encoded.
        params.put("name", "SDK%E6%B8%B8%E6%88%8F%E7%A4%BC%E5%8C%85");
        params.put("map[ext2]", SharedPreferenceUtil.getPreference(mContext, "referer",""));
        params.put("map[url]", CSGameSDK.mGameParams.getGameId());
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesdk-api.example/api/sdk.php?", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "response:" + response);
                try {
                    if (!TextUtils.isEmpty(response) && !response.equals("[]")) {
                        getGitCode(mContext, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag","请求中断");
            }
        });
    }

    /**
     * 获取礼包码
     */
    private void getGitCode(final Context context,final String reqresponse) {
        // Takes the first entry of the gift list, keeps its fields, and requests the card content
        // using the entry's ext1 as cardType, its url as gid and the session id saved at login.
        Log.e("tag","res:"+reqresponse);
        JSONObject json = null;
        try {
            JSONArray jsonArray = new JSONArray(reqresponse);
            json = jsonArray.getJSONObject(0);
            gameId = json.getString("url");
            gitCode = json.getString("ext1");
            title = json.getString("title");
            gitName = json.getString("thumb");
            gitMsg = json.getString("ext4");
            referer = json.getString("ext2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardType", gitCode);
        params.put("gid", gameId);
        params.put("session_id", SharedPreferenceUtil.getPreference(context, "session_id", ""));
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.gamesdk-api.example/getcard_content_data.php?", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "re:" + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status != null && status.equals(Constant.SUCCESS)) {
                            if (json.has("card")) {
                                // The card string doubles as a preference key: a stored true for
                                // that card suppresses the dialog, and a missing key defaults to
                                // false, so a new card is shown.
                                Boolean flag = (Boolean)SharedPreferenceUtil.getPreference(mContext,json.getString("card"),false);
                                if (!flag) {
                                    CSGitCodeDialog dialog = new CSGitCodeDialog(context);
                                    // The dialog receives both the raw gift list response and the
                                    // returned card.
                                    dialog.addContent(reqresponse,json.getString("card"));
                                    dialog.show();
                                }
                            }else {
                                L.i("tag",json.getString("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "请求中断");
            }
        });
    }

    /**
     * 验证是否实名认证
     */
    private void reqCertification(final String username) {
        // First prompt after login: asks the switch endpoint whether to show identity
        // certification; every outcome, including a dismissed dialog, an empty response, a
        // cancellation or a parse error, leads to bindingPhone.
        HashMap<String,Object> params = new HashMap<>();
        params.put("gameId","" +CSGameSDK.mGameParams.getGameId());
        params.put("username",username);
        params.put("shownTotal","" + SharedPreferenceUtil.getPreference(mContext,Constants.DIALOGIDCARD,0));
        params.put("version","" + DevicesUtil.getVersionCode(mContext));
        params.put("do","auth");
        params.put("sign", MD5.getMD5(CSGameSDK.mGameParams.getGameId()+username+"authYOUR_SIGN_SALT"));
        CSMasterAsyTask.newInstance().doPost(mContext, "http://wvw.gamesdk-api.example/api/dialog_switch.php", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    bindingPhone(username);
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        int status = resp.getInt("status");
                        if (status == 0) {
                            JSONObject data = resp.getJSONObject("data");
                            int isOpen = data.getInt("switch");
                            if (isOpen == 1) {
                                int showNum = (Integer) SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGIDCARD, 0);
                                int showTotal = data.getInt("showTotal");

                                if (showTotal > showNum) {
                                    // authSwitch is stored under Constants.AUTHSWITCH and also
                                    // passed to the dialog together with the server's showTime.
                                    int authSwitch = data.getInt("authSwitch");
                                    SharedPreferenceUtil.savePreference(mContext,Constants.AUTHSWITCH,authSwitch);
                                    int showTime = data.getInt("showTime");
                                    //记录弹出次数
                                    SharedPreferenceUtil.savePreference(mContext,Constants.DIALOGIDCARD,showNum + 1);
                                    //显示认证弹框
                                    CertificationDialog certf = new CertificationDialog(mContext,1.0f);
                                    certf.setParams(authSwitch,showTime,false);
                                    certf.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            bindingPhone(username);
                                        }
                                    });
                                    certf.show();
                                }else {
                                    //显示绑定手机号弹框
                                    bindingPhone(username);
                                }
                            }else {
                                //显示绑定手机号弹框
                                bindingPhone(username);
                            }
                        }else {
                            //显示绑定手机号弹框
                            bindingPhone(username);
                        }
                    } catch (Exception e) {
                        bindingPhone(username);
                    }
                }
            }

            @Override
            public void onCancel() {
                //显示绑定手机号弹框
                bindingPhone(username);
            }
        });
    }

    /**
     * 绑定手机号弹框
     */
    private void bindingPhone(final String username) {
        // Second prompt: asks the switch endpoint whether to show phone binding, under its own
        // local counter; every outcome leads to bulletin.
        HashMap<String,Object> params = new HashMap<>();
        params.put("gameId","" +CSGameSDK.mGameParams.getGameId());
        params.put("username",username);
        params.put("shownTotal","" + SharedPreferenceUtil.getPreference(mContext,Constants.DIALOGPHONEBIND,0));
        params.put("version","" + DevicesUtil.getVersionCode(mContext));
        params.put("do","phoneBind");
        params.put("sign",MD5.getMD5(CSGameSDK.mGameParams.getGameId()+username+"phoneBindYOUR_SIGN_SALT"));
        CSMasterAsyTask.newInstance().doPost(mContext, "http://wvw.gamesdk-api.example/api/dialog_switch.php", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    bulletin(username);
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        int status = resp.getInt("status");
                        if (status == 0) {
                            JSONObject data = resp.getJSONObject("data");
                            int isOpen = data.getInt("switch");
                            if (isOpen == 1) {
                                int showNum = (Integer) SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGPHONEBIND, 0);
                                int showTotal = data.getInt("showTotal");

                                if (showTotal > showNum) {
                                    int showTime = data.getInt("showTime");
                                    //记录弹出次数
                                    SharedPreferenceUtil.savePreference(mContext,Constants.DIALOGPHONEBIND,showNum + 1);
                                    //显示绑定手机号弹框
                                    PhoneBindingDialog phoneDialog = new PhoneBindingDialog(mContext, 1.0f);
                                    // The server's showTime is handed to the binding dialog
                                    // unchanged.
                                    phoneDialog.setParams(showTime);
                                    phoneDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            bulletin(username);
                                        }
                                    });
                                    phoneDialog.show();
                                }else {
                                    bulletin(username);
                                }
                            }else {
                                bulletin(username);
                            }
                        }else {
                            bulletin(username);
                        }
                    } catch (Exception e) {
                        bulletin(username);
                    }
                }

            }

            @Override
            public void onCancel() {
                bulletin(username);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back reports onFailure, so the caller learns the login was abandoned, and then
        // falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            mCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
