/*
 * Listener that turns a finished topic lookup into a push notification: a Topic result is passed
 * to SinaPushManager.showNotification with the stored push message. Any other outcome still shows
 * the notification, with an empty argument array.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.PushMsg;
import com.weibo.wemusic.data.model.Topic;

final class TopicPushCallback implements TaskFinishedListener {
	
	final SinaPushManager pushManager;

	private final PushMsg pushMsg;

    TopicPushCallback(SinaPushManager pushManager, PushMsg pushMsg) {
		this.pushManager = pushManager;
		this.pushMsg = pushMsg;
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		if(result != null && result.getContent() != null && result.getContent() instanceof Topic) {
            SinaPushManager.showNotification(pushMsg, (Topic) result.getContent());
		} else {
            SinaPushManager.showNotification(pushMsg, new Object[0]);
		}
	}
}
