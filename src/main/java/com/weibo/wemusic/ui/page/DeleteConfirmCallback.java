/*
 * Confirms a long-press delete. On confirm it registers a DeleteAdapterCallback and animates the
 * chosen row out, leaving the actual deletion to that callback once the animation ends.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.DialogUtil;

final class DeleteConfirmCallback
        extends DialogUtil.DialogCallbackAdapter {

    final BaseSongListFragment owner;

    private final int position;

    private final Song song;

    DeleteConfirmCallback(BaseSongListFragment owner, int position, Song song) {
        this.owner = owner;
        this.position = position;
        this.song = song;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean flag) {
        // Only list pages that implement SongDeleteCallback delete. The deletion waits for the row animation to finish.
        if (this.owner instanceof SongDeleteCallback) {
            this.owner.wrapperAdapter.setOnDismissCallback(
                    new DeleteAdapterCallback(this, song, flag));
            // Converts the song position to a visible-child index. For example, position 12 with
            // first visible 10 and one header gives 3.
            this.owner.wrapperAdapter.animateDismiss(position - this.owner.listView.getFirstVisiblePosition()
                    + this.owner.listView.getHeaderViewsCount());
        }
    }

}
