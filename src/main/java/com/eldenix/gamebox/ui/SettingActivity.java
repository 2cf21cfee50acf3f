/*
 * Runs a settings screen that shows the installed version name, a logout button and an update
 * check. The update check asks NetWork for the latest version, deletes an earlier downloaded
 * package from Downloads, and offers a download through DownloadManagerUtil when the server's
 * version code is higher. Confirming the download also registers receiver for download-complete
 * broadcasts. When one arrives, the receiver installs the file from Downloads only if the
 * archive's package name and signatures match this app. receiverRegistered links that registration
 * to onDestroy, which undoes it.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.UpdateResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.DownloadManagerUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.StorageApkUtil;
import com.eldenix.gamebox.util.Util;

import java.io.File;
import java.util.Arrays;

import okhttp3.Request;

public class SettingActivity extends Activity implements View.OnClickListener {
    private Button btn_logout;
    private TextView textView;
    private ImageView tv_back;
    private RelativeLayout setting_rl_versionupdate;
    private TextView setting_tv_version;
    /**
     * Set on the first confirmed download, so the receiver is registered once and unregistered
     * only if it was registered.
     */
    private boolean receiverRegistered;
    /**
     * Runs on any download-complete broadcast, not only this one, and always looks for the update
     * in the public Downloads folder, where the download is saved.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This name must match the file the update flow deletes before it offers a new
            // download.
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk");
            if (isSignedLikeThisApp(context, apk)) {
                APPUtil.installApk(context, apk);
            }
        }
    };

    /**
     * Returns true only when the file parses as a package with at least one signature, its package
     * name equals this app's, and its signature array equals the installed app's element by
     * element. Because Arrays.equals is used, the count and order must match. A missing or
     * unreadable file gives null archive info and false, and a NameNotFoundException for this app
     * also gives false.
     */
    private static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        APPUtil.settoolbar(getWindow(),this);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so it is called only after a confirmed download registered it.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    private void initView() {
        btn_logout = (Button) findViewById(R.id.btn_logout);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        textView = (TextView) findViewById(R.id.navigation_title);
        textView.setText(getResources().getString(R.string.system_setting));
        setting_tv_version = (TextView) findViewById(R.id.setting_tv_version);
        // Adds a "V" before the version name, so 1.2 shows as V1.2.
        setting_tv_version.setText("V" + APPUtil.getVersionName(this));

        btn_logout.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        setting_rl_versionupdate = (RelativeLayout) findViewById(R.id.setting_rL_versionupdate);
        setting_rl_versionupdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_logout:
                // Logs out first, then closes this screen.
                MyApplication.logout();
                finish();
                break;
            case R.id.setting_rL_versionupdate:
                NetWork.getInstance().

                        getUpdateUrl(APPUtil.getAgentId(MyApplication.context), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
                            @Override
                            public void onResponse(final UpdateResult response) {
                                if (response.getA().equals("1")) {
                                    // The old package in Downloads is removed before the version
                                    // comparison, so it is deleted even when no update follows.
                                    if (StorageApkUtil.isApkExit("游戏盒子")) {
                                        StorageApkUtil.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk"), SettingActivity.this);
                                    }
                                    // The server version must be a decimal integer string. For
                                    // example, an installed code of 5 with "6" offers the
                                    // download, while "5" or "4" gives the up-to-date toast.
                                    if (APPUtil.getVersionCode(SettingActivity.this) < Integer.valueOf(response.getC().getVersion())) {
                                        new AlertDialog.Builder(SettingActivity.this).setTitle("版本更新").setMessage("点击下载安装包")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Each confirm starts a new download of
                                                        // getDownload_url(), and the receiver is registered
                                                        // only on the first one.
                                                        DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), SettingActivity.this);
                                                        // Registered on the first confirm only and
                                                        // unregistered in onDestroy.
                                                        if (!receiverRegistered) {
                                                            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                                            receiverRegistered = true;
                                                        }
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    } else {
                                        Util.toast(SettingActivity.this, "你的版本已经是最新的了");
                                    }
                                } else {
                                    // Any getA() other than "1" shows getB() as a toast.
                                    Util.toast(SettingActivity.this, response.getB());
                                }

                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }
                        });
                break;


        }


    }


}
