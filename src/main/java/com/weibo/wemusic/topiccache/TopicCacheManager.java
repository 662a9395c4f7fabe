/*
 * Keeps one shared list of collected, auto-cached topics and downloads their songs one topic at a
 * time. addTopic and resume pass items to cacheTopic. cacheTopic finishes an item that is already
 * cached, starts a CacheTask, or leaves the item waiting in state 0 while another topic's task is
 * active. When a song completes, TopicStateListener checks the topic and calls finishItem, and
 * cacheNext then moves on to the next waiting item. State changes are announced with a local
 * broadcast that carries the topic.
 */
package com.weibo.wemusic.topiccache;

import android.content.Intent;

import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.download.NetworkTask;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TopicCacheManager implements NetworkTask {
    private static TopicCacheManager instance = new TopicCacheManager();

    /**
     * Copy-on-write, so the loops here iterate a snapshot while items are added or removed.
     */
    private CopyOnWriteArrayList<TopicCacheItem> items;
    private TopicStateCallback listener;
    /**
     * Set by pause and cleared by resume; each acts only when the flag holds the opposite value,
     * so a repeated call does nothing.
     */
    private boolean active;

    private TopicCacheManager() {
	this.items = new CopyOnWriteArrayList<TopicCacheItem>();
	this.listener = new TopicStateListener(this);
	this.active = false;
    }

    /**
     * The item's topic must be non-null. Nothing happens when the topic already has an active
     * task, and without network the item's task is released and the item returns to state 0.
     */
    private void cacheTopic(final TopicCacheItem item) {
	final Topic topic = item.getTopic();

	if (isFullyCached(topic)) {
	    finishItem(item);
	} else if (!isCacheReady(topic)) {
	    if (HttpUtil.isNetworkAvailable()) {
		// Only one topic downloads at a time; another item with an active task sends this one to
		// waiting.
		if (countCachedItems() <= 0) {
		    List<Song> songs = getTopicSongCache(item.getTopic()).getSongs();
		    CacheTask task;

		    // caching
		    item.setState(1);

		    // An existing task is kept and no songs are enqueued into it again.
		    if (item.getTask() == null) {
			task = new CacheTask(item.getTopic());
			task.scheduleAll();
			task.setListener(this.listener);

			for (Song song : songs) {
			    task.enqueue(song, false, false);
			}

			item.setTask(task);
		    }
		} else {
		    // waiting for another topic to finish
		    item.setState(0);
		}
	    } else {
		releaseCache(item);
	    }
	}
    }

    /**
     * Detaches, clears and unhooks the task so later completions no longer reach the listener,
     * then marks the item waiting so cacheNext or resume can restart it.
     */
    private static void releaseCache(final TopicCacheItem item) {
	CacheTask task;

	task = item.getTask();

	if (task != null) {
	    task.detachAll();
	    task.clear();
	    task.setListener(null);
	    item.setTask(null);
	}

	item.setState(0);
    }

    final void finishItem(final TopicCacheItem item) {
	// finished
	item.setState(2);
	cacheNext();
    }

    /**
     * True only for a topic that still has uncached songs and whose item's task reports active
     * downloads.
     */
    private boolean isCacheReady(final Topic topic) {
	TopicCacheItem item;
	CacheTask task;
	boolean ready = false;

	if (topic != null && !isFullyCached(topic)) {
	    item = findItem(topic);

	    if (item != null) {
		task = item.getTask();

		if (task != null && task.hasActive()) {
		    ready = true;
		}
	    }
	}

	return ready;
    }

    public static TopicCacheManager getInstance() {
	return instance;
    }

    final TopicCacheItem findItem(final Topic topic) {
	TopicCacheItem item = null;

	if (topic != null) {
	    for (TopicCacheItem i : items) {
		if (topic.equals(i.getTopic())) {
		    item = i;
		    break;
		}
	    }
	}

	return item;
    }

    static TopicSongLoader getTopicSongCache(final Topic topic) {
	TopicSongLoader songs = SongListFactory.getInstance().getTopicSongList("" + topic.getId());
	return songs;
    }

    /**
     * Starts the first waiting item that still lacks songs, and only when no task is active.
     */
    private void cacheNext() {
	TopicCacheItem item = null;

	if (countCachedItems() <= 0) {
	    for (TopicCacheItem i : this.items) {
		if (i.getState() == 0
			&& !isFullyCached(i.getTopic())) {
		    item = i;
		    break;
		}
	    }

	    if (item != null) {
		cacheTopic(item);
	    }
	}
    }

    private int countCachedItems() {
	int count = 0;

	for (TopicCacheItem item : this.items) {
	    if (isCacheReady(item.getTopic())) {
		++count;
	    }
	}

	return count;
    }

    /**
     * True when every song in the topic's list has a cache, and also for an empty list; topic must
     * be non-null.
     */
    static boolean isFullyCached(final Topic topic) {
	boolean cached = true;

	List<Song> songs = getTopicSongCache(topic).getSongs();
	for (Song song : songs) {
	    if (!song.haveCache()) {
		cached = false;
		break;
	    }
	}

	return cached;
    }

    static void broadcastStateChange(final Topic topic) {
	Intent intent = new Intent("action_down_topic_state_changed");
	intent.putExtra("extra_topic", topic);

	LocalBroadcasts.sendBroadcast(intent);
    }

    @Override
    public final void start() {
    }

    /**
     * Releases every item whose topic is incomplete and leaves fully cached items as they are,
     * then broadcasts once with the first item's topic.
     */
    @Override
    public final void pause() {
	if (!this.active) {
	    this.active = true;

	    if (!this.items.isEmpty()) {
		Topic topic;

		for (TopicCacheItem item : this.items) {
		    topic = item.getTopic();

		    if (!isFullyCached(topic)) {
			releaseCache(item);
		    }
		}

		if (!this.items.isEmpty()) {
		    broadcastStateChange(this.items.get(0).getTopic());
		}
	    }
	}
    }

    @Override
    public final void resume() {
	// Sends each incomplete item back through cacheTopic, so each one goes through the same
	// one-at-a-time check as addTopic.
	if (this.active) {
	    if (!this.items.isEmpty()) {
		Topic topic;

		for (TopicCacheItem item : this.items) {
		    topic = item.getTopic();

		    if (!isFullyCached(topic)) {
			cacheTopic(item);
		    }
		}

		broadcastStateChange(this.items.get(0).getTopic());
	    }

	    this.active = false;
	}
    }

    @Override
    public final void stop() {
    }

    @Override
    public final boolean isWifiOnly() {
	return false;
    }

    @Override
    public final boolean isPaused() {
	return false;
    }

    /**
     * Only collected, auto-cached topics are tracked, and a known topic reuses its item, so no
     * duplicate is added.
     */
    public final void addTopic(final Topic topic) {
	if (topic != null && topic.isAutoCached() && topic.isCollected()) {
	    TopicCacheItem item = findItem(topic);
	    if (item == null) {
		item = new TopicCacheItem(topic);
		this.items.add(item);
	    }

	    cacheTopic(item);
	    broadcastStateChange(topic);
	}
    }

    public final boolean removeTopic(final Topic topic) {
	boolean removed = false;
	TopicCacheItem item;

	item = findItem(topic);

	if (item != null) {
	    releaseCache(item);
	    this.items.remove(item);
	    // Runs after removal, so the removed item can't be picked and a waiting topic can take
	    // over.
	    cacheNext();
	    broadcastStateChange(topic);
	    removed = true;
	}

	return removed;
    }

    /**
     * New songs are queued only when the topic's task exists; otherwise cacheTopic enqueues the
     * full song list when it next builds a task.
     */
    public final void cacheSongs(final Topic topic, final List<Song> songs) {
	if (topic != null && topic.isAutoCached() && topic.isCollected()) {
	    TopicCacheItem item;
	    CacheTask task;

	    item = findItem(topic);
	    if (item != null) {
		task = item.getTask();
		if (task != null) {
		    for (Song song : songs) {
			task.enqueue(song, false, false);
		    }

		    broadcastStateChange(topic);
		}
	    }
	}
    }

    public final void removeSongs(final Topic topic, final List<Song> songs) {
	TopicCacheItem item;
	CacheTask task;

	item = findItem(topic);

	if (item != null) {
	    task = item.getTask();
	    if (task != null) {
		for (Song song : songs) {
		    task.remove(song);
		}

		broadcastStateChange(topic);
	    }
	}
    }

    /**
     * True while the topic still has uncached songs and its task is downloading this song; false
     * once the topic is fully cached.
     */
    public final boolean isSongCached(final Topic topic, final Song song) {
	boolean cached = false;
	TopicCacheItem item;
	CacheTask task;

	if (song != null && topic != null && !isFullyCached(topic)) {
	    item = findItem(topic);

	    if (item != null) {
		task = item.getTask();
		if (task != null && task.isDownloading(song)) {
		    cached = true;
		}
	    }
	}

	return cached;
    }
}
