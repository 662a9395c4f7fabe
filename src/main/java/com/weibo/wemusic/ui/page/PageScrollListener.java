/*
 * Scroll listener for a TopicListFragment list that pauses image loading while the list moves and,
 * once it settles, resumes loading and may ask for more topics.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class PageScrollListener implements AbsListView.OnScrollListener {
    final TopicListFragment page;

    PageScrollListener(TopicListFragment topiclistfragment) {
        super();
        page = topiclistfragment;
    }

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The threshold is a third of size2(), using integer division: with 30 items, loadMore
			// runs once position 10 or later is visible, and below 3 items the threshold is 0.
			if(view.getLastVisiblePosition() >= page.topicSource.size2() / 3) {
				page.loadMore();
			}
			ImageManager.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			ImageManager.pause();
			break;
		default:
			break;
		}
	}
}
