package com.weibo.wemusic.receiver;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 starts polling at once; StartReceiver posts it 30 seconds after boot.
 */
final class StartHandler extends Handler {

	private final StartReceiver receiver;

	StartHandler(StartReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			receiver.startPolling(0L);
		}
	}
}
