/*
 * Stand-in for the JShare SDK on a phone without WeChat or QQ: share() to Wechat, WechatMoments,
 * QQ or QZone ends as it does without the target app: the listener's onError with a
 * "not installed" code, called on the main thread. Nothing is shared.
 */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

public class JShareInterface {

    private static final int ACTION_SHARE = 9;
    private static final int ERROR_APP_NOT_INSTALLED = 40009;

    private JShareInterface() {
    }

    public static void init(Context context) {
    }

    public static void share(final String name, ShareParams params,
            final PlatActionListener listener) {
        final Platform platform;
        if (Wechat.Name.equals(name)) {
            platform = new Wechat();
        } else if (WechatMoments.Name.equals(name)) {
            platform = new WechatMoments();
        } else if (QQ.Name.equals(name)) {
            platform = new QQ();
        } else {
            platform = new QZone();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_SHARE, ERROR_APP_NOT_INSTALLED,
                        new Throwable(name + " is not installed"));
            }
        });
    }
}
