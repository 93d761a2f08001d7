/*
 * Hosts the password-recovery screen. It inflates a container layout by name and, on first
 * creation only, adds a QuestionFindFragment that carries the launching Intent's userName extra.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 找回密码页面，承载密保问题找回
 */
public class FindPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_findpassword"));
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putString("userName", getIntent().getStringExtra("userName"));
			QuestionFindFragment fragment = new QuestionFindFragment();
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.add(ResourceUtil.getId(this, "cs_findpassword_container"), fragment)
					.commit();
		}
	}
}
