/*
 * Song list with no network source: the parser and both URLs are null, and no next page is
 * reported. It only shows songs put into it, with a caller-chosen type and title.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.parser.Parser;

public final class PlaceholderList extends AbstractSongList {
    public PlaceholderList(int listType, String title) {
        super(listType);

        this.title = title;
        this.hasMore = false;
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
    protected final String buildRangeUrl(int page) {
        return null;
    }

    @Override
    protected final void afterLoad() {
    }

    @Override
    public final boolean hasNextPage() {
        return false;
    }

    @Override
    public final int getTotalCount() {
        // With no server count, the total is simply the number of songs held.
        return getSongCount();
    }

}
