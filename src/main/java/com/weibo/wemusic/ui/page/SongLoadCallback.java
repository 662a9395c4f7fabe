/*
 * Takes the result of a song load for a podcast detail page, stores the song and its author on the
 * page, and hands the song to the page's program cache.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.list.PodcastProgramCache;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.view.PodcastSongListHeaderView;

/**
 * Callback when load the song is finished
 */
final class SongLoadCallback implements TaskFinishedListener {
    final PodcastDetailFragment fragment;

    SongLoadCallback(PodcastDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTaskFinished(TaskResult result) {
        // A null result or content that is not a Song leaves the page unchanged.
        if (result != null && result.getContent() != null && result.getContent() instanceof Song) {
            fragment.song = (Song) result.getContent();
            fragment.author = PodcastAuthorPool.getInstance().getAuthorOfSong(fragment.song);
            ((PodcastProgramCache) fragment.songSource).setSong(fragment.song);
            // Song state is stored even after the page is detached; the header is bound and
            // loadData called only while the page is added.
            if (fragment.isAdded()) {
                if (fragment.getHeaderView() != null)
                    ((PodcastSongListHeaderView) fragment.getHeaderView()).bindSong(fragment.song, fragment.author);
                fragment.loadData();
            }
        }
    }
}
