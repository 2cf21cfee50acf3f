/*
 * Stand-in for the JShare SDK on a phone without WeChat: the WeChat Moments share target.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class WechatMoments extends Platform {

    public static final String Name = "WechatMoments";
}
