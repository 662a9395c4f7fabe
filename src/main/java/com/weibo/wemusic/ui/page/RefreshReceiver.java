/*
 * Receives MyMusicPage's download-state broadcasts and, ignoring the intent, posts the shared
 * refreshTask to loadHelper. There, RefreshThrottle limits redraws to about one per second.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

    final MyMusicPage owner;

    RefreshReceiver(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.loadHelper.post(owner.refreshTask);
    }
}
