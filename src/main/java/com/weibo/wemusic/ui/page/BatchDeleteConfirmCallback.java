package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class BatchDeleteConfirmCallback extends DialogUtil.DialogCallbackAdapter {
    final BatchDeleteSongActivity owner;

    BatchDeleteConfirmCallback(BatchDeleteSongActivity activity) {
        owner = activity;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean flag) {
        // Only a source implementing SongDeleteCallback can delete. Otherwise confirming does
        // nothing and the checkbox flag is left set. flag is passed on unchanged.
        if (BatchDeleteSongActivity.sourceProvider instanceof SongDeleteCallback) {
            owner.hideDialogCheckbox();
            ((SongDeleteCallback) BatchDeleteSongActivity.sourceProvider).deleteSongs(owner,
                    owner.selectedSongs, flag);
        }
    }
}
