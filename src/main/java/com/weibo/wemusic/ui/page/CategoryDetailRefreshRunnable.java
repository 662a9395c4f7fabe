/*
 * Posted with a delay after the category detail list reported cached data. It clears the list's
 * from-cache flag, refreshes from the network when one is available or shows a toast otherwise,
 * then redraws the indicators and the list.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class CategoryDetailRefreshRunnable implements Runnable {
	final PodcastCategoryDetailPage page;

	CategoryDetailRefreshRunnable(PodcastCategoryDetailPage podcastcategorydetailpage) {
		page = podcastcategorydetailpage;
	}

	@Override
	public void run() {
		page.detailRepository.setFromCache(false);
		if (!(HttpUtil.isNetworkAvailable())) {
			Toast.makeText(page.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			page.detailRepository.refresh();
		}
		page.refreshState();
		page.detailAdapter.notifyDataSetChanged();
	}
}
