/*
 * Lets a user reset a forgotten password by answering a security question. The base-class hooks
 * read the user name from the arguments, inflate the layout, bind views and click listeners, and
 * prefill the name field. Clicks go through onClick either to a drop-down question picker or to
 * modifyPassword. modifyPassword validates the inputs and posts the form. When the reply status is
 * a success, it stores the new credentials, broadcasts them inside the app's own package and
 * finishes the activity. mUserName is shared by the argument reading, the prefill and the success
 * callback.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;

import org.apache.http.Header;

public class QuestionFindFragment extends BaseFragment {
    private EditText mEtUserName;
    private EditText mEtNewPassword;
    private TextView mTxtQuestion;
    private EditText mEtAnswer;
    private Button mBtnFindPassword;
    private ImageView mImgSelectQuestion;
    /**
     * Holds the name from the arguments until processLogic prefills the field. Each submit
     * overwrites it with the trimmed field text, and the success callback reads it from there.
     */
    private String mUserName;

    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name at runtime through ResourceUtil, so the names here
        // must match the layout's view ids exactly.
        if (view.getId() == ResourceUtil.getId(getActivity(), "btn_questionfindpwd_submit")) {
            modifyPassword();
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "img_questionfindpwd_questionoptions")) {
            selectQuestion();
        }
    }

    private void selectQuestion() {
        // The popup is sized to the question view's current width so the drop-down lines up
        // beneath it.
        SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(getActivity(), mTxtQuestion.getWidth());
        pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // The picked text becomes the question value that modifyPassword reads and posts.
                mTxtQuestion.setText(text);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        pop.showAsDropDown(mTxtQuestion);
    }

    private void modifyPassword() {
        mUserName = mEtUserName.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String question = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();
        // The question and answer are checked before the account fields, and the same message is
        // shown whichever of the two is empty.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            CommonUtil.showMessage(getActivity(), "请选择一个问题");
            return;
        }
        // The new password fills both password arguments; a false result ends the submit without
        // any request.
        if (!CommonUtil.checkModifyPasswordFormat(getActivity(), mUserName, newPassword, newPassword)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("do", "answer");
        params.put("username", mUserName);
        params.put("password", newPassword);
        // password1 repeats the same value as the form's confirmation field.
        params.put("password1", newPassword);
        params.put("question", question);
        params.put("answer", answer);
        // return_json asks the endpoint for a JSON reply, which is mapped onto Response.
        params.put("return_json", "1");
        JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(
                getActivity(), "正在修改...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Response data) {
                // Only a status equal to Constant.SUCCESS ("0") saves the account, broadcasts and
                // closes the activity. The server's message is shown in every case.
                if (data.getStatus().equals(Constant.SUCCESS)) {
                    CommonUtil.updateLoginAccount(mUserName, newPassword, Constant.LOGIN_FILE);
                    Intent intent = new Intent(Constant.MODIFY_PASSWORD_RECEIVER);
                    intent.putExtra("userName", mUserName);
                    intent.putExtra("password", newPassword);
                    // Restricting the intent to this package keeps the credentials from reaching
                    // receivers in other apps.
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                }
                CommonUtil.showMessage(getActivity(), data.getMsg());
            }
        });

    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_questionfindpwd_username");
        mEtNewPassword = (EditText) findViewById("et_questionfindpwd_newpassword");
        mTxtQuestion = (TextView) findViewById("txt_questionfindpwd_question");
        mEtAnswer = (EditText) findViewById("et_questionfindpwd_answer");
        mBtnFindPassword = (Button) findViewById("btn_questionfindpwd_submit");
        mImgSelectQuestion = (ImageView) findViewById("img_questionfindpwd_questionoptions");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_questionfind");
    }

    @Override
    protected void processLogic() {
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Without arguments mUserName stays null, so the prefill in processLogic receives null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserName = bundle.getString("userName");
        }
    }
}
