/*
 * Click handler that opens NewSongMenuActivity for the PlaySongInfoView's current song and then
 * dismisses the stored dialog.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;
import android.view.View;

import com.weibo.wemusic.ui.page.NewSongMenuActivity;

final class SongMenuClickListener implements View.OnClickListener {

    final PlaySongInfoView songInfoView;
    private final AlertDialog dialog;

    SongMenuClickListener(PlaySongInfoView songInfoView, AlertDialog dialog) {
        this.songInfoView = songInfoView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The song is read when the click happens, not when the listener was built.
        NewSongMenuActivity.startWithSong(songInfoView.context, songInfoView.currentSong);
        dialog.dismiss();
    }
}
