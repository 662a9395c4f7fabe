/*
 * StatusSyncTask submits this to TaskExecutor with its pending songs; run() saves them through
 * OnlineSongDao.saveSongs and then clears that same list object.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.database.OnlineSongDao;

import java.util.ArrayList;

/**
 * saveSongs
 */
final class SaveSongStatusTask implements Runnable {

	final SongStatusSyncManager.StatusSyncTask statusTask;

	private final ArrayList songs;

	SaveSongStatusTask(SongStatusSyncManager.StatusSyncTask statustask, ArrayList arraylist) {
		statusTask = statustask;
		songs = arraylist;
	}

	public final void run() {
		OnlineSongDao.saveSongs(songs);
		songs.clear();
	}
}
