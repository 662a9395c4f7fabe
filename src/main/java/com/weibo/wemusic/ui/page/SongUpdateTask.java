/*
 * Runs on TaskExecutor after deleteSong. It removes the song's cached data through
 * CacheCleanupManager.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.model.Song;

final class SongUpdateTask implements Runnable {
    final MyPodcastFragment owner;
    /**
     * Holds the dialog checkbox value that deleteSong passes as checked, and hands it to
     * removeCachedSong.
     */
    private final boolean subscribed;
    private final Song song;

    SongUpdateTask(MyPodcastFragment owner, Song song, boolean subscribed) {
        this.owner = owner;
        this.song = song;
        this.subscribed = subscribed;
    }

    @Override
    public void run() {
        CacheCleanupManager.getInstance();
        CacheCleanupManager.removeCachedSong(this.song, this.subscribed);
    }
}
