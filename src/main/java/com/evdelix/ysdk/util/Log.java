/*
 * Sends debug and error lines to android.util.Log under one fixed tag.
 */
package com.evdelix.ysdk.util;

/**
 * 日志输出，统一使用一个TAG
 */
public class Log {
    private static final String TAG = "UnionYSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
