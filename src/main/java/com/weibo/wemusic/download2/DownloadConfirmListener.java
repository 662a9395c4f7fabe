/*
 * Dialog callback for downloading over mobile data: confirming posts message 10001 to start the
 * download, while the other action just dismisses the dialog.
 */
package com.weibo.wemusic.download2;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class DownloadConfirmListener implements DialogUtil.DialogCallback {

    final ApkDownloader owner;
    DownloadConfirmListener(ApkDownloader apkdownloader) {
        super();
        owner = apkdownloader;
    }

    @Override
    public final void onAction(AlertDialog alertdialog) {
        alertdialog.dismiss();
    }

    @Override
    public final void onConfirm(AlertDialog alertdialog, boolean flag) {
        owner.handler.sendEmptyMessage(10001);
    }
}
