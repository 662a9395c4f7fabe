/*
 * Song loader used for background caching. It reports the network as usable when Wi-Fi is
 * connected, or when a mobile network is active while the podcast-download preference is on. Each
 * time a temporary file is saved into the cache, it switches the offline-cache flag on.
 */
package com.weibo.wemusic.a.cache;

import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.manager.CacheSwitchManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.download.BaseSongLoader;
import com.weibo.wemusic.util.PreferenceUtil;

public final class CacheSongLoader extends BaseSongLoader {
    @Override
	protected final boolean isWifi() {
        return ((PreferenceUtil.isDownPodcast() && HttpUtil.isMobileNetwork()) || HttpUtil.isWifiConnected());
    }

    @Override
	protected final boolean saveTmpToCache(Song song) {
        CacheSwitchManager.getInstance().setOfflineCacheEnabled(true);
        return super.saveTmpToCache(song);
    }
}
