/*
 * Only forwards the context to the loopj PersistentCookieStore and adds no behaviour. This is the
 * type JHttpClient.setCookieStore accepts.
 */
package com.cs.csgamesdk.http.httplibrary;

import android.content.Context;

/**
 * 持久化Cookie
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

    public PersistentCookieStore(Context context) {
        super(context);
    }
}
