/*
 * Redraws SingerListPage's song rows when the player reports a song change; SingerListPage
 * registers it for action_play_song_changed in onCreate and unregisters it in onDestroy.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.player.PlayManager;

final class PlaySongChangeReceiver extends BroadcastReceiver {
    final SingerListPage owner;
 
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so are broadcasts that arrive before onCreate has built
        // the adapter.
        if (!"action_play_song_changed".equals(intent.getAction()) || owner.adapter == null) {
            return;
        }
        PlayManager player = MusicApplication.getPlayer();
        if (player == null) {
            return;
        }
        player.getCurrentPlaylist();
        if (owner.hasData()) {
            owner.adapter.notifyDataSetChanged();
        }
    }

    PlaySongChangeReceiver(SingerListPage singerlistpage) {
    	super();
        owner = singerlistpage;
    }
}
