/*
 * Two-tier song cache. memoryCache is an unbounded Hashtable for songs in use, and a 100-entry
 * LruCache holds songs that have been released. getSong checks memory, then the LRU, then the
 * database: all-digit keys are read as online song ids and other keys as local file paths.
 * Whatever it finds is kept in memory under the requested key. releaseSongs later moves unpinned
 * songs that are not in the current playlist back to the LRU on TaskExecutor. mergeSong and
 * updateSongs reconcile a key that exists in both tiers through Song.update.
 */
package com.weibo.wemusic.data.cache2;

import android.text.TextUtils;
import android.util.LruCache;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.database.LocalSongDao;
import com.weibo.wemusic.data.database.OnlineSongDao;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class SongCachePool {

    public static final SongCachePool INSTANCE = new SongCachePool();
    /**
     * LruCache counts each entry as size 1 by default, so at most 100 released songs are kept
     * before the least recently used is evicted.
     */
    private LruCache<String, Song> lruCache = new LruCache<String, Song>(100);
    private Map<String, Song> memoryCache = new Hashtable<String, Song>();

    public static SongCachePool getInstance() {
        return INSTANCE;
    }
    /**
     * A hit in the LRU is copied into memory without being removed from the LRU, so the same
     * object then sits in both tiers until release or a merge. Empty keys return null.
     */
    private Song getCachedSong(String str) {
        Song song = null;
        if (TextUtils.isEmpty(str)) {
            song = null;
        } else {
            song = (Song) this.memoryCache.get(str);
            if (song == null) {
                song = (Song) this.lruCache.get(str);
                if (song != null) {
                    this.memoryCache.put(str, song);
                }
            }
        }
        return song;
    }

    private void cacheSongs(List<Song> songs) {
        for (Song song : songs) {
            putSong(song);
        }
    }

    /**
     * Stored under song.getKey(), which may differ from the id a caller later uses to look the
     * song up.
     */
    public final void putSong(Song putSong) {
        if (putSong != null) {
            mergeSong(putSong.getKey(), putSong);
        }
    }

    public final void removeSong(String str) {
        this.lruCache.remove(str);
        this.memoryCache.remove(str);
    }
    /**
     * Any LRU copy is passed to newSong.update and then dropped, so afterwards the key lives only
     * in memory. An existing memory entry is kept and updated from newSong instead of being
     * replaced, so references other code holds to it stay current.
     */
    public final void mergeSong(String key, Song newSong) {
        if (newSong != null) {
            Song lruCacheSong = (Song) this.lruCache.get(key);
            if (lruCacheSong != null) {
                newSong.update(lruCacheSong);
                this.lruCache.remove(key);
            }
            Song memoryCacheSong = (Song) this.memoryCache.get(key);
            if (memoryCacheSong != null) {
                memoryCacheSong.update(newSong);
            } else {
                this.memoryCache.put(key, newSong);
            }
        }
    }
    /**
     * Only ids missing from both tiers are loaded, in one OnlineSongDao.getSongsByIds call. The
     * loaded songs are stored by their own getKey, not by the requested ids.
     */
    public final void prefetchSongs(List<String> songIds) {
        List<String> loadSongIds = new ArrayList<String>();
        if (FormatUtil.isNotEmpty((Collection<?>) songIds)) {
            for (String str : songIds) {
                if (getCachedSong(str) == null) {
                    loadSongIds.add(str);
                }
            }
        }
        if (FormatUtil.isNotEmpty((Collection<?>) loadSongIds)) {
            ArrayList<Song> songs = OnlineSongDao.getSongsByIds(loadSongIds);
            if (FormatUtil.isNotEmpty((Collection) songs)) {
                cacheSongs(songs);
            }
        }
    }
    /**
     * Changes only songs already in one of the tiers. Nothing is read from or written to the
     * database.
     */
    public final void setCollected(List<String> songIds, boolean isCollected) {
        if (FormatUtil.isNotEmpty((Collection) songIds)) {
            for (String str : songIds) {
                Song cacheSong = getCachedSong(str);
                if (cacheSong != null) {
                    cacheSong.setCollected(isCollected);
                }
            }
        }
    }
    /**
     * Locks on INSTANCE, which getSongs also holds, so a batch and a single read cannot load the
     * same key at the same time. TextUtils.isDigitsOnly decides which DAO is used. An all-digit
     * key too large for a long makes Long.valueOf throw NumberFormatException.
     */
    public final Song getSong(String str) {
        Song readSong = null;
        synchronized (INSTANCE) {
            readSong = getCachedSong(str);
            if (readSong == null && !TextUtils.isEmpty(str)) {
                if (TextUtils.isDigitsOnly(str)) {
                    readSong = OnlineSongDao.getSong(Long.valueOf(str).longValue());
                } else {
                    readSong = LocalSongDao.getSongByPath(str);
                }
                if (readSong != null) {
                    this.memoryCache.put(str, readSong);
                }
            }
        }
        return readSong;
    }
    /**
     * Online songs are keyed by their source song id and local songs by their path. Afterwards
     * each key lives only in the LRU. With no LRU entry, the incoming song is stored there. With
     * an LRU entry, the memory copy, if any, is passed to the incoming song's update, which is
     * then passed to the LRU entry's update, and the LRU instance is kept.
     */
    public final void updateSongs(List<Song> songs) {
        if (FormatUtil.isNotEmpty((Collection) songs)) {
            for (Song song : songs) {
                if (song != null) {
                    Song song3;
                    String key;
                    if (!song.isLocalSong()) {
                        key = String.valueOf(song.getSourceSongId());
                    } else {
                        key = song.getSongPath();
                    }
                    if (this.memoryCache.containsKey(key)) {
                        song3 = (Song) this.memoryCache.get(key);
                        this.memoryCache.remove(key);
                    } else {
                        song3 = null;
                    }
                    Song song2 = (Song) this.lruCache.get(key);
                    if (song2 == null) {
                        this.lruCache.remove(key);
                        this.lruCache.put(key, song);
                    } else {
                        if (song3 != null) {
                            song.update(song3);
                        }
                        song2.update(song);
                    }
                }
            }
        }
    }
    /**
     * Pinning makes ReleaseSongsTask skip the song. Keys not cached are ignored.
     */
    public final void markCanStayInPool(String str) {
        Song cacheSong = getCachedSong(str);
        if (cacheSong != null) {
            cacheSong.setCanStayInPool(true);
        }
    }
    /**
     * The move back to the LRU runs later on TaskExecutor. The task keeps a reference to the
     * caller's list.
     */
    public final void releaseSongs(List<String> keys) {
        ReleaseSongsTask task = new ReleaseSongsTask();
        task.setKeys(keys);
        TaskExecutor.getInstance().execute(task);
    }
    /**
     * Skips duplicates using List.contains, which depends on Song.equals, and keeps the order of
     * first appearance. Ids that resolve to nothing are logged and left out, so the result can be
     * shorter than the input.
     */
    public final List<Song> getSongs(List<String> songIds) {
        List<Song> songs;
        synchronized (INSTANCE) {
            songs = new ArrayList<Song>();
            if (FormatUtil.isNotEmpty((Collection) songIds)) {
                for (String str : songIds) {
                    Song song = getSong(str);
                    if (!songs.contains(song)) {
                        if (song != null) {
                            songs.add(song);
                        } else {
                            AppLogger.error("SongCachePool", "key -> song is null:" + str);
                        }
                    }
                }
            }
        }
        return songs;
    }
    public final void markCanStayInPoolAll(List<String> songIds) {
        if (FormatUtil.isNotEmpty((Collection) songIds)) {
            for (String str : songIds) {
                markCanStayInPool(str);
            }
        }
    }

    /**
     * Moves released songs from memoryCache into the LRU tier, so only the 100 most recently
     * released songs stay reachable without a database read.
     */
    private final class ReleaseSongsTask implements Runnable {

        private List<String> keys;

        ReleaseSongsTask() {
        }

        public final void setKeys(List<String> keys) {
            this.keys = keys;
        }

        @Override
        public final void run() {
            if (FormatUtil.isNotEmpty((Collection) this.keys)) {
                PlayManager player = MusicApplication.getPlayer();
                // The current playlist is read once per run. With no player, or no playlist, no
                // key is protected by membership.
                AbstractSongList currentPlaylist = player != null ? player.getCurrentPlaylist() : null;
                for (String key : this.keys) {
                    // songs of the current playlist stay in memory
                    if (currentPlaylist != null) {
                        List<String> songIds = currentPlaylist.getSongIds();
                        if (FormatUtil.isNotEmpty((Collection) songIds) && songIds.contains(key)) {
                            continue;
                        }
                    }
                    // Keys not in memory, and pinned songs, are left where they are.
                    Song song = (Song) SongCachePool.this.memoryCache.get(key);
                    if (song != null && !song.isCanStayInPool()) {
                        SongCachePool.this.memoryCache.remove(key);
                        // An existing LRU object is kept and updated from the memory copy;
                        // otherwise the memory object itself goes into the LRU.
                        Song song2 = (Song) SongCachePool.this.lruCache.get(key);
                        if (song2 != null) {
                            song2.update(song);
                        } else {
                            SongCachePool.this.lruCache.remove(key);
                            SongCachePool.this.lruCache.put(key, song);
                        }
                    }
                }
            }
        }
    }
}
