/*
 * Shows the user-agreement layout full screen without a title bar, and closes itself when the back
 * text is tapped.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 用户协议页面
 */
public class Agreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_agreement"));
		TextView back = (TextView) findViewById(ResourceUtil.getId(this, "txt_agreement_back"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
