package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.database.SongRelationDao;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.CacheCleanupManager;
import com.weibo.wemusic.data.model.SongMenu;

/**
 * Deletes a song menu. It removes the menu's database row and its relation rows, then cached
 * songs, then resets the in-memory list and calls deleteMenu on it.
 */
final class RemoveSongMenuTask implements Runnable {

	RemoveSongMenuTask(SongMenuPage songmenupage, SongMenu songmenu, MenuSongList menuSongList) {
		super();
		owner = songmenupage;
		menu = songmenu;
		songAdapter = menuSongList;
	}

	@Override
	public final void run() {
		// With a null menu the task does nothing.
		if (menu != null) {
			int i = menu.getDBId();
			SongMenuDao.deleteMenu(i);
			// Relation rows are matched by type 9 and the menu's database id as a decimal string,
			// for example id 42 becomes "42".
			SongRelationDao.removeByDataId(9, (new StringBuilder()).append(i).append("").toString());
			// Cached songs are removed before reset() runs on the list.
			CacheCleanupManager.getInstance().removeCachedSongsOfMenu(songAdapter);
			songAdapter.reset();
			songAdapter.deleteMenu();
		}
	}

	private final SongMenu menu;
	private final MenuSongList songAdapter;
	final SongMenuPage owner;
}
