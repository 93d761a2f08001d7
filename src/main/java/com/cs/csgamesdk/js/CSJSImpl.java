/*
 * JavaScript bridge for the pay WebView. Each exposed method hops to the UI thread and acts only
 * if the WebView's current URL host equals "pay.example". Success and failure report to the static
 * CSGameSDK.payCallback when one is set, then close the activity. miniAppPay hands off to the
 * activity.
 */
package com.cs.csgamesdk.js;

import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSGameWebviewActivity;

/**
 * 支付页面的JS接口，页面中以 CSImpl 调用
 */
public class CSJSImpl {

	private CSGameWebviewActivity mActivity;
	private WebView mWebView;

	public CSJSImpl(CSGameWebviewActivity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
	}

	/**
	 * 在主线程执行；只接受支付页面自己的调用，跳转到的其他页面不能调用
	 */
	private void runOnPayPage(final Runnable action) {
		// JavascriptInterface methods run on a WebView background thread, so getUrl and the
		// actions run on the UI thread. The host is checked there, when the action runs, not when
		// the page called.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = mWebView.getUrl();
				if (url != null && "pay.example".equals(Uri.parse(url).getHost())) {
					action.run();
				}
			}
		});
	}

	/**
	 * 支付成功
	 */
	@JavascriptInterface
	public void paySuccess(final String orderId) {
		Log.e("tag", "paySuccess:" + orderId);
		runOnPayPage(new Runnable() {
			@Override
			public void run() {
				if (CSGameSDK.payCallback != null) {
					// Reports code 200 with the order id passed by the page.
					CSGameSDK.payCallback.onSuccess(200, orderId);
				}
				// The activity finishes even when no callback is set.
				mActivity.finish();
			}
		});
	}

	/**
	 * 支付失败
	 */
	@JavascriptInterface
	public void payFailure() {
		Log.e("tag", "payFailure");
		runOnPayPage(new Runnable() {
			@Override
			public void run() {
				if (CSGameSDK.payCallback != null) {
					CSGameSDK.payCallback.onFailure();
				}
				mActivity.finish();
			}
		});
	}

	/**
	 * 小程序支付
	 */
	@JavascriptInterface
	public void miniAppPay() {
		runOnPayPage(new Runnable() {
			@Override
			public void run() {
				mActivity.miniAppPay();
			}
		});
	}
}
