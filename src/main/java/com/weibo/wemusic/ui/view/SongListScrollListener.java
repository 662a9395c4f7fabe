/*
 * Loads the next page of the now-playing list when scrolling stops with a row at or past the song
 * count visible. onScroll is empty, so loading is triggered only on SCROLL_STATE_IDLE.
 */
package com.weibo.wemusic.ui.view;

import android.widget.AbsListView;

final class SongListScrollListener implements AbsListView.OnScrollListener {

    final PlaySongListView playListView;

    SongListScrollListener(PlaySongListView playListView) {
        this.playListView = playListView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Example: with 20 songs, stopping with last visible position 20 or higher
                // triggers a load; 19 does not.
                if (view.getLastVisiblePosition() >= playListView.songList.getSongCount()) {
                    if (playListView.songList.hasNextPage()
                            && !playListView.songList.isLoadingMore()
                            && !playListView.songList.isRefreshing()) {
                        playListView.songList.loadMore();
                        playListView.adapter.updateFooter();
                    }
                }
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
