/*
 * Downloads an APK from apkUrl into app storage on a worker thread. It reports start, progress and
 * the result to a DownloadCallBack through a main-looper Handler. Separately, installAPK launches
 * the system installer for a downloaded file, but only after comparing the file's signatures with
 * the running app's. downloadAPK uses the four values given to the constructor, while installAPK
 * is static and takes the path that onComplete delivers plus a FileProvider authority. For one
 * download the posts arrive in order: onStart, then any onLoading, then onComplete or onFail.
 */
package com.pelterex.htjf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Downloads an update APK on a background thread and hands it to the system installer. All
 * callbacks arrive on the main thread.
 */
public class InstallUtils {

    private Context context;
    private String apkUrl;
    private String apkName;
    private DownloadCallBack callBack;
    /**
     * Bound to the main looper so every posted callback runs on the UI thread, whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public InstallUtils(Context context, String apkUrl, String apkName, DownloadCallBack callBack) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.apkName = apkName;
        this.callBack = callBack;
    }

    /** Saves the APK as apkName + ".apk" in the app's external files folder (cache if none). */
    public void downloadAPK() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache directory is the fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The same apkName always maps to the same file, so a later download overwrites an earlier
        // one.
        final File file = new File(dir, apkName + ".apk");
        // Posted before the worker thread starts, so onStart is queued ahead of any progress or
        // result post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Network I/O may not run on Android's main thread, so each call starts its own plain
        // thread; there is no way to cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onComplete(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    // e is final so the posted Runnable can capture it; a non-200 status, a
                    // connection error or a file write error all end here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            // Any status other than 200 aborts before the file is opened, e.g. a 404 reaches
            // onFail as "HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; total then stays
            // non-positive and no onLoading is ever posted.
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // Posts only when the integer percent changes, so there are at most about 101
                    // posts whatever the buffer count. Example: with total 1,000,000, the first
                    // 8,192 bytes give 0 (differs from -1, posted), and 16,384 bytes give 1.
                    if (total > 0 && (int) (current * 100 / total) != lastPercent) {
                        lastPercent = (int) (current * 100 / total);
                        // current keeps changing in the loop, so a final copy is captured for the
                        // posted Runnable.
                        final long now = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, now);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs even when the status check or the copy throws, so the connection is released on
            // every path.
            conn.disconnect();
        }
    }

    /**
     * Installs the APK at path only if it is signed like the installed app; otherwise, or if
     * either signature cannot be read, callBack.onFail is called.
     */
    public static void installAPK(Activity activity, String path, String authority, InstallCallBack callBack) {
        try {
            PackageManager pm = activity.getPackageManager();
            // Returns null when the file is not a parseable APK; the null check below routes that
            // to onFail.
            PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the count and order of signatures must
            // match exactly.
            if (apk == null || apk.signatures == null || apk.signatures.length == 0
                    || !Arrays.equals(apk.signatures, self.signatures)) {
                callBack.onFail(new Exception("安装包签名与当前应用不一致"));
                return;
            }
            // The authority must match a FileProvider declared for a folder containing the file;
            // otherwise getUriForFile throws and the catch reports it.
            Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Without this grant the installer could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Reports only that the installer screen was started, not that installation finished.
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
