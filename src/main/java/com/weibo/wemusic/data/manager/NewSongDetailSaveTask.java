/*
 * Runnable queued by NewSongDetailCallback on TaskExecutor that stores the results of one detail
 * fetch.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.data.cache.ObjectCache;
import com.weibo.wemusic.data.model.NewSongDetail;
import com.weibo.wemusic.data.model.Song;

import java.util.ArrayList;

final class NewSongDetailSaveTask implements Runnable {
	private final Song song;
	private final NewSongDetailCallback parent;
	private final long songId;
	private final NewSongDetail detail;

	NewSongDetailSaveTask(NewSongDetailCallback NewSongDetailCallback, Song song, long l, NewSongDetail detail) {
		this.parent = NewSongDetailCallback;
		this.song = song;
		this.songId = l;
		this.detail = detail;
	}

	@Override
	public final void run() {
		ArrayList<String> keys = new ArrayList<String>();
		keys.add(song.getKey());
		// Saves a one-element key list, holding the song's own key, under that same key.
		SongDataManager.saveSongKeysToList(song.getKey(), keys);
		
		NewSongDetailManager m = parent.detailManager;

		// Uses the requested songId rather than the song's key, so the entry matches what
		// NewSongDetailManager.getNewSongDetail looks up.
		String key = NewSongDetailManager.buildCacheKey(songId);
		ObjectCache cache = new ObjectCache(
				MusicApplication.getInstance(), key);
		cache.save(detail);
	}
}
