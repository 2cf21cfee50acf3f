/*
 * Stand-in for the JShare SDK on a phone without QQ: the QQ Zone share target.
 */
package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

public class QZone extends Platform {

    public static final String Name = "QZone";
}
