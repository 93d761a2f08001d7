/*
 * Keeps locally saved accounts in one SQLite table keyed by store and username, so each store
 * holds at most one row per user. initUserDaoDB must run before any other method, since all of
 * them use the helper it creates. Reads order by rowid descending, so the newest come first.
 * INSERT OR REPLACE removes a conflicting row and inserts a fresh one, so saving an existing
 * account moves it to the front.
 */
package com.cs.csgamesdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.csgamesdk.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号记录（按 store 分组，最新保存的排在最前）
 */
public class UserDB {

	private static final String DB_NAME = "csgamesdk_user.db";
	private static final String TABLE = "account";
	/**
	 * Null until initUserDaoDB runs. A later call replaces the helper.
	 */
	private static SQLiteOpenHelper mHelper;

	public static synchronized void initUserDaoDB(Context context) {
		// The application context keeps the helper from holding on to the calling activity.
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (store TEXT NOT NULL, username TEXT NOT NULL, "
						+ "password TEXT, type TEXT, PRIMARY KEY (store, username))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void saveAccount(String store, Account account) {
		mHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE
				+ " (store, username, password, type) VALUES (?, ?, ?, ?)",
				new Object[] { store, account.getUserName(), account.getPassword(), account.getType() });
	}

	public static Account getLastAccount(String store) {
		List<Account> accounts = query(store, " LIMIT 1");
		// Returns null when the store has no rows.
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	public static List<Account> getAccounts(String store) {
		return query(store, "");
	}

	/**
	 * UPDATE keeps the rowid, so a password change does not move the account in the list. No row
	 * is created for a user that was never saved.
	 */
	public static void updatePassword(String store, String userName, String password) {
		mHelper.getWritableDatabase().execSQL("UPDATE " + TABLE + " SET password = ? WHERE store = ? AND username = ?",
				new Object[] { password, store, userName });
	}

	/**
	 * limit is appended to the SQL as raw text, so callers pass "" or " LIMIT 1" with its leading
	 * space.
	 */
	private static List<Account> query(String store, String limit) {
		List<Account> accounts = new ArrayList<Account>();
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT username, password, type FROM " + TABLE
				+ " WHERE store = ? ORDER BY rowid DESC" + limit, new String[] { store });
		try {
			while (cursor.moveToNext()) {
				Account account = new Account(cursor.getString(0), cursor.getString(1));
				// setType turns a null column into "".
				account.setType(cursor.getString(2));
				accounts.add(account);
			}
		} finally {
			cursor.close();
		}
		return accounts;
	}
}
