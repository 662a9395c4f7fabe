/*
 * Retries the main page's data load from its empty layout: with the network available it swaps the
 * empty layout for loading and refreshes, otherwise it shows a short network error toast.
 */
package com.weibo.wemusic.ui.page;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class RetryClickListener implements View.OnClickListener {
	final PodcastMainFragment page;

	RetryClickListener(PodcastMainFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View arg0) {
		if (HttpUtil.isNetworkAvailable()) {
			page.emptyView.hideEmptyLayout();

			Fragment parentFragment = page.getParentFragment();
			// The && means refresh is called only when the parent is a DiscoverFragment.
			if (parentFragment instanceof DiscoverFragment && page.dataSource.refresh()) {
				((DiscoverFragment) parentFragment).showTabProgress(2);
			}
			page.emptyView.showLoadingLayout();
		} else {
			Toast.makeText(page.activity, R.string.network_error, 0).show();
		}
	}
}
