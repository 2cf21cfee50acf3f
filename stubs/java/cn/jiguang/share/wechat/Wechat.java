/*
 * Stand-in for the JShare SDK on a phone without WeChat: the WeChat share target.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {

    public static final String Name = "Wechat";
}
