/*
 * Throttles daily maintenance. On each broadcast it queues a DailyUpdateTask on the shared
 * TaskExecutor, but only if more than a day has passed since service.lastDailyUpdate.
 */
package com.weibo.wemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weibo.wemusic.data.manager.TaskExecutor;

final class DailyUpdateReceiver extends BroadcastReceiver {
	final PlayService service;

	DailyUpdateReceiver(PlayService playService) {
		super();
		this.service = playService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 86400000 ms is 24 hours. lastDailyUpdate starts at 0, so the first broadcast after the
		// service starts qualifies.
		if (System.currentTimeMillis() - service.lastDailyUpdate > 86400000L) {
			TaskExecutor.getInstance().execute(new DailyUpdateTask(this));
			// Stamped when the task is queued, not when it finishes.
			service.lastDailyUpdate = System.currentTimeMillis();
		}
	}
}
