/*
 * Collects a name and ID card number, validates the number's format locally, has the server check
 * it, and if that passes submits it for the logged-in session. setParams supplies three values:
 * the auth switch sent with the check, an optional auto-close delay, and whether the user is
 * already verified. The BaseDialog hooks build the views and listeners. The success panel replaces
 * the form either from the start, when the user is already verified, or after the submit call
 * returns status 1.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.apache.http.Header;

public class CertificationDialog extends BaseDialog{
	
	private ImageView iv_close;
	private int showTime = -1;
	private EditText et_name;
	private EditText et_idcard;
	private Button bt_submit;
	private LinearLayout ll_certf_details;
	private LinearLayout ll_certf_succ;
	
	private int authSwitch;
	private boolean isCertf;
	
	/**
	 * The scale argument is ignored; 1.0f is always passed to BaseDialog.
	 */
	public CertificationDialog(Context context, float scale) {
		super(context, 1.0f);
	}
	
	/**
	 * findViewById reads isCertf and setListener reads showTime (in seconds, -1 meaning no
	 * auto-close), so these values only take effect if set before those hooks run.
	 */
	public void setParams(int authSwitch, int showTime, boolean isCertf){
		this.authSwitch = authSwitch;
		this.showTime = showTime;
		this.isCertf = isCertf;
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime, because the layout is loaded through ResourceUtil.
		if(v.getId() == ResourceUtil.getId(getContext(), "iv_close")){
			dismiss();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "bt_submit")){
			checkCertf();
		}
	}

	@Override
	protected void findViewById() {
		iv_close = (ImageView) findViewById("iv_close");
		et_name = (EditText) findViewById("et_name");
		et_idcard = (EditText) findViewById("et_idcard");
		bt_submit = (Button) findViewById("bt_submit");
		ll_certf_details = (LinearLayout) findViewById("ll_certf_details");
		ll_certf_succ = (LinearLayout) findViewById("ll_certf_succ");
		// Already verified users see only the success panel, never the form.
		if(isCertf){
			ll_certf_details.setVisibility(View.GONE);
			ll_certf_succ.setVisibility(View.VISIBLE);
		}else{
			ll_certf_succ.setVisibility(View.GONE);
			ll_certf_details.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		bt_submit.setOnClickListener(this);
		
		iv_close.setOnClickListener(this);
		// A showTime of 5 posts dismiss after 5000 ms on the main thread; it fires even if the
		// user is still typing.
		if(showTime != -1){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, showTime * 1000);
		}
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_certf");
	}
	
	/**
	 * 发送校验身份证和保存身份信息
	 */
	private void checkCertf(){
		final String name = et_name.getText().toString().trim();
		final String idcard = et_idcard.getText().toString().trim();
		// Both fields are trimmed first, so input made only of whitespace counts as empty.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)){
			Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
		}else if(isIDCard(idcard)){
			checkIdCard(name, idcard);
		}else{
			Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 验证身份证是否正确
	 * @param idCard
	 * @return
	 */
	private boolean isIDCard(String idCard){
		boolean isIdCard = false;
		if(TextUtils.isEmpty(idCard)){
			isIdCard = false;
		}else{
			// Accepts two forms. The 18-character form has a six-digit area code not starting with
			// 0, a year beginning 18, 19, 2 or 3, a month 01-12, a day, three digits and a final
			// digit or X/x. The 15-character form has the area code, a two-digit year, month, day,
			// two digits and a final digit or X/x. Only the shape is checked, not the check digit
			// or whether the date exists.
			String reg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
			isIdCard = idCard.matches(reg);
		}
		return isIdCard;
	}
	
	private void checkIdCard(final String name, final String idcard){
		RequestParams params = new RequestParams();
		params.put("id_card", idcard);
		params.put("username", name);
		// Server-side check: only a status of "1" goes on to requestCertf; otherwise the server's
		// error text is shown.
		params.put("auth_switch", authSwitch);
		JHttpClient.post(getContext(), "https://api.gamesdk.example/api/idcard_check_interface.php", params, 
				Response.class, 
				new ProgressDataCallback<Response>(
						new DefaultHttpProgress(getContext(), "正在校验...")) {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, Response data) {
						if(data.getStatus().equals("1")){
							requestCertf(name, idcard);
						}else{
							Toast.makeText(getContext(), data.getError(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 提交身份信息
	 * @param name
	 * @param idcard
	 */
	private void requestCertf(final String name, final String idcard){
		RequestParams params = new RequestParams();
		params.put("do", "userinfo_up");
		params.put("email", "");
		params.put("referer_param", "");
		params.put("name", name);
		params.put("idCardNumber", idcard);
		// The session id saved in preferences identifies the account that receives the identity
		// data; email and referer_param are sent empty.
		params.put("session_id", SharedPreferenceUtil.getPreference(getContext(), "session_id", ""));
		JHttpClient.post(getContext(), "https://api.gamesdk.example/users/users_do.php", params, 
				Response.class, 
				new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在认证...")){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Response data) {
						// On success the form is swapped for the success panel and the dialog
						// stays open.
						if(data.getStatus().equals("1")){
							ll_certf_succ.setVisibility(View.VISIBLE);
							ll_certf_details.setVisibility(View.GONE);
						}else {
					    	Toast.makeText(getContext(), data.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
