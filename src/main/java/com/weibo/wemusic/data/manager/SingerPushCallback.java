/*
 * Listener that turns a finished singer lookup into a push notification: when the result content
 * is a Singer, it goes to SinaPushManager.showNotification with the stored push message; any other
 * outcome still shows the notification, passing an empty argument array.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.PushMsg;
import com.weibo.wemusic.data.model.Singer;

final class SingerPushCallback implements TaskFinishedListener {
	
	final SinaPushManager pushManager;

	private final PushMsg pushMsg;

	SingerPushCallback(SinaPushManager pushManager, PushMsg pushMsg) {
		this.pushManager = pushManager;
		this.pushMsg = pushMsg;
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		if(result != null && result.getContent() != null && result.getContent() instanceof Singer) {
            SinaPushManager.showNotification(pushMsg, (Singer) result.getContent());
		} else {
            SinaPushManager.showNotification(pushMsg, new Object[0]);
		}
	}

}
