/*
 * On the back-to-foreground broadcast, marks every discover tab stale and reloads the visible one.
 * The other tabs reload when they are next selected.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * 切回前台广播
 */
final class ForegroundReceiver extends BroadcastReceiver {
    private final DiscoverFragment discover;

    ForegroundReceiver(DiscoverFragment discover) {
        this.discover = discover;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored, and so is any broadcast before the fragment's pager
        // exists.
        if (intent == null || TextUtils.isEmpty(intent.getAction()) || discover.viewPager == null) {
            return;
        }

        // The flags are static on DiscoverFragment, so this marks tabs stale for every instance.
        Arrays.fill(DiscoverFragment.refreshFlags, true);
        discover.loadTabIfNeeded(discover.viewPager.getCurrentItem());
    }
}
