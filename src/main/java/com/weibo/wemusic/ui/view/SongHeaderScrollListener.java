/*
 * Reads the list's userScrollListener and headerCallback fields on every event, so either can be
 * set, replaced or cleared later without re-attaching.
 */
package com.weibo.wemusic.ui.view;

import android.widget.AbsListView;

/**
 * SongHeaderListView 的滚动监听器
 * <p>把滚动事件转发给外部监听器，并根据首个可见项通知头部回调
 */
final class SongHeaderScrollListener implements AbsListView.OnScrollListener {
    final SongHeaderListView header;

    SongHeaderScrollListener(SongHeaderListView songHeaderListView) {
        header = songHeaderListView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (header.userScrollListener != null) {
            header.userScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
        // Forwarding runs before this check, so the outside listener still gets events with no
        // adapter or nothing visible; only the callback is skipped.
        if (header.getAdapter() == null || visibleItemCount == 0) {
            return;
        }

        if (header.headerCallback != null) {
            // True once row 0 has left the top: firstVisibleItem 3 gives (true, 3), 0 gives
            // (false, 0).
            if (firstVisibleItem > 0) {
                header.headerCallback.onStateChanged(true, firstVisibleItem);
            } else {
                header.headerCallback.onStateChanged(false, firstVisibleItem);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (header.userScrollListener != null) {
            header.userScrollListener
                    .onScrollStateChanged(view, scrollState);
        }
    }
}
