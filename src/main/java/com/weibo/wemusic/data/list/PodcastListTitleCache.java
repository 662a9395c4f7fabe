/*
 * Loads the podcast list-title song list from the podcast list endpoint, parsing responses as
 * SongList, and saves the loaded song keys through SongDataManager afterwards.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

public final class PodcastListTitleCache extends AbstractSongList {

    public PodcastListTitleCache() {
        super(13);
        title = MusicApplication.getInstance().getString(R.string.podcast_list_title);
    }

    @Override
    protected Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected String buildPageUrl(int pageNo) {
        // Page requests always start at offset 1; only range loads pass another offset.
        return String.format(ApiUrls.podcastList, 1);
    }

    @Override
    protected String buildRangeUrl(int offset) {
        return String.format(ApiUrls.podcastList, offset);
    }

    @Override
    protected void afterLoad() {
        SongDataManager.saveSongKeysOfType13(songIds);
    }
}
