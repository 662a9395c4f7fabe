/*
 * Serves as the callable a DownloadBase hands to its future: on the pool thread it drops to
 * background priority, then returns the owner's doInBackground result.
 */
package com.weibo.wemusic.download;

final class WorkerCallable extends DownloadBase.CallableBase {

    private final int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    final DownloadBase owner;

    WorkerCallable(DownloadBase owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() throws Exception {
        android.os.Process.setThreadPriority(priority);
        return owner.doInBackground();
    }
}
