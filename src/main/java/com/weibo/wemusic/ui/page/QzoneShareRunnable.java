/*
 * Runs the Qzone share call of Share2QzoneActivity's tencentApi with the given activity and
 * parameter bundle, and attaches a QzoneShareListener that closes Share2QzoneActivity when the
 * call reports back.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.os.Bundle;

final class QzoneShareRunnable implements Runnable {
    final Share2QzoneActivity qzoneActivity;
    private final Activity activity;
    private final Bundle extras;
 
    @Override
    public final void run() {
        qzoneActivity.tencentApi.a(activity, extras, new QzoneShareListener(this));
    }

    QzoneShareRunnable(Share2QzoneActivity t, Activity shareActivity, Bundle params) {
        qzoneActivity = t;
        activity = shareActivity;
        extras = params;
    }
}
