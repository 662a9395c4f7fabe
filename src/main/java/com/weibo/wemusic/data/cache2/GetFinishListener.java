/*
 * Listener that GetRequestPool sets on each RequestTask it starts. When the task finishes, it
 * removes the request from the pool, marks it stopped, and passes the one TaskResult to every
 * listener.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;

final class GetFinishListener implements TaskFinishedListener {

	final GetRequestPool.GetRequest request;

	GetFinishListener(GetRequestPool.GetRequest getRequest) {
		request = getRequest;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		GetRequestPool.getInstance().requests.remove(request);
		request.running = false;
		for (TaskFinishedListener listener : request.listeners) {
			listener.onTaskFinished(taskResult);
		}
		// Clearing the list means a listener added after this point is never called for this
		// request.
		request.listeners.clear();
	}
}
