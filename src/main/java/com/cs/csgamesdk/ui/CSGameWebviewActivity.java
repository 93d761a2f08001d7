/*
 * Runs a payment page inside a WebView. initData turns intent extras plus a JSON block of device
 * identifiers into the query string of webUrl. onCreate then loads that URL once initView has
 * built the WebView and exposed CSJSImpl to page scripts. The WebViewClient sends payment-app URL
 * schemes to external apps as ACTION_VIEW intents and loads http links itself. isCreateorder links
 * the WeChat branch to onResume, so returning from WeChat closes the page. miniAppPay posts an
 * order and passes the server's reply to PayPlugin, and onActivityResult reports that outcome and
 * finishes.
 */
package com.cs.csgamesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGameWebviewActivity extends Activity {
	
	private WebView contentWebView;
	private CSJSImpl jsImpl;
	
	private String userName;
	private String amount;
	private String gameId;
	private String zoneId;
	private String _server_name;
	private String extraData;
	private String gameAlias;
	private String webUrl;	
	private TextView cancel,tv_title;
    /**
     * Set to true only after the WeChat pay intent starts. onResume checks it so the page closes
     * when the user comes back from WeChat.
     */
    private boolean isCreateorder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initData must run first because it fills webUrl. initView must run next because it
		// creates contentWebView, which loadUrl below dereferences.
		initData();
		initView();
		contentWebView.loadUrl(webUrl);
		contentWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Any URL containing this path closes the activity instead of being loaded.
				if(url.contains("last_server.php")){
					finish();
				}else if(url.startsWith("alipays:") || url.startsWith("alipay")){
					try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						CSGameWebviewActivity.this.startActivity(intent);
						cancel.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						Toast.makeText(CSGameWebviewActivity.this, "未安装支付宝", Toast.LENGTH_LONG).show();
					}
				}else if(url.startsWith("weixin://wap/pay?")) {
				    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				        CSGameWebviewActivity.this.startActivity(intent);
                        isCreateorder = true;
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                        Toast.makeText(CSGameWebviewActivity.this, "未安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (url.startsWith("mqqapi://forward/url?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse(url));
                        CSGameWebviewActivity.this
                                .startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(CSGameWebviewActivity.this, "未安装QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates on its own. Only
				// the explicit view.loadUrl above loads pages.
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		amount = intent.getStringExtra("total_fee");
		gameId = intent.getStringExtra("gameID");
		zoneId = intent.getStringExtra("server");
		_server_name = intent.getStringExtra("_server_name");
		extraData = intent.getStringExtra("extra_info");
		gameAlias = intent.getStringExtra("game");
		
		Map<String,String> params = new HashMap<String ,String>();
		params.put("username", userName);
		params.put("amount", amount);
		params.put("gid", gameId);
		params.put("union", "1");
		params.put("_server", zoneId);
		params.put("_server_name", _server_name);
		params.put("extra_info", extraData);
		// A missing or empty pay version falls back to "1". getPayVersion is called a second time
		// to fetch the value when it is not empty.
		if(TextUtils.isEmpty(DevicesUtil.getPayVersion(this))){
			params.put("version", "1");
		}else{
			params.put("version", DevicesUtil.getPayVersion(this));
		}
		params.put("cp", "9377");
		JSONObject obj = new JSONObject();
		try {
			obj.put("referer", CSGameSDK.mGameParams.getReferer());
			obj.put("package", DevicesUtil.getPackageName(this));
			obj.put("appId", ToutiaoSDKUtil.getAdid(this));
			obj.put("appKey", ToutiaoSDKUtil.getAppkey(this));
			String device_imei = DeviceManager.getInstance().getImei(this);
			// A null or empty IMEI is replaced by the UniqueIDUtil id. The same fallback appears
			// in miniAppPay.
			if(TextUtils.isEmpty(device_imei)){
				device_imei = UniqueIDUtil.getUniqueId(this);
			}
			obj.put("imei", device_imei);
			obj.put("serial", DevicesUtil.getSerialNumber());
			obj.put("openudid", DevicesUtil.getAndroidId(this));
			// The device block is sent as one JSON string under the single "data" parameter, not
			// as separate query fields.
			params.put("data", obj.toString());
			webUrl = "https://pay.example/pay.php?"+HttpUtils.getRequestData(params, "utf-8");
		} catch (JSONException e) {
			// If building the JSON throws, the URL is still built. "data" is missing from it,
			// because params.put("data") comes after the JSON steps.
			webUrl = "https://pay.example/pay.php?"+HttpUtils.getRequestData(params, "utf-8");
			e.printStackTrace();
		}
	}
	
	private void initView(){
		setContentView(ResourceUtil.getLayoutId(this, "cs_pay_webview"));
		contentWebView = (WebView) findViewById(ResourceUtil.getId(this,
				"webview"));
		cancel = (TextView) findViewById(ResourceUtil.getId(this, "cs_close"));
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// JavaScript must be on for the page to reach the CSImpl bridge added below. File access
		// is off, so page scripts cannot load local file: URLs.
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setAllowFileAccess(false);
		contentWebView.setBackgroundColor(Color.TRANSPARENT);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		jsImpl = new CSJSImpl(this, contentWebView);
	  	contentWebView.addJavascriptInterface(jsImpl, "CSImpl");
	}

	/**
	 * Posts an order to Constant.JQ_YIBAO_PAY while a progress dialog reading 创建订单 is shown. The
	 * reply is then handed to PayPlugin as a mini-program payment.
	 */
	public void miniAppPay() {
		String imei = DeviceManager.getInstance().getImei(this);//IMEI
		RequestParams params = new RequestParams();
		params.put("uni", imei);
		params.put("username", userName);
		params.put("pid", "321");
		params.put("amount", amount);
		params.put("_server", zoneId);
		params.put("extra_info", extraData);
		params.put("json", "2");
		params.put("paymode", "1");
		params.put("game", gameAlias);
		params.put("device_info", "AND_SDK");
		params.put("mch_app_name", DevicesUtil.getAppName(this));
		params.put("mch_app_id", DevicesUtil.getPackageName(this));

		JSONObject obj = new JSONObject();
		try {
			obj.put("referer", CSGameSDK.mGameParams.getReferer());
			obj.put("package", DevicesUtil.getPackageName(this));
			obj.put("appId", ToutiaoSDKUtil.getAdid(this));
			obj.put("appKey", ToutiaoSDKUtil.getAppkey(this));
			String device_imei = DeviceManager.getInstance().getImei(this);
			if(TextUtils.isEmpty(device_imei)){
				device_imei = UniqueIDUtil.getUniqueId(this);
			}
			obj.put("imei", device_imei);
			obj.put("serial", DevicesUtil.getSerialNumber());
			obj.put("openudid", DevicesUtil.getAndroidId(this));
			params.put("data", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JHttpClient.post(this, Constant.JQ_YIBAO_PAY, params, String.class, new ProgressDataCallback<String>(
				new DefaultHttpProgress(this,"创建订单...")){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				try {
					JSONObject json = new JSONObject(data);
					String tokenId = json.getString("tokenId");
					String openAppId = json.getString("openAppId");
					String miniAppId = json.getString("miniAppId");
					String miniProgramType = json.getString("miniProgramType");

					RequestMsg msg = new RequestMsg();
					msg.setTokenId(tokenId);
					msg.setAppId(openAppId);//应用ID
					msg.setMiniProgramId(miniAppId);//小程序原始ID
					// miniProgramType must be a decimal integer string. For example, "0" works,
					// but "abc" makes Integer.valueOf throw. That exception, like a missing JSON
					// key, is only logged, and no payment starts.
					msg.setMiniProgramType(Integer.valueOf(miniProgramType));//小程序类型
					msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
					PayPlugin.unifiedH5Pay(CSGameWebviewActivity.this, msg);
				} catch (Exception e) {
					Log.e("tag", e.toString());
					e.printStackTrace();
				}			
			}
		});
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Only the WeChat branch sets this flag. Returning from Alipay or QQ leaves the page open.
	    if (isCreateorder) {
            finish();
        }
    }

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. It closes the activity at once when the current
		// page is one of the three listed payment URLs, or when there is no history. Other keys go
		// to the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK ){
			if(contentWebView.canGoBack()){
				String url = contentWebView.getUrl();
				if(url.startsWith("https://mclient.alipay.com/service/rest.htm?")||url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")||url.startsWith("https://statecheck.swiftpass.cn/pay/wappay?token_id")){
					finish();
				}else{
					contentWebView.goBack();
				}
				
			}else{
				finish();
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.e("tag", "onDestroy");
	    super.onDestroy();
	    // The WebView is torn down after super.onDestroy, and the reference is cleared so the
	    // destroyed view cannot be reused.
	    contentWebView.removeAllViews();
	    contentWebView.destroy();
	    contentWebView = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent leaves the activity open with no message. A resultCode of "success"
		// in any letter case, for example "SUCCESS", counts as paid. Any other value, or an empty
		// one, shows 未支付.
		if(data != null){
			//支付页面返回处理
			String respCode = data.getExtras().getString("resultCode");
			if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
				Toast.makeText(CSGameWebviewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(CSGameWebviewActivity.this, "未支付", Toast.LENGTH_LONG).show();
			}
			//结束支付页面
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}
}
