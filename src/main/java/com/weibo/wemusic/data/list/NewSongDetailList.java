/*
 * Wraps exactly one song, added by key in the constructor, as a song list with no network loading.
 * The parser and URL builders return null, there is no next page, and the total is simply the
 * current song count.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.parser.Parser;

/**
 * 新歌详情列表，只包含一首歌曲
 *  
 */
public final class NewSongDetailList extends AbstractSongList {

    public NewSongDetailList(String songKey) {
        super(31, songKey);
        title = MusicApplication.getInstance().getResources().getString(R.string.list_new_song_detail);
        hasMore = false;
        // The same key serves as the list id and as the single entry.
        addSong(songKey);
    }

    @Override
    protected final Parser createRequest() {
        return null;
    }

    @Override
    protected final String buildPageUrl(int page) {
        return null;
    }

    @Override
    protected final String buildRangeUrl(int offset) {
        return null;
    }

    @Override
    protected final void afterLoad() {}

    @Override
    public final boolean hasNextPage() {
        return false;
    }
    
    @Override
    public final int getTotalCount() {
        return getSongCount();
    }
}
