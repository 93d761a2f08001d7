/*
 * Single-method callback that takes a boxed Boolean for whether an update exists, so the argument
 * may be null.
 */
package com.cs.csgamesdk.sdk;

public interface UpdateCallback {

	void hasUpdate(Boolean hasUpdate);
}
