/*
 * Retry handler for the page's empty view: it checks the network, then reloads the current tab (0
 * songs, 1 albums, 2 wiki).
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class SingerTabRetryClickListener implements View.OnClickListener {
    final SongListPage fragment;

    SingerTabRetryClickListener(SongListPage sgin) {
        this.fragment = sgin;
    }

    @Override
    public void onClick(View v) {
    	// Without network it only toasts, so the empty layout stays visible for another try.
    	if (!HttpUtil.isNetworkAvailable()) {
    		Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    		return;
    	}

        fragment.emptyView.hideEmptyLayout();
        if (fragment.currentTab == 0) {
            // Singer info is requested again when no singer is known or its id is positive; the
            // song list reloads in both cases.
            if(fragment.singer == null || fragment.singer.getSingerId() > 0)
                fragment.loadSingerInfo(fragment.singerId);
            fragment.loadData();
        } else if (fragment.currentTab == 1) {
            fragment.loadAlbums();
        } else if (fragment.currentTab == 2) {
            fragment.loadWiki();
        }
    }
}
