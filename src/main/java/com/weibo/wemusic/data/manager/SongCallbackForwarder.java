/*
 * Passes each song callback unchanged to the wrapped SongCallback. NewSongDetailCallback uses it
 * to route the purchase-status result from SongLoader to the player callback its caller supplied.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.SongCallback;
import com.weibo.wemusic.player.SongLoader;

final class SongCallbackForwarder implements SongCallback {
	private final SongCallback delegate;
	final NewSongDetailCallback parent;

	SongCallbackForwarder(NewSongDetailCallback NewSongDetailCallback, SongCallback songCallback) {
		this.parent = NewSongDetailCallback;
		this.delegate = songCallback;
	}

	@Override
	public final void onSongCallback(SongLoader.SongTask songTask, Song song, boolean flag) {
		delegate.onSongCallback(songTask, song, flag);
	}
}
