/*
 * Listener for a change-aid request: when the task reports a result with non-null content, the aid
 * captured at construction is stored through PreferenceUtil.setPushAid and success is logged;
 * otherwise only a failure line is logged.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

final class ChangeAidCallback implements TaskFinishedListener {
	
	final SinaPushManager pushManager;

	private final String aid;
	
	ChangeAidCallback(SinaPushManager pushManager, String aid) {
		this.pushManager = pushManager;
		this.aid = aid;
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		// Any non-null content counts as success; its value is not inspected.
		if(result != null && result.getContent() != null) {
			PreferenceUtil.setPushAid(aid);
			AppLogger.info(SinaPushManager.TAG, "SinaPushManager changeAid success");
		} else {
			AppLogger.info(SinaPushManager.TAG, "SinaPushManager changeAid failed");
		}
	}

}
