/*
 * Opens an author page for a tapped row of the category detail list, or asks for more data when
 * the tap lands past the loaded authors.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.weibo.wemusic.data.cache2.PodcastAuthorPool;
import com.weibo.wemusic.data.model.PodcastAuthor;

final class CategoryDetailItemClickListener implements OnItemClickListener {
	final PodcastCategoryDetailPage page;

	CategoryDetailItemClickListener(PodcastCategoryDetailPage podcastcategorydetailpage) {
		page = podcastcategorydetailpage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the loaded count are past the last author row, so a tap there
		// triggers paging instead of navigation.
		if (position >= page.detailRepository.size2()) {
			page.loadMoreIfNeeded();
		} else {
			// Adapter items are author id strings. The author page is opened only when the pool
			// already returns an author for that id.
			PodcastAuthor author = PodcastAuthorPool.getInstance().getAuthor((String) page.detailAdapter.getItem(position));
			if (author != null) {
				PodcastAuthorPage authorPage = new PodcastAuthorPage();
				Bundle bundle = new Bundle();
				bundle.putString("extra_author_id",
						(String) page.detailAdapter.getItem(position));
				authorPage.setArguments(bundle);
				page.activity.showFragment(authorPage);
			}
		}
	}
}
