/*
 * Runnable that the podcast download list queues after a song is added. It lowers its thread to
 * background priority, then passes the owner list's type and the song to
 * SongDataManager.getSongValue.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

/**
 * 下载添加后缓存更新状态
 * 
 */
final class DownloadAddTask implements Runnable {
    
    final PodcastDownloadList owner;
    private final Song song;
    
    DownloadAddTask(PodcastDownloadList owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        SongDataManager.getSongValue(owner.listType, song);
    }
}
