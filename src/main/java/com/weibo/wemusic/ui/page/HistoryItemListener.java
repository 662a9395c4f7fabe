/*
 * Handles taps in the search history list by clearing the stored history or by searching again for
 * the tapped keyword.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.util.PreferenceUtil;

final class HistoryItemListener implements AdapterView.OnItemClickListener {

	final SearchFragment fragment;

	HistoryItemListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position equal to the adapter's count is taken as the clear-history row; the history
		// is cleared both in preferences and in the in-memory list the adapter shows.
		if (position == fragment.historyAdapter.getCount()) {
			// 清空历史
			PreferenceUtil.clearKeyWordHistory();
			fragment.historyList.clear();
			fragment.refreshHistoryView();
		} else if (position > 0) {
			StatLogger.logSearch("点击历史搜索记录"); // 埋点
			fragment.searchEdit.setText(fragment.historyAdapter
					.getKeyword(position - 1));
			fragment.registerPlaySongReceiver();
		}
	}

}
