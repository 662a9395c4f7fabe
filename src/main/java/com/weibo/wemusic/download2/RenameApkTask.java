/*
 * Runs on TaskExecutor and renames the finished name.apk.cache to name.apk; only when the rename
 * succeeds does it store the file Uri and post 10002 to start the install.
 */
package com.weibo.wemusic.download2;

import android.net.Uri;

import java.io.File;

final class RenameApkTask implements Runnable {

    final ApkDownloader owner;
    RenameApkTask(ApkDownloader apkdownloader) {
        owner = apkdownloader;
    }

    @Override
    public final void run() {
        File file = new File((new StringBuilder(String.valueOf(ApkDownloader.downloadDir))).append(owner.apkFileName).append(".cache").toString());
        File file1 = new File((new StringBuilder(String.valueOf(ApkDownloader.downloadDir))).append(owner.apkFileName).toString());
        if (file.renameTo(file1)) {
            owner.apkUri = Uri.fromFile(file1);
            owner.handler.sendEmptyMessage(10002);
        }
    }
}
