package com.weibo.wemusic.ui.view;

import android.view.View;

import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;

/**
 * Reports a tapped header row: a song by its source song id, a singer or an album as itself, a
 * row for all singers or albums by its type. The listener is read at click time.
 */
final class SearchHeaderClickListener implements View.OnClickListener {
    final SearchHeaderView headerView;
    private final Object item;

    SearchHeaderClickListener(SearchHeaderView headerView, Object item) {
        this.headerView = headerView;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (headerView.listener == null) {
            return;
        }
        if (item instanceof Song) {
            headerView.listener.onIdClick(((Song) item).getSourceSongId());
        } else if (item instanceof Singer) {
            headerView.listener.onSingerClick((Singer) item);
        } else if (item instanceof Album) {
            headerView.listener.onAlbumClick((Album) item);
        } else if (item instanceof Integer) {
            headerView.listener.onPositionClick((Integer) item);
        }
    }
}
