/*
 * Writes the store's current key list through PodcastDownloadDao after a removal; the list is read
 * when the task runs.
 */
package com.weibo.wemusic.download;

import com.weibo.wemusic.data.database.PodcastDownloadDao;

final class SaveOnRemoveRunnable implements Runnable {
	
	final SongKeyStore owner;

	SaveOnRemoveRunnable(SongKeyStore owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		PodcastDownloadDao.saveDownloads(owner.keys);
	}
}
