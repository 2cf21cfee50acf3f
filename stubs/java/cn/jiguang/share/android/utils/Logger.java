/*
 * Stand-in for the JShare SDK's log helper, used by DeviceInfo and receiver/MyReceiver: writes to
 * android.util.Log.
 */
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
