/*
 * Writes the task song's updated purchase flag to the online song table off the calling thread.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.database.OnlineSongDao;

final class SaveBuyStatusRunnable implements Runnable {
	final BuyStatusCallback callback;

	SaveBuyStatusRunnable(BuyStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		OnlineSongDao
				.updateSong(callback.task.song);
	}
}
