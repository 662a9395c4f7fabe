/*
 * Runs an AbstractSongList's afterLoad at lowered thread priority; applyResults queues it after
 * each refresh that returns ids.
 */
package com.weibo.wemusic.data.list;

final class ListRefreshTask implements Runnable {
    final AbstractSongList owner;

    ListRefreshTask(AbstractSongList list) {
        owner = list;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        owner.afterLoad();
    }
}
