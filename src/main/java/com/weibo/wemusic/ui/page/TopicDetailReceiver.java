/*
 * Posts the fragment's refreshRunnable to loadHelper for each song or topic state broadcast
 * registered in TopicLoadRunnable, leaving throttling to TopicRefreshRunnable.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TopicDetailReceiver extends BroadcastReceiver {
    final TopicDetailFragment page;

    TopicDetailReceiver(TopicDetailFragment topicdetailfragment) {
        super();
        page = topicdetailfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        page.loadHelper.post(page.refreshRunnable);
    }
}
