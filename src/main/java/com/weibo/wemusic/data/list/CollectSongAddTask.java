/*
 * Runnable queued by CollectSongLoader.insertSong: at background thread priority it passes the
 * loader's list type and the inserted song to SongDataManager.getSongValue.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;

final class CollectSongAddTask implements Runnable {
	final CollectSongLoader loader;
	private final Song song;

	CollectSongAddTask(CollectSongLoader loader, Song song) {
		this.loader = loader;
		this.song = song;
	}

	public final void run() {
		Process.setThreadPriority(10);
		SongDataManager.getSongValue(loader.listType, song);
	}
}
