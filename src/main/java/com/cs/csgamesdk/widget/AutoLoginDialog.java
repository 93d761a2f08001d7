/*
 * Shows the last account's name and, two seconds after the dialog appears, dismisses itself and
 * opens a LoginDialog set to log in automatically with that account. Tapping switch cancels the
 * pending login and opens a plain LoginDialog instead. Back also cancels it and reports failure to
 * the callback. The account and callback are read when the timer fires, so they must be set before
 * then.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 自动登录提示框，2秒后用上次的账号登录
 */
public class AutoLoginDialog extends BaseDialog {

	private TextView mTxtUserName;
	private Button mBtnSwitch;
	private Account mLastLoginAccount;
	private CSCallback<LoginResponse> mCallback;
	/**
	 * Bound to the main looper, so the delayed login runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * This handoff is removed on switch and on back, so a cancelled dialog does not also open the
	 * automatic login.
	 */
	private Runnable mAutoLogin = new Runnable() {
		@Override
		public void run() {
			dismiss();
			LoginDialog login = new LoginDialog(getContext());
			login.setIsAutoLogin(true);
			login.setLastLoginAccount(mLastLoginAccount);
			login.setCallback(mCallback);
			login.show();
		}
	};

	public AutoLoginDialog(Context context) {
		super(context, 1.0f);
	}

	public void setLastLoginAccount(Account account) {
		mLastLoginAccount = account;
	}

	public void setCallback(CSCallback<LoginResponse> callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_autologin_switch")) {
			mHandler.removeCallbacks(mAutoLogin);
			dismiss();
			LoginDialog login = new LoginDialog(getContext());
			login.setCallback(mCallback);
			login.show();
		}
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_autologin");
	}

	@Override
	protected void findViewById() {
		mTxtUserName = (TextView) findViewById("txt_autologin_username");
		mBtnSwitch = (Button) findViewById("btn_autologin_switch");
	}

	@Override
	protected void processLogic() {
		if (mLastLoginAccount != null) {
			mTxtUserName.setText(mLastLoginAccount.getUserName() + "，正在登录...");
		}
	}

	@Override
	protected void setListener() {
		mBtnSwitch.setOnClickListener(this);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The timer starts when the dialog is shown rather than when it is built, so the
				// full two seconds are visible.
				mHandler.postDelayed(mAutoLogin, 2000);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removing the runnable stops the delayed login from opening a LoginDialog after the
			// user backed out.
			mHandler.removeCallbacks(mAutoLogin);
			if (mCallback != null) {
				mCallback.onFailure();
			}
		}
		// The key event still goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
