/*
 * Pauses ImageManager while the list is dragged or flinging and resumes it when scrolling stops.
 * When scrolling stops, it also calls page.loadMore once the last visible position reaches
 * dataSource.size2().
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class BaseListScrollListener implements AbsListView.OnScrollListener {
    final BaseListFragment page;

    BaseListScrollListener(BaseListFragment baselistfragment) {
        super();
        page = baselistfragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Idle (0) loads more only once the last visible position reaches the full dataSource count,
     * not a third as in PageScrollListener.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch(scrollState) {
            case 0:
                // For example, with size2() at 20, stopping with position 19 last does nothing,
                // and stopping at 20 or beyond loads more.
                if(absListView.getLastVisiblePosition() >= page.dataSource.size2()) {
                    page.loadMore();
                }
                ImageManager.resume();
                break;
            case 1:
            // 1 and 2 are the touch-scroll and fling states.
            case 2:
                ImageManager.pause();
                break;
            default:
                break;
        }
    }
}
