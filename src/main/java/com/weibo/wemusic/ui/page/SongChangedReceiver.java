/*
 * While the player uses this fragment's source, each song-changed broadcast moves the highlight to
 * the player's current song and re-binds the rows.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;

final class SongChangedReceiver extends BroadcastReceiver {

    final BaseSongListFragment owner;

    SongChangedReceiver(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.songAdapter.setSelectedSong(MusicApplication.getPlayer().getCurrentSong());
        this.owner.songAdapter.notifyDataSetChanged();
    }

}
