/*
 * Local receiver registered by PlayService for song-change and state-change actions. Both lead to
 * the same notification refresh, so the notification follows the player.
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayStateReceiver extends BroadcastReceiver {
	final PlayService service;

	PlayStateReceiver(PlayService playService) {
		super();
		this.service = playService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_play_song_changed".equals(action))
			service.notification.refresh();
		else if ("action_play_state_changed".equals(action))
			service.notification.refresh();
	}
}
