/*
 * Action for the dialog that playSongAt shows for an offline song. It re-binds the song rows after
 * that song's cached file was removed.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class OfflineDialogCallback
        extends DialogUtil.DialogCallbackAdapter {

    final BaseSongListFragment owner;

    OfflineDialogCallback(BaseSongListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(AlertDialog alertDialog) {
        this.owner.songAdapter.notifyDataSetChanged();
    }

}
