/*
 * Holds the online and offline cache switches, read from PreferenceUtil when the class loads and
 * written back on every set. isCacheEnabled is true when either switch is on.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.util.PreferenceUtil;

public final class CacheSwitchManager {

	private static final CacheSwitchManager instance = new CacheSwitchManager();

	private boolean offlineCacheEnabled;

	private boolean onlineCacheEnabled;

	private CacheSwitchManager() {
		// Offline comes from the podcast download dot preference and online from the subscribe
		// dot; the setters write those same keys, so values survive restarts.
		offlineCacheEnabled = PreferenceUtil.isPodcastDownloadDot();
		onlineCacheEnabled = PreferenceUtil.isPodcastSubscribeDot();
	}

	public static CacheSwitchManager getInstance() {
		return instance;
	}

	public final void setOnlineCacheEnabled(boolean onlineCacheEnabled) {
		this.onlineCacheEnabled = onlineCacheEnabled;
		PreferenceUtil.setPodcastSubscribeDot(onlineCacheEnabled);
	}

	public final void setOfflineCacheEnabled(boolean offlineCacheEnabled) {
		this.offlineCacheEnabled = offlineCacheEnabled;
		PreferenceUtil.setPodcastDownloadDot(offlineCacheEnabled);
	}

	public final boolean isCacheEnabled() {
		return onlineCacheEnabled || offlineCacheEnabled;
	}

	public final boolean isOnlineCacheEnabled() {
		return onlineCacheEnabled;
	}

	public final boolean isOfflineCacheEnabled() {
		return offlineCacheEnabled;
	}

}
