/*
 * Click handler for the detail page's empty layout. It retries the refresh when a network is
 * available, otherwise shows a network error toast, and in both cases recomputes the loading and
 * empty indicators.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class CategoryDetailRetryListener implements OnClickListener {
	final PodcastCategoryDetailPage page;
	CategoryDetailRetryListener(PodcastCategoryDetailPage podcastcategorydetailpage) {
		page = podcastcategorydetailpage;
	}

	@Override
	public void onClick(View v) {
		if (!(HttpUtil.isNetworkAvailable())) {
			Toast.makeText(page.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			page.detailRepository.refresh();
		}
		page.refreshState();
	}
}
