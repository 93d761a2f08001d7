/*
 * Hosts the QQ login web page inside a dialog and turns the URL that page ends on into an SDK
 * login. processLogic enables JavaScript, keeps every navigation inside the WebView and loads the
 * given URL. Each time a page finishes, any cookie for its URL is saved under qqCookie. A URL with
 * a non-empty session_id query parameter counts as success: its parameters become a LoginResponse
 * for the callback, the SDK is marked logged in, the session and account are stored, and the float
 * menu is shown. The back icon and the back key both report failure and close the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * QQ登录页面
 */
public class QQLoginDialog extends BaseDialog {

	private String mUrl;
	private CSCallback<LoginResponse> mCallback;
	private WebView mWebView;
	private ImageView mImgBack;

	public QQLoginDialog(Context context, String url, CSCallback<LoginResponse> callback) {
		super(context, 1.0f);
		mUrl = url;
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "img_qqlogin_back")) {
			back();
		}
	}

	/**
	 * The back icon and the back key both come here, so each cancel gives the callback one
	 * onFailure and then closes the dialog.
	 */
	private void back() {
		if (mCallback != null) {
			mCallback.onFailure();
		}
		dismiss();
	}

	/**
	 * QQ登录成功：页面跳转到的地址带着 username、session_id、token、timestamp
	 */
	private void loginSuccess(Uri uri) {
		// Each query parameter becomes a string property, so Gson can map names such as session_id
		// onto LoginResponse fields. getQueryParameter returns only the first value of a repeated
		// name.
		JsonObject json = new JsonObject();
		for (String name : uri.getQueryParameterNames()) {
			json.addProperty(name, uri.getQueryParameter(name));
		}
		LoginResponse data = new Gson().fromJson(json, LoginResponse.class);
		if (mCallback != null) {
			mCallback.onSuccess(200, data);
		}
		CSGameSDK.userName = data.getUsername();
		CSGameSDK.isLogined = true;
		SharedPreferenceUtil.savePreference(getContext(), "session_id", data.getSessionId());
		// The account is saved with an empty password and type qq_login, which keeps it apart from
		// password logins in the same file.
		Account account = new Account(data.getUsername(), "");
		account.setType("qq_login");
		CommonUtil.saveAccount(account, Constant.LOGIN_FILE);
		FloatMenuManager.getInstance().showFloatMenu(getContext());
		dismiss();
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_qqlogin");
	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById("cs_qqlogin_webview");
		mImgBack = (ImageView) findViewById("img_qqlogin_back");
	}

	@Override
	protected void processLogic() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps redirects inside the
				// dialog, so onPageFinished sees the URL the login ends on.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String cookie = CookieManager.getInstance().getCookie(url);
				if (!TextUtils.isEmpty(cookie)) {
					SharedPreferenceUtil.savePreference(getContext(), "qqCookie", cookie);
				}
				Uri uri = Uri.parse(url);
				if (!TextUtils.isEmpty(uri.getQueryParameter("session_id"))) {
					loginSuccess(uri);
				}
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void setListener() {
		mImgBack.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
