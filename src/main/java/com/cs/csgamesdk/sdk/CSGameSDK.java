/*
 * Singleton entry point a game uses to set up and drive the SDK. init stores GameParams, with a
 * referer taken from a channel entry in the APK, and it must run before login, Register,
 * dataActive and enterdata, which check for it through checkInitSDK. Login and registration first
 * run an update check and open their dialogs only when no update is offered; doPay needs isLogined
 * and passes the payment fields to a web view activity. The reporting methods send GET requests
 * signed with the same MD5 scheme, and the lifecycle hooks forward to helper utilities. Login
 * state, parameters and callbacks are static fields shared by the whole process.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.httplibrary.AsyncHttpResponseHandler;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.work.DataCallback;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.KuaishouSDKUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.RegisterDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGameSDK {

	/**
	 * Created lazily on the first defaultSDK call.
	 */
	private static CSGameSDK mCSGameSDK = null;

	private CSGameSDK() {

	}

	/**
	 * 游戏相关参数
	 */
	public static GameParams mGameParams;
	public static String userName;

	/**
	 * 用于判断是否登陆 true: 是已经登陆 false：没有登陆
	 */

	public static boolean isLogined = false;
	
	/**
	 * The last dialog opened by login, kept so that a second call does not open another one while
	 * it is still showing.
	 */
	private LoginDialog login;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each creating an instance.
	 */
	public static CSGameSDK defaultSDK() {
		if (mCSGameSDK == null) {
			synchronized (CSGameSDK.class) {
				if (mCSGameSDK == null) {
					mCSGameSDK = new CSGameSDK();
				}
			}
		}
		return mCSGameSDK;
	}

	public static final boolean switch_sdk = true;

	// 监听退出登录
	public static LogoutListener listener;

	public interface LogoutListener {
		void onLogout();
	}

	/**
	 * The listener is static, so the last one registered replaces any earlier one for the whole
	 * process.
	 */
	public void setOnLogoutListener(LogoutListener logoutListener) {
		listener = logoutListener;
	}

	/**
	 * Acts only when logged in: the account listener is told first, then the float menu is hidden,
	 * the flag is cleared and a LOGOUT_RECEIVER broadcast is sent. Otherwise it only shows a
	 * not-logged-in toast.
	 */
	public void logout(Context context, AccountManagerFragment.AccountManagerListener accountlistener) {
		if (isLogined) {
			if (accountlistener != null) {
				accountlistener.onLogoutListener();
			}
			FloatMenuManager.getInstance().hideFloatMenu();
			isLogined = false;
			Intent logout = new Intent(Constant.LOGOUT_RECEIVER);
			context.sendBroadcast(logout);// 发送注销广播
		}else{
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The context is cast to Activity for the update check, so it must be an Activity. The dialog
	 * opens only when hasUpdate reports false, which also happens when the check itself fails.
	 */
	public void login(final Context context, final CSCallback<LoginResponse> callback) {
		if (checkInitSDK(context)) {
			onCheckUpdate((Activity) context,new UpdateCallback() {
				public void hasUpdate(Boolean hasUpdate) {
					if (!hasUpdate) {
						// 打开登陆界面
						//防止dialog重复出现
						if (login == null || !login.isShowing()) {
							login = new LoginDialog(context);
							login.setCallback(callback);
							login.show();
						}
					}
				}
			});
		} 
	}
	/**
	 * 注册账号
	 * @param context
	 * @param callback
	 */
	public void Register(final Context context, final CSCallback<LoginResponse> callback) {
		if (checkInitSDK(context)) {
			// Read once, before the asynchronous update check, and captured for the callback.
			final Account lastLoginAccount = CommonUtil.getLastAccount(Constant.LOGIN_FILE);
			onCheckUpdate((Activity) context,new UpdateCallback() {
				public void hasUpdate(Boolean hasUpdate) {
					if (!hasUpdate) {
						// 有保存密码的账号时自动登录，否则打开注册界面
						if (lastLoginAccount == null || TextUtils.isEmpty(lastLoginAccount.getPassword())) {
							RegisterDialog	register = new RegisterDialog(context);
							register.setCallback(callback);
							register.show();
						}else {
							AutoLoginDialog autoLogin = new AutoLoginDialog(
									context);
							autoLogin.setLastLoginAccount(lastLoginAccount);
							autoLogin.setCallback(callback);
							autoLogin.show();
						}
						
					}
				}
			});
		} 	
	}

	/**
	 * Static and replaced by each doPay call, so only the callback of the latest payment is kept.
	 */
	public static CSCallback<String> payCallback;

	public void doPay(Context activity, CSGamePayInfo payinfo,
					  CSCallback<String> callback) {

		// Only the login flag gates the payment screen; init is not checked here.
		if (!isLogined) {
			Toast.makeText(activity, "尚未登录", Toast.LENGTH_LONG).show();
			return;
		}
		payCallback = callback;
		Intent intent = new Intent();
		// Each extra is copied from payinfo unchanged; the server name goes under the key
		// _server_name.
		intent.setClass(activity, CSGameWebviewActivity.class);
		// 必填参数
		intent.putExtra("total_fee", payinfo.getTotal_fee());
		intent.putExtra("body", payinfo.getBody());
		intent.putExtra("userName", payinfo.getUserName());
		intent.putExtra("server", payinfo.getServer());
		intent.putExtra("game", payinfo.getGame());
		intent.putExtra("gameID", payinfo.getGameID());
		intent.putExtra("extra_info", payinfo.getExtra_info());
		intent.putExtra("_server_name", payinfo.getServer_name());
		activity.startActivity(intent);
	}

	// 设置更多游戏
	public void setMoreGame(Context context, boolean ismore) {
		// Saved under the preference key moreGame, so the setting survives restarts.
		SharedPreferenceUtil.savePreference(context, "moreGame",
				ismore);
	}

	/**
	 * 检查是否初始化
	 * 
	 * @return true为已经初始化
	 */
	private boolean checkInitSDK(Context context) {
		// Returns false and shows a toast until init has set mGameParams; every caller then
		// returns without doing anything.
		boolean res = true;
		if (mGameParams == null) {
			Log.e("error", "前先初始化");
			Toast.makeText(context, "请先初始化", Toast.LENGTH_LONG).show();
			res = false;
		}
		return res;
	}

	/**
	 * 初始化sdk 游戏相关信息
	 * @param context
	 * @param gameParams
     */
	public void init(Context context, GameParams gameParams) {
		// Called for its side effect of setting the channel field; the returned string is
		// discarded. It must run before the referer is read below.
		getChannel(context);
		UserDB.initUserDaoDB(context);
		if (channel != null) {
			gameParams.setReferer(channel);
			// The helper is initialised only when loadGradleConfig returns an empty value. When no
			// channel is found, the fixed referer csgame_test is passed instead.
			if (TextUtils.isEmpty(DevicesUtil.loadGradleConfig(context))) {
				ToutiaoSDKUtil.initToutiao(context, gameParams.getReferer());
			}
		} else {
			if (TextUtils.isEmpty(DevicesUtil.loadGradleConfig(context))) {
				ToutiaoSDKUtil.initToutiao(context, "csgame_test");
			}
		}
		// When no channel was found, this uses the referer that gameParams already held.
		KuaishouSDKUtil.init(context,gameParams.getReferer());
		KuaishouSDKUtil.logAppActive();
		// Assigned last, so checkInitSDK keeps failing until all the setup above has run.
		mGameParams = gameParams;
	}

	/**
	 * The first matching APK entry name and the channel parsed from it. Both fields keep their
	 * values across getChannel calls.
	 */
	String ret;
	String channel;

	/**
	 * 获取打包的渠道标识（apk 中 META-INF/mtchannel 开头的文件名）
	 */
	public String getChannel(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			// sourceDir is the path of the installed APK, which is opened as a zip so its entries
			// can be scanned.
			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// Only the first entry with this prefix is used.
				if (entryName.startsWith("META-INF/mtchannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the APK file is released even when reading the entries throws.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The channel is everything after the first underscore: META-INF/mtchannel_abc gives abc,
		// and META-INF/mtchannel_a_b gives a_b. A name with no underscore splits into one part, so
		// an empty string is returned and channel is left as it was.
		if (ret != null) {
			String[] split = ret.split("_");
			if (split != null && split.length >= 2) {
				channel = ret.substring(split[0].length() + 1);
				L.e("渠道号", channel);
				return ret.substring(split[0].length() + 1);
			}
		}

		return "";
	}

	/**
	 * 获取最后登录的用户
	 */
	public Account getLastLoginAccount() {
		// Returns the saved account only while logged in; otherwise it returns null even if an
		// account is stored.
		if (isLogined) {
			return CommonUtil.getLastAccount(Constant.LOGIN_FILE);
		}
		return null;
	}

	/**
	 * 激活游戏相关信息
	 * 
	 * @param context
	 */
	public void dataActive(Context context) {
		// 检查初始化
		if (checkInitSDK(context)) {
			// 如果激活过激活不在做这一步
			Boolean active = (Boolean) SharedPreferenceUtil.getPreference(
					context, "data_active", false);
			// data_active is saved only after an HTTP 200 reply, so a failed report is sent again
			// on the next call.
			if (!active) {
				// 执行激活方法
				active(context);
			}
		}
	}

	/**
	 * 执行激活的方法
	 * 
	 * @param context
	 */
	private void active(final Context context) {
		// 获取设备信息
		UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
			@Override
			public void onSuccess(int status, String data) {
				RequestParams params = new RequestParams();
				String time = System.currentTimeMillis() + "";
				// The millisecond timestamp is cut to its first 10 digits, which gives seconds:
				// 1234567890123 becomes 1234567890.
				time = time.substring(0, 10);
				String referer = mGameParams.getReferer();
				String device_imei = DeviceManager.getInstance().getImei(
						context);
				// Falls back to the unique id when no IMEI is available, and the same value feeds
				// both the sign and device_imei.
				if (TextUtils.isEmpty(device_imei)) {
					device_imei = UniqueIDUtil.getUniqueId(context);
				}

				String game = mGameParams.getGameId();
				params.put("do", "device_data");
				params.put("time", time);
				// MD5 of KEY, game id, device id, referer and time, joined in that order with no
				// separators.
				String sign = MD5.getMD5(Constants.KEY + game + device_imei + referer + time);
				params.put("sign", sign);
				params.put("game", mGameParams.getGameId());
				params.put("platform", 3);
				params.put("device_imei", device_imei);
				params.put("device_brand", DevicesUtil.getBrand());
				params.put("referer", referer);
				params.put("ad_param",mGameParams.getAd_param());
				params.put("device_model", DevicesUtil.getPhoneModel());
				params.put("device_resolution", DevicesUtil.getDisplay(context));
				params.put("device_os", DevicesUtil.getSysVersion());
				params.put("device_carrier", DevicesUtil.getCarrierType(context));
				params.put("device_network",DevicesUtil.buildNetworkState(context));
				JHttpClient.get(Constant.DATA_ACTIVE, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == HttpURLConnection.HTTP_OK) {
							// Only status 200 marks activation done; any other outcome leaves the
							// flag false.
							SharedPreferenceUtil.savePreference(context,"data_active", true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
			}

			@Override
			public void onFailure() {
				Log.e("csgame", "设备激活失败");
			}
		});

	}

	/**
	 * 玩家进入游戏收集信息
	 * 
	 * @param context
	 * @param entrydata
	 */
	public void enterdata(final Context context, final Entrydata entrydata) {
		// 检查初始化
		if (!checkInitSDK(context)) {
			return;
		}
		// The server id is kept on the shared params, so later reports can send it as _server.
		mGameParams.setDeveloperServer(entrydata.getServiceId());
		RequestParams params = new RequestParams();
		String time = System.currentTimeMillis() + "";
		// Cut to seconds as in active; the sign below uses the same scheme.
		time = time.substring(0, 10);
		String referer = mGameParams.getReferer();
		String device_imei = DeviceManager.getInstance().getImei(context);
		if (TextUtils.isEmpty(device_imei)) {
			device_imei = UniqueIDUtil.getUniqueId(context);
		}

		String game = mGameParams.getGameId();
		params.put("do", "enter_data");
		params.put("username", entrydata.getUsername());
		params.put("time", time);
		String sign = MD5.getMD5(Constants.KEY + game + device_imei + referer + time);
		params.put("sign", sign);
		params.put("game", mGameParams.getGameId());
		params.put("platform", 3);
		params.put("device_imei", device_imei);
		params.put("referer", referer);
		params.put("_server", mGameParams.getDeveloperServer());
		params.put("ad_param",mGameParams.getAd_param());
		params.put("device_model", DevicesUtil.getPhoneModel());
		params.put("device_resolution", DevicesUtil.getDisplay(context));
		params.put("device_os", DevicesUtil.getSysVersion());
		params.put("device_carrier", DevicesUtil.getCarrierType(context));
		params.put("device_network", DevicesUtil.buildNetworkState(context));
		JHttpClient.get(Constant.ENTER_DATA, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset and logged before the
				// status is checked.
				String response = new String(responseBody);
				Log.e("tag", "status:" + statusCode + "responseBody:" + response);
				if (statusCode == HttpURLConnection.HTTP_OK) {
					// enterdata never reads this flag, so every call sends the report again.
					SharedPreferenceUtil.savePreference(context,
							"enter_data", true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 检测登录
	 * @param context
	 * @param mSessionId
	 * @param callback
     */
	public void loginCheck(final Context context, String mSessionId,
			final CSCallback<String> callback) {
		// The server is queried only when logged in, and the session id is URL-encoded as UTF-8
		// first.
		if (isLogined) {
			RequestParams params = new RequestParams();
			try {
				params.put("session_id",
						URLEncoder.encode(mSessionId, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			JHttpClient.get(context, Constant.LOGIN_CHECK, params,
					String.class, new DataCallback<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							// On 200 the LOGIN_ACCOUNT field is passed on with status 200, and a
							// missing field gives an empty string through optString. Unparsable
							// JSON or any other status calls onFailure.
							if (statusCode == HttpURLConnection.HTTP_OK) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String account = jsonObject
											.optString("LOGIN_ACCOUNT");
									if (callback != null) {
										callback.onSuccess(200, account);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (callback != null) {
										callback.onFailure();
									}
								}
							} else {
								if (callback != null) {
									callback.onFailure();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Exception error) {
							if (callback != null) {
								callback.onFailure();
							}
						}

						@Override
						public void onFinish() {

						}
					});

		}else{
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查更新
	 */
	private void onCheckUpdate(final Activity context, final UpdateCallback callback) {

		// A non-null url means an update exists: the dialog shows it and hasUpdate(true) stops the
		// caller's flow. Otherwise a previously saved update file is deleted and the caller goes
		// on. A failed check also reports false.
		CSUpdateUtil.checkUpdate(context, mGameParams.getGameId(), new CSCallback<String>() {
			public void onSuccess(int status, String url) {
				if (url != null) {
					CSGameUpdateDialog updateDialog = new CSGameUpdateDialog(context);
					updateDialog.setStatus(status);
					updateDialog.setFileUrl(url);
					updateDialog.show();
					callback.hasUpdate(true);
				} else {
					// An empty stored path gives a File that does not exist, so nothing is
					// deleted.
					String updataFile = (String) SharedPreferenceUtil.getPreference(context, "updataFile", "");
					File file = new File(updataFile);
					if (file.exists()) {
						file.delete();
					}
					callback.hasUpdate(false);
				}
			}

			@Override
			public void onFailure() {
				callback.hasUpdate(false);
			}
		});
	}

	/**
	 * 支付成功数据收集
	 *
	 * @param context
	 * @param payTime    支付时间
	 * @param orderId    订单号
	 * @param payType    支付方式
	 * @param payAmount  支付金额
	 * @param gameCoin   游戏币
	 * @param ip         请求的ip地址
	 */
	private void paydata(Context context, Entrydata entrydata, String payTime,
			String orderId, String payType, String payAmount,
			String gameCoin, String ip) {
		// Builds a payment report signed the same way as active and enterdata. Both response
		// callbacks ignore the result.
		RequestParams params = new RequestParams();
		String time = System.currentTimeMillis() + "";
		time = time.substring(0, 10);
		String referer = mGameParams.getReferer();
		String device_imei = DeviceManager.getInstance().getImei(context);
		String game = mGameParams.getGameId();
		params.put("do", "payment");
		params.put("username", entrydata.getUsername());
		params.put("time", time);
		String sign = MD5.getMD5(Constants.KEY + game + device_imei + referer + time);
		params.put("sign", sign);
		params.put("device_imei", device_imei);
		params.put("referer", referer);
		params.put("pay_time", payTime);
		params.put("order_id", orderId);
		params.put("pay_way", payType);
		params.put("pay_money", payAmount);
		params.put("game_coin", gameCoin);
		params.put("game", mGameParams.getGameId());
		// 服务器id

		if (mGameParams != null) {
			String developerServer = mGameParams.getDeveloperServer() == null ? ""
					: mGameParams.getDeveloperServer();
			params.put("_server", developerServer);
			String refererParam = mGameParams.getReferer() == null ? ""
					: mGameParams.getReferer();
			params.put("referer", refererParam);
		}
		params.put("pay_ip", ip);
		JHttpClient.get(Constant.PAY_DATA, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}
	
	/**
	 * 在app的onResume调用
	 */
	public void onResume(Context context){
		// The context must be an Activity, because the last call casts it.
		ToutiaoSDKUtil.toutiaoResume(context);
		GDTSDKUtil.logStartApp(context);
		KuaishouSDKUtil.kuaishouOnResume((Activity) context);
	}
	
	/**
	 * 在app的onPause调用
	 */
	public void onPause(Context context){
		ToutiaoSDKUtil.toutiaoPause(context);
		KuaishouSDKUtil.kuaishouOnPause((Activity) context);
	}
	
	/**
	 * 在app的destory调用
	 */
	public void onDestroy(Context context){
		// Clears the stored user id and hides the float menu; login state is left unchanged.
		ToutiaoSDKUtil.setUserUniqueID(null);
		FloatMenuManager.getInstance().hideFloatMenu();
	}

}
