/*
 * Shows the customer-service page in a full-screen WebView with JavaScript enabled. Link
 * navigation stays inside the WebView, and the back key walks the WebView's history before it
 * leaves the activity.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 客服页面
 */
public class CSServerActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_webview"));
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "cs_webview"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps clicked links in this WebView
				// instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(Constant.CUSTOMER_SERVICE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; the activity handles it only when no history is
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
