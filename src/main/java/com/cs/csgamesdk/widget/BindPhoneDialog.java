/*
 * Binds a phone number to the current user in two requests to the same endpoint: step 1 asks the
 * server to send a verification code to the number, and step 2 sends the number together with the
 * entered code. Both steps check the number with CommonUtil.isPhoneNumber before any request and
 * show the server's message when it replies. On a step-2 reply whose status equals
 * Constant.SUCCESS, it broadcasts Constant.BIND_PHONE_RECEIVER carrying a shortened form of the
 * number and closes itself.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;

import org.apache.http.Header;

/**
 * 绑定手机界面
 */
public class BindPhoneDialog extends BaseDialog {

	private TextView mTxtUserName;

	private EditText mEtphoneNumber;

	private EditText mEtValidate;

	private Button mBtnBind;

	private Button mBtnValidateCode;

	private ImageView mImgBack;

	private Context mContext;

	public BindPhoneDialog(Context context) {
		// true selects full-screen sizing in BaseDialog, so the scale buckets do not apply.
		super(context,true);
		this.mContext = context;
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_bind_mobile");
	}

	@Override
	protected void findViewById() {
		mTxtUserName = (TextView) findViewById("txt_bindphone_username");
		mEtValidate = (EditText) findViewById("et_bindphone_validate");
		mEtphoneNumber = (EditText) findViewById("et_bindphone_phonenumber");
		mBtnBind = (Button) findViewById("btn_bindphone_bind");
		mBtnValidateCode = (Button) findViewById("btn_bindphone_validatecode");
		mImgBack = (ImageView) findViewById("img_bindphone_back");
	}

	@Override
	protected void processLogic() {
		// The user name label keeps its layout text when no user name is set on the SDK.
		if(CSGameSDK.userName != null){
			mTxtUserName.setText(CSGameSDK.userName);
		}
	}

	@Override
	protected void setListener() {
		mBtnBind.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_bind")){
			bindPhone();
		} else if(v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_validatecode")){
			getValidateCode();
		} else if(v.getId() == ResourceUtil.getId(getContext(), "img_bindphone_back")){
			dismiss();
		}
	}

	// 下发验证码
	private void getValidateCode(){
		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		// An invalid number shows a message and sends no request.
		if(!CommonUtil.isPhoneNumber(phoneNumber)){
			CommonUtil.showMessage(getContext(), "手机号码格式不正确");
		} else {
			RequestParams params = new RequestParams();
			params.put("do", "bind_cellphone");
			params.put("step", "1");
			params.put("cellphone", phoneNumber);
			JHttpClient.post(getContext(), "https://s.gameplatform.example/users/users_do.php", params, Response.class, 
					new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在下发验证码...")){

						@Override
						public void onSuccess(int statusCode, Header[] headers, Response data) {
							CommonUtil.showMessage(BindPhoneDialog.this.getContext(), data.getMsg());
						}
			});
		}
	}

	// 绑定手机
	private void bindPhone(){
		String validateCode = mEtValidate.getText().toString().trim();
		// The code is checked before the number, so with both fields bad only the missing-code
		// message appears.
		if(TextUtils.isEmpty(validateCode)){
			CommonUtil.showMessage(getContext(), "请输入验证码");
		} else {
			// The number is read again here, so step 2 sends whatever the field holds now, which
			// may differ from the number step 1 was sent for.
			final String phoneNumber = mEtphoneNumber.getText().toString().trim();
			if(!CommonUtil.isPhoneNumber(phoneNumber)){
				CommonUtil.showMessage(getContext(), "手机号码格式不正确");
			} else {
				RequestParams params = new RequestParams();
				params.put("do", "bind_cellphone");
				params.put("step", "2");
				params.put("cellphone", phoneNumber);
				params.put("captcha", validateCode);
				// unbind is sent as 0 on this request; step 1 sends no such field.
				params.put("unbind", "0");
				JHttpClient.post(getContext(), "https://s.gameplatform.example/users/users_do.php", params, Response.class,
						new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在绑定...")) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, Response data) {
								// The broadcast and dismiss happen only on a success status; the
								// server message below is shown either way.
								if(data.getStatus().equals(Constant.SUCCESS)){
									Intent bindPhoneReceiver = new Intent(Constant.BIND_PHONE_RECEIVER);
									// Receivers get the value from getNotCompletePhoneNumber under
									// the phoneNumber extra, not the number as typed.
									String notCompletePhoneNumber = CommonUtil.getNotCompletePhoneNumber(phoneNumber);
									bindPhoneReceiver.putExtra("phoneNumber", notCompletePhoneNumber);
									BindPhoneDialog.this.getContext().sendBroadcast(bindPhoneReceiver);
									BindPhoneDialog.this.dismiss();
								}
								CommonUtil.showMessage(BindPhoneDialog.this.getContext(), data.getMsg());
							}
						});
			}
		}
	}
}
