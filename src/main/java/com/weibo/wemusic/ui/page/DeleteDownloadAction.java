/*
 * Remove callback for a download row. After the removal animation it deletes the song through the
 * fragment, passing the dialog's checkbox state, and redraws the download list.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.animation.RemoveCallback;

final class DeleteDownloadAction implements RemoveCallback {

    final DeleteDownloadDialogListener owner;
    private final Song song;
    private final boolean checked;

    DeleteDownloadAction(DeleteDownloadDialogListener owner, Song song, boolean checked) {
        this.owner = owner;
        this.song = song;
        this.checked = checked;
    }

    @Override
    public void execute() {
        // Here owner.owner is the fragment, which removes the song and schedules its cache
        // cleanup.
        owner.owner.deleteSong(song, checked);
        owner.owner.downloadAdapter.notifyDataSetChanged();
    }
}
