/*
 * Pauses image loading while the list is dragged or flung and resumes it when scrolling stops.
 * When scrolling stops, it also loads the next page if the list has reached the end of its data.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class NewSongScrollListener implements AbsListView.OnScrollListener {
    final NewSongListFragment fragment;

    NewSongScrollListener(NewSongListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // do nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageManager.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Positions 0 to size-1 hold data, so a last visible position at or past the data
                // size means a row beyond the data is on screen. For example, with 20 songs,
                // position 20 triggers a load. The hasMore and isLoading checks stop loads past
                // the end and duplicate requests.
                if (view.getLastVisiblePosition() >= fragment.songList.getDataSize()
                        && fragment.songManager.hasMore() && !fragment.songManager.isLoading()) {
                    fragment.songManager.reloadPage();
                }
                ImageManager.resume();
                break;
        }
    }
}
