/*
 * Retry handler on the category page's empty layout. It refreshes the category list when the
 * network is up, otherwise toasts an error, and then recomputes the loading and empty indicators.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class CategoryRetryListener implements OnClickListener {
	final PodcastCategoryPage page;
	CategoryRetryListener(PodcastCategoryPage podcastcategorypage) {
		page = podcastcategorypage;
	}

	@Override
	public void onClick(View v) {
		if (!(HttpUtil.isNetworkAvailable())) {
			Toast.makeText(page.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			page.categoryRepository.refresh();
		}
		page.refreshState();
	}
}
