/*
 * Callback for the offline-song message dialog. Its action redraws the play list adapter after
 * SongItemClickListener has deleted the song's cached file.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class OfflineDeleteCallback extends DialogUtil.DialogCallbackAdapter {

    final PlaySongListView playListView;

    OfflineDeleteCallback(PlaySongListView playListView) {
        this.playListView = playListView;
    }

    @Override
    public final void onAction(AlertDialog dialog) {
        playListView.adapter.notifyDataSetChanged();
    }
}
