/*
 * Receives the task, its song and whether the fetch succeeded.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.model.Song;

/**
 * 歌曲信息回调
 * 
 */
public interface SongCallback {

	void onSongCallback(final SongLoader.SongTask task, final Song song,
			boolean success);
}
