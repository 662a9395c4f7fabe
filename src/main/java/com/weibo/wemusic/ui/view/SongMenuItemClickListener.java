/*
 * Handles a pick in the add-to-menu dialog for the song shown by a PlaySongInfoView. Row 0 is the
 * collect action, and row n for n ≥ 1 maps to favorites entry n - 1. In either case the song is
 * added only when it is not already present, a short toast reports the outcome, and the dialog is
 * dismissed.
 */
package com.weibo.wemusic.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;

import java.util.List;

final class SongMenuItemClickListener implements AdapterView.OnItemClickListener {
	private final AlertDialog dialog;
	private final MenuListView menuListView;
	final PlaySongInfoView songInfoView;

	SongMenuItemClickListener(PlaySongInfoView songInfoView, MenuListView menuListView, AlertDialog dialog) {
		this.songInfoView = songInfoView;
		this.menuListView = menuListView;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 checks the song's collected flag rather than a menu's song list.
		if (position == 0) {
			if (!this.songInfoView.currentSong.isCollected()) {
				this.songInfoView.onCollectClick(this.menuListView);
				Toast.makeText(this.songInfoView.context, R.string.add_success, 0).show();
			} else {
				Toast.makeText(this.songInfoView.context, R.string.already_in_menu, 0).show();
			}
		} else {
			// Example: position 3 picks the favorites entry at index 2.
			SongMenu localSongMenu = (SongMenu) DataManagerRegistry.getInstance().getFavorites().getList().get(position - 1);
			// The menu's song list is looked up by the menu's database id converted to a string.
			MenuSongList localSongMenuList = SongListFactory.getInstance().getSongMenuList("" + localSongMenu.getDBId());
			List<Song> songList = SongDataManager.resolveSongs(localSongMenuList.getSongIds(), false);
			// A null song list takes the else branch, so nothing is added and the already-in-menu
			// toast shows.
			if (songList != null && !songList.contains(this.songInfoView.currentSong)) {
				PlaySongInfoView.addSongToMenu(this.songInfoView, localSongMenu);
				// Notifies the menu list after the add so its views refresh.
				localSongMenuList.notifyRefreshed(true);
				Toast.makeText(this.songInfoView.context, R.string.add_success, 0).show();
			} else {
				Toast.makeText(this.songInfoView.context, R.string.already_in_menu, 0).show();
			}
		}
		// Runs on every path, after the toast.
		this.dialog.dismiss();
	}
}
