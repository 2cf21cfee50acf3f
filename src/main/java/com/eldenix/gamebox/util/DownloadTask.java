/*
 * Runs a resumable download on an AsyncTask. doInBackground picks the target file and asks the
 * server only for the bytes after what is already on disk. It appends those bytes while publishing
 * percentages and returns one of four status codes. onPostExecute maps each code to the matching
 * listener callback on the main thread. pauseDownload and cancelDownload only set flags that the
 * copy loop checks between reads.
 */
package com.eldenix.gamebox.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把url下载到Download目录，已下载的部分会续传。完成后文件路径写入Constant.downloadFile
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;
    private static final int TYPE_PAUSED = 2;
    private static final int TYPE_CANCELED = 3;

    private DownloadUtils.DownloadListener listener;
    private String fileName;
    private File file;
    /**
     * volatile because they are set from the caller's thread and read on the background thread.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean isPaused = false;
    /**
     * Highest percentage forwarded so far; it starts at 0, so only increases reach the listener.
     */
    private int lastProgress;

    /**
     * @param fileUrl 保存的文件名（或以它结尾的地址），为空时取下载地址的最后一段
     */
    public DownloadTask(DownloadUtils.DownloadListener listener, String fileUrl) {
        this.listener = listener;
        this.fileName = fileUrl;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String downloadUrl = params[0];
        String name = fileName;
        if (name == null || name.equals("")) {
            name = downloadUrl;
        }
        // Keeps only the text after the last slash, so a/b/game.apk gives game.apk; with no slash,
        // lastIndexOf returns -1 and the whole name is kept.
        name = name.substring(name.lastIndexOf("/") + 1);
        File dir = StorageApkUtil.getDownloadDir();
        dir.mkdirs();
        file = new File(dir, name);
        InputStream is = null;
        RandomAccessFile savedFile = null;
        Response response = null;
        try {
            // The existing file length is the resume offset; with no file it is 0, and the Range
            // header then asks for everything.
            long downloadedLength = file.exists() ? file.length() : 0;
            OkHttpClient client = new OkHttpClient();
            response = client.newCall(new Request.Builder().url(downloadUrl)
                    .addHeader("Range", "bytes=" + downloadedLength + "-").build()).execute();
            if (!response.isSuccessful()) {
                // 已经下载完整时服务器回答416
                if (response.code() == 416 && downloadedLength > 0) {
                    return TYPE_SUCCESS;
                }
                return TYPE_FAILED;
            }
            if (response.code() != 206) {
                // 服务器不支持续传，从头下载
                downloadedLength = 0;
            }
            long contentLength = response.body().contentLength();
            // -1 when the server gives no length; otherwise, for example, 4000 remaining bytes
            // after 1000 on disk give a total of 5000.
            long total = contentLength < 0 ? -1 : contentLength + downloadedLength;
            is = response.body().byteStream();
            savedFile = new RandomAccessFile(file, "rw");
            // setLength cuts off anything past the offset, which matters when a full restart has
            // reset the offset to 0.
            savedFile.setLength(downloadedLength);
            savedFile.seek(downloadedLength);
            byte[] b = new byte[8192];
            long written = downloadedLength;
            int len;
            while ((len = is.read(b)) != -1) {
                // The flags are checked after each read and before the write, so a stopped
                // download drops at most one unwritten buffer, which a resume requests again.
                if (isCanceled) {
                    return TYPE_CANCELED;
                } else if (isPaused) {
                    return TYPE_PAUSED;
                }
                savedFile.write(b, 0, len);
                written += len;
                if (total > 0) {
                    // For example, 2500 written of 5000 publishes 50; when the total is unknown,
                    // nothing is published.
                    publishProgress((int) (written * 100 / total));
                }
            }
            return TYPE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                if (response != null) {
                    response.close();
                }
                // Only a cancel deletes the file; a pause or failure keeps the partial data for a
                // later resume.
                if (isCanceled && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Drops repeats, so the listener sees each percentage once, in rising order.
        if (progress > lastProgress) {
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        switch (status) {
            case TYPE_SUCCESS:
                Constant.downloadFile = file.getAbsolutePath();
                listener.onSuccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
            case TYPE_PAUSED:
                listener.onPaused();
                break;
            case TYPE_CANCELED:
                listener.onCanceled();
                break;
            default:
                break;
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
