/*
 * Runnable queued after a first-page load in WeiboListLoader: at background priority it stores the
 * loader's weibos for its source song id.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

import com.weibo.wemusic.data.manager.SongDataManager;

final class WeiboListCacheTask implements Runnable {
	final WeiboListLoader loader;

	WeiboListCacheTask(WeiboListLoader loader) {
		this.loader = loader;
	}

	public final void run() {
		Process.setThreadPriority(10);
		SongDataManager.saveWeibos(loader.getWeibos(), loader.sourceSongId);
	}
}
