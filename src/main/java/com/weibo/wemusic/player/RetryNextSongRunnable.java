/*
 * Runs on PlayManager's handler 3 s after a 1004 error. It counts the retry, logs the failing song
 * if one is set, and advances through onCompleted, which follows the current play mode.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.util.log.AppLogger;

/**
* error retry run
*/
final class RetryNextSongRunnable implements Runnable {
	final PlayManager playManager;

	RetryNextSongRunnable(PlayManager playManager) {
		this.playManager = playManager;
	}

	@Override
	public final void run() {
		this.playManager.retryCount++;
		if (this.playManager.currentSong != null)
			AppLogger.error(
					"PlayManager",
					this.playManager.currentSong.getName()
							+ ":"
							+ this.playManager.currentSong.getPlayUrl()
							+ "解码失败，3s后自动下一首:" + this.playManager.retryCount);
		this.playManager.onCompleted();
	}
}
