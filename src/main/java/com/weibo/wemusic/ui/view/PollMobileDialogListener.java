/*
 * Confirm callback for the mobile-data dialog shown for lists without an auto-cache source. It
 * plays the stored list from the stored position with flags false, true.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.util.DialogUtil;

final class PollMobileDialogListener extends DialogUtil.DialogCallbackAdapter {

    private final PlayManager player;
    private final AbstractSongList songList;
    private final int position;

    PollMobileDialogListener(PlayManager player, AbstractSongList songList, int position) {
        this.player = player;
        this.songList = songList;
        this.position = position;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean cancel) {
        player.playPlaylist(songList, position, false, true);
    }
}
