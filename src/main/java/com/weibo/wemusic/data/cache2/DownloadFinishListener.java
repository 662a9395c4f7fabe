/*
 * State callback that DownloadRequestPool attaches to each DownloadTask it creates. On any state
 * change it takes the request out of the pool, marks it stopped, passes the holder to every finish
 * listener and empties both listener lists.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.download.TaskHolder;
import com.weibo.wemusic.download.TaskStateCallback;

final class DownloadFinishListener implements TaskStateCallback {

	final DownloadRequestPool.DownloadRequest request;

	DownloadFinishListener(DownloadRequestPool.DownloadRequest downloadRequest) {
		request = downloadRequest;
	}

	@Override
	public final void onStateChanged(TaskHolder holder) {
		// The request leaves the pool before the listeners run, so a listener that calls obtain
		// again for the same url and path starts a fresh task instead of joining this one.
		DownloadRequestPool.getInstance().downloadRequests.remove(request);
		request.running = false;
		for (TaskStateCallback finishListener : request.finishListeners) {
			finishListener.onStateChanged(holder);
		}
		request.finishListeners.clear();
		request.progressListeners.clear();
	}
}
