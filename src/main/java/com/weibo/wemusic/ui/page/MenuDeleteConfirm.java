/*
 * Runs when a song-menu deletion is confirmed. It wraps the menu in a DeleteSongMenuOperation and
 * queues it with OfflineOperationManager, so the deletion is handed off rather than done here.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.DeleteSongMenuOperation;
import com.weibo.wemusic.util.DialogUtil;

final class MenuDeleteConfirm extends DialogUtil.DialogCallbackAdapter {

    final MyMusicPage owner;
    private final SongMenu menu;

    MenuDeleteConfirm(MyMusicPage owner, SongMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public final void onConfirm(AlertDialog dialog, boolean checked) {
        // A fresh operation is built per confirmation, and setSongMenu must come before
        // addOperation so the queued operation carries its target.
        DeleteSongMenuOperation d = new DeleteSongMenuOperation();
        d.setSongMenu(menu);
        OfflineOperationManager.getInstance().addOperation(d);
    }

}
