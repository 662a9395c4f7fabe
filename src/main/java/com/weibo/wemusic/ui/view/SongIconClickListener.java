/*
 * Tapping a SongItemView's cover plays its song through NewSongDetailManager, using the song's
 * key; before setSong has supplied a song, taps do nothing.
 */
package com.weibo.wemusic.ui.view;

import android.view.View;

import com.weibo.wemusic.data.manager.NewSongDetailManager;

final class SongIconClickListener implements View.OnClickListener {

    final SongItemView songView;

    SongIconClickListener(SongItemView songView) {
        this.songView = songView;
    }

    @Override
    public final void onClick(View v) {
        if (songView.song != null) {
            NewSongDetailManager.getInstance().playSong(this.songView.song.getKey());
        }
    }
}
