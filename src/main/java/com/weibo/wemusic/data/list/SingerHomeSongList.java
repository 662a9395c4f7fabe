/*
 * A song list for one singer id, built with the type code that isSingerHomeList tests and titled
 * from a string resource, whose responses are read by a SimpleParser for SongList. Both URL
 * builders fill ApiUrls.songsBySinger with a page, the list id and a size. afterLoad does nothing,
 * so ListRefreshTask has no effect on this list.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.SongList;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.data.parser.SimpleParser;

public final class SingerHomeSongList extends AbstractSongList {

    public SingerHomeSongList(String singerId) {
        super(30, singerId);
        title = MusicApplication.getInstance().getString(R.string.singer_home_page);
    }

    @Override
    protected final Parser createRequest() {
        return new SimpleParser(SongList.class);
    }

    @Override
    protected final String buildPageUrl(int count) {
        // Always asks for page 1 with the caller's count, which requestPage sets to at least
        // pageSize.
        return String.format(ApiUrls.songsBySinger, Integer.valueOf(1), listId, Integer.valueOf(count));
    }

    @Override
    protected final String buildRangeUrl(int page) {
        return String.format(ApiUrls.songsBySinger, Integer.valueOf(page), listId, Integer.valueOf(pageSize));
    }

    @Override
    protected final void afterLoad() {
    }
}
