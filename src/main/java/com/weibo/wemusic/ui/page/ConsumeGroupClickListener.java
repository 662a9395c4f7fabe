/*
 * Group click handler for the friends list that reports every group click as handled, so a tap
 * never collapses or expands a group.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Group点击事件实现函数，消费点击以禁止分组折叠
 */
final class ConsumeGroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final FriendsListActivity activity;

    ConsumeGroupClickListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v,
                                   int groupPosition, long id) {
        // Returning true consumes the click; returning false would let ExpandableListView toggle
        // the group.
        return true;
    }
}
