/*
 * Handles changes of the player's playlist. When the player moves onto this fragment's source, it
 * highlights the current song and starts SongChangedReceiver. When it moves away, it clears the
 * highlight and stops that receiver.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.LocalBroadcasts;

final class PlayingSongReceiver extends BroadcastReceiver {

    final BaseSongListFragment owner;

    PlayingSongReceiver(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.owner.isPlayingSameSource()) {
            this.owner.playerReceiverRegistered = true;
            this.owner.registerSongChangedReceiver();

            this.owner.songAdapter.setSelectedSong(MusicApplication.getPlayer().getCurrentSong());
        } else if (this.owner.playerReceiverRegistered) {
            this.owner.playerReceiverRegistered = false;
            this.owner.songAdapter.setSelectedSong((Song) null);
            LocalBroadcasts.unregisterReceiver(this.owner.playSongReceiver);
        }

        // The rows are re-bound in every case so the highlight redraws.
        this.owner.songAdapter.notifyDataSetChanged();
    }

}
