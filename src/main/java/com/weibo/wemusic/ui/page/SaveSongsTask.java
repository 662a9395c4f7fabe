package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.database.ArrangeTable;
import com.weibo.wemusic.data.manager.CacheCleanupManager;

import java.util.ArrayList;

/**
 * Background job queued by MyRankPage.persistSongs. It removes cached copies of the given songs
 * and then deletes those songs from ArrangeTable.
 */
final class SaveSongsTask implements Runnable {

	SaveSongsTask(MyRankPage myrankpage, ArrayList arraylist) {
		super();
		owner = myrankpage;
		songs = arraylist;
	}

	@Override
	public final void run() {
		CacheCleanupManager.getInstance().removeCachedSongs(songs, true);
		ArrangeTable.deleteSongs(songs);
	}

	final MyRankPage owner;
	private final ArrayList songs;
}
