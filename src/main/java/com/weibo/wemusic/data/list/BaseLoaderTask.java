/*
 * Runnable that drops its thread to background priority, then has the paged list loader save its
 * data to cache.
 */
package com.weibo.wemusic.data.list;

import android.os.Process;

final class BaseLoaderTask implements Runnable {
	final PagedListCache loader;

	BaseLoaderTask(PagedListCache loader) {
		this.loader = loader;
	}

	public final void run() {
		Process.setThreadPriority(10);
		loader.saveToCache();
	}
}
