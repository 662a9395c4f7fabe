/*
 * Singleton front for one SongCacheTask that caches songs of the collected list; each call that
 * adds songs goes through only while PreferenceUtil.isCacheCollectSongList() is on. start and stop
 * register and unregister the task's receiver, while resume and pause schedule or detach all its
 * work.
 */
package com.weibo.wemusic.songcache;

import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.NetworkTask;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.List;

/**
 * 缓存管理类
 *
 */
public final class SongCacheController implements NetworkTask {
    
    
    private static SongCacheController instance = new SongCacheController();
    private SongCacheTask cacheTask = new SongCacheTask();
    /**
     * Starts true. resume schedules only while it is true and clears it, and pause works only
     * while it is false and sets it back. A resume with the preference off leaves it true, so a
     * later resume can still schedule.
     */
    private boolean started = true;
    
    private SongCacheController() {}
    
    /**
     * 获取controller
     * @return
     */
    public static SongCacheController getInstance() {
        return instance;
    }
    
    /**
     * 开始
     */
    @Override
    public final void start() {
        cacheTask.registerReceiver();
    }
    
    /**
     * 缓存当前歌曲(单个)
     * @param song
     */
    public final void cacheSong(Song song,boolean flag) {
        if (PreferenceUtil.isCacheCollectSongList()) {
            cacheTask.enqueue(song, flag, true);
        }
    }
    
    /**
     * 查询缓存歌曲(批量)
     * @param songlist
     */
    public final void queueSongs(List<Song> songlist) {
        // Removes the given songs from the task, with no preference check.
        cacheTask.removeSongs(songlist);
    }
    
    /**
     *  查询单首歌曲是否缓存
     *  */
    public final boolean isSongCached(Song song) {
        // Reports the task's isDownloading state for the song.
        return cacheTask.isDownloading(song);
    }
    
    /**
     * 下载
     */
    @Override
    public final void resume() {
        if (started && PreferenceUtil.isCacheCollectSongList()) {
            cacheTask.scheduleAll();
            started = false;
        }
    }
    
    public final void queueSongsIfAllowed(List<Song> songlist) {
        if (PreferenceUtil.isCacheCollectSongList()) {
            cacheTask.enqueueAll(songlist);
        }
    }
    
    /**
     * 停止下载
     */
    @Override
    public final void pause() {
        if (!started) {
            started = true;
            cacheTask.detachAll();
        }
    }
    
    /**
     * 停止
     */
    @Override
    public final void stop() {
        cacheTask.unregisterReceiver();
    }
    
    @Override
    public final boolean isWifiOnly() {
        return false;
    }
    
    @Override
    public final boolean isPaused() {
        return false;
    }
    
    
    /**
     * 停止
     */
    public final void stopCache() {
        cacheTask.clear();
    }
    
    /**
     * 缓存全部歌曲(批量)
     */
    public final void queueAllSongs() {
        // Removes every song of the collected list from the task, with no preference check.
        cacheTask.removeSongs(SongListFactory.getInstance().getCollectSongLoader().getSongs());
    }
    
    /**
     * 缓存全部歌曲
     */
    public final void cacheAllSongs() {
        if (PreferenceUtil.isCacheCollectSongList()) {
            cacheTask.enqueueAll(SongListFactory.getInstance().getCollectSongLoader().getSongs());
        }
    }
    
}
