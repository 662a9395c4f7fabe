/*
 * Switches the discover pager to the tab named by one of four broadcast actions and runs the
 * fragment's tab-change handling for it. Actions 0 to 3 follow the tab order in onCreate.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 发现页面切换Receiver
 */
final class TabNavigationReceiver extends BroadcastReceiver {
    private final DiscoverFragment discover;

    TabNavigationReceiver(DiscoverFragment discover) {
        this.discover = discover;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Does nothing before the pager exists, and does nothing for an unknown action.
        if (intent == null || TextUtils.isEmpty(intent.getAction()) || discover.viewPager == null) {
            return;
        }

        String action = intent.getAction();
        if ("action_show_recommend_fragment".equals(action)) {
            discover.viewPager.setCurrentItem(0);
            // Calls onTabSelected2 directly to update progress and log the switch. This receiver
            // does not call loadTabIfNeeded itself.
            discover.onTabSelected2(0);
        } else if ("action_show_topicList_fragment".equals(action)) {
            discover.viewPager.setCurrentItem(1);
            discover.onTabSelected2(1);
        } else if ("action_show_podcast_fragment".equals(action)) {
            discover.viewPager.setCurrentItem(2);
            discover.onTabSelected2(2);
        } else if ("action_show_pollList_fragment".equals(action)) {
            discover.viewPager.setCurrentItem(3);
            discover.onTabSelected2(3);
        }
    }
}
