package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

/**
 * Listener of the list scroll
 * 
 */
final class PollScrollListener implements AbsListView.OnScrollListener {
    final PollListFragment owner;

    /**
     * @param pollListFragment
     */
    PollScrollListener(PollListFragment pollListFragment) {
        owner = pollListFragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    /**
     * 处理系统的滚动条
     * AbsListView.OnScrollListener.SCROLL_STATE_FLING：手速滑动状态。
     * AbsListView.OnScrollListener.SCROLL_STATE_IDLE：停止状态。
     * AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL：触摸滑动状态。
     */
    public final void onScrollStateChanged(AbsListView view, int state) {
        // Touch scrolling and flinging call ImageManager.pause. Reaching idle calls
        // ImageManager.resume. No other state is handled.
        switch (state) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            ImageManager.pause();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            ImageManager.resume();
            break;
        default:
            break;
        }
    }
}
