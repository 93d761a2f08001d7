/*
 * Shows the support phone number and email fetched from the server for the current game, with a
 * back button that closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.response.GameServiceResponse;
import com.cs.csgamesdk.http.work.DataCallback;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.L;

import org.apache.http.Header;

/**
 * 联系我们提示框
 */
public class ContactUsDialog extends BaseDialog {
    private ImageView mImgBack;
    private TextView mTxtPhone;
    private TextView mTxtEmail;

    private GameParams mGameParams;

    public ContactUsDialog(Context context) {
        super(context, true);
    }


    /**
     * setListener gives the back image its own listener instead of this method, so this does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {
        mImgBack = (ImageView) findViewById("img_contactus_back");
        mTxtPhone = (TextView) findViewById("txt_contactus_phone");
        mTxtEmail = (TextView) findViewById("txt_contactus_email");
    }

    @Override
    protected void processLogic() {
        // Game parameters come from the SDK's static field; if they are null, the request is still
        // sent, just without game_id.
        GameParams gameParams = CSGameSDK.mGameParams;

        RequestParams params = new RequestParams();
        params.put("do", "kf");
        if (gameParams != null)
            params.put("game_id", gameParams.getGameId());
        L.e("进入游戏服", "http://api.gamesdk.example/api/app.php?" + params.getParamString());
        JHttpClient.get(getContext(), Constant.GAME_SERVICE, params, GameServiceResponse.class, new DataCallback<GameServiceResponse>() {
            // No progress UI is shown for this request.
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  GameServiceResponse data) {
                // Only a success status fills the fields; on any other status, or on failure, the
                // layout's default text stays.
                if (data.getStatus().equals(Constant.SUCCESS)) {
                    mTxtPhone.setText(data.getPhone());
                    mTxtEmail.setText(data.getEmail());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String response, Exception e) {

            }
        });

    }

    @Override
    protected void setListener() {

        mImgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        // 加载布局文件
        setContentView("cs_dialog_contactus");
    }
}
