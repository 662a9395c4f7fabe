/*
 * Connects the alphabet bar to the friends list: the tapped letter's position refreshes the
 * adapter, and the list then jumps to that group.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.ui.view.AlphabetBar;

/**
 * Alphabet点击监听
 */
final class AlphabetSelectListener implements AlphabetBar.LetterListener {
    private final FriendsListActivity activity;

    AlphabetSelectListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterSelected(int position) {
        activity.adapter.notifyDataSetChanged();
        // The letter index is passed straight through as a group position, so the bar's letters
        // must be in the same order as the adapter's groups.
        activity.listView.setSelectedGroup(position);
    }
}
