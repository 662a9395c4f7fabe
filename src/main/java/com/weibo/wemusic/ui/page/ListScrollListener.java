/*
 * Scroll listener that loads the next page when the list settles with the rows past the songs in
 * view, and pauses image loading while the list moves.
 */
package com.weibo.wemusic.ui.page;

import android.widget.AbsListView;

import com.weibo.image.ImageManager;

final class ListScrollListener implements AbsListView.OnScrollListener {

    final BaseSongListFragment owner;

    ListScrollListener(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // The last visible position reaching the song count means a row past the songs is on
            // screen. With 20 songs, position 20 calls loadMoreIfNeeded.
            if (view.getLastVisiblePosition() >= this.owner.songSource.getSongCount()) {
                this.owner.loadMoreIfNeeded();
            }
            // Image loading is paused during touch or fling and resumes when idle.
            // scrollIdle mirrors this state.
            ImageManager.resume();
            this.owner.scrollIdle = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            ImageManager.pause();
            this.owner.scrollIdle = false;
            break;
        }
    }

}
