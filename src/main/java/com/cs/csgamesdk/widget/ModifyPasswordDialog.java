/*
 * Lets the last logged-in user change their password. processLogic loads that account from the
 * login file and shows its name. The modify button validates the inputs and posts the old and new
 * passwords to the server. On a success status the stored login record is updated with the new
 * password and the dialog closes; the server's message is shown for every response.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ModifyPasswordDialog extends BaseDialog {
    private TextView mTxtUserName;
    private EditText mEtNewPassword;
    private EditText mEtRepeatPassword;
    private EditText mEtOldPassword;
    private Button mBtnModify;
    private ImageView mImgBack;

    /**
     * Loaded in processLogic. When no account is stored it is null: the name stays blank, the QQ
     * cookie is not sent and the local record is not updated.
     */
    private Account mLastLoginAccount;

    public ModifyPasswordDialog(Context context) {
        super(context, true);
    }


    @Override
    public void onClick(View v) {
        // Both ids are resolved by name; setListener attaches this handler to the modify button
        // and the back image.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
            modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_modifypwd_back")) {
            dismiss();
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        final String newPassword = mEtNewPassword.getText().toString().trim();
        final String repeatPassword = mEtRepeatPassword.getText().toString().trim();
        String oldPassword = mEtOldPassword.getText().toString().trim();
//		相同密码格式
        if (CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword)) {
            // The old password is checked locally with isPasswordCorrect before any request; if
            // that fails, a toast is shown and the method stops.
            if (!CommonUtil.isPasswordCorrect(oldPassword)) {
                Toast.makeText(getContext(), "原密码错误", Toast.LENGTH_LONG).show();
                return;
            }
            // For accounts of type qq_login, the saved qqCookie is added as a cookie header
            // through JHttpClient.addHeader before the post.
            if (mLastLoginAccount != null && mLastLoginAccount.getType().equals("qq_login")) {
                String cookie = (String) SharedPreferenceUtil.getPreference(getContext(),
                        "qqCookie", "");
                JHttpClient.addHeader("cookie", cookie);
            }
            RequestParams params = new RequestParams();
            params.put("do", "pwd_up");
            params.put("password", newPassword);
            params.put("password1", repeatPassword);
            params.put("password_old", oldPassword);

            JHttpClient.post(getContext(), "https://api.gamesdk.example/users/users_do.php", params, Response.class,
                    new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在修改密码...")) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              Response data) {
                            if (data.getStatus().equals(Constant.SUCCESS)) {
                                if (mLastLoginAccount != null) {
                                    // Rewrites the stored record under the same user name so that
                                    // it holds the new password.
                                    CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPassword, Constant.LOGIN_FILE);
                                }
                                dismiss();
                            }
                            // Runs for both success and failure statuses, so the server's message
                            // is always shown.
                            CommonUtil.showMessage(getContext(), data.getMsg());
                        }
                    });
        }
    }

    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById("txt_modifypwd_username");
        mEtNewPassword = (EditText) findViewById("et_modifypwd_newpassword");
        mEtRepeatPassword = (EditText) findViewById("et_modifypwd_repeatpassword");
        mEtOldPassword = (EditText) findViewById("et_modifypwd_oldpassword");
        mBtnModify = (Button) findViewById("btn_modifypwd_modify");
        mImgBack = (ImageView) findViewById("img_modifypwd_back");

    }

    @Override
    protected void processLogic() {
        mLastLoginAccount = CommonUtil.getLastAccount(Constant.LOGIN_FILE);

        if (mLastLoginAccount != null) {
            mTxtUserName.setText(mLastLoginAccount.getUserName());
        }
    }

    @Override
    protected void setListener() {
        mBtnModify.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_modifypwd");
    }

}
