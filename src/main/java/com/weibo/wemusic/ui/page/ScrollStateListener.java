/*
 * Pauses image loading while SingerListPage's list is dragged or flung, and resumes it when
 * scrolling stops, at which point it may also request the next page.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    final SingerListPage owner;
 
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    ScrollStateListener(SingerListPage t) {
        owner = t;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scroll) {
		switch (scroll) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            ImageManager.pause();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // With 20 songs, a last visible position of 20 or more calls loadMore, which itself
            // ignores the call while a load is running or when there is no next page.
            if (view.getLastVisiblePosition() >= owner.model.getSongCount()) {
                owner.loadMore();
            }
            ImageManager.resume();
            break;
        }
	}
}
