/*
 * Stores a HotWords result in preferences. HotWordsFragment runs it on TaskExecutor after showing
 * network results, and initViews reads the same preference back.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.model.HotWords;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * 保存热词任务
 */
final class SaveHotWordsTask implements Runnable {
	final HotWordsFragment fragment;
	private final HotWords hotWords;

	SaveHotWordsTask(HotWordsFragment fragment, HotWords hotWords) {
		this.fragment = fragment;
		this.hotWords = hotWords;
	}

	@Override
	public final void run() {
		// 缓存热词数据
		PreferenceUtil.saveHotWords(hotWords);
	}
}
