/*
 * Starts a system download of a given URL into the public Downloads folder and returns the
 * DownloadManager id. Callers reach it through a lazily created shared instance.
 */
package com.eldenix.gamebox.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DownloadManagerUtil{
    private static DownloadManagerUtil instance = null;

    /**
     * 获得DownloadManagerUtil的一个实例
     *
     * @return
     */
    public static DownloadManagerUtil getInstance() {

        if (instance == null) {
            instance = new DownloadManagerUtil();

        }
        return instance;
    }

    /*
    * 下载游戏包
    * 返回downloadId
    *
    * */
    public long downloadAPK(String path, Context context) {
        DownloadManager downloadManager;
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        File myfile_download=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        myfile_download.mkdir();
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(path));
        // The download may use mobile data or Wi-Fi, but it is not allowed while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);

        // The file name is fixed, so every download targets the same path in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "游戏盒子.apk");
        // The returned id identifies the queued request for later queries or removal through
        // DownloadManager.
        return downloadManager.enqueue(request);

    }
}
