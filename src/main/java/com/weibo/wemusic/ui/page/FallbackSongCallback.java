/*
 * Refreshes the detail page's song row when a song callback arrives, whatever its task, song or
 * completion flag.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;

final class FallbackSongCallback implements SongCallback {
    final NewSongDetailFragment fragment;

    FallbackSongCallback(NewSongDetailFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSongCallback(SongLoader.SongTask songTask, Song s, boolean isCompleted) {
        // songInfoView exists only after showDetail has rendered a detail with basic song info.
        if (fragment.songInfoView != null) {
            fragment.songInfoView.refresh();
        }
    }
}
