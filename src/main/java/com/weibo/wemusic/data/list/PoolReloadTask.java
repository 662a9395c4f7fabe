/*
 * Runnable that lowers its thread to background priority, then calls the static
 * SongMenuCollection.clearCache; run never reads the owner field.
 */
package com.weibo.wemusic.data.list;

/**
 * 后台数据清理
 * 
 */
final class PoolReloadTask implements Runnable {

    final SongMenuCollection owner;
    
    PoolReloadTask(SongMenuCollection owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        SongMenuCollection.clearCache();
    }
}
