/*
 * Process-wide holder for one instance each of several list caches and loaders. The registry
 * itself is created eagerly as a static singleton. Each getter builds its object on first call and
 * returns that same object afterwards. The getter names differ from the types they return; for
 * example, getCollectLoader returns the TopicListLoader that TopicSongLoader uses to bind topic
 * counts.
 */
package com.weibo.wemusic.data.list;

public final class DataManagerRegistry {

	private static DataManagerRegistry instance = new DataManagerRegistry();
	private PollListCache weiboCache;
	private PodcastSubscriptionCache songCache;
	private PodcastCategoryLoader commentCache;
	private PodcastItemCache collectLoader;
	private CollectedRadioList radioManager;
	private TopicListLoader albumManager;
	private PagedTopicListLoader topicLoader;
	private SongMenuCollection favorites;

	public static DataManagerRegistry getInstance() {
		return instance;
	}

	public synchronized void refreshAll() {
		// Refreshes only the object built by getSettings, so getSettings must have been called
		// before this.
		songCache.refresh();
	}

	/**
	 * The synchronized getters share the registry lock, so concurrent first calls create a single
	 * instance.
	 */
	public synchronized PollListCache getCache() {
		if (weiboCache == null) {
			weiboCache = new PollListCache();
		}
		return weiboCache;
	}

	public synchronized PodcastSubscriptionCache getSettings() {
		if (songCache == null) {
			songCache = new PodcastSubscriptionCache();
		}
		return songCache;
	}

	public synchronized PodcastCategoryLoader getTopicCache(){
		if(this.commentCache == null){
			commentCache = new PodcastCategoryLoader();
		}
		return commentCache;
	}
	
	public synchronized PodcastItemCache getWeiboCache() {
		if (collectLoader == null) {
			collectLoader = new PodcastItemCache();
		}
		return collectLoader;
	}
	
	public synchronized CollectedRadioList getAlbumCache() {
		if (radioManager == null) {
			radioManager = new CollectedRadioList();
		}
		return radioManager;
	}
	
	public synchronized SongMenuCollection getFavorites() {
		if (favorites == null) {
			favorites = new SongMenuCollection();
		}
		return favorites;
	}
	
	/**
	 * This getter and the next create lazily in the same way but are not synchronized.
	 */
	public PagedTopicListLoader getTopicLoader() {
		if(this.topicLoader == null) {
			this.topicLoader = new PagedTopicListLoader();
		}
		return topicLoader;
	}
	
	public TopicListLoader getCollectLoader() {
		if(this.albumManager == null) {
			this.albumManager = new TopicListLoader();
		}
		return albumManager;
	}
}
