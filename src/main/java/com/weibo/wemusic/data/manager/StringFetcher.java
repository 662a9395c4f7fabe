/*
 * Lazy singleton that acts as a task listener. A finished task with code 200 and non-null content
 * stores its trimmed text, and the registered callback, if any, then receives the stored value.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;

public final class StringFetcher implements TaskFinishedListener {

	private static StringFetcher instance;

	private String value;

	private StringCallback callback;

	private StringFetcher() {

	}

	public static StringFetcher getInstance() {
		if (instance == null)
			instance = new StringFetcher();

		return instance;
	}

	/**
	 * Drops the instance, so the next getInstance starts with no value and no callback.
	 */
	public static void reset() {
		instance = null;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		// On any other code, the earlier value, or null, is still handed to the callback.
		if (200 == result.getCode()) {
			Object response = result.getContent();
			if (response != null) {
				value = response.toString().trim();
			}
		}
		if (callback != null)
			callback.onResult(value);
	}

	public void setCallback(StringCallback callback) {
		this.callback = callback;
	}

	public String getValue() {
		return value;
	}

	public interface StringCallback {

		public void onResult(String value);

	}

}
