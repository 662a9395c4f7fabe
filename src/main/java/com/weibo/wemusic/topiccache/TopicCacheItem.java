/*
 * Pairs a topic with its caching state and the CacheTask that downloads it, for TopicCacheManager
 * to track. Equality and hash depend only on the topic, so findItem, list removal and duplicate
 * checks match items by topic alone.
 */
package com.weibo.wemusic.topiccache;

import com.weibo.wemusic.data.model.Topic;

public final class TopicCacheItem {
    // -1 new, 0 idle or waiting, 1 caching, 2 finished
    private int state;
    private Topic topic;
    private CacheTask task;

    public TopicCacheItem(final Topic topic) {
	this.state = -1;
	this.topic = topic;
    }

    public final int getState() {
	return this.state;
    }

    public final void setState(final int state) {
	this.state = state;
    }

    public final void setTask(final CacheTask task) {
	this.task = task;
    }

    public final Topic getTopic() {
	return this.topic;
    }

    public final CacheTask getTask() {
	return this.task;
    }

    @Override
    public final boolean equals(final Object obj) {
	boolean equaled = true;

	if (this != obj) {
	    if (obj == null) {
		equaled = false;
	    } else if (getClass() != obj.getClass()) {
		equaled = false;
	    } else {
		TopicCacheItem other = (TopicCacheItem) obj;

		if (this.topic == null) {
		    if (other.topic != null) {
			equaled = false;
		    }
		} else {
		    if (!this.topic.equals(other.topic)) {
			equaled = false;
		    }
		}
	    }
	}

	return equaled;
    }

    /**
     * A null topic hashes to 31, any other topic to its own hash plus 31, which agrees with
     * equals.
     */
    @Override
    public final int hashCode() {
	final int prime = 31;
	int result = 0;

	if (this.topic == null) {
	    result += prime;
	} else {
	    result = this.topic.hashCode() + prime;
	}

	return result;
    }
}
