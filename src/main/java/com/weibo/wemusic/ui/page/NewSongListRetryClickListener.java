/*
 * Retries the first page load when the empty layout is tapped. With a network, it hides the empty
 * layout, starts the load and shows the parent tab's progress; without one, it only shows a
 * network-error toast.
 */
package com.weibo.wemusic.ui.page;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class NewSongListRetryClickListener implements View.OnClickListener {
    final NewSongListFragment fragment;

    NewSongListRetryClickListener(NewSongListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Sets up the manager lazily so the load below always has one.
        if (fragment.songManager == null) {
            fragment.initDataManager();
        }
        if (HttpUtil.isNetworkAvailable()) {
            fragment.emptyView.hideEmptyLayout();
            fragment.songManager.loadFirstPage();
            Fragment parent = fragment.getParentFragment();
            if (parent instanceof DiscoverFragment) {
                ((DiscoverFragment) parent).showTabProgress(0);
            }
        } else {
            Toast.makeText(fragment.activity, R.string.network_error, 0).show();
        }
    }
}
