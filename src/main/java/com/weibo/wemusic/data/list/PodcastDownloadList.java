/*
 * Keeps the user's downloaded podcast programs as a local-only song list: there is no request or
 * URL, and a refresh reloads the stored list under id "0". addDownload and removeDownload change
 * the list, adjust the total by one, queue a DownloadAddTask or DownloadRemoveTask, and start or
 * cancel the song's file cache. A successful replaceSongs rebuilds download tasks from the stored
 * song keys, and afterLoad saves the resolved songs with a null list id.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.a.cache.SongCacheManager;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.download.SongEntry;
import com.weibo.wemusic.download.SongKey;
import com.weibo.wemusic.download.SongKeyStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目下载列表
 * 
 */
public final class PodcastDownloadList extends AbstractSongList {

    public PodcastDownloadList() {
        // List type 24 is what the download tasks read back as owner.listType.
        super(24);
        title = MusicApplication.getInstance().getString(R.string.podcast_my_download);
        hasMore = false;
    }

    @Override
    protected final Parser createRequest() {
        // 无需请求
        return null;
    }

    @Override
    protected final String buildPageUrl(int page) {
        return null;
    }

    @Override
    public final void release(boolean reloadFromPool) {
        super.release(reloadFromPool);

        PodcastAuthorPool.getInstance().refreshAuthors(songIds);
    }

    public final boolean addDownload(Song song) {
        boolean operated = false;
        if (song != null) {
            String key = song.getKey();
            // The song is saved by key whether or not it was new, and listeners are notified in
            // both cases.
            boolean added = super.addSong(key);
            // 触发存储到数据库操作
            SongDataManager.saveSongWithKey(key, song);

            if (added) {
                setTotalCount(getTotalCount() + 1);
                TaskExecutor.getInstance().execute(new DownloadAddTask(this, song));
                SongCacheManager.getInstance().addCache(song);  
            }
            this.notifyRefreshed(true);
            // Returns true for any non-null song, even a duplicate, so the result does not say
            // whether the list grew.
            operated = true;
        }
        return operated;
    }

    @Override
    public final boolean replaceSongs(List<String> songIds) {
        // 如果列表被替换，那么需要新增任务，否则不做处理
        boolean replaced = super.replaceSongs(songIds);
        if (replaced) {
            ArrayList<SongKey> keys = SongKeyStore.getInstance().getKeys();
            ArrayList<SongEntry> entries = new ArrayList<SongEntry>();
            for (String songId : songIds) {
                Song song = SongDataManager.getSongByKey(songId);
                if (song != null) {
                    SongEntry entry = new SongEntry(song);
                    // Finds the stored key with the same source song id and copies its status into
                    // the entry's source type. Entries with no match keep their default source
                    // type.
                    for (SongKey key : keys) {
                        if (song.getSourceSongId() == key.getSongId()) {
                            entry.setSourceType(key.getStatus());
                            break;
                        }                
                    }
                    if (entry.getSourceType() ==  1) {
                        SongCacheManager.getInstance().addTask(entry);                
                    }                    
                    entries.add(entry);   
                }
            } 
            SongCacheManager.getInstance().addTasks(entries);
        }
        
        return replaced;
    }
    
    @Override
    protected final String buildRangeUrl(int offset) {
        // 无需接口请求
        return null;
    }

    @Override
    protected final void afterLoad() {
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // 将当前列表，刷新到数据库中
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        SongDataManager.saveSongs(listType, null, songs);
    }

    @Override
    public final boolean hasNextPage() {
        return false;
    }

    public final boolean removeDownload(Song song) {
        boolean operated = false;
        if (song != null) {
            // The result of removeSongId decides whether the count is decremented and the
            // background removal and cache cancel run. Listeners are notified even when the key
            // was absent.
            operated = super.removeSongId(song.getKey());
            if (operated) {
                setTotalCount(getTotalCount() - 1);
                TaskExecutor.getInstance().execute(new DownloadRemoveTask(this, song));
                SongCacheManager.getInstance().cancelCache(song);
            }
            this.notifyRefreshed(true);
        }
        return operated;
    }

    @Override
    public final boolean startRefresh() {
        boolean started = true;
        // Returns false when refreshing is already set. Otherwise it requests the stored list
        // under id "0" and returns true.
        if (!refreshing) {
            refreshing = true;
            loadSongListAsync(listType, "0");
            refreshing = false;
        } else {
            started = false;
        }
        return started;
    }
}
