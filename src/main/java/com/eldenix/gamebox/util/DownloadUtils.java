/*
 * Holds only the callback interface through which a download reports its progress and how it
 * ended: succeeded, failed, paused or canceled.
 */
package com.eldenix.gamebox.util;

public class DownloadUtils {

    /**
     * DownloadTask的进度和结果回调
     */
    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess();

        void onFailed();

        void onPaused();

        void onCanceled();
    }
}
