package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

/**
 * Retry handler for AlbumPage's empty view. With a network connection it shows the loading layout
 * and reloads. Without one it only shows a network error toast.
 */
final class NetworkRetryClickListener implements android.view.View.OnClickListener {

	NetworkRetryClickListener(AlbumPage albumpage) {
		super();
		owner = albumpage;
	}

	@Override
	public final void onClick(View v) {
		if (HttpUtil.isNetworkAvailable()) {
			owner.emptyView.showLoadingLayout();
			owner.loadData();
		} else {
			Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	final AlbumPage owner;
}
