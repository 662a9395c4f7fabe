package com.weibo.wemusic.ui.page;

import android.content.IntentFilter;

import com.weibo.wemusic.data.manager.SongStatusSyncManager;
import com.weibo.wemusic.util.LocalBroadcasts;

/**
 * First load of MyRankPage. It registers the receiver for "action_down_song_state_changed", flags
 * the list, loads data and asks SongStatusSyncManager to sync song status.
 */
final class MyRankStartTask implements Runnable {

	MyRankStartTask(MyRankPage myrankpage) {
		super();
		owner = myrankpage;
	}

	@Override
	public final void run() {
		// Setup runs only while hasAdapter() is false, so the receiver is not registered twice.
		if (!owner.hasAdapter()) {
			IntentFilter intentfilter = new IntentFilter(
					"action_down_song_state_changed");
			LocalBroadcasts.registerReceiver(owner.receiver, intentfilter);
			owner.onListFlag(owner.songSource, true);
			owner.loadData();
			SongStatusSyncManager.getInstance().syncSongStatus(owner.songSource, true);
		}
	}

	final MyRankPage owner;
}
