/*
 * Refreshes the detail page's song row when the buy-status task started by the detail loaders
 * reports back; the arguments are not used.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;

final class SongPlayerCallback implements SongCallback {
    final NewSongDetailFragment fragment;

    SongPlayerCallback(NewSongDetailFragment f) {
        this.fragment = f;
    }

    @Override
    public void onSongCallback(SongLoader.SongTask songTask, Song s, boolean isCompleted) {
        // The row is absent until showDetail has created it.
        if (fragment.songInfoView != null) {
            fragment.songInfoView.refresh();
        }
    }
}
