/*
 * Runnable that adds one song to history through HistoryDao.addSong, on whichever thread runs it.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.database.HistoryDao;
import com.weibo.wemusic.data.model.Song;

/**
 * 封装了将歌曲添加到历史的任务
 * 
 */
final class SongCacheTask implements Runnable {

	private final Song song;

	final MyMusicDataManager owner;
	SongCacheTask(MyMusicDataManager owner, Song song) {
		this.owner = owner;
		this.song = song;
	}

	@Override
	public final void run() {
		HistoryDao.addSong(song);
	}
}
