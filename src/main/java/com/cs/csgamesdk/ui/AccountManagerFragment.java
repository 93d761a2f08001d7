/*
 * Holds only the AccountManagerListener interface, whose single method signals that the user
 * logged out.
 */
package com.cs.csgamesdk.ui;

/**
 * 账号管理，只保留注销回调接口
 */
public class AccountManagerFragment {

	public interface AccountManagerListener {
		void onLogoutListener();
	}
}
