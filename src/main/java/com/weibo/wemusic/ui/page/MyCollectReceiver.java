/*
 * Broadcast receiver that ignores the intent and posts the page's shared refreshTask to
 * loadHelper, leaving the spacing of redraws to MyCollectRefreshRunnable.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MyCollectReceiver extends BroadcastReceiver {
    final MyCollectPage owner;

    MyCollectReceiver(MyCollectPage page) {
        owner = page;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.loadHelper.post(owner.refreshTask);
    }
}
