package com.weibo.wemusic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.player.PlayManager;

/**
 * Runs only as a started service, since onBind returns null. Its receivers are registered in
 * onCreate and removed in onDestroy.
 */
public class LockService extends Service {
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private BroadcastReceiver closeReceiver = new CloseLockReceiver(this);

	// The lock screen is shown only while a song is loaded and the player is in state 1 or 2.
	static boolean isDesktopSongOpen() {
		PlayManager player = MusicApplication.getPlayer();
		if (player == null || player.getCurrentSong() == null) {
			return false;
		}
		return player.getState() == 2 || player.getState() == 1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter screenOffFilter = new IntentFilter();
		screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOffReceiver, screenOffFilter);
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction("com.weibo.wemusic.lockscreen.close");
		// An app action: Android 14 refuses such a receiver unless it says who may send to it.
		registerReceiver(closeReceiver, closeFilter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The exception is only printed so that super.onDestroy still runs.
		try {
			unregisterReceiver(screenOffReceiver);
			unregisterReceiver(closeReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
