/*
 * Posts message 10 to PlayerActivity's handler whenever a song refresh finishes, successful or
 * not; PlayerMessageHandler maps 10 to refreshView.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongLoader;

final class SongRefreshListener implements Song.ISongRefreshListener {
    final PlayerActivity activity;

    SongRefreshListener(PlayerActivity p) {
        this.activity = p;
    }

    @Override
    public void onSongRefresh(SongLoader.SongTask task, boolean isSuccess) {
        activity.handler.sendEmptyMessage(10);
    }
}
