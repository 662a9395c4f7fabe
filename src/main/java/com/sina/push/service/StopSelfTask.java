package com.sina.push.service;

import com.sina.push.store.Logger;

/**
 * Posted by SinaPushService.stopDelayed; stops the service when it runs.
 */
final class StopSelfTask implements Runnable {
	final SinaPushService service;

	StopSelfTask(SinaPushService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Logger.debug("SinaPushService stopSelf()");
		service.stopSelf();
	}
}
