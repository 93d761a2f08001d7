/*
 * Static facade over one shared loopj AsyncHttpClient, so headers and the cookie store set through
 * it apply to every later request. The typed get and post wrap the caller's DataCallback in
 * DataHandler. DataHandler turns the raw response bytes into a UTF-8 string, then into the
 * requested class, and forwards the start, success, failure and finish events.
 */
package com.cs.csgamesdk.http.work;

import android.content.Context;

import com.cs.csgamesdk.http.httplibrary.AsyncHttpResponseHandler;
import com.cs.csgamesdk.http.httplibrary.PersistentCookieStore;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

/**
 * 网络请求
 */
public class JHttpClient {

    /**
     * Shared by all callers: addHeader and setCookieStore change it for every request that
     * follows.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Raw overload: the handler gets loopj's callbacks directly, with no decoding or parsing.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    public static <T> void get(Context context, String url, RequestParams params, Class<T> cls, DataCallback<T> callback) {
        client.get(context, url, params, new DataHandler<T>(cls, callback));
    }

    public static <T> void post(Context context, String url, RequestParams params, Class<T> cls, DataCallback<T> callback) {
        client.post(context, url, params, new DataHandler<T>(cls, callback));
    }

    public static void setCookieStore(PersistentCookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public static void addHeader(String name, String value) {
        client.addHeader(name, value);
    }

    private static class DataHandler<T> extends AsyncHttpResponseHandler {

        private Class<T> cls;
        private DataCallback<T> callback;

        DataHandler(Class<T> cls, DataCallback<T> callback) {
            this.cls = cls;
            this.callback = callback;
        }

        @Override
        public void onStart() {
            callback.onStart();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null success body becomes "". A String target then receives "", and Gson parsing
            // of "" yields null instead of throwing.
            String body = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
            T data;
            try {
                // String.class skips Gson and passes the body through as text. For other classes,
                // a parse error goes to onFailure with the original status and body, and onSuccess
                // is skipped. For example, status 200 with body "[1]" for an object class ends in
                // onFailure(200, headers, "[1]", e).
                data = cls == String.class ? (T) body : new Gson().fromJson(body, cls);
            } catch (Exception e) {
                callback.onFailure(statusCode, headers, body, e);
                return;
            }
            callback.onSuccess(statusCode, headers, data);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Unlike the success path, a missing failure body stays null.
            String body = responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8);
            // Throwables that are not Exceptions, such as Errors, are wrapped, so the callback
            // always receives a non-null Exception.
            Exception e = error instanceof Exception ? (Exception) error : new Exception(error);
            callback.onFailure(statusCode, headers, body, e);
        }

        @Override
        public void onFinish() {
            callback.onFinish();
        }
    }
}
