/*
 * Runs a sample game screen that drives CSMasterSDK from plain buttons and writes each callback
 * result into one status TextView. onCreate initialises GDTSDKUtil, GismSDKUtil and the SDK, and
 * registers a floating-view account-switch listener. It then builds a vertical layout with buttons
 * for login, a 6-yuan payment, role creation, entering a server, levelling up and logout. The
 * three role buttons share submit, which reads the mutable level field, so the level sent to the
 * SDK counts every earlier level-up press. The lifecycle overrides forward resume, pause and
 * destroy to the SDK.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

/**
 * The game's part: it calls the SDK as a game calls it, from a few plain buttons.
 */
public class GameActivity extends Activity {

    /**
     * Public so the harness can poll its text. Every callback writes here through show, so it
     * holds only the latest message.
     */
    public TextView status;
    /**
     * Starts at 1 and only grows. The level-up button increments it before submitting, so the
     * first LEVEL_UP reports "2".
     */
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDTSDKUtil.init(this);
        GismSDKUtil.init(getApplication());
        // The SDK is set up here, before any button exists, so no click can reach login or pay
        // ahead of onCreate and initGameActivity.
        CSMasterSDK sdk = CSMasterSDK.getInstance();
        sdk.onCreate(this);
        sdk.initGameActivity(this);
        CSGameSDK.defaultSDK().dataActive(this);
        // Fires when the player switches accounts from the SDK's floating view. A failure is shown
        // as an account exit, together with its error code.
        sdk.setFloatViewSwitchAccountListener(this, new CSMasterCallBack<CSMasterGotUserInfo>() {
            @Override
            public void onSuccess(CSMasterGotUserInfo user) {
                show("切换账号：" + user.getUserName());
            }

            @Override
            public void onFailed(CSMasterErrorInfo error) {
                show("账号已退出（" + error.getCode() + "）");
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("未登录");
        root.addView(status);
        addButton(root, "登录", new View.OnClickListener() {
            public void onClick(View v) {
                // On success shows the user name, on failure the SDK's error code.
                CSMasterSDK.getInstance().login(GameActivity.this, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo user) {
                        show("已登录：" + user.getUserName());
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        show("登录失败：" + error.getCode());
                    }
                });
            }
        });
        addButton(root, "支付6元", new View.OnClickListener() {
            public void onClick(View v) {
                // Builds a fixed order: amount "6" in zone "1". On success the SDK returns a
                // Bundle, and its "key_order_id" entry is shown.
                CSMasterCpPayInfo pay = new CSMasterCpPayInfo();
                pay.setAmount("6");
                pay.setProductName("60元宝");
                pay.setZoneId("1");
                pay.setZoneName("一区");
                pay.setExtraData("order-extra");
                CSMasterSDK.getInstance().doPayBySDK(GameActivity.this, pay, new CSMasterCallBack<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        show("支付成功：" + result.getString("key_order_id"));
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        show("支付失败：" + error.getCode());
                    }
                });
            }
        });
        addButton(root, "创建角色", new View.OnClickListener() {
            public void onClick(View v) {
                submit(CSMasterGameAction.CREATE_ROLE);
            }
        });
        addButton(root, "进入服务器", new View.OnClickListener() {
            public void onClick(View v) {
                submit(CSMasterGameAction.ENTER_SERVER);
            }
        });
        addButton(root, "升级", new View.OnClickListener() {
            public void onClick(View v) {
                // Incremented before submit so the reported level is the new one.
                level++;
                submit(CSMasterGameAction.LEVEL_UP);
            }
        });
        addButton(root, "注销", new View.OnClickListener() {
            public void onClick(View v) {
                // On success the message string returned by the SDK is shown as it is.
                CSMasterSDK.getInstance().logout(GameActivity.this, new CSMasterCallBack<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        show(msg);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo error) {
                        show("注销失败");
                    }
                });
            }
        });
        setContentView(root);
    }

    /**
     * Sends a fixed role in zone "1" with the current level as text. The action argument tells the
     * SDK which game event this is.
     */
    private void submit(CSMasterGameAction action) {
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setZoneId("1");
        role.setRoleName("勇者");
        role.setGameLevel(String.valueOf(level));
        CSMasterSDK.getInstance().submitUserInfo(this, action, role);
    }

    /**
     * Appends in call order, so buttons appear top to bottom in the order onCreate adds them.
     */
    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * Replaces rather than appends, so only the most recent event is visible.
     */
    private void show(String text) {
        status.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CSMasterSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CSMasterSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both SDK teardown calls run before super.onDestroy, while the activity is still alive.
        CSMasterSDK.getInstance().onDestroy(this);
        CSMasterSDK.getInstance().destroySDK(this);
        super.onDestroy();
    }
}
