/*
 * Handles the category section's more button on the podcast main page: opens the full category
 * page, which takes no arguments, and logs two statistics events.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;

final class CategoryMoreClickListener implements View.OnClickListener {
	final PodcastMainFragment page;

	CategoryMoreClickListener(PodcastMainFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View arg0) {
		PodcastCategoryPage f = new PodcastCategoryPage();
		page.activity.showFragment(f);

		StatLogger.logDiscoverTab("播客Tab事件总数");
		StatLogger.logPodcast("播客分类更多");
	}
}
