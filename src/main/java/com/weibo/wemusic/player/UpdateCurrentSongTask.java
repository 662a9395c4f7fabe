/*
 * Runnable that stores the current playlist through PreferenceUtil.setPlayHolder and then has the
 * playlist holder save its state. It does nothing when no playlist is loaded.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.util.PreferenceUtil;

final class UpdateCurrentSongTask implements Runnable {
	final PlayManager player;

	UpdateCurrentSongTask(PlayManager player) {
		this.player = player;
	}

	@Override
	public final void run() {
		AbstractSongList playlist = player.playlist.getPlaylist();
		if (playlist != null) {
			PreferenceUtil.setPlayHolder(playlist);
			player.playlist.saveState();
		}
	}
}
