/*
 * Result sink for CSMasterAsyTask, which calls onResponse with the body or onCancel when there is
 * none, on the main thread.
 */
package com.cs.csgamesdk.http.utils;

/**
 * 网络请求回调
 */
public interface CSMasterHttpCallBack {

    void onResponse(String response);

    void onCancel();
}
