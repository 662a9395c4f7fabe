package com.weibo.wemusic.service;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.PollingMsg;

/**
 * Shows the polled message. When the message names a later poll time, the next poll is asked
 * for at that time; both times are in milliseconds, as the notification's when shows.
 */
final class PollingCallback implements TaskFinishedListener {

	private final PollingService service;

	PollingCallback(PollingService service) {
		this.service = service;
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		// A failed request or content of another type shows nothing.
		if (result != null && result.getContent() instanceof PollingMsg) {
			PollingMsg msg = (PollingMsg) result.getContent();
			// A message without a schema has no page to open.
			if (msg.getSchema() != null) {
				service.showNotification(msg);
			}
			if (msg.getNextTime() > msg.getCurrTime()) {
				PollingService.requestPolling(service, msg.getNextTime() - msg.getCurrTime());
			}
		}
	}
}
