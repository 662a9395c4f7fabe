/*
 * Handles a tap in the add-to-menu dialog. The tapped row picks a favorite song menu, and the
 * album's songs are added to it unless all of them are already there. A toast reports which case
 * applied, and the dialog closes either way.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.model.SongMenu;

final class AddToMenuItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumPage fragment;

    private final AlertDialog   dialog;

    AddToMenuItemClickListener(AlbumPage f, AlertDialog d) {
        fragment = f;
        this.dialog = d;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the favorites list directly, so the dialog rows must be in the same
        // order as that list.
        SongMenu menu = (SongMenu) DataManagerRegistry.getInstance().getFavorites()
                .getList().get(position);
        MenuSongList menu2 = SongListFactory.getInstance().getSongMenuList("" + menu.getDBId());
        // A count below the album's song count means at least one song is missing from the menu.
        // For example, 8 of 10 present adds the songs, while 10 of 10 shows the already-in-menu
        // toast.
        if (menu2.countSongsIn(fragment.songSource.getSongIds()) < fragment.songSource.getSongCount()) {
            AlbumPage.addSongsToMenu(menu, fragment.songSource.getSongs());
            // Notify the menu's list so views bound to it refresh.
            menu2.notifyRefreshed(true);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(fragment.activity, R.string.add_success, 0).show();
        } else {
            Toast.makeText(fragment.activity, R.string.already_in_menu, 0).show();
        }
        dialog.dismiss();
    }
}
