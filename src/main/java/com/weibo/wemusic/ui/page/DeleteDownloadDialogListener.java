/*
 * Confirms deletion of one download. It stores a DeleteDownloadAction on the download wrapper,
 * then animates the row away.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.util.DialogUtil;

final class DeleteDownloadDialogListener extends DialogUtil.DialogCallbackAdapter {

    final MyPodcastFragment owner;
    private final int position;
    private final Song song;

    DeleteDownloadDialogListener(MyPodcastFragment owner, int position, Song song) {
        this.owner = owner;
        this.position = position;
        this.song = song;
    }

    @Override
    public void onConfirm(AlertDialog dialog, boolean checkboxChecked) {
        owner.downloadListWrapper.setRemoveCallback(new DeleteDownloadAction(this, song, checkboxChecked));
        // Visible index = position - first visible + header count. For example, position 5, first
        // visible 3 and no header give 2.
        owner.downloadListWrapper.animateRemove(position - owner.downloadList.getFirstVisiblePosition() + owner.downloadList.getHeaderViewsCount());
    }

}
