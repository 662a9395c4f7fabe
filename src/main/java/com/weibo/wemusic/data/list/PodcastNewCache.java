/*
 * Loads the newest podcast songs and keeps PodcastAuthorPool in step: authors are cached when
 * results apply and refreshed on release. Each refresh also sends up to three songs to the weibo
 * cache as item type 0.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

import java.util.ArrayList;
import java.util.List;

public final class PodcastNewCache extends AbstractSongList {

    public PodcastNewCache() {
        super(22);

        title = MusicApplication.getInstance().getString(R.string.podcast_new);
    }

    @Override
    protected Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected String buildPageUrl(int pageNo) {
        return String.format(ApiUrls.podcastNewList, 1, pageSize);
    }

    @Override
    protected String buildRangeUrl(int offset) {
        return String.format(ApiUrls.podcastNewList, offset, pageSize);
    }

    @Override
    protected void afterLoad() {
        // Only keys are saved here, not resolved Song objects.
        SongDataManager.saveSongKeysOfType22(songIds);
    }

    @Override
    public void applyResults(List<String> newIds, boolean changed) {
        super.applyResults(newIds, changed);

        // Caching uses the songs from getSongs after the base class has applied the new IDs.
        PodcastAuthorPool pool = PodcastAuthorPool.getInstance();
        pool.cacheSongAuthors(getSongs());
    }

    @Override
    public void release(boolean changed) {
        super.release(changed);

        PodcastAuthorPool pool = PodcastAuthorPool.getInstance();
        pool.refreshAuthors(songIds);
    }

    @Override
    public void notifyRefreshed(boolean changed) {
        super.notifyRefreshed(changed);

        ArrayList<Song> items = new ArrayList<Song>();

        // Songs are looked up key by key from songIds: with 2 IDs both are sent, with 5 only the
        // first three.
        if (songIds.size() < 3) {
            for (String key : songIds) {
                items.add(SongDataManager.getSongByKey(key));
            }
        } else {
            for (int i = 0; i < 3; ++i) {
                String key = songIds.get(i);
                items.add(SongDataManager.getSongByKey(key));
            }
        }
        DataManagerRegistry.getInstance().getWeiboCache().updateItem(items, 0);
    }
}
