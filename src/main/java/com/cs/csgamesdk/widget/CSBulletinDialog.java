/*
 * Shows a notice built from a JSON string: the constructor reads the title, body, button text and
 * link, an auto-close delay and a button switch. processLogic copies the non-empty texts into the
 * layout, and setListener wires the close image and the button and schedules the timed close. The
 * button opens its link in a viewer only when the switch is 1 and a link is present, and it closes
 * the dialog in every case.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 公告对话框
 */
public class CSBulletinDialog extends BaseDialog {

    /**
     * 消失时间（秒），-1 表示不自动消失
     */
    private int showTime = -1;

    private String notiTit;
    private String notiCont;
    /**
     * Read with optInt and no fallback, so a missing key gives 0 and the button only closes the
     * dialog.
     */
    private int notiBtnSwitch;
    private String notiBtnName;
    private String notiBtnLink;


    /**
     * 公告标题
     */
    private TextView tv_bullet_title;

    /**
     * 显示公告内容
     */
    private ScrollView sv_bullet_content;

    private TextView tv_content;

    /**
     * 公告按钮
     */
    private Button bt_ok;
    private ImageView mClose;

    public CSBulletinDialog(Context context, boolean matchParent) {
        // Used without JSON, every field keeps its default: no timed close and the layout's own
        // texts.
        super(context, matchParent);
    }

    public CSBulletinDialog(Context context, String data) {
        super(context, 1.0f);
        // A missing or mistyped key leaves only its own field at its default; the other keys are
        // still read.
        try {
            // Input that is not a JSON object throws here, before any field is set, so all fields
            // keep their defaults.
            JSONObject result = new JSONObject(data);
            showTime = result.optInt("showTime", -1);
            notiTit = result.optString("notiTit", null);
            notiCont = result.optString("notiCont", null);
            notiBtnSwitch = result.optInt("notiBtnSwitch");
            notiBtnName = result.optString("notiBtnName", null);
            notiBtnLink = result.optString("notiBtnLink", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bulletin");
    }

    @Override
    protected void findViewById() {
        tv_bullet_title = (TextView) findViewById("tv_bullet_title");
        sv_bullet_content = (ScrollView) findViewById("sv_bullet_content");
        tv_content = (TextView) findViewById("tv_content");
        bt_ok = (Button) findViewById("bt_ok");
        mClose = (ImageView) findViewById("cs_bulletin_close");
    }

    @Override
    protected void processLogic() {
        // Null or empty values leave the layout's default text in place.
        if (!TextUtils.isEmpty(notiTit)) {
            tv_bullet_title.setText(notiTit);
        }
        if (!TextUtils.isEmpty(notiCont)) {
            tv_content.setText(notiCont);
        }
        if (!TextUtils.isEmpty(notiBtnName)) {
            bt_ok.setText(notiBtnName);
        }
    }

    @Override
    protected void setListener() {
        mClose.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        // The delay is in seconds; e.g. 5 is posted as 5000 ms on the main looper, so dismiss runs
        // on the UI thread.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "cs_bulletin_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "bt_ok")) {
            if (notiBtnSwitch == 1 && !TextUtils.isEmpty(notiBtnLink)) {
                Uri uri = Uri.parse(notiBtnLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
            dismiss();
        }
    }
}
