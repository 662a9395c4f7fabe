/*
 * Starts NewSongMenuActivity seeded with the album's name and the songs from songSource, then
 * closes the dialog that offered this choice.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.view.View;

final class NewMenuClick implements View.OnClickListener {

    final AlbumPage owner;
    private final AlertDialog dialog;

    NewMenuClick(AlbumPage owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        NewSongMenuActivity.startWithSongs(owner.activity,
                owner.album.getName(), owner.songSource.getSongs());
        dialog.dismiss();
    }
}
