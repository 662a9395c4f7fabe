/*
 * Opens the detail page for a tapped podcast category, passing its title and id as fragment
 * arguments, and logs the view as a statistics event.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.PodcastCategory;

final class CategoryItemClickListener implements OnItemClickListener {
	final PodcastCategoryPage page;

	CategoryItemClickListener(PodcastCategoryPage podcastcategorypage) {
		page = podcastcategorypage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PodcastCategoryDetailPage categoryDetailPage = new PodcastCategoryDetailPage();
		Bundle args = new Bundle();
		PodcastCategory catetory = (PodcastCategory) page.categoryAdapter
				.getItem(position);
		// The title becomes the detail page's title bar text, and the id selects which shared
		// author list loader that page uses.
		args.putString("category_detail_type",
				catetory.getTitle());
		args.putString("category_detail_id",
				catetory.getCategoryId());
		categoryDetailPage.setArguments(args);
		page.activity.showFragment(categoryDetailPage);
		
		// The event name is a fixed prefix followed by the category title.
		StatLogger.logPodcast("查看"+catetory.getTitle());
	}
}
