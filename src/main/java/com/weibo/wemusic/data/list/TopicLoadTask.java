package com.weibo.wemusic.data.list;

import android.os.Process;

/**
 * Saves the topic list at background thread priority; TopicListLoader2 queues it after a
 * first-page result.
 */
final class TopicLoadTask implements Runnable {
	final TopicListLoader2 loader;

	TopicLoadTask(TopicListLoader2 loader) {
		this.loader = loader;
	}
	
	public final void run() {
		Process.setThreadPriority(10);
		loader.saveToCache();
	}
}
