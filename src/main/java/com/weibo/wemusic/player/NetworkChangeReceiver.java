/*
 * Decides on each connectivity change whether playback may go on. Connected Wi-Fi resets the
 * user's selection, sets repeat mode false and, if the network dialog is up, dismisses it and
 * resumes. A Wi-Fi still connecting is left alone, and on a mobile connection an open dialog is
 * shown again for the current playlist. Otherwise an active player is paused and the dialog shown,
 * unless the user chose to play, the preference allows play without Wi-Fi, shuffle is on or a
 * playable cache exists.
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weibo.wemusic.ui.view.NetworkDialogHelper;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

final class NetworkChangeReceiver extends BroadcastReceiver {
	final PlayService service;

	NetworkChangeReceiver(PlayService playService) {
		super();
		this.service = playService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivitymanager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device has no Wi-Fi; the code then goes on to the
		// mobile check.
		if (wifi != null) {
			if (wifi.isConnected()) {
				AppLogger.debug("PlayService", "wifi 连接ok");
				service.player.resetUserSelected();
				service.player.setRepeatMode(false);
				if (NetworkDialogHelper.isDialogShowing()) {
					NetworkDialogHelper.dismissDialog();
					service.player.resume();
				}
				return;
			}
			if (wifi.isConnectedOrConnecting()) {
				AppLogger.debug("PlayService", "wifi 正在连接");
				return;
			}
		}
		// Reached when Wi-Fi is missing, or neither connected nor connecting.
		NetworkInfo wifi3 = connectivitymanager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifi3 != null && wifi3.isConnected()) {
			AppLogger.debug("PlayService", "2G/3G 连接ok");
			if (NetworkDialogHelper.isDialogShowing()) {
				NetworkDialogHelper.showForCurrentPlaylist();
				return;
			}
		}
		// Any one of these three conditions is enough to keep playing without a prompt.
		boolean flag = service.player.isUserSelected()
				|| PreferenceUtil.isPlayNoWifi();
		boolean flag1 = service.player.isShuffle();
		boolean flag2 = service.player.hasPlayableCache();
		if (flag || flag1 || flag2) {
			AppLogger.warn("PlayService", "网络切换 不弹框");
			return;
		}
		// Otherwise pause and ask the user, but only if the player is preparing or playing.
		if (service.player.isPreparing() || service.player.isPlaying()) {
			AppLogger.warn("PlayService", "网络切换 暂停播放 弹框");
			service.player.pause();
			NetworkDialogHelper.showForCurrentPlaylist();
			return;
		}
	}
}
