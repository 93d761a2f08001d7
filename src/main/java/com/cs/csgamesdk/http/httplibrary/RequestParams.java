/*
 * Subclass of the loopj RequestParams whose constructor and getParamString only delegate, so it
 * behaves exactly like its parent.
 */
package com.cs.csgamesdk.http.httplibrary;

/**
 * 请求参数
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    public RequestParams() {
        super();
    }

    @Override
    public String getParamString() {
        return super.getParamString();
    }
}
