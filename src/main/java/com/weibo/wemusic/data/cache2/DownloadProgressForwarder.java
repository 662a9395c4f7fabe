/*
 * Relays each change of a DownloadTask to whichever progress listeners the shared request holds at
 * that moment. Listeners that obtain adds after the download has started therefore get later
 * updates too.
 */
package com.weibo.wemusic.data.cache2;

import com.weibo.wemusic.download.DownloadTask;
import com.weibo.wemusic.download.TaskCallback;

final class DownloadProgressForwarder implements TaskCallback {

	final DownloadRequestPool.DownloadRequest request;

	DownloadProgressForwarder(DownloadRequestPool.DownloadRequest downloadRequest) {
		request = downloadRequest;
	}

	@Override
	public final void onTaskChanged(DownloadTask task) {
		for (TaskCallback progressListener : request.progressListeners) {
			progressListener.onTaskChanged(task);
		}
	}

}
