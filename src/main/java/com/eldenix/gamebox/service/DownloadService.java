/*
 * A bound service that runs at most one DownloadTask at a time, driven by clients through the
 * DownloadBinder returned from onBind. Progress and success are forwarded to the static
 * MyApplication.mDownloadNotifyListener. On success it resets the shared download fields in
 * MyApplication, installs the file at Constant.downloadFile, and stops itself. Every terminal
 * callback clears downloadTask, so a later starDownload call can create a new task.
 */
package com.eldenix.gamebox.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.Constant;
import com.eldenix.gamebox.util.DownloadTask;
import com.eldenix.gamebox.util.DownloadUtils;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.io.File;

public class DownloadService extends Service{

    private DownloadTask downloadTask;
    private String downloadUrl;
    private Intent intent;

    /**
     * One listener is shared by every task this service creates. onProgress and onSuccess call
     * mDownloadNotifyListener with no null check, so it must be set before a download starts.
     */
    private DownloadUtils.DownloadListener listener = new DownloadUtils.DownloadListener() {

        @Override
        public void onProgress(int progress) {
            MyApplication.mDownloadNotifyListener.progress(progress);
        }

        @Override
        public void onSuccess() {
            Toast.makeText(DownloadService.this, "下载成功", Toast.LENGTH_SHORT).show();
            MyApplication.mDownloadNotifyListener.success();
            // The listener is cleared after success, so the next download needs a listener
            // assigned again.
            MyApplication.mDownloadNotifyListener = null;
            MyApplication.downloadGameId = "";
            MyApplication.download_status = -1;
            APPUtil.installApk(MyApplication.getContext(), new File(Constant.downloadFile));
            downloadTask = null;
            stopSelf();
        }

        @Override
        public void onFailed() {
            // Clearing the task here and in onPaused and onCanceled re-enables starDownload.
            // Resuming after a pause therefore creates a brand-new DownloadTask.
            downloadTask = null;
        }

        @Override
        public void onPaused() {
            downloadTask = null;
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("--------ServiceDestory--------");
    }

    private DownloadBinder downloadBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        this.intent = intent;
        return downloadBinder;
    }

    public class DownloadBinder extends Binder {

        public void starDownload(String url, String file_url) {
            // While a task is active, further start calls are ignored, even with a different url.
            if (downloadTask == null) {
                downloadUrl = url;
                downloadTask = new DownloadTask(listener, file_url);
                downloadTask.execute(downloadUrl);
                Toast.makeText(DownloadService.this, "正在下载...", Toast.LENGTH_SHORT).show();
            }
        }

        public void pauseDownload() {
            if (downloadTask != null) {
                // The task reports the pause through listener.onPaused, which is what clears
                // downloadTask.
                downloadTask.pauseDownload();
            }
        }

        public void cancelDownload() {
            if (downloadTask != null) {
                downloadTask.cancelDownload();
            } else {
                String url = downloadUrl;
            }
        }

        public void setNotifyProgressListener(){

        }

    }

}
