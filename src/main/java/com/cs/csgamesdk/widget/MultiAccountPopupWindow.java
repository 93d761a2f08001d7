/*
 * Popup list of the accounts saved in the login store. During construction it loads the accounts
 * for Constant.LOGIN_FILE from UserDB into an adapter. Tapping a row passes that Account to the
 * registered listener and closes the popup. The list is read once per instance, so later changes
 * need a new popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号列表
 */
public class MultiAccountPopupWindow extends BasePopupWindow {

	private ListView mLvMultiAccount;
	/**
	 * Can be set after construction; a tap with no listener only dismisses the popup.
	 */
	private OnItemClickListener mItemClickListener;
	private List<Account> mAccounts;

	public MultiAccountPopupWindow(Context context, int width) {
		super(context, width);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadViewLayout() {
		setContentView("cs_popup_multiaccount");
	}

	@Override
	public void findViewById() {
		// Called from the BasePopupWindow constructor, before this class's constructor body runs.
		mLvMultiAccount = (ListView) findViewById("cs_lv_multiaccount");
	}

	@Override
	public void setListener() {
		mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemClickListener != null) {
					// position indexes mAccounts directly, matching the adapter, which has no
					// header rows.
					mItemClickListener.onItemClick(mAccounts.get(position));
				}
				dismiss();
			}
		});
	}

	@Override
	public void processLogic() {
		// Runs inside the superclass constructor. mAccounts has no initializer, so this assignment
		// survives. A null result becomes an empty list, so getCount returns 0.
		mAccounts = UserDB.getAccounts(Constant.LOGIN_FILE);
		if (mAccounts == null) {
			mAccounts = new ArrayList<Account>();
		}
		mLvMultiAccount.setAdapter(new AccountAdapter());
	}

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAccounts.size();
		}

		@Override
		public Object getItem(int position) {
			return mAccounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but the name is rebound on every call so each row shows
			// the right account.
			if (convertView == null) {
				// Inflated against parent with attach set to false, so the row keeps its layout
				// params.
				convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_multiaccount"), parent, false);
			}
			TextView userName = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "txt_multiaccount_username"));
			userName.setText(mAccounts.get(position).getUserName());
			return convertView;
		}
	}

	/**
	 * Receives the Account the user chose.
	 */
	public interface OnItemClickListener {
		void onItemClick(Account account);
	}
}
