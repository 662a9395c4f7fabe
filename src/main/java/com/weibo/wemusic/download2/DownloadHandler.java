/*
 * Runs the downloader's steps on the handler's thread: 10001 starts the DownloadTask, 10002 opens
 * the installer for the renamed file and clears the notification, and 10003 only clears the
 * notification.
 */
package com.weibo.wemusic.download2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.download.DownloadTask;

final class DownloadHandler extends Handler {

    final ApkDownloader owner;
    DownloadHandler(ApkDownloader apkdownloader) {
        super();
        this.owner = apkdownloader;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 10001:
            // startDownload made sure apkFileName ends in .apk, so this cuts the extension for the
            // ticker text, e.g. app.apk gives app; a name containing xiancheng in any case uses a
            // fixed label instead.
            final String str = owner.apkFileName.substring(0, owner.apkFileName.indexOf(".apk"));
            final String temp = str.toLowerCase().contains("xiancheng") ? "鲜城" : str;
            owner.notificationBuilder.setTicker((new StringBuilder(temp)).append("正在下载").toString());
            owner.notificationManager.notify(owner.notificationId, owner.notificationBuilder.getNotification());
            // Downloads to the name plus .cache; RenameApkTask later renames that file to the
            // plain name.
            owner.downloadTask = new DownloadTask(owner.apkUrl, (new StringBuilder(String.valueOf(ApkDownloader.downloadDir)))
                    .append(owner.apkFileName).append(".cache").toString());
            owner.downloadTask.setStateCallback(ApkDownloader.instance);
            owner.downloadTask.setTaskCallback(ApkDownloader.instance);
            owner.downloadTask.execute(new RequestParams[0]);
            break;
        case 10002:
            if (owner.apkUri != null) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(owner.apkUri, "application/vnd.android.package-archive");
                owner.context.startActivity(intent);
                // Cleared so a repeated 10002 does not launch the installer a second time.
                owner.apkUri = null;
            }
            owner.notificationManager.cancel(owner.notificationId);
            break;
        case 10003:
            owner.notificationManager.cancel(owner.notificationId);
            break;
        default:
            break;
        }
    }
}
