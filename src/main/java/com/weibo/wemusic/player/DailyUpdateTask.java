/*
 * Background job queued by DailyUpdateReceiver; run only calls SongDataManager.clearOrphanSongs().
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.manager.SongDataManager;

final class DailyUpdateTask implements Runnable {
	final DailyUpdateReceiver receiver;

	DailyUpdateTask(DailyUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		SongDataManager.clearOrphanSongs();
	}
}
