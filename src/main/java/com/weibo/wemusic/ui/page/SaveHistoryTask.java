/*
 * Writes the search fragment's history list to preferences, reading the list when it runs rather
 * than when it is created.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.util.PreferenceUtil;

final class SaveHistoryTask implements Runnable {

	final SearchFragment fragment;

	SaveHistoryTask(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		PreferenceUtil.saveKeyWordHistory(fragment.historyList);
	}
}
