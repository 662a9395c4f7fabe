/*
 * Reacts to local broadcasts for NewSongListFragment. A refresh action reloads the first page, and
 * a song or play-state change redraws the list rows.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class NewSongReceiver extends BroadcastReceiver {
    final NewSongListFragment fragment;

    NewSongReceiver(NewSongListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if ("action_refresh_recommend_fragment".equals(action)) {
            if (fragment.songManager == null) {
                fragment.initDataManager();
            }
            fragment.songManager.loadFirstPage();
        } else if ("action_play_song_changed".equals(action)
                || "action_play_state_changed".equals(action)) {
            // The adapter is null until the delayed setup message runs, so earlier playback
            // broadcasts are dropped.
            if (fragment.songAdapter != null) {
                fragment.songAdapter.notifyDataSetChanged();
            }
        }
    }
}
