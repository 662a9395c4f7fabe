/*
 * Reacts to friends-list load events on the activity. At the start of a refresh it shows title-bar
 * progress. On each result it refreshes the adapter, shows a toast for a failed or empty result,
 * decides whether to restore the refresh button, and resets the alphabet bar's letters.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.FriendManager;
import com.weibo.wemusic.data.parser.WeiboFriendsParser;

/**
 * 好友列表加载监听
 */
final class FriendsLoadListener implements FriendManager.FriendsListener {
    private final FriendsListActivity activity;

    FriendsLoadListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefreshStart() {
        // The progress indicator replaces the refresh button until onResult restores it.
        activity.titleBar.showProgress(true);
        activity.titleBar.setRightVisible(false);
    }

    @Override
    public final void onResult(int result) {
        activity.adapter.notifyDataSetChanged();

        // A failed result shows a network error and an empty result shows a separate message; an
        // OK result shows no toast.
        if (result == WeiboFriendsParser.RESULT_FAILED) {
            Toast.makeText(activity, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        } else if (result == WeiboFriendsParser.RESULT_EMPTY) {
            Toast.makeText(activity, R.string.friends_refresh_error,
                    Toast.LENGTH_SHORT).show();
        }

        // The spinner stays up only for an OK result while the data manager is not yet fully
        // loaded. Any failed or empty result, or the final load, restores the button.
        if (result != WeiboFriendsParser.RESULT_OK
                || activity.adapter.getDataManager().isLoaded()) {
            activity.titleBar.showProgress(false);
            activity.titleBar.setRightVisible(true);
        }
        // The letters are reset after every result, failures included, so the bar follows the
        // adapter's current index titles.
        activity.alphabetBar.setLetters(activity.adapter.getDataManager()
                .getIndexTitles());
    }
}
