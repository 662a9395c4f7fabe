/*
 * Pauses or resumes every task in the TaskManager's shared list when a connectivity broadcast
 * arrives, choosing by the current network type.
 */
package com.weibo.wemusic.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.async.HttpUtil;

final class ConnectivityReceiver extends BroadcastReceiver {
	
	final TaskManager manager;
	
	ConnectivityReceiver(TaskManager manager) {
		this.manager = manager;
	}

	/**
	 * 监听网络切换并暂停或恢复所有任务
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		// On Wi-Fi every task resumes, whatever its Wi-Fi-only flag.
		if (HttpUtil.isWifiConnected()) {
			for(NetworkTask task : manager.tasks) {
				task.resume();
			}
		}
		else if (HttpUtil.isMobileNetwork()) {
			for(NetworkTask task : manager.tasks) {
				if (task.isWifiOnly())
					task.resume();
				else
					task.pause();
			}
		}
		else {
			// With neither network type connected, every task is paused.
			for(NetworkTask task : manager.tasks) {
				task.pause();
			}
		}
	}

}
