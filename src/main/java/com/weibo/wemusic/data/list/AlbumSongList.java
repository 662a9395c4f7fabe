/*
 * Loads the songs of one album as a paged song list. The superclass drives loading and asks this
 * class for a SongList parser and for page or range URLs, which are built from the album URL
 * template.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

/**
 * 专辑歌曲列表
 * 
 */
public final class AlbumSongList extends AbstractSongList {
    
    public AlbumSongList(String listId) {
        super(29, listId);
        totalCount = 0;
        title = MusicApplication.getInstance().getString(R.string.album);
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected final String buildPageUrl(int page) {
        return String.format(ApiUrls.songsByAlbum, Integer.valueOf(1), listId, page);
    }

    @Override
    protected final String buildRangeUrl(int offset) {
        // Range requests fill the template with the start offset, the album id and the configured
        // page size.
        return String.format(ApiUrls.songsByAlbum, Integer.valueOf(offset),
                             listId, Integer.valueOf(pageSize));
    }

    @Override
    protected final void afterLoad() {}
}
