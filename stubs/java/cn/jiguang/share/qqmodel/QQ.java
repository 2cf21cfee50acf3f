/*
 * Stand-in for the JShare SDK on a phone without QQ: the QQ share target.
 */
package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

public class QQ extends Platform {

    public static final String Name = "QQ";
}
