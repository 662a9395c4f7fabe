/*
 * Handles the rename choice in a song menu's long-press dialog by opening RenameSongMenuFragment
 * for that menu, logging the action, and closing the dialog.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.SongMenu;

final class MenuRenameClick implements View.OnClickListener {

    final MyMusicPage owner;
    private final SongMenu menu;

    MenuRenameClick(MyMusicPage owner, SongMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public final void onClick(View clicked) {
        final RenameSongMenuFragment r = new RenameSongMenuFragment();
        r.setSongMenu(menu);
        owner.activity.showFragment(r);
        StatLogger.logMyMusic("重命名");
        // menuDialog is the dialog hosting this listener; it is dismissed only after the rename
        // page has been shown.
        owner.menuDialog.dismiss();
    }
}
