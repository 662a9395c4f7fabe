/*
 * Process-wide list of SongKeys, loaded from PodcastDownloadDao when the class initializes and
 * written back on TaskExecutor after each change.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.database.PodcastDownloadDao;
import com.weibo.wemusic.data.manager.TaskExecutor;

import java.util.ArrayList;

public final class SongKeyStore {
	
	private static SongKeyStore sInstance = new SongKeyStore();
	
	ArrayList<SongKey> keys = new ArrayList<SongKey>();	
	
	private SongKeyStore() {
		keys.addAll(PodcastDownloadDao.getDownloads());
	}
	
	public static SongKeyStore getInstance() {
		return sInstance;
	}
	
	/**
	 * Matching is by song id, so a key with a known id but a new status replaces the old one in
	 * place; each call queues a save.
	 */
	public final void put(SongKey songKey) {
		int index = keys.indexOf(songKey);
		if (index == -1) {
			keys.add(songKey);
		} else {
			keys.set(index, songKey);
		}
		
		TaskExecutor.getInstance().execute(new SaveOnAddRunnable(this));
	}
	
	public final ArrayList<SongKey> getKeys() {
		return this.keys;
	}
	
	public final void remove(SongKey songKey) {
		if (keys.contains(songKey)) {
			keys.remove(songKey);
			TaskExecutor.getInstance().execute(new SaveOnRemoveRunnable(this));
		}
	}
}
