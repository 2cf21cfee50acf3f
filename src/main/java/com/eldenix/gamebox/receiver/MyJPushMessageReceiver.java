package com.eldenix.gamebox.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 接收推送消息
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

}
