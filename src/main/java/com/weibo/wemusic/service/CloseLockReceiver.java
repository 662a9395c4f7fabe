/*
 * Stops the owning LockService when the lock-screen close action arrives. LockService registers it
 * in onCreate as a non-exported receiver and unregisters it in onDestroy.
 */
package com.weibo.wemusic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseLockReceiver extends BroadcastReceiver {
	CloseLockReceiver(LockService lockService) {
		service = lockService;
	}

	public final void onReceive(Context context, Intent intent) {
		if ("com.weibo.wemusic.lockscreen.close".equals(intent.getAction())) {
			service.stopSelf();
		}
	}

	final LockService service;
}
