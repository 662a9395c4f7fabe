/*
 * Podcast recommendation list (type 25) whose title comes from a string resource. It has no parser
 * or URLs, since all return null, so its songs must be supplied from elsewhere.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.parser.Parser;

public final class RecommendPodcastList extends AbstractSongList {

    /**
     * The class is final and this constructor is protected, so only code in this package can
     * create it.
     */
    protected RecommendPodcastList() {
        super(25);

        title = MusicApplication.getInstance().getResources()
                .getString(R.string.list_recommend_podcast);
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
    public final int getTotalCount() {
        // The total reported is the number of songs currently held.
        return getSongCount();
    }
}
