/*
 * Static helpers for toasts, starting an activity, the login record in the private "login"
 * preferences, and a blocking image download. The KEY_ constants and getLoginPreferences are
 * package-private so MyApplication reads exactly the keys these methods write. saveLogin stores
 * the session, savenichen updates only the name kept under KEY_ROLE, and
 * MyApplication.restoreLogin reads both back at the next start.
 */
package com.eldenix.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * Stored as a string; on restore only the value "1" counts as logged in.
     */
    static final String KEY_LOGIN = "isLogined";
    static final String KEY_ID = "id";
    static final String KEY_USERNAME = "username";
    static final String KEY_ROLE = "role";
    static final String KEY_HEADIMGURL = "headimgurl";

    static SharedPreferences getLoginPreferences(Context context) {
        // A MODE_PRIVATE file named "login"; MyApplication.logout clears all of it.
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 保存登录信息，下次启动时由MyApplication恢复
     */
    public static void saveLogin(Context context, String isLogined, String id, String username, String role) {
        // Passes null for headimgurl, and putString with null removes that key, so any avatar
        // address saved earlier is dropped.
        saveLogin(context, isLogined, id, username, role, null);
    }

    public static void saveLogin(Context context, String isLogined, String id, String username, String role, String headimgurl) {
        // commit writes to disk before returning, so the record is in place even if the process
        // ends right after.
        getLoginPreferences(context).edit()
                .putString(KEY_LOGIN, isLogined)
                .putString(KEY_ID, id)
                .putString(KEY_USERNAME, username)
                .putString(KEY_ROLE, role)
                .putString(KEY_HEADIMGURL, headimgurl)
                .commit();
    }

    /**
     * 保存修改后的昵称
     */
    public static void savenichen(Context context, String nichen) {
        // Memory and disk are updated together, so the name in this process matches what the next
        // start restores.
        MyApplication.role = nichen;
        getLoginPreferences(context).edit().putString(KEY_ROLE, nichen).commit();
    }

    /**
     * 网络图片转Bitmap，失败返回null。请求在单独的线程里执行，调用方等待其结果
     */
    public static Bitmap netPicToBmp(final String src) {
        // The one-element array lets the worker thread hand its bitmap back, since the runnable
        // can only capture final locals.
        final Bitmap[] result = new Bitmap[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
                    // Each timeout is 10 s, and the calling thread stays blocked for the whole
                    // request.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream input = connection.getInputStream();
                    // decodeStream yields null for data that is not a picture, and that null is
                    // what the caller receives.
                    result[0] = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtils.e("图片加载失败:" + e.getMessage());
                }
            }
        });
        thread.start();
        try {
            // join makes the call synchronous; if the wait is interrupted, whatever result[0]
            // holds at that moment, possibly null, is returned.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }
}
