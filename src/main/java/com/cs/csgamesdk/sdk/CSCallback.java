/*
 * Generic two-outcome callback. CSJSImpl reports payment results through it with onSuccess(200,
 * orderId) or onFailure().
 */
package com.cs.csgamesdk.sdk;

public interface CSCallback<T> {

	void onSuccess(int code, T data);

	void onFailure();
}
