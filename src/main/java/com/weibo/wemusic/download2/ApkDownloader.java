/*
 * Downloads an APK from a URL into a .cache file, shows progress in one notification and, on
 * success, renames the file and opens the package installer. startDownload checks the URL and the
 * network. It then posts message 10001 to DownloadHandler, either at once or after a mobile-data
 * dialog, and the handler starts a DownloadTask whose callbacks come back here. A successful state
 * hands RenameApkTask to TaskExecutor, which stores apkUri and posts 10002 for the install. The
 * helper classes read and write this singleton's fields directly.
 */
package com.weibo.wemusic.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.download.DownloadBase;
import com.weibo.wemusic.download.DownloadTask;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.download.TaskCallback;
import com.weibo.wemusic.download.TaskHolder;
import com.weibo.wemusic.download.TaskStateCallback;
import com.weibo.wemusic.util.DialogUtil;

public final class ApkDownloader implements TaskStateCallback, TaskCallback {
    
    static final String downloadDir = StorageUtils.getDir(30) + "/";
    static ApkDownloader instance = new ApkDownloader();
    
    String apkUrl;
    String apkFileName;
    Uri apkUri;
    /**
     * One id for every notification this class posts, so each update replaces the previous one.
     */
    int notificationId = 1;

    DownloadTask downloadTask = null;
    Handler handler;
    Context context;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    private ApkDownloader() {
        context = MusicApplication.getInstance();
        handler = new DownloadHandler(this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.notify_icon);
    }
    
    /**
     * 获取downloader
     * @return
     */
    public static ApkDownloader getInstance() {
        return instance;
    }

    /**
     * 下载任务结束：成功则重命名安装包，否则提示下载失败
     */
    @Override
    public final void onStateChanged(TaskHolder taskholder) {
        // State 0 counts as success. A null holder or any other state takes the failure branch,
        // which also cancels the notification two seconds later through message 10003.
        if (taskholder != null && taskholder.getState() == 0) {
            TaskExecutor.getInstance().execute(new RenameApkTask(this));
        } else {
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_down_fail));
            notificationManager.notify(notificationId, notificationBuilder.getNotification());
            handler.sendEmptyMessageDelayed(10003, 2000);
        }
    }

    /**
     * 下载任务状态改变时，显示下载进度
     */
    @Override
    public final void onTaskChanged(DownloadTask downloadtask) {
        if (downloadtask != null) {
            int progress = downloadtask.getProgress();
            if (progress == 100) {
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_down_success));
                notificationManager.notify(notificationId, notificationBuilder.getNotification());
            } else if (progress > 0 && progress % 5 == 0 || progress > 95) {
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentTitle((new StringBuilder(String.valueOf(context.getResources().getString(R.string.app_has_down)))).append(progress).append("%").toString());
                notificationManager.notify(notificationId, notificationBuilder.getNotification());
            }
        }
    }

    /**
     * 开始下载任务
     * @param url
     */
    public final void startDownload(String url) {
        // A call with a URL not ending in .apk, or while the current task is RUNNING, is ignored.
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")
                && (downloadTask == null || downloadTask.getStatus() != DownloadBase.DownloadStatus.RUNNING)) {
            apkUrl = url;
            // Keeps the part after the last slash, so a URL ending in /a/app.apk gives app.apk;
            // the handler and rename task build both file paths from it.
            apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(apkFileName)) {
                // Wi-Fi starts at once; with no mobile network either, only a short toast is
                // shown; on mobile data the user must confirm first.
                if (HttpUtil.isWifiConnected()) {
                    handler.sendEmptyMessage(10001);
                } else if (!HttpUtil.isMobileNetwork()) {
                    Toast.makeText(context, R.string.network_toast_download_app, 0).show();
                } else {
                    DialogUtil.showDialogByResIdsWithCallback(context, R.string.network_dialog_title, R.string.network_dialog_mobile_download_app, R.string.network_dialog_poll_mobile_ok, R.string.network_dialog_poll_mobile_cancel, new DownloadConfirmListener(this));
                }
            }
        }
    }
}
