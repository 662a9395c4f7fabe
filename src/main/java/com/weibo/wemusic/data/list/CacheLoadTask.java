/*
 * Runs a SingerGroupList's afterLoad on the executing thread after lowering that thread's
 * scheduling priority.
 */
package com.weibo.wemusic.data.list;

final class CacheLoadTask implements Runnable {
    final SingerGroupList playlist;

    CacheLoadTask(SingerGroupList pList) {
        playlist = pList;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        playlist.afterLoad();
    }
}
