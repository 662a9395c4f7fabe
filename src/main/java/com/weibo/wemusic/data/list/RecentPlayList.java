/*
 * Keeps locally played songs ordered by local listen count, highest first, with no network
 * loading. recordPlay saves the song, adds one to its count, and inserts or moves its key to just
 * after the last song whose count is strictly higher.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.Parser;

/**
 * 本地常听列表
 * 
 */
public final class RecentPlayList extends AbstractSongList {

    RecentPlayList() {
        super(8);
        title = MusicApplication.getInstance().getResources().getString(R.string.list_arrange);
        hasMore = false;
    }

    @Override
    protected final Parser createRequest() {
        return null;
    }

    @Override
    protected final String buildPageUrl(int page) {
        return null;
    }

    public final boolean recordPlay(Song song) {
        boolean operated = false;
        if (song == null) {
            operated = false;
        } else {
            String key = song.getKey();
            song.setCanStayInPool(true);
            SongDataManager.saveSongWithKey(key, song);

            int index = songIds.indexOf(key);
            song.setLocalListenTimes(song.getLocalListenTimes() + 1);

            int targetIndex = -1;
            // A new song is placed by scanning from the end for a higher count. With counts [5, 3,
            // 1] and a first play giving 1, the scan stops at index 1 and the song goes in at
            // index 2, ahead of the existing 1. If no count is higher, targetIndex stays -1 and
            // the song goes to the top.
            if (index < 0) { // 添加
                // 按播放次数降序插入合适位置
                int count = getSongCount();
                for (int i = count - 1; i >= 0; --i) {
                    String songId = songIds.get(i);
                    Song songFromPool = SongDataManager.getSongByKey(songId);
                    if (songFromPool != null
                            && songFromPool.getLocalListenTimes() > song.getLocalListenTimes()) {
                        targetIndex = i;
                        break;
                    }
                }

                if (insertSong(targetIndex + 1, key)) {
                    notifyRefreshed(true);
                }
            } else {
                // 删除后按照播放次数的降序重新计算插入的位置
                songIds.remove(index);
                int i = index - 1;
                while (i >= 0) {
                    Song songFromPool = SongDataManager.getSongByKey(songIds.get(i));
                    if (songFromPool != null
                            && songFromPool.getLocalListenTimes() > song.getLocalListenTimes()) {
                        targetIndex = i;
                        break;
                    }
                    --i;
                }
                insertSong(targetIndex + 1, key);
                notifyRefreshed(true);
            }
            operated = true;
        }
        return operated;
    }

    @Override
    protected final String buildRangeUrl(int offset) {
        return null;
    }

    @Override
    public final void afterLoad() {

    }

    @Override
    public final boolean hasNextPage() {
        return false;
    }
    
    @Override
    public final int getTotalCount() {
        return getSongCount();
    }
}
