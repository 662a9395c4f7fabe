/*
 * Singleton front end for caching single songs. Every call goes to one CacheSongLoader, which the
 * constructor creates and enables. The add and queue methods record the returned entry's key in
 * SongKeyStore, and cancelCache removes that key. start and stop register and unregister the
 * loader's receiver. resume and pause use the loaded flag, so scheduleAll runs once and then does
 * not run again until a pause has detached everything.
 */
package com.weibo.wemusic.a.cache;

import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.BaseSongLoader;
import com.weibo.wemusic.download.NetworkTask;
import com.weibo.wemusic.download.SongEntry;
import com.weibo.wemusic.download.SongKeyStore;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.ArrayList;

public final class SongCacheManager implements NetworkTask {
    private static SongCacheManager instance = new SongCacheManager();
    private CacheSongLoader loader;
    /**
     * True while the loader's tasks are not scheduled. It starts true so that the first resume
     * schedules them.
     */
    private boolean loaded;

    private SongCacheManager() {
        this.loaded = true;
        this.loader = new CacheSongLoader();
        this.loader.enable();
    }

    public static SongCacheManager getInstance() {
    	return instance;
    }

    public final long getCachedSize(Song song) {
        return CacheSongLoader.getTmpFileLength(song);
    }

    public final float getCacheProgress(Song song) {
        long songSize = song.getSongSize();
        // Percentage of the song's size already in its temporary file. For example, 2,500,000 of
        // 5,000,000 bytes gives 50.0. A size of zero or less returns 0 instead of dividing.
        return songSize > 0 ? (((float) BaseSongLoader.getTmpFileLength(song)) * 100.0f) / ((float) songSize) : 0.0f;
    }

    @Override
	public final void start() {
        this.loader.registerReceiver();
    }

    public final void addTask(SongEntry task) {
        this.loader.startDownload(task);
    }

    public final void addTasks(ArrayList<SongEntry> tasks) {
        this.loader.restore(tasks);
    }

    @Override
	public final void resume() {
        if (this.loaded) {
            this.loader.scheduleAll();
            this.loaded = false;
        }
    }

    @Override
	public final void pause() {
        // Detaches only when tasks are scheduled (loaded is false) and the network matches neither
        // case that CacheSongLoader.isWifi accepts. Repeated pauses after the first therefore do
        // nothing.
        if (!(this.loaded || (PreferenceUtil.isDownPodcast() && HttpUtil.isMobileNetwork()) || HttpUtil.isWifiConnected())) {
            this.loaded = true;
            this.loader.detachAll();
        }
    }

    public final void cancelCache(Song song) {
        SongEntry entry = this.loader.cancel(song);
        SongKeyStore.getInstance().remove(entry.toSongKey());
    }

    @Override
	public final void stop() {
        this.loader.unregisterReceiver();
    }

    public final void addCache(Song song) {
        // Differs from addCacheWithPriority only in the first boolean, which is true there. Both
        // record the entry's key so it can be removed later in cancelCache.
        SongEntry entry = this.loader.enqueue(song, false, true);
        SongKeyStore.getInstance().put(entry.toSongKey());
    }

    public final void addCacheWithPriority(Song song) {
        SongEntry entry = this.loader.enqueue(song, true, true);
        SongKeyStore.getInstance().put(entry.toSongKey());
    }

    @Override
	public final boolean isWifiOnly() {
        return PreferenceUtil.isDownPodcast();
    }

    public final void queueCache(Song song) {
        SongEntry entry = this.loader.prioritize(song);
        SongKeyStore.getInstance().put(entry.toSongKey());
    }

    @Override
	public final boolean isPaused() {
        return true;
    }

    public final boolean hasCache(Song song) {
        return this.loader.isDownloading(song);
    }

    public final SongEntry getTask(Song song) {
        return this.loader.find(song);
    }

    public final void clearTasks() {
        this.loader.clear();
    }
}
