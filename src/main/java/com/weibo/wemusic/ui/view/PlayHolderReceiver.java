package com.weibo.wemusic.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the header's radio cover when the playing list changes. MainHeaderView registers it
 * for "action_play_holder_changed" only.
 */
final class PlayHolderReceiver extends BroadcastReceiver {
    final MainHeaderView headerView;

    PlayHolderReceiver(final MainHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        headerView.updateRadioCover();
    }
}
