/*
 * Translates player broadcasts into PlayerActivity updates. Holder and mode changes call the
 * activity directly. Song and play-state changes post messages 10 and 13 to its handler, which
 * PlayerMessageHandler maps to refreshView and updatePlayState.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayerActionReceiver extends BroadcastReceiver {
    final PlayerActivity activity;

    PlayerActionReceiver(PlayerActivity p) {
        this.activity = p;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        if ("action_play_holder_changed".equals(action)) {
            activity.refreshRadioState();
        } else if ("action_play_song_changed".equals(action)) {
            // Ignored until the activity has a player controller.
            if (activity.playerController != null) {
                activity.currentSong = activity.playerController.getCurrentSong();
                activity.handler.sendEmptyMessage(10);
            }
        } else if ("action_play_state_changed".equals(action)) {
            if (activity.playerController != null) {
                int playState = i.getIntExtra("extra_state", 0);
                // Only state 2 refreshes currentSong; other states just post the state update.
                if (playState == 2) {
                    activity.currentSong = activity.playerController.getCurrentSong();
                }
                activity.handler.sendEmptyMessage(13);
            }
        } else if ("action_play_mode_changed".equals(action)) {
            activity.updatePlayModeIcon();
        }
    }
}
