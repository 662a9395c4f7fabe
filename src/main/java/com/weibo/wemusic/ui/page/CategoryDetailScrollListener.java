/*
 * Pauses image loading while the category detail list is dragged or flung and resumes it once
 * scrolling stops. When the list comes to rest with a row past the loaded authors in view, it also
 * asks for the next page.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.weibo.image.ImageManager;

final class CategoryDetailScrollListener implements OnScrollListener {
	final PodcastCategoryDetailPage page;

	CategoryDetailScrollListener(PodcastCategoryDetailPage podcastcategorydetailpage) {
		page = podcastcategorydetailpage;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			ImageManager.pause();
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// A last visible position of size2 or more means a row after the loaded authors is on
			// screen.
			if (view.getLastVisiblePosition() >= page.detailRepository.size2()) {
				page.loadMoreIfNeeded();
			}
			ImageManager.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
