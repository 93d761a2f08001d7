/*
 * Shows a prompt asking the player to bind a phone: the bind button opens a BindPhoneDialog and
 * closes this prompt, and the close icon only closes it. If setParams gives a display time before
 * setListener runs, the dialog also closes itself after that many seconds.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 绑定手机提示框
 */
public class PhoneBindingDialog extends BaseDialog {

	private Button mBtnBind;
	private ImageView mImgClose;
	/**
	 * Seconds before the dialog closes itself; the default -1 keeps it open until the player acts.
	 */
	private int showTime = -1;

	public PhoneBindingDialog(Context context, float scale) {
		super(context, 1.0f);
	}

	public void setParams(int showTime) {
		this.showTime = showTime;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_phonebinding_bind")) {
			new BindPhoneDialog(getContext()).show();
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "img_phonebinding_close")) {
			dismiss();
		}
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_phonebinding");
	}

	@Override
	protected void findViewById() {
		mBtnBind = (Button) findViewById("btn_phonebinding_bind");
		mImgClose = (ImageView) findViewById("img_phonebinding_close");
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnBind.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
		// The delay is read only here, so setParams has no effect once the listeners are set.
		// Posting to the main looper keeps dismiss on the UI thread; with showTime 5 the delay is
		// 5000 ms.
		if (showTime != -1) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, showTime * 1000);
		}
	}
}
