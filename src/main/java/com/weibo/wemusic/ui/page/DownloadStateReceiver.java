/*
 * Handles the two local download broadcasts that the fragment registers in onCreate.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadStateReceiver extends BroadcastReceiver {

    final MyPodcastFragment owner;

    DownloadStateReceiver(MyPodcastFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_down_song_progress_updated".equals(action)) {
            // Progress updates go through the shared refreshRunnable, which limits download
            // redraws to one per second.
            owner.loadHelper.post(owner.refreshRunnable);
        } else if ("action_down_song_state_changed".equals(action)) {
            // A state change redraws at once and also updates the remind dots.
            owner.updateRemindDots();
            owner.downloadAdapter.notifyDataSetChanged();
        }
    }

}
