/*
 * Stand-in for the JShare SDK on a phone without WeChat or QQ: the share target handed back to the
 * app's PlatActionListener (Wechat, WechatMoments, QQ, QZone).
 */
package cn.jiguang.share.android.api;

public abstract class Platform {
}
