/*
 * Retry action for SingerAlbumPage's empty view: with a network it hides the empty layout and
 * reloads the data, and without one it only shows a short network-error toast, leaving the empty
 * layout in place.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class SingerAlbumRetryClickListener implements View.OnClickListener {
    final SingerAlbumPage owner;
 
    @Override
    public final void onClick(View v) {
        if (HttpUtil.isNetworkAvailable()) {
            owner.emptyView.hideEmptyLayout();
            owner.loadData();
        } else {
            Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    SingerAlbumRetryClickListener(SingerAlbumPage t) {
        owner = t;
    }
}
