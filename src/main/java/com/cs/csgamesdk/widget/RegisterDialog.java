/*
 * Creates a new account from a dialog. processLogic fills the fields with a random numeric
 * username and a six-digit password and reloads the game parameters from CSGameSDK. When register
 * is clicked, keywords in the username are masked, the name and password are checked with
 * CommonUtil.checkFormat, and the request is posted with device and attribution data. A successful
 * reply reports the registration to several tracking helpers, saves the account and reopens
 * LoginDialog with auto-login. Any other reply shows the server message, and the back key reports
 * failure through the callback.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 注册窗口
 */
public class RegisterDialog extends BaseDialog {

	/**
	 * Context passed to the constructor, used for toasts and for reading preferences in backLogin.
	 */
	private Context mContext = null;
	
	/**
	 * Copied from CSGameSDK.mGameParams in processLogic; while it is null the request carries no
	 * referer or game_id.
	 */
	private GameParams mGameParams;

	private EditText mEtUserName;
	private EditText mEtPassword;
	private CheckBox mCbxJQProtocol;
	private Button mBtnRegister;
	private TextView mTxtAgreeJQProtocol;
	private TextView mTxtBackLogin;
	private TextView mTxtJQProtocol;

	/**
	 * Set only after the server confirms registration, then saved and handed to the login dialog.
	 */
	private Account mLastRegisterAccount;
	/**
	 * Passed on to each LoginDialog opened from here, and told onFailure when the back key is
	 * pressed.
	 */
	private CSCallback<LoginResponse> mCallback;
	
	/**
	 * 判断字符串是否全为数字
	 */
	public static boolean isNumeric(String str) {
		// The pattern uses "*", so the empty string also matches: isNumeric("") is true,
		// isNumeric("123") is true and isNumeric("12a") is false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public RegisterDialog(Context context) {
		super(context, 1f);
		mContext = context;
	}

