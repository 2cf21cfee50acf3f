/*
 * Writes error and debug messages to android.util.Log under one fixed tag, but only while
 * HttpUrl.isDebug is true; with the flag off both calls do nothing.
 */
package com.eldenix.gamebox.util;

import android.util.Log;

import com.eldenix.gamebox.network.HttpUrl;

/**
 * 日志，只在HttpUrl.isDebug时输出
 */
public class LogUtils {

    private static final String TAG = "gamebox";

    public static void e(String msg) {
        if (HttpUrl.isDebug) {
            // String.valueOf turns a null message into the text "null", so Log is never handed
            // null.
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (HttpUrl.isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
