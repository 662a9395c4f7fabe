/*
 * Receives playback broadcasts and forwards them as empty messages to the MiniPlayer's
 * progressTimer handler. That handler then does the refresh on its own thread.
 */
package com.weibo.wemusic.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MiniPlayerReceiver extends BroadcastReceiver {
    final MiniPlayer miniPlayer;

    MiniPlayerReceiver(final MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // The constant is on the left, so a null action matches nothing. Song and holder changes
        // send 0, state changes send 1, and other actions are ignored.
        if ("action_play_song_changed".equals(action)) {
            miniPlayer.progressTimer.sendEmptyMessage(0);
        } else if ("action_play_state_changed".equals(action)) {
            miniPlayer.progressTimer.sendEmptyMessage(1);
        } else if ("action_play_holder_changed".equals(action)) {
            miniPlayer.progressTimer.sendEmptyMessage(0);
        }
    }
}
