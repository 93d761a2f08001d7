/*
 * Wraps a non-cancelable ProgressDialog with a fixed message. ProgressDataCallback shows it when a
 * request starts and dismisses it when the request finishes. dismiss checks isShowing first, so
 * calling it twice or before show does nothing.
 */
package com.cs.csgamesdk.http.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求进度框
 */
public class DefaultHttpProgress {

    private ProgressDialog mDialog;

    public DefaultHttpProgress(Context context, String message) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
    }

    public Context getContext() {
        return mDialog.getContext();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
