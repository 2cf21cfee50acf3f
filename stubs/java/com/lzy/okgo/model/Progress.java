// Stand-in for OkGo's Progress: a small working replacement with the members this app calls.
package com.lzy.okgo.model;

import java.io.Serializable;

/** State of one download: where it goes, how far it is, its status and what went wrong. */
public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Share of the file received, 0 to 1. */
    public float fraction;
    /** Total size in bytes, -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last moment. */
    public transient long speed;
    public int status = NONE;
    public int priority;
    public Serializable extra1;
    public Throwable exception;
}