	public void setCallback(CSCallback<LoginResponse> callback) {
		mCallback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Each click resolves view ids by resource name through ResourceUtil and compares them,
		// and clicks on views that match none of the four ids do nothing.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
			register();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_agree_jq_protocol")) {
			agreeJQProtocol();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")) {
			// Going back by hand opens login with no account and auto-login off.
			backLogin(false, null);
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")) {
			showNoticeDialog();
		}
	}

	private void showNoticeDialog() {
		// Opens the Agreement activity with an explicit intent on the dialog's context.
		Intent intent = new Intent();
		intent.setClass(getContext(), Agreement.class);
		getContext().startActivity(intent);
	}

	private void backLogin(boolean autoLogin, Account account) {
		// Reads the "registered" flag with a default of true and passes it to the login dialog as
		// its register flag.
		Boolean register = (Boolean) SharedPreferenceUtil.getPreference(mContext, "registered", true);

		// This dialog is dismissed before the login dialog is built and shown, so only one of them
		// is on screen.
		dismiss();
		LoginDialog login = new LoginDialog(getContext());
		login.setIsAutoLogin(autoLogin);
		login.setCallback(mCallback);
		login.setIsRegister(register);
		login.setLastLoginAccount(account);
		login.show();
	}

	private void agreeJQProtocol() {
		// Tapping the agreement text flips the checkbox, since the checkbox itself gets no click
		// listener in setListener.
		mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
	}

	private void register() {
		// Registering ticks the agreement box first, so a request is never sent with it unticked.
		mCbxJQProtocol.setChecked(true);
		final String userName = mEtUserName.getText().toString().trim();

        /**
    	 * 过滤非法关键字
    	 */
        String filteredName = userName.replace("fuck", "****").replace("AIDS", "****").replace("aids", "****").
    			  replace("Aids", "****").replace("DICK", "****").replace("dick", "****").
    			  replace("Dick", "****").replace("penis", "****").replace("sex", "***").
    			  replace("SM", "**").replace("urban", "*****").replace("cao", "***").
    			  replace("TMD", "***").replace("urban-rivals", "****").replace("rivals", "****").
    			  replace("UR", "**").replace("ur", "**").replace("bt", "**").
    			  replace("butthead", "****").replace("butthole", "****").replace("cctv", "****").
    			  replace("CCTV", "****").replace("@sshole", "****").replace("a$$hole", "****").
    			  replace("a$shole", "****").replace("Admin", "****").replace("as$hole", "****").
    			  replace("ASS","**").replace("asshole", "****").replace("bastard", "****").
    			  replace("bbscity", "****").replace("beijingspring", "****").replace("bignews", "****").
    			  replace("bitch","****").replace("Bitch", "****").replace("bjzc", "****").
    			  replace("boxun","****").replace("chengmingmag", "****").replace("chinesenewsweek", "****").
    			  replace("cunt","****").replace("dajiyuan", "****").replace("damm", "****").
    			  replace("damn","****").replace("dick", "****").replace("Dick", "****").
    			  replace("DICK","****").replace("epochtimes", "****").replace("F.L.G", "***").
    			  replace("falun","****").replace("fawanghuihui", "****").replace("fgmtv", "****").
    			  replace("flg","***").replace("FLG", "***").replace("fofg","****").
    			  replace("fosaon","****").replace("fu(", "***").replace("fuc","***").
    			  replace("Fuck", "****").replace("FUCK", "****").replace("FUCKYOU", "****").
    			  replace("fuckyou", "****").replace("fuk","***").replace(",fv(","**").
    			  replace("fvc","***").replace("gamemaster", "****").replace("GAMEMASTER", "****").
    			  replace("gameMASTER", "****").replace("GAMEmaster", "****").replace("\uff27\uff21\uff2d\uff25\u3000\uff4d\uff41\uff53\uff54\uff45\uff52", "****").
    			  replace("\uff47\uff41\uff4d\uff45\u3000\uff2d\uff21\uff33\uff34\uff25\uff32", "****").replace("\uff27\uff21\uff2d\uff25\u3000\uff2d\uff21\uff33\uff34\uff25\uff32","****").
    			  replace("\uff47\uff41\uff4d\uff45\u3000\uff4d\uff41\uff53\uff54\uff45\uff52","****").replace("GameMaste", "****").replace("GameMaster", "****").
    			  replace("GAMEMASTER","****").replace("gc365", "****").replace("globalrescue", "****").
    			  replace("Gm","**").replace("gM","**").replace("gm","**").
    			  replace("minghui","****").replace("mingpaonews","****").replace("minhui","****").
    			  replace("NMD","**").replace("NND","***").replace("nnd","***").
    			  replace("on9","***").replace("ON9","***").replace("orgasmus","****").
    			  replace("T.M.D","****").replace("JB","**").replace("jb","**").
       			  replace("peacehall","****").replace("penis","****").replace("phuc","****").
       			  replace("piss","****").replace("PUSSY","****").replace("pussy","****").
       			  replace("renminbao","****").replace("ri","**").replace("SB","**").
       			  replace("sb","**").replace("screw","****").replace("secretchina","****").
       			  replace("sega","****").replace("sex","****").replace("sf","****").
       			  replace("sh!t","****").replace("shengda","****").replace("SHIT","****").
       			  replace("shit","****").replace("shyt","****").replace("SM","**").
       			  replace("snatch","****").replace("soundofhope","****").replace("SUCK","****").
       			  replace("suck","****").replace("Suck","****").replace("TMD","****").
       			  replace("tmd","***").replace("TNND","****").replace("tnnd","****").
       			  replace("WG","**").replace("wg","**").replace("WG","**").
       			  replace("Wg","**").replace("wG","**").replace("wg","**").
       			  replace("xinguangming","****").replace("xinsheng","****").replace("yuanming","****").
       			  replace("zhengjian","****").replace("zhengqing","****").replace("zhengwunet","****").
       			  replace("zhongguohun","****").replace("j8","**").replace("NPC","***");
             // The chain above matches case-sensitively and applies each replacement to the result
             // of the one before, so an earlier short match can consume part of a later longer
             // one. For example, "urban-rivals" first becomes "*****-rivals" through "urban", and
             // then "*****-****" through "rivals".
             System.out.println(filteredName);
             // The masked name is written back into the field so the user sees the name that is
             // submitted; filteredName, not userName, is used for validation, the request and the
             // saved account.
             mEtUserName.setText(filteredName);

		/**
		 * 获取注册请求参数:
		 * platform是平台类型，如果安卓平台则是3.
		 */
		final String password = mEtPassword.getText().toString().trim();

		// The IMEI from DeviceManager is used when it is non-empty; otherwise UniqueIDUtil
		// supplies the identifier sent as device_imei.
		String imei = DeviceManager.getInstance().getImei(getContext());
		if (TextUtils.isEmpty(imei)) {
			// 获取唯一标识符
			imei = UniqueIDUtil.getUniqueId(getContext());
		}
		String deviceModel = android.os.Build.MODEL;
		// Gives values such as "Android 10" from the release string.
		String os = "Android " + android.os.Build.VERSION.RELEASE;
		String netWorkType = NetWorkUtil.getNetworkType(getContext());
		String referer_ex = StatisticsManager.getReferer(getContext());
		String ad_param = StatisticsManager.getAdParam(getContext());
		String appId = AppUtil.getMetaValue(getContext(), Constants.APP_ID);

		// 校验用户名和密码格式
		boolean validatePass = CommonUtil.checkFormat(getContext(), filteredName, password);
		
		// 如果注册验证通过
		if (validatePass) {
			String urlString = "https://s.gameportal.example/api/register.php?";
			RequestParams params = new RequestParams();
			params.put("username", filteredName);
			params.put("password", password);

			params.put("return_json", "1");// 请求响应内容返回json格式

			params.put("platform", 3);// 安卓:3

			params.put("device_imei", imei);
			params.put("device_model", deviceModel);
			params.put("device_os", os);
			params.put("device_network", netWorkType);

			params.put("referer_ex", referer_ex);
			params.put("ad_param", ad_param);
			params.put("app_id", appId);

			if (mGameParams != null) {
				// A null referer or game id from the parameters is sent as an empty string.
				params.put("referer", mGameParams.getReferer()== null ? "" : mGameParams.getReferer()); // 来源
				params.put("game_id", mGameParams.getGameId()== null ? "" : mGameParams.getGameId()); // 哪个游戏
			}

			Log.e("tag", "注册用户名：" + filteredName);

			// The response handler is wrapped in a DefaultHttpProgress labelled with the
			// registering text.
			ProgressDataCallback<Response> callback = new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在注册...")) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, Response data) {
					Log.e("tag", "data:" + data.getStatus() + "  " + data.getMsg());

					// Success needs both the status equal to Constant.SUCCESS and the message
					// exactly equal to "注册成功". A success status with any other message shows that
					// message when it is non-empty and regenerates the credentials; a non-success
					// status only shows the message.
					if (data.getStatus().equals(Constant.SUCCESS)) {
						if (data.getMsg().equals("注册成功")) {
							// 注册成功，保存账号并退回登录
							/**
							 * 上报注册成功回调
							 */
							ToutiaoSDKUtil.collectToutiaoRegister(filteredName);  //收集头条注册信息
							KuaishouSDKUtil.logRegister();  //收集快手注册信息
							GDTSDKUtil.logRegister(RegisterDialog.this.getContext());   //收集广点通注册信息
							GismSDKUtil.logRegister("mobile");   //收集GismSDK注册成功信息

							// Built from the masked name and the password that were actually
							// submitted.
							mLastRegisterAccount = new Account(filteredName, password);

							// The account is saved to REGISTER_FILE before backLogin(true, ...) so
							// that the login dialog receives it and can log in automatically.
							CommonUtil.saveAccount(mLastRegisterAccount,Constant.REGISTER_FILE);
							backLogin(true, mLastRegisterAccount);
						} else {
							if (!TextUtils.isEmpty(data.getMsg())) {
								Toast.makeText(mContext, data.getMsg(), Toast.LENGTH_LONG).show();
							}
							// 重置用户名密码
							processLogic();
						}
					} else {
						Toast.makeText(mContext, data.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			};
			// The post is asynchronous and register returns at once; all follow-up work happens in
			// the onSuccess handler above.
			JHttpClient.post(getContext(), urlString, params, Response.class, callback);
		}
	}

	@Override
	protected void findViewById() {
		// Views are looked up by resource name, and these fields must be set before setListener,
		// processLogic or register use them.
		mEtUserName = (EditText) findViewById("et_register_username");
		mEtPassword = (EditText) findViewById("et_register_password");
		mBtnRegister = (Button) findViewById("btn_register_register");
		mTxtAgreeJQProtocol = (TextView) findViewById("txt_register_agree_jq_protocol");
		mTxtBackLogin = (TextView) findViewById("txt_register_back_login");
		mTxtJQProtocol = (TextView) findViewById("txt_register_jq_protocol");
		mCbxJQProtocol = (CheckBox) findViewById("cbx_register_jq_procotol");
	}

	@Override
	protected void processLogic() {
		// Parameters are re-read each time this runs, including after a rejected registration, so
		// the next request uses the current CSGameSDK.mGameParams.
		mGameParams = CSGameSDK.mGameParams;
		// Math.random() is in [0, 1), so the name is 0 to 999,999,999 with no leading zeros; for
		// example, 0.000123 gives "123000", which is only six digits.
		int num = (int) (Math.random() * 1E09);
		mEtUserName.setText(num+"");

		// 随机生成6位数字密码
		SecureRandom random = new SecureRandom();
		// nextInt(900000) returns 0 to 899,999, and adding 100000 gives 100000 to 999999, so the
		// password always has exactly six digits.
		int password = 100000 + random.nextInt(900000);
		mEtPassword.setText(password+"");
	}

	@Override
	protected void setListener() {
		// The checkbox gets no listener here; it changes through agreeJQProtocol or register.
		mBtnRegister.setOnClickListener(this);
		mTxtAgreeJQProtocol.setOnClickListener(this);
		mTxtBackLogin.setOnClickListener(this);
		mTxtJQProtocol.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_register");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onFailure is called only when a callback is set, and the key still goes on to the
		// default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
			mCallback.onFailure();
		}
		return super.onKeyDown(keyCode, event);
	}
}
