/*
 * Static helpers for activities: tinting the status bar, reporting the fixed agent id, installing
 * an APK file, checking whether files and packages exist, reading this app's version, and
 * launching another app by package name. isAPPInstalled and the version getters turn
 * NameNotFoundException into false, 0 or an empty string instead of throwing.
 */
package com.eldenix.gamebox.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Window;
import android.view.WindowManager;

import com.eldenix.gamebox.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

public class APPUtil {

    /**
     * 渠道（推广）id
     */
    private static final String AGENT_ID = "default";

    //沉浸式状态栏
    public static void settoolbar(Window window, Activity activity) {
        // On KitKat and later the status bar is made translucent and tinted with toolbarcolor;
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(window);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.toolbarcolor);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Window win) {
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR-ing keeps the window's existing flags and only adds the translucent-status bit.
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
    }

    /**
     * The context is unused, so every caller gets the same constant.
     */
    public static String getAgentId(Context context) {
        return AGENT_ID;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载目录里是否有name.apk
     */
    public static boolean isApkExit(String name) {
        return StorageApkUtil.isApkExit(name);
    }

    /**
     * True only for a non-null path that names an existing file or directory.
     */
    public static boolean isApkFileExit(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isAPPInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking PackageManager.
        if (packageName == null || packageName.equals("")) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when this package cannot be looked up.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 启动已安装的应用
     */
    public static void openOtherApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package has no launcher entry or is not
        // installed; the method then does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
