/*
 * Opens a category detail page when a category cell on the podcast main page is tapped, passing
 * the category's title and id as arguments, then records two statistics events.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.PodcastCategory;
import com.weibo.wemusic.ui.view.PodcastCategoryView;

final class CategoryClickListener implements PodcastCategoryView.PodcastCategoryListener {
	final PodcastMainFragment page;

	CategoryClickListener(PodcastMainFragment page) {
		this.page = page;
	}

	@Override
	public final void onCategoryClick(PodcastCategory category) {
		PodcastCategoryDetailPage f = new PodcastCategoryDetailPage();
		Bundle b = new Bundle();
		b.putString("category_detail_type", category.getTitle());
		b.putString("category_detail_id", category.getCategoryId());
		f.setArguments(b);
		page.activity.showFragment(f);

		// Every tap logs the shared podcast-tab counter first, then a podcast event whose name
		// ends with the category title.
		StatLogger.logDiscoverTab("播客Tab事件总数");
		StatLogger.logPodcast("查看" + category.getTitle());
	}
}
