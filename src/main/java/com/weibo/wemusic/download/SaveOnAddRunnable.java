/*
 * Persists the store's whole key list through PodcastDownloadDao, reading the list when the task
 * runs, not when it is queued.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.database.PodcastDownloadDao;

final class SaveOnAddRunnable implements Runnable {

	final SongKeyStore owner;

	SaveOnAddRunnable(SongKeyStore owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		PodcastDownloadDao.saveDownloads(owner.keys);
	}
}
