// Stand-in for OkServer's DownloadTask: a small working replacement with the members this app calls.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP GET download to a file. start queues it (a paused or failed task goes on from the bytes
 * it has, with a Range request; a server that ignores the range sends the whole file again), pause
 * stops it, remove stops and forgets it. Listeners hear of it on the main thread.
 */
public class DownloadTask implements Runnable {

    private static final long REFRESH_MS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile boolean stopRequested;
    private volatile Call call;
    private Future<?> future;

    public DownloadTask(String tag, GetRequest<File> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Keeps the task in OkDownload's list under its tag. */
    public DownloadTask save() {
        // This stub only hands the task to OkDownload's list; OkServer's own save() also stores
        // the task's Progress in its download database, and this stub writes nothing there.
        OkDownload.getInstance().addTask(this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        if (progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
            postFinish();
            return;
        }
        stopRequested = false;
        progress.exception = null;
        progress.status = Progress.WAITING;
        postProgress();
        future = OkDownload.getInstance().getExecutor().submit(this);
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            stopRequested = true;
            if (future != null) {
                future.cancel(false);
            }
            progress.status = Progress.PAUSE;
            postProgress();
        } else if (progress.status == Progress.LOADING) {
            stopRequested = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }
    }

    public void remove() {
        remove(false);
    }

    /** Stops the download, drops the task from OkDownload and, if asked, deletes its file. */
    public void remove(boolean isDeleteFile) {
        synchronized (this) {
            stopRequested = true;
            if (future != null) {
                future.cancel(false);
            }
            Call running = call;
            if (running != null) {
                running.cancel();
            }
            progress.status = Progress.NONE;
        }
        if (OkDownload.getInstance().getTask(progress.tag) == this) {
            OkDownload.getInstance().removeTask(progress.tag);
        }
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : copyListeners()) {
                    listener.onRemove(progress);
                }
            }
        });
    }

    @Override
    public void run() {
        synchronized (this) {
            if (stopRequested) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : copyListeners()) {
                    listener.onStart(progress);
                }
            }
        });
        try {
            download();
        } catch (Exception e) {
            updateFraction();
            synchronized (this) {
                if (stopRequested) {
                    if (progress.status == Progress.LOADING) {
                        progress.status = Progress.PAUSE;
                        progress.speed = 0;
                        postProgress();
                    }
                    return;
                }
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
            }
            postProgress();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : copyListeners()) {
                        listener.onError(progress);
                    }
                }
            });
        } finally {
            call = null;
        }
    }

    private void download() throws IOException {
        File folder = new File(progress.folder);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        if (progress.fileName == null) {
            progress.fileName = fileNameOf(progress.url, progress.tag);
        }
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();

        long start = 0;
        Request.Builder builder = new Request.Builder().url(progress.url);
        if (progress.currentSize > 0 && file.exists() && file.length() == progress.currentSize) {
            start = progress.currentSize;
            builder.header("Range", "bytes=" + start + "-");
        }
        call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        if (stopRequested) {
            call.cancel();
        }
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + progress.url);
            }
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            progress.currentSize = start;
            progress.totalSize = length < 0 ? -1 : start + length;
            updateFraction();

            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buffer = new byte[8192];
                long lastTime = SystemClock.elapsedRealtime();
                long lastSize = progress.currentSize;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopRequested) {
                        throw new IOException("Stopped");
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= REFRESH_MS) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = progress.currentSize;
                        updateFraction();
                        postProgress();
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        synchronized (this) {
            if (stopRequested) {
                throw new IOException("Stopped");
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.speed = 0;
            progress.status = Progress.FINISH;
        }
        postFinish();
    }

    private void updateFraction() {
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0f;
    }

    /**
     * The file name comes only from the URL's last path segment, or else the tag. OkServer's own
     * task also reads the response's Content-Disposition header for a name, and this stub never
     * looks at it.
     */
    private static String fileNameOf(String url, String tag) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.trim().isEmpty()) {
            name = tag;
        }
        return name;
    }

    private void postProgress() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : copyListeners()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void postFinish() {
        final File file = new File(progress.filePath);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : copyListeners()) {
                    listener.onFinish(file, progress);
                }
            }
        });
    }

    private List<DownloadListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }
}
