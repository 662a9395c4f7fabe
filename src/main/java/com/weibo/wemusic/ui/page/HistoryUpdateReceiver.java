/*
 * Forwards every song-state broadcast to HistoryRefreshTask and leaves the throttling to that
 * task.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收历史更新broadcast
 */
final class HistoryUpdateReceiver extends BroadcastReceiver {
    private final HistoryFragment history;

    HistoryUpdateReceiver(HistoryFragment history) {
        this.history = history;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Posting queues the redraw on loadHelper instead of running it inside onReceive.
        history.loadHelper.post(history.refreshTask);
    }
}
