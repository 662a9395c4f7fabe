/*
 * Runnable that the podcast download list queues after a download is removed. It lowers its thread
 * to background priority, then asks SongDataManager to remove the song under the owner list's
 * type.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

/**
 * 下载删除后更新缓存
 * 
 */
final class DownloadRemoveTask implements Runnable {

    final PodcastDownloadList owner;
    private final Song song;
    
    DownloadRemoveTask(PodcastDownloadList owner, Song song) {
        this.owner = owner;
        this.song = song;
    }
    
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        SongDataManager.removeSong(owner.listType, song);
    }
}
