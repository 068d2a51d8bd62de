package com.pelterex.htjf.utils;

import android.os.Environment;

import com.pelterex.htjf.BuildConfig;

import java.io.File;

/**
 * Files under the app's own folder on external storage (Android/data/&lt;package&gt;/files), which
 * needs no storage permission and is covered by the app's FileProvider.
 */
public class FileUtil {

    public static File getAppPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + BuildConfig.APPLICATION_ID + "/files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file named name in the folder dir under the app path; the folder is created if needed. */
    public static File newFile(String dir, String name) {
        File folder = new File(getAppPath(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
