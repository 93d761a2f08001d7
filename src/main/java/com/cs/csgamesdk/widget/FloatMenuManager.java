/*
 * Singleton that adds a floating "菜单" button to the game Activity's window. Tapping it shows a
 * list dialog whose items open the account-info, change-password, bind-phone and contact dialogs,
 * or log out. showFloatMenu unwraps the given Context to its Activity and adds the button at most
 * once until hideFloatMenu removes it.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * 悬浮菜单：账号信息、修改密码、绑定手机、联系我们、注销
 */
public class FloatMenuManager {

	private static FloatMenuManager mInstance;

	/**
	 * Order matters: showMenu switches on the item index, so index 0 is account info and index 4
	 * is logout.
	 */
	private static final String[] MENU_ITEMS = {"账号信息", "修改密码", "绑定手机", "联系我们", "注销"};

	private WindowManager mWindowManager;
	private Button mFloatButton;

	private FloatMenuManager() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FloatMenuManager getInstance() {
		if (mInstance == null) {
			mInstance = new FloatMenuManager();
		}
		return mInstance;
	}

	public void showFloatMenu(Context dialogContext) {
		// 对话框里的 Context 包着游戏的 Activity
		Context context = dialogContext;
		// Follows getBaseContext until it reaches an Activity or a context that is not a wrapper;
		// for example, a ContextThemeWrapper around the game Activity yields that Activity.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		// Returns early if a button is already shown or no Activity was found.
		if (mFloatButton != null || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		// FLAG_NOT_FOCUSABLE keeps key input going to the game window beneath the button.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Pinned to the top-left corner, with no offset set.
		params.gravity = Gravity.TOP | Gravity.START;
		mFloatButton = new Button(activity);
		mFloatButton.setText("菜单");
		mFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(activity);
			}
		});
		// Keeps the Activity's own WindowManager so hideFloatMenu removes the button from the same
		// one.
		mWindowManager = activity.getWindowManager();
		mWindowManager.addView(mFloatButton, params);
	}

	private void showMenu(final Context context) {
		new AlertDialog.Builder(context)
				.setItems(MENU_ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								new AccountMsgDialog(context).show();
								break;
							case 1:
								new ModifyPasswordDialog(context).show();
								break;
							case 2:
								new BindPhoneDialog(context).show();
								break;
							case 3:
								new ContactUsDialog(context).show();
								break;
							case 4:
								// Logs out with a null callback, then notifies the game through
								// the static listener if one is set.
								CSGameSDK.defaultSDK().logout(context, null);
								if (CSGameSDK.listener != null) {
									CSGameSDK.listener.onLogout();
								}
								break;
							default:
								break;
						}
					}
				})
				.show();
	}

	public void hideFloatMenu() {
		if (mFloatButton != null) {
			// removeViewImmediate detaches the view synchronously; clearing both fields lets
			// showFloatMenu add a new button later.
			mWindowManager.removeViewImmediate(mFloatButton);
			mFloatButton = null;
			mWindowManager = null;
		}
	}
}
