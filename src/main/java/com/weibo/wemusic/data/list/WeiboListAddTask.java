/*
 * Runnable queued by WeiboListLoader.addWeibo: at background thread priority it saves the loader's
 * current weibos under its source song id.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

import com.weibo.wemusic.data.manager.SongDataManager;

final class WeiboListAddTask implements Runnable {
	final WeiboListLoader loader;

	WeiboListAddTask(WeiboListLoader loader) {
		this.loader = loader;
	}

	public final void run() {
		Process.setThreadPriority(10);
		SongDataManager.saveWeibos(loader.getWeibos(), loader.sourceSongId);
	}
}
