/*
 * Shares one running download among all callers that ask for the same url and local path. obtain
 * either joins an existing request by adding the caller's listeners, or creates a request, starts
 * a DownloadTask wired to DownloadFinishListener and DownloadProgressForwarder, and records it. A
 * request leaves the list when its task reports a state change or when removeListeners drops its
 * last listener. Copy-on-write lists let the forwarders iterate while other threads add or remove
 * entries.
 */
package com.weibo.wemusic.data.cache2;

import android.text.TextUtils;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.download.DownloadTask;
import com.weibo.wemusic.download.TaskCallback;
import com.weibo.wemusic.download.TaskStateCallback;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadRequestPool {

	private static final DownloadRequestPool INSTANCE = new DownloadRequestPool();

	public static DownloadRequestPool getInstance() {
		return INSTANCE;
	}

	/**
	 * Requests still in the pool. DownloadFinishListener removes entries directly through the
	 * singleton.
	 */
	List<DownloadRequest> downloadRequests;

	private DownloadRequestPool() {
		downloadRequests = new CopyOnWriteArrayList<DownloadRequest>();// 多线程对list的更新
	}

	/**
	 * Non-static inner class, so removeListeners can take itself out of the enclosing pool's list.
	 */
	public final class DownloadRequest {
		String url;
		String path;
		DownloadTask task;
		List<TaskStateCallback> finishListeners;
		List<TaskCallback> progressListeners;
		/**
		 * Set to true by obtain when the task starts; set to false on finish or when the last
		 * listener is removed.
		 */
		boolean running;

		/**
		 * Null listeners are skipped, so a request can start with one or both lists empty.
		 */
		public DownloadRequest(String url, String path,
				TaskStateCallback finishListener, TaskCallback progressListener) {
			this.finishListeners = new CopyOnWriteArrayList<TaskStateCallback>();
			this.progressListeners = new CopyOnWriteArrayList<TaskCallback>();
			this.url = url;
			this.path = path;
			if (finishListener != null) {
				finishListeners.add(finishListener);
			}
			if (progressListener != null) {
				progressListeners.add(progressListener);
			}
		}

		public final DownloadTask getTask() {
			return task;
		}

		public final void removeListeners(TaskStateCallback finishListener,
				TaskCallback progressListener) {
			if (finishListener != null) {
				finishListeners.remove(finishListener);
			}
			if (progressListener != null) {
				progressListeners.remove(progressListener);
			}
			// release the task once nobody listens any more
			if (finishListeners.isEmpty() && progressListeners.isEmpty()) {
				finishListeners.clear();
				progressListeners.clear();
				// The task is released and the reference cleared, so getTask returns null
				// afterwards.
				if (task != null) {
					task.release();
				}
				task = null;
				downloadRequests.remove(this);
				running = false;
			}
		}

	}

	/**
	 * Synchronized so that two callers asking for the same url and path cannot both miss the
	 * lookup and start two tasks. An empty url or path returns null and starts nothing.
	 */
	public final synchronized DownloadRequest obtain(String downloadUrl,
			String localPath, TaskStateCallback finishListener,
			TaskCallback progressListener) {
		if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(localPath)) {
			return null;
		}
		DownloadRequest downloadRequest = null;
		// A match needs both url and path to be equal. Downloading the same url to a second path
		// creates a separate request and task.
		for (DownloadRequest request : downloadRequests) {
			if (downloadUrl.equals(request.url)
					&& localPath.equals(request.path)) {
				downloadRequest = request;
				break;
			}
		}

		if (downloadRequest != null) {
			AppLogger.warn("DownRequestPool", "下载相同的URL：" + downloadUrl);
			// The contains checks keep a callback from being registered twice, which would make it
			// fire twice for one event.
			if (finishListener != null
					&& !downloadRequest.finishListeners.contains(finishListener)) {
				downloadRequest.finishListeners.add(finishListener);
			}
			if (progressListener != null
					&& !downloadRequest.progressListeners
							.contains(progressListener)) {
				downloadRequest.progressListeners.add(progressListener);
			}
		} else {
			downloadRequest = new DownloadRequest(downloadUrl, localPath,
					finishListener, progressListener);
			downloadRequest.running = true;
			downloadRequest.task = new DownloadTask(downloadRequest.url,
					downloadRequest.path);

			downloadRequest.task.addStateCallback(new DownloadFinishListener(
					downloadRequest));
			downloadRequest.task.addTaskCallback(new DownloadProgressForwarder(
					downloadRequest));
			// The task receives an empty parameter array, because url and path were already given
			// to its constructor.
			downloadRequest.task.execute(new RequestParams[0]);
			downloadRequests.add(downloadRequest);
		}
		return downloadRequest;
	}
}
