package com.weibo.wemusic.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.weibo.wemusic.MusicApplication;

/**
 * 该类用于向主程序内发送广播
 */
public final class LocalBroadcasts {

	/**
	 * Receivers and broadcasts all go through the same app-wide LocalBroadcastManager, so delivery
	 * stays inside this process. A receiver registered with registerReceiver must be removed with
	 * unregisterReceiver.
	 */
	public static void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(MusicApplication.getInstance()).unregisterReceiver(receiver);
	}

	public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		LocalBroadcastManager.getInstance(MusicApplication.getInstance()).registerReceiver(receiver, intentFilter);
	}

	public static void sendBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(MusicApplication.getInstance()).sendBroadcast(intent);
	}
}
