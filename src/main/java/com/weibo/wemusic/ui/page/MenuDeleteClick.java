/*
 * Handles the delete choice in a song menu's long-press dialog. It asks for confirmation with the
 * menu's name filled into the message, logs the action, and closes the long-press dialog.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.util.DialogUtil;

final class MenuDeleteClick implements View.OnClickListener {

    final MyMusicPage owner;
    private final SongMenu menu;
    private final int position;

    MenuDeleteClick(MyMusicPage owner, SongMenu menu, int position) {
        this.owner = owner;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public final void onClick(View clicked) {
        // Nothing is deleted here; deletion happens only in MenuDeleteConfirm.onConfirm.
        DialogUtil.showDialogWithButtons(owner.activity,
                owner.getString(R.string.delete_menu_title),
                String.format(owner.getString(R.string.delete_menu_msg),
                        menu.getName()), null, owner.getString(R.string.menu_delete),
                        owner.getString(R.string.cancel),
                        new MenuDeleteConfirm(owner, menu));
        StatLogger.logMyMusic("删除歌单");
        // The long-press dialog closes at once while the confirmation stays open; onItemLongClick
        // sets menuDialog before wiring this listener, so it is not null here.
        owner.menuDialog.dismiss();
    }

}
