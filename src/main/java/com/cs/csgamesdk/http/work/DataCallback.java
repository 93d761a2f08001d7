/*
 * Typed request lifecycle. JHttpClient's DataHandler forwards loopj's start, success, failure and
 * finish events here, with the body already decoded.
 */
package com.cs.csgamesdk.http.work;

import org.apache.http.Header;

/**
 * 数据请求回调
 */
public interface DataCallback<T> {

    void onStart();

    void onSuccess(int statusCode, Header[] headers, T data);

    void onFailure(int statusCode, Header[] headers, String responseString, Exception error);

    void onFinish();
}
