/*
 * Callback passed to the Tencent API by QzoneShareRunnable; it holds no activity of its own and
 * reaches Share2QzoneActivity through the runnable's qzoneActivity field.
 */
package com.weibo.wemusic.ui.page;

/**
 * Closes the share activity whatever the outcome of the share.
 */
final class QzoneShareListener implements com.tencent.tauth.b_2 {
    final QzoneShareRunnable parent;
 
    @Override
    public final void a() {
        parent.qzoneActivity.finish();
    }

    @Override
    public final void a(com.tencent.tauth.d error) {
        parent.qzoneActivity.finish();
    }

    @Override
    public final void a(Object result) {
        parent.qzoneActivity.finish();
    }

    QzoneShareListener(QzoneShareRunnable runnable) {
        parent = runnable;
    }
}
