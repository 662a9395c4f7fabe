/*
 * Runnable that, when run, hands one song to SongDataManager.saveArrangedSong.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.model.Song;

final class SongPoolTask implements Runnable {
	private final Song song;
	final MyMusicDataManager manager;

	SongPoolTask(MyMusicDataManager manager, Song song) {
		this.manager = manager;
		this.song = song;
	}

	@Override
	public final void run() {
		SongDataManager.saveArrangedSong(song);
	}
}
