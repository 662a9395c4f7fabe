/*
 * Loads the hot podcast song list and keeps podcast author data and a short preview in step with
 * it. Authors are cached in PodcastAuthorPool whenever results apply and refreshed when the list
 * is released. Each refresh sends the first songs of the list to the weibo cache as item type 1.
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

public final class PodcastHotCache extends AbstractSongList {

    public PodcastHotCache() {
        super(23);

        title = MusicApplication.getInstance().getString(R.string.podcast_hot);
    }

    @Override
    protected Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected String buildPageUrl(int pageNo) {
        return String.format(ApiUrls.podcastHotList, 1, pageSize);
    }

    @Override
    protected String buildRangeUrl(int offset) {
        return String.format(ApiUrls.podcastHotList, offset, pageSize);
    }

    @Override
    protected void afterLoad() {
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        SongDataManager.saveQueuedSongs(songs);
    }

    @Override
    public void applyResults(List<String> newIds, boolean changed) {
        super.applyResults(newIds, changed);
        PodcastAuthorPool.getInstance().cacheSongAuthors(getSongs());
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

        // Takes at most three songs: fewer than three are sent whole, otherwise the first three.
        // The subList view is copied into a new ArrayList, so the list handed off does not depend
        // on the resolved list.
        List<Song> songs = SongDataManager.resolveSongs(songIds, false);
        if (songs.size() < 3)
            DataManagerRegistry.getInstance().getWeiboCache().updateItem(
                    new ArrayList<Song>(songs), 1);
        else
            DataManagerRegistry.getInstance().getWeiboCache().updateItem(
                    new ArrayList<Song>(songs.subList(0, 3)),
                    1);
    }
}
