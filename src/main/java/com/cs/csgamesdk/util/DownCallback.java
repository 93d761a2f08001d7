/*
 * Receivers must tell a byte count from a final path by its content, since both arrive through
 * onSuccess.
 */
package com.cs.csgamesdk.util;

/**
 * 下载回调：onSuccess 传已下载字节数，完成时传文件路径
 */
public interface DownCallback {

    void onSuccess(String str);

    void onFail();
}
