/*
 * Background task queued by saveCollectSongs that hands the manager's current collect-song list to
 * the DAO for storage.
 */
package com.weibo.wemusic.data.manager.offline;

import com.weibo.wemusic.data.database.OfflineOperationDao;

final class CollectSongsSyncTask implements Runnable {

	private final OfflineOperationManager manager;

	CollectSongsSyncTask(final OfflineOperationManager m) {
		manager = m;
	}

	@Override
	public final void run() {
		OfflineOperationDao.replaceOperationsOfType0(manager.collectSongOps);
	}

}
