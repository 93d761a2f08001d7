package com.cs.csgamesdk.http.httplibrary;

/**
 * 网络请求回调
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
