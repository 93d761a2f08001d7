/*
 * Base DataCallback that shows the given DefaultHttpProgress on start, toasts a generic
 * network-error message on failure, and dismisses the dialog on finish. onSuccess is left to
 * subclasses. A null progress turns all three into no-ops, including the toast, because the toast
 * borrows the dialog's context.
 */
package com.cs.csgamesdk.http.work;

import android.widget.Toast;

import com.cs.csgamesdk.http.progress.DefaultHttpProgress;

import org.apache.http.Header;

/**
 * 带进度框的数据请求回调
 */
public abstract class ProgressDataCallback<T> implements DataCallback<T> {

    private DefaultHttpProgress mProgress;

    public ProgressDataCallback(DefaultHttpProgress progress) {
        this.mProgress = progress;
    }

    @Override
    public void onStart() {
        if (mProgress != null) {
            mProgress.show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
        if (mProgress != null) {
            Toast.makeText(mProgress.getContext(), "网络出错请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
