/*
 * Loads the next comment page when scrolling stops at the end of the list; scroll position changes
 * themselves are ignored.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

final class CommentScrollListener implements AbsListView.OnScrollListener {
    final WeiboCommentFragment owner;

    CommentScrollListener(WeiboCommentFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // It's at the end of the scrollView;
                if (absListView.getLastVisiblePosition() >= owner.commentData.getDataSize()) {
                    // With 20 items loaded, the check above passes once position 20 or later is
                    // visible. hasMore and isRefreshing stop requests past the last page or while
                    // one is already running.
                    if (owner.commentData.hasMore() && !owner.commentData.isRefreshing()) {
                        owner.commentData.loadNextPage();
                        owner.adapter.updateFooter();
                    }
                }
                break;
            default:
                break;
        }
    }
}
