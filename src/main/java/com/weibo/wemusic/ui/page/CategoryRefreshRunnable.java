/*
 * Delayed refresh for the category grid. It clears the from-cache flag, reloads from the network
 * if one is available or toasts an error, then updates the indicators and redraws the grid.
 */
package com.weibo.wemusic.ui.page;

import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;

final class CategoryRefreshRunnable implements Runnable {
	final PodcastCategoryPage page;

	CategoryRefreshRunnable(PodcastCategoryPage podcastcategorypage) {
		page = podcastcategorypage;
	}

	@Override
	public void run() {
		page.categoryRepository.setFromCache(false);
		if (!(HttpUtil.isNetworkAvailable())) {
			Toast.makeText(page.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			page.categoryRepository.refresh();
		}
		page.refreshState();
		page.categoryAdapter.notifyDataSetChanged();
	}
}
