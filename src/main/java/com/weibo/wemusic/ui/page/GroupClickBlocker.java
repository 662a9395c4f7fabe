/*
 * Consumes every group click on the My Music list, so the list never toggles a group and groups
 * stay as MyMusicPage expanded them.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {

    final MyMusicPage owner;

    GroupClickBlocker(MyMusicPage owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Prevent group click
        return true;
    }
}
