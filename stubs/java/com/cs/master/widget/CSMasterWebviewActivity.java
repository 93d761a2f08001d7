// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: shows its "url" extra in a WebView.
package com.cs.master.widget;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.utils.LogUtil;

public class CSMasterWebviewActivity extends Activity {
    private String channel;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        channel = getIntent().getStringExtra("channel");
        param = getIntent().getStringExtra("param");
        LogUtil.i("CSMasterWebviewActivity url:" + url + " channel:" + channel + " param:" + param);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
