/*
 * Receives the IP check response and copies its flag into the owning IpCheckManager's ipAllowed
 * field.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.CheckIP;

/**
 * checkIP的回调
 * 
 */
final class IpCheckCallback implements TaskFinishedListener {

	final IpCheckManager owner;

	IpCheckCallback(IpCheckManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		// Only a 200 result with non-null CheckIP content changes the flag; any other outcome
		// keeps the prior value.
		if (200 == taskResult.getCode()) {
			CheckIP checkIP = (CheckIP) taskResult.getContent();
			if (checkIP != null) {
				owner.ipAllowed = checkIP.isFlag();
			}
		}
	}

}
