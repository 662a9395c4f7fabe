/*
 * Entry point for new-song detail pages. fetchNewSongDetail starts or reuses a pooled GET request
 * whose result goes to NewSongDetailCallback, which caches the parsed detail. getNewSongDetail
 * reads that cached detail back, and both sides find the cache entry through buildCacheKey.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache.ObjectCache;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.NewSongDetail;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.player.SongCallback;

public final class NewSongDetailManager {
	private NewSongDetailManager() {
	}
	private static NewSongDetailManager instance = new NewSongDetailManager();

	public static NewSongDetailManager getInstance() {
		return instance;
	}

	public static NewSongDetail getNewSongDetail(long songId) {
		NewSongDetail detail = null;

		// Reads only the local cache, so the result is whatever ObjectCache.load returns for the
		// entry saved by the last successful fetch of this id.
		ObjectCache cache = new ObjectCache(MusicApplication.getInstance(), buildCacheKey(songId));
		detail = (NewSongDetail) cache.load();
		return detail;
	}

	public static void playSong(String key) {
		PlayManager playManager = MusicApplication.getPlayer();

		if (playManager != null) {
			SongListFactory factory = SongListFactory.getInstance();
			playManager.playSongAt(factory.getNewSongDetailList(key), 0);
		}
	}

	static String buildCacheKey(long songId) {
		// Example: songId 42 gives "/page/new_song_detail/42". NewSongDetailSaveTask writes with
		// the same key, so changing the format breaks reads of stored details.
		String key = "/page/new_song_detail/".concat(String.valueOf(songId));
		return key;
	}

	public final GetRequestPool.GetRequest fetchNewSongDetail(long songId, TaskFinishedListener callback, SongCallback listener) {
		String url = String.format(ApiUrls.newSongDetail, songId);
		return GetRequestPool.getInstance().getOrCreate(url, new SimpleParser(NewSongDetail.class), new NewSongDetailCallback(this, listener, callback, songId));
	}
}
