/*
 * All helpers here work on one folder, the public Downloads directory, which MyApplication also
 * gives to the download library. An apk is identified by its file name without the ".apk" suffix:
 * isApkExit adds the suffix to test one name, and getFileName strips it from every apk it finds.
 */
package com.eldenix.gamebox.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载目录（与DownloadManagerUtil相同的公共Download目录）里的apk
 */
public class StorageApkUtil {

    static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static void deleteFile(File file, Context context) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * name.apk是否已下载
     */
    public static boolean isApkExit(String name) {
        // name is the bare name; "abc" checks for Downloads/abc.apk.
        return new File(getDownloadDir(), name + ".apk").exists();
    }

    /**
     * 下载目录里所有apk的文件名（不含.apk）
     */
    public static List<String> getFileName() {
        List<String> names = new ArrayList<String>();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        File[] files = getDownloadDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.endsWith(".apk")) {
                    // Strips the four-character suffix, so "game.apk" becomes "game"; a directory
                    // whose name ends in .apk is skipped by the isFile test.
                    names.add(name.substring(0, name.length() - ".apk".length()));
                }
            }
        }
        return names;
    }
}
