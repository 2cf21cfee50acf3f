/*
 * Stand-in for the JPush SDK (no push server exists): the base of the app's push message
 * receiver. No push message ever arrives, so it does nothing with a broadcast.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
