// Stand-in for OkServer's OkDownload: a small working replacement with the members this app calls.
package com.lzy.okserver;

import android.app.Application;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps the download tasks by tag and the folder new downloads go to; runs up to three at once. */
public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private String folder;

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task with this tag if there is one, otherwise a new task downloading the request's URL. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public boolean hasTask(String tag) {
        synchronized (taskMap) {
            return taskMap.containsKey(tag);
        }
    }

    public List<DownloadTask> getAllTask() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    /** Puts the task in the list under its tag, in place of any other task with that tag. */
    public DownloadTask addTask(DownloadTask task) {
        synchronized (taskMap) {
            taskMap.put(task.progress.tag, task);
            return task;
        }
    }

    /** Forgets the task; its file stays. */
    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /** The folder set, else the app's external download folder, else the shared one. */
    public String getFolder() {
        if (folder != null) {
            return folder;
        }
        Application app = OkGo.getInstance().getContext();
        File dir = app == null ? null : app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "download");
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
