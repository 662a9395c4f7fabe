/*
 * Receives the hot-words request result; when its content is a HotWords object, the fragment shows
 * it and caches it.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.model.HotWords;

/**
 * 热词回调
 */
final class HotWordsCallback implements TaskFinishedListener {
	private final HotWordsFragment fragment;

	HotWordsCallback(HotWordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTaskFinished(TaskResult taskResult) {
		// A null result or any other content type is dropped, and the list keeps what it showed.
		if (taskResult != null && taskResult.getContent() instanceof HotWords) {
			fragment.showHotWords(((HotWords) taskResult.getContent()), true);
		}
	}
}
