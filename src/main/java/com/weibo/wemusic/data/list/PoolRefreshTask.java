/*
 * Runnable that lowers its thread to background priority, then calls its SongMenuCollection's
 * saveToCache.
 */
package com.weibo.wemusic.data.list;

/**
 * 以后台优先级保存歌单集合
 * 
 */
final class PoolRefreshTask implements Runnable {
        
    final SongMenuCollection owner;
    
    PoolRefreshTask(SongMenuCollection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        owner.saveToCache();
    }
}
