/*
 * Application subclass that, when the process starts, reloads the saved login into static fields
 * and then sets up the image, HTTP, download, push and share libraries. The session lives in
 * public static fields that the rest of the app reads and writes directly. restoreLogin and logout
 * keep those fields in step with the "login" preferences that Util writes, so Util.saveLogin and
 * these fields act as one store. context is assigned first in onCreate, and logout depends on it.
 */
package com.eldenix.gamebox.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.eldenix.gamebox.network.HttpUrl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化第三方库，保存当前登录会话
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate and null before then; logout reads it, so logout works only once the
     * application has been created.
     */
    public static Context context;

    //应用/渠道信息
    public static String appId = "1";
    public static String gameId = "1";
    public static String appkey = "";
    public static String phoneType = "android";
    public static String customer_server_qq = "";
    public static String imei;

    //登录会话
    public static boolean isLogined = false;
    public static String id;
    public static String username;
    public static String role;
    public static String headimgurl;
    public static String score;

    //第三方登录
    public static String loginType = "";
    public static String openid;
    public static String access_token;
    public static String unionid;
    public static int expires_in;

    //下载
    public static DownloadNotifyListener mDownloadNotifyListener;
    public static String downloadGameId = "";
    public static int download_status = -1;

    public interface DownloadNotifyListener {
        void progress(int progress);

        void success();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Restored before any library is set up, so the session fields are filled by the time
        // onCreate returns.
        restoreLogin();

        // Without a native library folder (a plain JVM) nothing can be loaded natively, so the
        // image pipeline then runs on its Java code alone.
        boolean nativeLibs = getApplicationInfo().nativeLibraryDir != null;
        if (!nativeLibs) {
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(!nativeLibs)
                .build();
        Fresco.initialize(this, config);

        OkGo.getInstance().init(this);
        // Files downloaded by this library go to the public Downloads folder, the same folder
        // StorageApkUtil lists and checks for apk files.
        OkDownload.getInstance().setFolder(StorageApkUtil.getDownloadDir().getAbsolutePath());

        // JPush logs verbosely only when HttpUrl.isDebug is set.
        JPushInterface.setDebugMode(HttpUrl.isDebug);
        JPushInterface.init(this);
        JShareInterface.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static String getImei() {
        return imei;
    }

    /**
     * 启动时恢复Util.saveLogin保存的登录信息
     */
    private void restoreLogin() {
        SharedPreferences sp = Util.getLoginPreferences(this);
        // A missing key reads as "", so a first start begins logged out.
        isLogined = "1".equals(sp.getString(Util.KEY_LOGIN, ""));
        if (isLogined) {
            id = sp.getString(Util.KEY_ID, null);
            username = sp.getString(Util.KEY_USERNAME, null);
            role = sp.getString(Util.KEY_ROLE, null);
            headimgurl = sp.getString(Util.KEY_HEADIMGURL, null);
        } else {
            id = null;
            username = null;
            role = null;
            headimgurl = null;
        }
    }

    /**
     * 退出登录：清空会话和保存的登录信息
     */
    public static void logout() {
        isLogined = false;
        id = null;
        username = null;
        role = null;
        headimgurl = null;
        // score and the third-party login fields are not restored at startup but are still cleared
        // here, so nothing from the old session stays in memory.
        score = null;
        loginType = "";
        openid = null;
        access_token = null;
        unionid = null;
        expires_in = 0;
        // clear() removes every key in the "login" file and commit writes before returning, so a
        // restart right after logout restores a logged-out session.
        Util.getLoginPreferences(context).edit().clear().commit();
    }
}
