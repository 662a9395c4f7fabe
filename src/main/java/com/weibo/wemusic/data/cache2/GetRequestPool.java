/*
 * Shares one RequestTask among callers that ask for the same url, the same parser class and an
 * equal tag, or no tag on either side. getOrCreate either adds the caller's listener to a matching
 * request, or starts a new task whose GetFinishListener removes the request and notifies everyone
 * when it finishes. A request also leaves the pool when release cancels it, or when removeListener
 * leaves no listeners.
 */
package com.weibo.wemusic.data.cache2;

import android.text.TextUtils;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.parser.Parser;
import com.weibo.wemusic.util.log.AppLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GetRequestPool {

	private static GetRequestPool INSTANCE = new GetRequestPool();

	public static GetRequestPool getInstance() {
		return INSTANCE;
	}

	/**
	 * Requests in flight. GetFinishListener removes finished entries directly through the
	 * singleton.
	 */
	List<GetRequest> requests;

	private GetRequestPool() {
		requests = new CopyOnWriteArrayList<GetRequest>();
	}

	public final class GetRequest {
		String url;
		Parser requester;
		RequestTask task;
		List<TaskFinishedListener> listeners;
		Object tag;
		/**
		 * True from the moment getOrCreate starts the task until it finishes or is released.
		 */
		boolean running;

		public GetRequest(String downloadUrl, Parser parser,
				TaskFinishedListener taskFinishedListener, Object tag) {
			listeners = new CopyOnWriteArrayList<TaskFinishedListener>();
			url = downloadUrl;
			requester = parser;
			this.tag = tag;
			if (taskFinishedListener != null) {
				listeners.add(taskFinishedListener);
			}
		}

		/**
		 * Cancels the task and drops the request without notifying the listeners, which are
		 * cleared first.
		 */
		public final void release() {
			listeners.clear();
			if (task != null) {
				task.cancelRequest();
			}
			task = null;
			requests.remove(this);
			running = false;
		}

		/**
		 * The request is released whenever the list is empty afterwards, even if the given
		 * listener was null or was never registered.
		 */
		public final void removeListener(TaskFinishedListener listener) {
			if (listener != null) {
				listeners.remove(listener);
			}
			if (listeners.isEmpty()) {
				release();
			}
		}

	}

	/**
	 * Same as the four-argument form with a null tag, which only matches requests that also have
	 * no tag.
	 */
	public final synchronized GetRequest getOrCreate(String url, Parser parser,
			TaskFinishedListener listener) {
		return getOrCreate(url, parser, listener, null);
	}

	/**
	 * An empty url or a null parser returns null and starts nothing. Synchronized so that
	 * concurrent callers cannot start duplicate tasks for one key.
	 */
	public final synchronized GetRequest getOrCreate(String url, Parser parser,
			TaskFinishedListener listener, Object tag) {
		if (TextUtils.isEmpty(url) || parser == null) {
			return null;
		}

		GetRequest request = null;

		for (GetRequest r : requests) {
			String url1 = url;
			String url2 = r.url;
			// Parsers are compared by class name, not by instance. A second caller with another
			// parser object of the same class joins the first request and gets the result of the
			// first parser.
			String parser1 = parser.getClass().getName();
			String parser2 = r.requester.getClass().getName();
			Object tag1 = tag;
			Object tag2 = r.tag;
			boolean equal = url1.equals(url2) && parser1.equals(parser2);
			if (equal) {
				// same request only if the tags are equal or both missing
				boolean sameTag = tag1 != null && tag1.equals(tag2);
				boolean bothNull = tag1 == null && tag2 == null;
				if (sameTag || bothNull) {
					request = r;
					break;
				}
			}
		}

		if (request != null) {
			AppLogger.warn("GetRequestPool", "请求相同的URL：" + url);
			if (listener != null && !request.listeners.contains(listener)) {
				request.listeners.add(listener);
			}
		} else {
			request = new GetRequest(url, parser, listener, tag);
			request.running = true;
			request.task = new RequestTask(request.requester);
			// The tag is handed to the task through setResult before it runs.
			request.task.setResult(request.tag);
			request.task.setListener(new GetFinishListener(request));

			// The url travels to the task as the "url" entry of the single RequestParams object.
			RequestParams params = new RequestParams();
			params.setParam("url", request.url);
			request.task.execute(new RequestParams[] { params });
			requests.add(request);
		}
		return request;
	}
}
