/*
 * Receives typeface broadcasts: the info action requests typeface data, and the begin action
 * chooses among checking an existing font file, extracting an existing zip, or downloading on
 * Wi-Fi. A finished download comes back through onStateChanged, which schedules
 * TypefaceInstallTask. The three Runnable tasks run on TaskExecutor and read typefaceName and info
 * from this instance, so their values depend on the last begin broadcast. The static unzip
 * extracts entries only when they resolve inside the destination directory.
 */
package com.weibo.wemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.TypeFaceInfo;
import com.weibo.wemusic.download.DownloadBase;
import com.weibo.wemusic.download.DownloadTask;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.download.TaskHolder;
import com.weibo.wemusic.download.TaskStateCallback;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.TypefaceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 接收字体相关的广播，负责字体的下载与解压
 *
 */
public class TypefaceReceiver extends BroadcastReceiver implements TaskStateCallback {

    private Context context;
    /**
     * Package-private so the three tasks can read them; set only by the begin action.
     */
    String typefaceName;
    TypeFaceInfo info;
    private String downloadPath;
    /**
     * Created lazily on the first download and reused by later begin broadcasts to this same
     * instance.
     */
    private DownloadTask downloader = null;

    /**
     * Writes each entry under destPath. A missing archive is only logged, while any other failure
     * deletes both the archive and destPath, so a corrupt zip is not extracted again.
     */
    public static void unzip(String filePath, String destPath) {
        FileInputStream f = null;
        ZipInputStream z = null;
        try {
            f = new FileInputStream(filePath);
            z = new ZipInputStream(f);

            ZipEntry zipEntry;

            while ((zipEntry = z.getNextEntry()) != null) {
                String name = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // Drops the trailing separator of a directory entry, e.g. "fonts/" becomes
                    // "fonts".
                    name = name.substring(0, name.length() - 1);
                    File dir = new File(destPath + File.separator + name);
                    // Entries whose canonical path falls outside destPath, such as "../x", are
                    // skipped, not created.
                    if (!isWithin(destPath, dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    File file = new File(destPath + File.separator + name);
                    if (!isWithin(destPath, file)) {
                        continue;
                    }
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        while ((count = z.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            StorageUtils.deleteFile(filePath);
            StorageUtils.deleteFile(destPath);
            e.printStackTrace();

        } catch (Exception e) {
            StorageUtils.deleteFile(filePath);
            StorageUtils.deleteFile(destPath);
            e.printStackTrace();

        } finally {
            // Both streams are closed in finally, so they are released on success and on every
            // caught error.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (z != null) {
                try {
                    z.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Canonical paths resolve ".." and symlinks before comparing. Appending the separator stops
     * base "/d/fonts" from accepting "/d/fonts2/a"; the base itself also counts as inside.
     */
    private static boolean isWithin(String basePath, File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    @Override
    public final void onStateChanged(TaskHolder task) {
        // Only a non-null task reporting state 0 schedules the install; every other state is
        // ignored.
        if (task != null && task.getState() == 0) {
            // 解压文件
            TaskExecutor.getInstance().execute(new TypefaceInstallTask(this));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        this.context = context;
        String action = intent.getAction();
        if ("com.weibo.wemusic.action.TYPEFACE_INFO".equals(action)) {
            TypefaceUtil.requestTypeface(context);
        } else if ("com.weibo.wemusic.action.TYPEFACE_BEGIN".equals(action)) {
            info = (TypeFaceInfo) intent.getBundleExtra("bundle").getSerializable("info");
            if (info != null) {
                typefaceName = info.getName();
                downloadPath = info.getDownload_path();
            }

            // Without both a name and a download path the broadcast ends here, so the branches
            // below can rely on typefaceName and downloadPath.
            if (info != null && info.getName() != null && info.getDownload_path() != null) {
                PreferenceUtil.saveTypeface(typefaceName, downloadPath);
            } else {
                return;
            }

            // Order matters: an extracted file is checked first, then a zip waiting to be
            // extracted, and only when both are absent is a download considered.
            if (typefaceName != null && StorageUtils.exists2(TypefaceUtil.getTypefaceFilePath(typefaceName))) {
                if (info != null && info.getName() != null && info.getDownload_path() != null) {
                    PreferenceUtil.saveTypeface(info.getName(), info.getDownload_path());
                }
                // 字体无法加载时清除本地字体文件
                TaskExecutor.getInstance().execute(new TypefaceCleanupTask(this));

            } else {
                if (typefaceName != null && StorageUtils.exists2(TypefaceUtil.getTypefaceZipPath(typefaceName))) {
                    // 解压文件
                    TaskExecutor.getInstance().execute(new TypefaceUnzipTask(this));

                } else {
                    ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                    // No active network counts as not Wi-Fi, so nothing is downloaded then.
                    boolean wifi = activeNetInfo != null && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType();

                    if (!wifi) {
                        // 非wifi网络不下载字体
                        return;
                    }

                    // Clears any leftover zip or file before a fresh download overwrites the cache
                    // path.
                    StorageUtils.deleteFile(TypefaceUtil.getTypefaceZipPath(typefaceName));
                    StorageUtils.deleteFile(TypefaceUtil.getTypefaceFilePath(typefaceName));

                    if (downloader == null) {
                        downloader = new DownloadTask(downloadPath, TypefaceUtil.getTypefaceCachePath(typefaceName));
                        downloader.addStateCallback(this);
                    }
                    // Stops a second broadcast from starting the reused downloader while it is
                    // still running.
                    if (downloader.getStatus() != DownloadBase.DownloadStatus.RUNNING) {
                        downloader.execute(new RequestParams[0]);
                    }
                }
            }
        }
    }
}
