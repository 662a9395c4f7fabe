/*
 * Downloads one topic's songs through BaseSongLoader and reports each completed song to its
 * listener along with that topic, so the manager can check whether the topic is now fully cached.
 */
package com.weibo.wemusic.topiccache;

import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.download.BaseSongLoader;
import com.weibo.wemusic.download.SongEntry;

public final class CacheTask extends BaseSongLoader {
    private Topic topic;
    private TopicStateCallback listener;

    public CacheTask(final Topic topic) {
	this.topic = topic;
    }

    public final void setListener(final TopicStateCallback listener) {
	this.listener = listener;
    }

    @Override
    protected final void onCompleted(final SongEntry entry) {
	super.onCompleted(entry);

	if (this.listener != null) {
	    entry.getSong();
	    this.listener.onTopicCached(this.topic);
	}
    }

    /**
     * A failed song doesn't notify the listener, so a failure never marks the topic finished here.
     */
    @Override
    protected final void onFailed(final SongEntry entry) {
	super.onFailed(entry);

	if (this.listener != null) {
	    entry.getSong();
	}
    }
}
