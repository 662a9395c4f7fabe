package com.weibo.wemusic.data.list;

import android.os.Process;

/**
 * Saves the topic list at background thread priority; PagedTopicListLoader queues it after a
 * first-page result.
 */
final class TopicLoadTask implements Runnable {
	final PagedTopicListLoader loader;

	TopicLoadTask(PagedTopicListLoader loader) {
		this.loader = loader;
	}
	
	public final void run() {
		Process.setThreadPriority(10);
		loader.saveToCache();
	}
}
