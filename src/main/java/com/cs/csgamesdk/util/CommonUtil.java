/*
 * Input checks, account-storage wrappers and screen-metric helpers for the SDK's UI. Each check*
 * method shows a short Toast for the first rule that fails and returns false, so callers only test
 * the result. isPasswordCorrect and isPhoneNumber are silent versions. The account methods pass
 * straight through to UserDB with the given store name.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;

public class CommonUtil {

	/**
	 * Allows 4 to 20 ASCII letters, digits or underscores; for example "abc_1" passes, while "ab"
	 * and "用户1" fail.
	 */
	private static final String USER_NAME_REGEX = "^[A-Za-z0-9_]{4,20}$";
	/**
	 * Allows 6 to 20 characters of any kind except whitespace.
	 */
	private static final String PASSWORD_REGEX = "^\\S{6,20}$";

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 校验用户名和密码格式
	 */
	public static boolean checkFormat(Context context, String userName, String password) {
		// A null name fails here with the same message as a malformed one.
		if (userName == null || !userName.matches(USER_NAME_REGEX)) {
			showMessage(context, "用户名为4-20位字母、数字或下划线");
			return false;
		}
		return checkPasswordFormat(context, password);
	}

	/**
	 * 校验新密码格式及两次输入是否一致
	 */
	public static boolean checkPasswordSameFormat(Context context, String password, String repeatPassword) {
		// Only the first entry is format-checked; the repeat just has to be equal to it, so a null
		// repeat fails the equality test.
		if (!checkPasswordFormat(context, password)) {
			return false;
		}
		// password cannot be null here because checkPasswordFormat already rejected null.
		if (!password.equals(repeatPassword)) {
			showMessage(context, "两次输入的密码不一致");
			return false;
		}
		return true;
	}

	public static boolean checkModifyPasswordFormat(Context context, String userName, String password, String repeatPassword) {
		// The name is only checked for emptiness here, not against USER_NAME_REGEX.
		if (TextUtils.isEmpty(userName)) {
			showMessage(context, "请输入用户名");
			return false;
		}
		return checkPasswordSameFormat(context, password, repeatPassword);
	}

	public static boolean isPasswordCorrect(String password) {
		// The isEmpty test keeps null from reaching matches.
		return !TextUtils.isEmpty(password) && password.matches(PASSWORD_REGEX);
	}

	private static boolean checkPasswordFormat(Context context, String password) {
		if (!isPasswordCorrect(password)) {
			showMessage(context, "密码为6-20位字符，不能含空格");
			return false;
		}
		return true;
	}

	public static boolean isPhoneNumber(String phoneNumber) {
		// Matches 11 digits that start with 1 followed by 3 to 9; for example "13812345678"
		// matches and "12812345678" does not.
		return phoneNumber != null && phoneNumber.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 隐藏手机号中间四位
	 */
	public static String getNotCompletePhoneNumber(String phoneNumber) {
		// Null or shorter values come back unchanged.
		if (phoneNumber == null || phoneNumber.length() < 11) {
			return phoneNumber;
		}
		// Keeps the first three characters and everything from index 7 on, so "13812345678"
		// becomes "138****5678"; longer input keeps its extra tail.
		return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
	}

	public static void saveLoginAccount(Context context, String userName, String password, String store) {
		UserDB.saveAccount(store, new Account(userName, password));
	}

	public static void saveAccount(Account account, String store) {
		UserDB.saveAccount(store, account);
	}

	public static void updateLoginAccount(String userName, String password, String store) {
		UserDB.updatePassword(store, userName, password);
	}

	public static Account getLastAccount(String store) {
		return UserDB.getLastAccount(store);
	}

	public static int getWidthMetrics(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightMetrics(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return getWidthMetrics(context);
	}

	public static int getScreenHeight(Context context) {
		return getHeightMetrics(context);
	}

	/**
	 * 屏幕方向，Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE
	 */
	public static int getScreenDirection(Context context) {
		// The value is compared against Configuration.ORIENTATION_PORTRAIT or
		// ORIENTATION_LANDSCAPE.
		return context.getResources().getConfiguration().orientation;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
