/*
 * Receives CacheTask completions for TopicCacheManager and refreshes the collected topic count.
 * When all of the topic's songs are cached, it marks the item finished, which starts the next
 * waiting topic, and broadcasts the change.
 */
package com.weibo.wemusic.topiccache;

import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.model.Topic;

final class TopicStateListener implements TopicStateCallback {
    final TopicCacheManager manager;

    TopicStateListener(final TopicCacheManager manager) {
	this.manager = manager;
    }

    @Override
    public final void onTopicCached(final Topic topic) {
	TopicCacheItem item;

	// Topics already removed from the manager are ignored.
	item = this.manager.findItem(topic);
	if (item != null) {
	    DataManagerRegistry.getInstance().getCollectLoader()
		    .bindTopicCount(TopicCacheManager.getTopicSongCache(topic));

	    if (TopicCacheManager.isFullyCached(topic)) {
		this.manager.finishItem(item);
		TopicCacheManager.broadcastStateChange(topic);
	    }
	}
    }
}
