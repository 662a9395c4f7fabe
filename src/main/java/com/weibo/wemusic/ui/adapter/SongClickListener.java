/*
 * Plays the SongAdapter's list from the clicked row, taking the position from the view's Integer
 * tag. Playback starts only when that position is below the song count and the song there is null
 * or not offline. An untagged view is ignored.
 */
package com.weibo.wemusic.ui.adapter;

import android.view.View;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.model.Song;

final class SongClickListener implements View.OnClickListener {
    final SongAdapter adapter;

    SongClickListener(SongAdapter adapter2) {
        adapter = adapter2;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = ((Integer) tag).intValue();
        if (position < adapter.dataSnapshot.getSongCount()) {
            Song song = adapter.getSongAt(position);
            if (song == null || !song.isOffline()) {
                MusicApplication.getPlayer().playSongAt(adapter.dataSnapshot, position);
            }
        }
    }
}
